/*
 * Lets the user send a Wi-Fi network name and password to the device at common.DEVICE_IP, or erase
 * them. onCreateView turns Wi-Fi on if needed, registers WifiReceiver and starts a scan, so scan
 * results fill the name field's suggestions; onResume and onPause register and unregister that
 * same receiver. Submitting saves both values through common.set_sr and sends them in a wificonfig
 * GET request. It then runs a 12 second timer that fills the progress bar and, when it ends, marks
 * wifi_step_done and restarts Main_Activity. The reset link stores empty values, sends an empty
 * wificonfig request and pops the back stack when the device answers.
 */
package com.quaronia.quaronia.Fragments;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quaronia.quaronia.Main_Activity;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Wifi_Switch_Settings extends Fragment {
    common allFiles;
    WifiManager mainWifi;
    WifiReceiver receiverWifi;
    /**
     * Latest scan results, replaced each time WifiReceiver gets a scan broadcast.
     */
    List<ScanResult> wifiList;
    String name,name_encode,pin_encode;
    String[] ssid_temp_array = new String[0];
    TextView reset;
    /**
     * Counter that the timer raises by one per tick and shows on mProgressBar.
     */
    int progress=0;
    ProgressBar mProgressBar;
    Boolean flag_manually = false;
    AutoCompleteTextView wifiname;
    /**
     * Kept as a field so onDestroyView can cancel a countdown still running.
     */
    CountDownTimer timer;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.wifi_switch_settings,container,false);
        allFiles = new common(getContext());
        final Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "main_font.ttf");
        final Button submit = (Button)view.findViewById(R.id.wifi_switch_submit);
        // Hides the host activity's floating button and its no-schedule text while this screen is
        // shown.
        getActivity().findViewById(R.id.fab).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.no_schedue_text).setVisibility(View.INVISIBLE);
        TextView title = (TextView)view.findViewById(R.id.wifi_switch_title);
        wifiname = (AutoCompleteTextView) view.findViewById(R.id.wifi_name);
        final EditText wipin = (EditText)view.findViewById(R.id.wifi_password);
        mProgressBar = (ProgressBar)view.findViewById(R.id.progressbar);
        mainWifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi must be on for startScan to give results for the suggestion list, so it is
        // switched on here.
        if (!mainWifi.isWifiEnabled()) {
            Toast.makeText(getActivity().getApplicationContext(), "wifi is disabled.making it enabled", Toast.LENGTH_LONG).show();
            mainWifi.setWifiEnabled(true);
        }
        receiverWifi = new WifiReceiver();
        // Scan results arrive later as a SCAN_RESULTS_AVAILABLE_ACTION broadcast, so the receiver
        // is registered before startScan to catch the broadcast for this scan.
        getActivity().registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        mainWifi.startScan();
        submit.setTypeface(font);
        title.setTypeface(font);
        TextView reset_wifi_switch = (TextView)view.findViewById(R.id.reset_wifi_switch);
        reset_wifi_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setTitle("Are You Sure To Erase ?");
                alert.setMessage("This Will Erase Wi-Fi Details Permanently !!");

                alert.setCancelable(false);
                alert.setPositiveButton("Yes I'm Sure", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored name and pin are cleared before the device is told, so they
                        // stay empty even if the request fails.
                        allFiles.set_sr("device_wifi_name","");
                        allFiles.set_sr("device_wifi_pin","");
                        RequestQueue queue = Volley.newRequestQueue(getContext());
                        // Both query values are empty, which gives a URL ending in
                        // wificonfig?uname=&pass= and tells the device to drop its stored network.
                        String url = "http://" + common.DEVICE_IP + "/wificonfig?" + "uname=" + "" + "&pass=" + "";

                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // getContext() is cast to AppCompatActivity to reach its
                                        // fragment manager and leave this screen once the device
                                        // answers.
                                        AppCompatActivity activity = (AppCompatActivity) getContext();
                                        activity.getSupportFragmentManager().popBackStackImmediate();
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure only a message is shown; the local values were
                                // already erased above.
                                allFiles.Alert_Dailogbox_Singleline("Failed to connect check your connection !!");
                            }

                        });
                        queue.add(stringRequest);
                    }
                });

                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alertDialogSimple = alert.create();
                alertDialogSimple.show();
            }
        });


        submit.setText("update");


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wipin.setFocusable(true);
                // Fires the done action on the password field before its text is read.
                wipin.onEditorAction(EditorInfo.IME_ACTION_DONE);
                // The label is set to "update" when the view is created, so this branch runs on
                // each click; the else branch only writes the same label back.
                if (submit.getText().toString().equals("update")) {

                    final ProgressDialog dialog = new ProgressDialog(getContext());
                    dialog.setMessage("Please Wait...");
                    dialog.setCancelable(false);
                    dialog.show();

                    name = wifiname.getText().toString();
                    String pin = String.valueOf(wipin.getText());
                    // Needs a name of at least 2 characters that is not the placeholder text, and
                    // a pin of at least 8 characters; for example a 7 character pin such as
                    // "abcdefg" is rejected with the alert below.
                    if (name.length() > 1 && !name.equals("Please select device name from hear") && pin.length() > 7) {
                        allFiles.set_sr("device_wifi_name", name);
                        allFiles.set_sr("device_wifi_pin", pin);
                        try {
                            // URL-encoding keeps the values from breaking the query: "My Home"
                            // becomes "My+Home" and a '&' in a password becomes "%26".
                            name_encode = URLEncoder.encode(name, "utf-8");
                            pin_encode = URLEncoder.encode(pin,"utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        RequestQueue queue = Volley.newRequestQueue(getContext());
                        String url = "http://" + common.DEVICE_IP + "/wificonfig?" + "uname=" + name_encode + "&pass=" + pin_encode;
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(progress);
                        // 12000 ms with a 1000 ms interval gives about a dozen onTick calls, each
                        // adding one to progress.
                        timer = new CountDownTimer(12000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                progress++;
                                mProgressBar.setProgress(progress);
                            }

                            @Override
                            public void onFinish() {
                                mProgressBar.setProgress(0);
                                // The step is marked done when the countdown ends whatever the
                                // device replied, because both request listeners below are empty.
                                allFiles.set_sr("wifi_step_done", "true");
                                Intent intent = new Intent(getContext(), Main_Activity.class);
                                // CLEAR_TOP removes any activities above an existing Main_Activity
                                // in the task, and the current activity is then finished.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                                getActivity().finish();
                            }
                        };
                        timer.start();
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
                        // The first attempt waits 3000 ms; with one retry and a backoff multiplier
                        // of 1 the second attempt waits 6000 ms, so both end within the 12 second
                        // countdown.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                3000,
                                1,
                                1f));
                        queue.add(stringRequest);


                        // The dialog closes right after the request is queued; from here the
                        // progress bar and countdown show the wait.
                        dialog.dismiss();
                    }
                    else {
                        allFiles.Alert_Dailogbox_Singleline("Enter values properly !!");
                        dialog.dismiss();
                    }
                }
                else {
                    submit.setText("update");
                }

            }
        });

        return view;
    }
    @Override
    public void onPause() {
        // Pairs with the registration in onResume so scan broadcasts are not handled while the
        // fragment is paused.
        getActivity().unregisterReceiver(receiverWifi);
        super.onPause();
    }
    @Override
    public void onDestroyView() {
        if (timer != null) {
            // Cancelling stops onFinish from calling getActivity().finish() and starting
            // Main_Activity after this view is gone.
            timer.cancel();
        }
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        getActivity().registerReceiver(receiverWifi, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        super.onResume();
    }
    /**
     * Turns each scan-results broadcast into the suggestion list of the name field.
     */
    class WifiReceiver extends BroadcastReceiver {
        // This checks to see if it has found some new wifi
        public void onReceive(Context c, Intent intent) {
            wifiList = mainWifi.getScanResults();
            // One entry per scan result in the order the system returns them; duplicate SSIDs stay
            // in the list.
            String[] wifinamelist = new String[wifiList.size()];
            for(int i=0;i<wifiList.size();i++){
                wifinamelist[i] = wifiList.get(i).SSID;
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.select_dialog_item,wifinamelist);
            wifiname.setAdapter(arrayAdapter);
            // A threshold of 1 shows suggestions once the user has typed one character.
            wifiname.setThreshold(1);
        }
    }
}
