/*
 * Shows a camera feed page in a WebView and lets the user change which address it shows. The
 * address is kept under the key cctvurl through common: it is read on start to choose between it
 * and a bundled placeholder page, and read again to prefill the popup editor. Saving from the
 * popup loads the new address at once and stores it, so the next visit opens the same page.
 */
package com.quaronia.quaronia.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;
import com.quaronia.quaronia.Utilization.webviewclient;


public class CctvCamera extends Fragment{
    private ProgressBar progressBar;
    common allFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_camera, container, false);
        // common is built from the root view's context and kept in a field so the click handlers
        // below reuse the same instance.
        allFile = new common(root.getContext());
        final WebView webview = root.findViewById(R.id.w1);
        progressBar = root.findViewById(R.id.pp2);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new webviewclient(getActivity().getApplicationContext(),progressBar));
        String url = allFile.get_sr("cctvurl");
        // An empty stored value falls back to the bundled cctv asset page; any other value is
        // loaded exactly as stored.
        if (url.equals("")) {
            webview.loadUrl("file:///android_asset/cctv.html");
        }
        else webview.loadUrl(url);
        FloatingActionButton floatingActionButton = root.findViewById(R.id.camera_add);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater = (LayoutInflater) root.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.cctv_popup, null);
                // The last argument makes the popup focusable so the EditText inside can take
                // keyboard input; it is then centred over the fragment's root view.
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
                if (!allFile.get_sr("cctvurl").equals("")){
                    EditText e = popupView.findViewById(R.id.e1);
                    e.setText(allFile.get_sr("cctvurl"));
                }
                popupView.findViewById(R.id.b1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        EditText e = popupView.findViewById(R.id.e1);
                        String url = e.getText().toString();
                        // Blank input is ignored and the popup just closes; otherwise the page
                        // loads first and then the address is saved, and that saved value is what
                        // later prefills e1.
                        if (!(url == null || url.equals(""))) {
                            webview.loadUrl(url);
                            allFile.set_sr("cctvurl",url);
                        }
                    }
                });

                popupView.findViewById(R.id.b2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
            }
        });

        return root;
    }

}
