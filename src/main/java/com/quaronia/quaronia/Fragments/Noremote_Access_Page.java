/*
 * Shows the switches of a device that the phone reaches over the device's own Wi-Fi, with no
 * internet. internetcheck runs on a background thread. If the active network can resolve a fixed
 * host name, it asks the user to turn internet off. Otherwise it reads the current SSID, and when
 * that SSID carries one of two markers it looks the SSID up in DatabaseHelper. It then shows
 * either the device's switch list through Switch_Offline_Adapter_Swipe or a prompt to add the
 * device. final_check takes a second path: it probes the device's /switch endpoint before doing
 * the same lookup. The lifecycle methods start and stop the adapter's repeating threadRun and
 * dismiss open alerts.
 */
package com.quaronia.quaronia.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Device_Details_Adapter.Switch_Offline_Adapter_Swipe;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;
import com.quaronia.quaronia.Main_Activity;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Noremote_Access_Page extends Fragment {
    List<Switch_Details> detailList;
    RecyclerView recyclerView;
    Switch_Offline_Adapter_Swipe switch_adapter;
    ImageView Image;
    TextView connect;
    Button change;
    Button hint;
    common all;
    /**
     * Starts null. internetcheck sets it true only when the SSID contains a device marker, and
     * final_check does its work only when it is true.
     */
    Boolean corret_network;
    /**
     * The current Wi-Fi SSID with its surrounding quotes removed. internetcheck writes it, and
     * final_check reuses it as the database lookup key.
     */
    String id;
    /**
     * Set true by final_check when the /switch reply mentions any of l1 through l4. It gates the
     * database lookup in that method.
     */
    Boolean wifi_check=false;
    /**
     * Lets onResume skip the call right after each onCreateView, because onCreateView already ran
     * internetcheck.
     */
    Boolean first_time=true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.noremote_access_page, container, false);
        Typeface font=Typeface.createFromAsset(getActivity().getAssets(),"main_font.ttf");
        all=new common(getContext());
        detailList=new ArrayList<Switch_Details>();
        recyclerView = view.findViewById(R.id.recyclerview);
        hint = (Button) view.findViewById(R.id.noremote_hint);
        connect = (TextView) view.findViewById(R.id.connect_text);
        Image = (ImageView)view.findViewById(R.id.noremote_hinticon);
        change = (Button) view.findViewById(R.id.change_button_noremote);
        hint.setTypeface(font);
        change.setTypeface(font);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Both buttons open the system Wi-Fi picker so the user can join the device's network and
        // then come back.
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            }
        });
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            }
        });
        first_time=true;
        // internetcheck returns at once; the work happens on its own thread, which posts its view
        // changes back to the UI thread.
        internetcheck();
        // Android withholds the real SSID from apps without location permission. This request is
        // made after the first check has already started, so a later onResume runs the check
        // again.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    0);
        }
        return view;
    }

    /**
     * Each call starts a new thread, so repeated calls, for example from several resumes, can run
     * at the same time and each can update the views.
     */
    public void internetcheck() {
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // When there is no active connected network, the thread ends without touching the
                // UI.
                Boolean internet = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
                if (internet == true) {
                    Boolean check = false;
                    boolean ip_connect = false;
                    InetAddress ipAddr;
                    try {
                        // The blocking DNS lookup is why this runs off the main thread. ip_connect
                        // ends true whenever getByName returns without an exception, and it is
                        // false when the lookup throws.
                        ipAddr = InetAddress.getByName("www.device-vendor.example");
                        if (!ipAddr.equals("")) {
                            ip_connect = true;
                        }
                    } catch (Exception e) {
                        ip_connect = false;
                        e.printStackTrace();
                    }
                    if (ip_connect) {
                        // The fragment may have been detached while the lookup ran. Returning here
                        // avoids casting a null activity.
                        if (getActivity()==null) {
                            return;
                        }
                        ((Main_Activity) getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog appears only while the stored flag is "true" and then
                                // sets it to "false", so it shows once. The text line is updated
                                // on every check.
                                if (all.get_sr("first_time_over_offline").equals("true")) {
                                    all.Alert_Dailogbox_Singleline("To use your device please turn off your internet connection !!");
                                    all.set_sr("first_time_over_offline", "false");
                                }
                                connect.setText("You are connected to internet," + "\n" + "please turn off mobile data and connect with our device");
                            }
                        });
                    } else {
                        if (getActivity()!=null) {
                            WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wm.getConnectionInfo();
                            id = wifiInfo.getSSID();
                            // getSSID wraps a readable name in double quotes. For example,
                            // "\"IWS-HA-01\"" becomes "IWS-HA-01" by dropping the first and last
                            // characters.
                            if (id.startsWith("\"") && id.endsWith("\"")) {
                                id = id.substring(1, id.length() - 1);
                            }
                            Log.e("ID", id);
                            // contains is used rather than startsWith, so a marker anywhere in the
                            // SSID counts.
                            if (id.contains("AES-HA-") || id.contains("IWS-HA-")) {
                                corret_network = true;
                                DatabaseHelper db3 = new DatabaseHelper(getContext());
                                // The SSID itself is the key passed to find_single_device.
                                List<Switch_Details> current = db3.find_single_device(id);
                                if (current != null && current.size() > 0) {
                                    Log.e("device", current.get(0).getDevice_type());
                                }

                                // Exactly one matching row shows the switch list. Zero rows, or
                                // more than one, show the add-device prompt instead.
                                if (current.size() != 1) {
                                    ((Main_Activity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            all.Alert_Dailogbox_Singleline("This device is not added add this device first !!");
                                            Image.setVisibility(View.VISIBLE);
                                            Image.setImageResource(R.drawable.ic_add_circle);
                                            connect.setVisibility(View.VISIBLE);
                                            connect.setText("This device is not added yet, please add it from below");
                                            hint.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.INVISIBLE);
                                            change.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                } else {
                                    ((Main_Activity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The adapter is created on the UI thread from the
                                            // list found above. onResume and onPause reach it
                                            // through switch_adapter to control its polling.
                                            switch_adapter = new Switch_Offline_Adapter_Swipe(getContext(), current);
                                            recyclerView.setAdapter(switch_adapter);
                                            Image.setVisibility(View.INVISIBLE);
                                            connect.setVisibility(View.INVISIBLE);
                                            hint.setVisibility(View.INVISIBLE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            change.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }

                            } else {
                                ((Main_Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        all.Alert_Dailogbox_Singleline("You Are Not Connected To IWS Device Make Sure Your Connection..");
                                    }
                                });

                            }
                        }
                    }

                }

            }

        });
        t1.start();

    }

    /**
     * Runs only after internetcheck has marked the network as a device network. The request goes
     * to common.DEVICE_IP on a new thread.
     */
    public void final_check() {
        if (corret_network) {
            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The short timeouts (4 s to connect, 2 s to read or write) and no retry mean
                    // an unreachable device fails within seconds instead of leaving the thread
                    // waiting.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(4, TimeUnit.SECONDS)
                            .readTimeout(2, TimeUnit.SECONDS)
                            .writeTimeout(2, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(false)
                            .build();
                    final Request request=new Request.Builder().url("http://" + common.DEVICE_IP + "/switch").build();

                    try (final Response response = client.newCall(request).execute()) {
                        // A non-2xx status is turned into an IOException, so it ends in the same
                        // catch and alert as a network failure.
                        if (!response.isSuccessful()) throw new IOException(
                                "Unexpected code " + response);
                        // The whole body is read as text. Finding any one of the four link markers
                        // is enough to count the reply as the device.
                        String reply = response.body().string();
                        if (reply.contains("/switch?l1")) {
                            wifi_check=true;
                        }
                        if (reply.contains("/switch?l2")) {
                            wifi_check=true;
                        }
                        if (reply.contains("/switch?l3")) {
                            wifi_check=true;
                        }
                        if (reply.contains("/switch?l4")) {
                            wifi_check=true;
                        }

                    } catch (IOException e) {

                        ((Main_Activity)getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                all.Alert_Dailogbox_Singleline("Your Are Not Connected To IWS Device Make Sure Your Connection..");
                            }
                        });


                    }

                    // This runs whether or not the request failed, and the lookup happens only
                    // when wifi_check is true.
                    if (wifi_check){
                        DatabaseHelper db3=new DatabaseHelper(getContext());
                        final List<Switch_Details> current=db3.find_single_device(id);
                        // This uses the same one-row rule as internetcheck. Unlike that path, it
                        // leaves the icon and text unchanged and only changes their visibility.
                        if (current.size()!=1)
                        {
                            ((Main_Activity)getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    all.Alert_Dailogbox_Singleline("This device is not added add this device first !!");
                                    Image.setVisibility(View.VISIBLE);
                                    connect.setVisibility(View.VISIBLE);
                                    hint.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.INVISIBLE);
                                    change.setVisibility(View.INVISIBLE);
                                }
                            });

                        }
                        else
                        {
                            ((Main_Activity)getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch_adapter=new Switch_Offline_Adapter_Swipe(getContext(), current);
                                    recyclerView.setAdapter(switch_adapter);
                                    Image.setVisibility(View.INVISIBLE);
                                    connect.setVisibility(View.INVISIBLE);
                                    hint.setVisibility(View.INVISIBLE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    change.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                    }

                }

            });
            t1.start();

        }

    }

    @Override
    public void onResume() {
        // switch_adapter exists only after a device list has been shown. Its threadRun is
        // scheduled to start again 4000 ms after resuming.
        if(switch_adapter!=null){
            switch_adapter.threadHandler.postDelayed(switch_adapter.threadRun,4000);
        }
        // Skips the first resume after onCreateView, which has already started a check. Every
        // later resume, such as returning from the Wi-Fi picker, checks again.
        if(!first_time){
            internetcheck();
        }else{
            first_time=false;
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // all is created in onCreateView. The null check covers a stop that arrives before any
        // view exists.
        if(all!=null){
            all.Alert_dismiss();
        }
        if(switch_adapter!=null){
            // This undoes the postDelayed from onResume so polling stops while the page is not
            // visible. onPause does the same, and removing callbacks that are not pending has no
            // effect.
            switch_adapter.threadHandler.removeCallbacks(switch_adapter.threadRun);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        // Dismissing here closes any alert from a background check before the user leaves the
        // page.
        if(all!=null){
            all.Alert_dismiss();
        }
        if(switch_adapter!=null){
            switch_adapter.threadHandler.removeCallbacks(switch_adapter.threadRun);
        }
        super.onPause();
    }
}
