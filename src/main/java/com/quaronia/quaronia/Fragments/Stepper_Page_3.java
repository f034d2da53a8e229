/*
 * Third stepper page, where the user picks a home Wi-Fi network and password to send to the
 * device. On creation it turns Wi-Fi on if needed, registers WifiReceiver for scan results and
 * starts a scan, and each result list fills the autocomplete field of network names. Submitting is
 * gated on common.wificheck and on input validation. It sends a GET to the device's wificonfig
 * path through Volley and starts a twelve-second timer. When the timer finishes it saves the name
 * and password and opens Stepper_Page_4, whatever the request returned. Skip asks for confirmation
 * and then goes to Stepper_Page_4 directly.
 */
package com.quaronia.quaronia.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

import java.util.List;

public class Stepper_Page_3 extends Fragment {

     /**
      * Kept as a field because the receiver reads scan results through it after each broadcast.
      */
     WifiManager mainWifi;
     /**
      * A single receiver instance is registered in onCreateView and onResume and unregistered in
      * onPause.
      */
     WifiReceiver receiverWifi;
    List<ScanResult> wifiList;
    String[] ssid_temp_array = {};
    AutoCompleteTextView wifiname;
    Boolean flag_manually = false;
    /**
     * Network name captured on submit and saved as "last_wifi_name" when the timer finishes.
     */
    String name;
    FragmentTransaction fragmentTransaction;
    common allFiles;
    /**
     * Progress counter that each timer tick advances; it is reset to 0 before every new timer
     * starts.
     */
    int i = 0;
    CountDownTimer timer;
    RequestQueue queue;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stepper_page_3,container,false);

        allFiles = new common(getContext());
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "main_font.ttf");

        Button submit = view.findViewById(R.id.step3_submit);
        TextView title = view.findViewById(R.id.step3_title);
        TextView change_wifi = view.findViewById(R.id.step3_change_device);
         EditText wipin = view.findViewById(R.id.wifi_password);
         TextView skip = view.findViewById(R.id.step3_skip);

         ProgressBar mprogressBar = view.findViewById(R.id.progressbar_step3);
        wifiname = view.findViewById(R.id.wifi_name);

        submit.setTypeface(font);
        title.setTypeface(font);
        wifiname.setTypeface(font);
        wipin.setTypeface(font);
        change_wifi.setTypeface(font);

        mainWifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);


        // Scanning needs Wi-Fi on, so it is switched on here before the scan is requested.
        if (!mainWifi.isWifiEnabled()) {
            Toast.makeText(getActivity().getApplicationContext(), "wifi is disabled.making it enabled", Toast.LENGTH_LONG).show();
            mainWifi.setWifiEnabled(true);
        }

        receiverWifi = new WifiReceiver();
        // Scan results arrive asynchronously as this broadcast; startScan below asks the system
        // for a fresh scan.
        getActivity().registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        mainWifi.startScan();
        submit.setText("next");

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder skip_dialog = new AlertDialog.Builder(getContext());
                skip_dialog.setTitle("Skip this step ?");

                skip_dialog.setMessage("If you want to add this device to remote access you can add later");
                skip_dialog.setPositiveButton("Yes I'm Sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Skipping sends no credentials to the device; Stepper_Page_4 still uses
                        // the "temp_ssid" saved by the previous page.
                        fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.stepper_container,new Stepper_Page_4());
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

                skip_dialog.setNeutralButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                skip_dialog.show();
                skip_dialog.setCancelable(true);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Submission goes ahead only when common.wificheck returns true; otherwise the
                // user sees an alert naming the IWS-HA network pattern.
                if (allFiles.wificheck()) {
                    ProgressDialog mDialog = new ProgressDialog(getContext());
                    mDialog.setMessage("Please Wait...");
                    mDialog.setCancelable(true);
                    mDialog.show();
                    name = wifiname.getText().toString();
                    String pin = String.valueOf(wipin.getText());
                    // Needs a name longer than one character that is not the placeholder text, and
                    // a password of at least eight characters. Example: "ab" with "12345678"
                    // passes; "ab" with "1234567" fails.
                    if (name.length() > 1 && !name.equals("Select Wi-fi Name") && pin.length() > 7) {
                        change_wifi.setVisibility(View.VISIBLE);
                        change_wifi.setText("Connecting device to : " + name);
                        mprogressBar.setVisibility(View.VISIBLE);
                        // Cancelling a previous timer stops an earlier submit from also navigating
                        // when its countdown ends.
                        if (timer != null) {
                            timer.cancel();
                        }
                        i = 0;
                        mprogressBar.setProgress(i);
                        // Ticks once per second over twelve seconds, moving the bar up by one each
                        // tick; the bar's range is not set here.
                        timer = new CountDownTimer(12000,1000) {
                            @Override
                            public void onTick(long l) {
                                i++;
                                mprogressBar.setProgress(i);
                            }

                            @Override
                            public void onFinish() {
                                mprogressBar.setProgress(0);
                                wipin.setText("");

                                // pin holds the value captured at submit, so clearing wipin just
                                // above does not change what is stored.
                                allFiles.set_sr("last_wifi_name",name);
                                allFiles.set_sr("last_wifi_pin",pin);
                                fragmentTransaction = getFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.stepper_container,new Stepper_Page_4());
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                        }.start();
                        // The queue is created on the first submit and reused for later ones.
                        if (queue == null) queue = Volley.newRequestQueue(getContext());
                        // Name and password pass through allFiles.encodeUrl before going into the
                        // query; the host comes from the DEVICE_IP constant on common.
                        String url = "http://" + common.DEVICE_IP + "/wificonfig?uname=" + allFiles.encodeUrl(name) + "&pass=" + allFiles.encodeUrl(pin);
                        // Logs only the part before "&pass=", so the password stays out of the
                        // log.
                        Log.e("url",url.substring(0, url.indexOf("&pass=")));
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("Error",String.valueOf(error.getMessage()));

                            }

                        });
                        queue.add(stringRequest);
                        // The dialog closes as soon as the request is queued rather than when it
                        // completes; the progress bar and timer show the wait.
                        mDialog.dismiss();

                    } else {
                        allFiles.Alert_Dailogbox_Singleline("Enter values properly !!");
                        mDialog.dismiss();
                    }
                } else {
                    allFiles.Alert_Dailogbox_Singleline("You are not connected with IWS-HA-***");

                }
            }

        });

        return view;
    }

    @Override
    public void onPause() {
        // Paired with registration in onResume, so scan results are handled only while the page is
        // in the foreground.
        getActivity().unregisterReceiver(receiverWifi);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops a pending onFinish from running a fragment transaction after the view is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // register BroadcastReceiver
        getActivity().registerReceiver(receiverWifi, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        super.onResume();
    }


    class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Each broadcast rebuilds the suggestions from the latest scan results.
            wifiList = mainWifi.getScanResults();

            // One entry per result in scan order; duplicate and empty SSIDs are kept as they come.
            String[] wifinamelist = new String[wifiList.size()];

            for (int i = 0; i < wifiList.size(); i++) {
                wifinamelist[i] = wifiList.get(i).SSID;
            }
            // A new adapter replaces the old one on each broadcast, so the suggestions always
            // match the newest scan.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, wifinamelist);
            wifiname.setAdapter(adapter);
            wifiname.setThreshold(1); // start searching from 1st character
        }

    }
}
