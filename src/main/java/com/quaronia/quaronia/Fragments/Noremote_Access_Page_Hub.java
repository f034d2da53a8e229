/*
 * Probes whether the hub at the stored "hub_ip" address answers on the current network. If it
 * does, the hub's automation page is loaded into a JavaScript-enabled WebView; if not, a message
 * and hint are shown, with buttons that open the system Wi-Fi picker. The probe runs on a
 * background thread started from both onCreateView and onResume, and its results reach the views
 * through the activity's UI thread.
 */
package com.quaronia.quaronia.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Main_Activity;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.WebAppInterface;
import com.quaronia.quaronia.Utilization.common;
import com.quaronia.quaronia.Utilization.webviewclient;

import java.net.InetAddress;
import java.util.List;

public class Noremote_Access_Page_Hub extends Fragment {
    common all;
    WebView webView;
    private ProgressBar progressBar;
    Button hint,change;
    TextView connect;
    Boolean corret_network;
    Boolean wifi_check=false;
    List<Switch_Details> detailList;
    ImageView Image;
    Boolean first_time=true;
    String  id,hub_ip="";

    public  Noremote_Access_Page_Hub() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_noremote__access__page__hub, container, false);
        Typeface myFont= Typeface.createFromAsset(getActivity().getAssets(),"main_font.ttf");
        all=new common(getContext());
        hint=(Button)v.findViewById(R.id.noremote_hint);
        connect=(TextView)v.findViewById(R.id.connect_text) ;
        Image=(ImageView)v.findViewById(R.id.noremote_hinticon);
        change=(Button) v.findViewById(R.id.change_button_noremote);
        hint.setTypeface(myFont);
        change.setTypeface(myFont);
        webView= (WebView) v.findViewById(R.id.w1);
        progressBar= (ProgressBar) v.findViewById(R.id.pp1);
        webView.setWebViewClient(new webviewclient(v.getContext(),progressBar));
        // Page scripts can reach the WebAppInterface methods through a global object named
        // Android, which only works because the next line enables JavaScript.
        webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        webView.getSettings().setJavaScriptEnabled(true);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the change button and the hint button open the system screen for choosing a
                // Wi-Fi network, so the user can switch networks and come back to a fresh probe on
                // resume.
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            }
        });
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            }
        });
        // The hint views start hidden; internetcheck decides which set becomes visible once its
        // probe finishes.
        connect.setVisibility(View.INVISIBLE);
        hint.setVisibility(View.INVISIBLE);
        internetcheck();
        // hub_ip is assigned after internetcheck has started its thread; the probe reads the
        // stored value directly, while the page URL uses this field.
        hub_ip=all.get_sr("hub_ip");
        Log.e("ip",hub_ip);

        return v;
    }

    public void internetcheck() {
        Log.e("internet","called");
        Thread th=new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                Boolean isConnected = (activeNetwork != null && cm.getActiveNetworkInfo().isConnected());
                // With no active network the thread ends here without changing any view, so they
                // keep their previous visibility.
                if (isConnected) {
                    Boolean hubReachable;
                    try {

                        // The name lookup and isReachable both block, which is why they run off
                        // the main thread; isReachable waits at most 2000 ms, and any exception,
                        // including a failed lookup, counts as unreachable.
                        InetAddress inetAddressServer = InetAddress.getByName(all.get_sr("hub_ip"));

                        if(!inetAddressServer.isReachable(2000)){
                            hubReachable=false;
                        }else{
                            hubReachable=true;
                        }

                        Log.e("result", inetAddressServer.toString());

                    } catch (Exception e) {
                        hubReachable=false;
                        Log.e("error",  e.getMessage());

                        e.printStackTrace();
                    }
                    // The fragment can be detached during the wait, and the cast and runOnUiThread
                    // below would then fail on a null activity.
                    if (getActivity() == null) {
                        return;
                    }
                    if (hubReachable){
                        ((Main_Activity) getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                 webView .loadUrl("http://"+hub_ip+"/iws/smart/automation.php");
                                webView.setVisibility(View.VISIBLE);
                                 connect.setVisibility(View.INVISIBLE);
                                 hint.setVisibility(View.INVISIBLE);
                                 Image.setVisibility(View.INVISIBLE);


                            }
                        });

                    }
                    else{
                        ((Main_Activity) getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                connect.setText("HUB is not connected to router");
                                webView.setVisibility(View.INVISIBLE);
                                connect.setVisibility(View.VISIBLE);
                                hint.setVisibility(View.VISIBLE);
                                Image.setVisibility(View.VISIBLE);

                            }
                        });

                    }
                }
            }
        });

        th.start();
    }
    @Override
    public void onResume() {

        // The probe runs again on every resume, so on first display it runs twice: once from
        // onCreateView and once here.
        internetcheck();
        super.onResume();

    }

    @Override
    public void onStop() {
        // all is created only in onCreateView, so this check covers a fragment whose view was
        // never created.
        if (all != null) {
            all.Alert_dismiss();
        }
        super.onStop();
    }
    @Override
    public void onPause() {
        if (all != null) {
            all.Alert_dismiss();
        }
        super.onPause();
    }
}
