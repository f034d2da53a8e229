/*
 * Shows a help page bundled in the app assets inside a WebView with JavaScript turned on, handing
 * page events to the app's webviewclient together with the layout's progress bar.
 */
package com.quaronia.quaronia.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.webviewclient;

public class Alexa_Help_Page extends Fragment {
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.alexa_help_page, container, false);
        WebView webview = root.findViewById(R.id.alexa_webview);
        progressBar = root.findViewById(R.id.pp1);
        webview.getSettings().setJavaScriptEnabled(true);
        // The client is built with the application context and this screen's progress bar, and it
        // is set before loadUrl so it is in place for the first page load.
        webview.setWebViewClient(new webviewclient(getActivity().getApplicationContext(),progressBar));
        String url = "file:///android_asset/alexa.html";
        webview.loadUrl(url);

        return root;
    }
}
