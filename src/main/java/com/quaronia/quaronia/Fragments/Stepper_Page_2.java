/*
 * Second page of a setup stepper. It checks the phone's current Wi-Fi network and lets the user
 * advance only once the SSID contains "AES-HA-" or "IWS-HA-". wificheck reads the SSID, strips any
 * surrounding quotes into id, and sets the button label, status text and Flag. The click handler
 * branches on that label. On "next", a background thread looks for working internet, and only when
 * none is found does it replace the stepper container with Stepper_Page_3 and save id as
 * "temp_ssid". Later resumes rerun wificheck, so the page follows changes made in the system Wi-Fi
 * settings.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Stepper_Activity;
import com.quaronia.quaronia.Utilization.common;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Stepper_Page_2 extends Fragment {
    /**
     * Shared helper used here for single-line dialogs and for saving values under string keys; its
     * open dialog is dismissed in onPause and onStop.
     */
    common allFiles;
    TextView desc,desc2,desc3,title;
    Button submit;
    /**
     * Flag gates the "next" path in the click handler; wificheck sets flag_wifi in step with it,
     * but this class never reads flag_wifi.
     */
    Boolean flag_wifi = false,Flag=false;
    /**
     * SSID of the current network with any enclosing double quotes removed, stored as "temp_ssid"
     * when the user advances.
     */
    String id;
    FragmentTransaction fragmentTransaction;
    /**
     * Stays true until the first onResume, which then skips the check because onCreateView has
     * already run wificheck.
     */
    Boolean chechresume = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        allFiles = new common(getContext());
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "main_font.ttf");
        View view = inflater.inflate(R.layout.stepper_page_2,container,false);
        desc = view.findViewById(R.id.step2_desc);
        desc2 = view.findViewById(R.id.step2_desc2);
        desc3 = view.findViewById(R.id.step2_desc3);
        title = view.findViewById(R.id.step2_title);
        submit = view.findViewById(R.id.step2_submit);
        desc.setTypeface(font);
        desc2.setTypeface(font);
        desc3.setTypeface(font);
        title.setTypeface(font);
        submit.setTypeface(font);
        // Must run after submit and desc3 are bound, because it writes their text and sets Flag
        // before any click can happen.
        wificheck();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label set by wificheck doubles as the page state: "next" means a matching
                // network was found, and any other label opens the system Wi-Fi picker instead.
                if (submit.getText().toString().equals("next")){
                    if (Flag==true){
                        // The connectivity check and DNS lookup can block, so they run off the
                        // main thread, and every UI change is posted back through runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ConnectivityManager conMgr =  (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                                // When there is no active network, or it is not connected, the
                                // phone counts as offline and the page moves straight on.
                                Boolean netInfo =conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected();

                                if (netInfo){
                                    Boolean chechflag  = false;

                                    // a resolvable public host means the phone still has internet access
                                    try {
                                        // Any successful lookup leaves the flag true, since the
                                        // result is never equal to the string; only
                                        // UnknownHostException sets it false.
                                        chechflag = (InetAddress.getByName("www.vendor.example").equals("")) ? false : true;
                                    } catch (UnknownHostException e1) {
                                        e1.printStackTrace();
                                        chechflag = false;
                                    }

                                    // Still online while joined to the device network means the
                                    // user must turn off internet before continuing, so the page
                                    // stays put.
                                    if (chechflag ){
                                        ((Stepper_Activity)getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                allFiles.Alert_Dailogbox_Singleline("Please turn off your internet connection");
                                            }
                                        });
                                    }else {
                                        ((Stepper_Activity)getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The transaction goes on the back stack, so
                                                // pressing back from Stepper_Page_3 returns to this
                                                // page.
                                                fragmentTransaction = getFragmentManager().beginTransaction();
                                                fragmentTransaction.replace(R.id.stepper_container,new Stepper_Page_3());
                                                fragmentTransaction.addToBackStack(null);
                                                fragmentTransaction.commit();
                                                // Stepper_Page_4 later reads this key as the device
                                                // identifier when it saves the device record.
                                                allFiles.set_sr("temp_ssid",id);
                                            }
                                        });

                                    }
                                }else {
                                    ((Stepper_Activity)getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fragmentTransaction = getFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(R.id.stepper_container,new Stepper_Page_3());
                                            fragmentTransaction.addToBackStack(null);
                                            fragmentTransaction.commit();
                                            allFiles.set_sr("temp_ssid",id);
                                        }
                                    });

                                }
                            }
                        }).start();

                    }else {
                        allFiles.Alert_Dailogbox_Singleline("You are not connected to IWS device make sure your connection");
                    }
                }else {
                    // Opens the system network picker; when the user comes back, onResume reruns
                    // wificheck and the label updates.
                    Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                    startActivity(intent);
                }
            }
        });
        return view;

    }

    public void wificheck() {
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getSSID normally returns the name wrapped in double quotes, or "<unknown ssid>" when the
        // name is not available.
        String ssid = wm.getConnectionInfo().getSSID();
        id = ssid;
        Log.e("id",id);
        // Example: a quoted value "IWS-HA-01" becomes IWS-HA-01; a value lacking either quote is
        // kept unchanged.
        if (id.startsWith("\"") && id.endsWith("\"")){
            id = id.substring(1, id.length()-1);
        }
        // The prefix test uses the raw ssid, so quotes do not affect the match; the unknown and
        // fallback branches set identical state.
        if (ssid.contains("AES-HA-") || ssid.contains("IWS-HA-")){
            submit.setText("next");
            desc3.setText("You are connected to : "+ id);
            Flag = true;
            flag_wifi = true;
        }else if (ssid.equals("<unknown ssid>")) {
            desc3.setText("You are not connected to our device");
            submit.setText("click hear to open wi-fi");
            Flag = false;
            flag_wifi = false;
        }else {
            desc3.setText("You are not connected to our device");
            submit.setText("click hear to open wi-fi");
            Flag = false;
            flag_wifi=false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // allFiles is set in onCreateView, so this check covers a pause or stop that comes before
        // the view was created.
        if (allFiles != null){
            allFiles.Alert_dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (allFiles != null){
            allFiles.Alert_dismiss();
        }
    }

    @Override
    public void onResume() {
        // Skips the resume that follows creation, then rechecks Wi-Fi on every later resume, for
        // example after returning from the picker.
        if (!chechresume){
            wificheck();
        }else {
            chechresume = false;
        }


        super.onResume();
    }
}
