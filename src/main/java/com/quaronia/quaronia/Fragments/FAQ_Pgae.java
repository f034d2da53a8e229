/*
 * Shows the FAQ page bundled in the app's assets inside a WebView with JavaScript enabled. The
 * layout's progress bar is handed to webviewclient together with the application context.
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

public class FAQ_Pgae extends Fragment
{

    private ProgressBar progressBar;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.faq_page,container,false);
        WebView webview=(WebView)view.findViewById(R.id.faq_webview);
        progressBar=(ProgressBar)view.findViewById(R.id.pp2);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new webviewclient(getActivity().getApplicationContext(),progressBar));
        webview.loadUrl("file:///android_asset/faqs.html");
        return view;
    }
}
