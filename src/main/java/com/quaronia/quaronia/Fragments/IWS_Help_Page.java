/*
 * Shows the bundled IWS help page from the app's assets in a WebView with JavaScript enabled.
 * webviewclient receives the application context and a progress bar found in this layout.
 */
package com.quaronia.quaronia.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.webviewclient;

public class IWS_Help_Page extends Fragment
{
    private ProgressBar progressBar;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.iws_help_page,container,false);
        WebView webview=(WebView)view.findViewById(R.id.iws_webview);
        progressBar=(ProgressBar)view.findViewById(R.id.pp1);
        webview.getSettings().setJavaScriptEnabled(true);
        progressBar=(ProgressBar)view.findViewById(R.id.pp3);
        webview.setWebViewClient(new webviewclient(getActivity().getApplicationContext(), progressBar));
        // The asset path points into the iws_help folder, so any relative links inside
        // iws_help.html resolve against that folder.
        webview.loadUrl("file:///android_asset/iws_help/iws_help.html");
        return view;
    }
}
