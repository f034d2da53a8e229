/*
 * Shows the signed-in user's devices, read from the local database by the stored "usr_email", in a
 * swipeable list once a fixed server host name resolves; otherwise it shows a retry hint and an
 * alert. When the stored "device_updated" flag is "false", creation first sends every local device
 * to the server through update(). main_check runs on creation and again from the retry button,
 * doing its network check on a background thread and posting all view changes to the activity's UI
 * thread. The adapter's repeating task is removed on pause and stop and posted again 1500 ms after
 * each resume.
 */
package com.quaronia.quaronia.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaronia.quaronia.Device_Details_Adapter.Switch_Adapter_Swipe;
import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;
import com.quaronia.quaronia.Main_Activity;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Stepper_Activity;
import com.quaronia.quaronia.Utilization.common;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Remote_Access_Page extends Fragment {
    /**
     * Loaded once in onCreateView; main_check and the adapter use this list, and a retry does not
     * reload it.
     */
    List<Switch_Details> data;
    DatabaseHelper databaseHelper;
    common all;

    TextView hint_hint;
    ImageView hint_icon;
    Button hint;
    RecyclerView recyclerView ;
    Switch_Adapter_Swipe switch_adapter_swipe;
    List<Switch_Details> detailList;
    /**
     * Written by the background thread and read inside the UI runnable that the thread posts.
     */
    Boolean server_reachable;

    public  Remote_Access_Page() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.remote_access_page, container, false);
        Typeface myFont= Typeface.createFromAsset(getActivity().getAssets(),"main_font.ttf");
        all=new common(getContext());

        databaseHelper =new DatabaseHelper(getContext());
        data=  databaseHelper.get_device(all.get_sr("usr_email"));
        // Only the exact stored string "false" triggers the upload.
        if(all.get_sr("device_updated").equals("false")){
            // pending device changes are uploaded to the server
            update();
        }
        detailList=new ArrayList<>();
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        hint_icon=(ImageView)v.findViewById(R.id.remote_hinticon_remote) ;
        hint=(Button)v.findViewById(R.id.remote_hint_remote) ;
        hint_hint=(TextView)v.findViewById(R.id.remote_line_hint) ;
        hint_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comparing constant states tells whether the icon was set from ic_add_circle,
                // which main_check does only for an empty list; while the icon shows router_wifi,
                // a tap does nothing.
                if (hint_icon.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.ic_add_circle).getConstantState()) {
                    Intent i=new Intent(getContext(),Stepper_Activity.class);
                    startActivity(i);
                }
            }
        });
          hint.setTypeface(myFont);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        main_check();
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_check();
            }
        });

        return v;
    }
    public void main_check(){
        // With no devices the add-device hint is shown and no network check or dialog is started.
        if (data.size()==0){
            hint_hint.setText("No device added yet, please add device first");
            hint_hint.setVisibility(View.VISIBLE);
            hint.setVisibility(View.INVISIBLE);
            hint_icon.setImageResource(R.drawable.ic_add_circle);
            hint_icon.setVisibility(View.VISIBLE); }
        else {
            // The user cannot cancel the dialog, so every branch below has to dismiss it; it is
            // final because the posted runnables use it.
            final ProgressDialog progressBar;
            progressBar = new ProgressDialog(getContext());
            progressBar.setMessage("Connecting to server...");
            progressBar.setCancelable(false);
            progressBar.show();
            Thread th = new Thread(new Runnable() {
                public void run() {
                    ConnectivityManager cm = (ConnectivityManager)     getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    Boolean isConnected = (activeNetwork != null && cm.getActiveNetworkInfo().isConnected());
                    if (isConnected) {

                        try {
                            // Only a name lookup of the fixed host is made here, not a connection;
                            // a failed lookup throws and is handled by the catch below.
                            InetAddress inetAddress = InetAddress.getByName("www.smarthome-vendor.example");
                            if(inetAddress.equals("")){
                                server_reachable=false;
                            }else{
                                server_reachable=true;
                            }
                            // Returns without touching any view when the fragment has been
                            // detached during the lookup.
                            if (getContext() == null) {
                                return;
                            }
                            ((Main_Activity) getContext()).runOnUiThread(new Runnable() {
                                public void run() {
                                    if (server_reachable) {
                                        hint.setVisibility(View.INVISIBLE);
                                        hint_icon.setVisibility(View.INVISIBLE);
                                        hint_hint.setVisibility(View.INVISIBLE);
                                        // The adapter is created only on this path, which is why
                                        // the lifecycle methods below check it for null.
                                        switch_adapter_swipe = new Switch_Adapter_Swipe(getContext(), data);
                                        recyclerView.setAdapter(switch_adapter_swipe);
                                        progressBar.dismiss();

                                    } else {
                                        progressBar.dismiss();
                                        hint.setVisibility(View.VISIBLE);
                                        hint_icon.setImageResource(R.drawable.router_wifi);
                                        hint_icon.setVisibility(View.VISIBLE);
                                        hint_hint.setVisibility(View.VISIBLE);

                                        all.Alert_Dailogbox_Singleline("No internet connection try again !!");
                                    }
                                }
                            });

                        } catch (UnknownHostException e) {
                            if (getContext() == null) {
                                return;
                            }
                            ((Main_Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hint.setVisibility(View.VISIBLE);
                                    hint_icon.setImageResource(R.drawable.router_wifi);
                                    hint_icon.setVisibility(View.VISIBLE);
                                    hint_hint.setVisibility(View.VISIBLE);
                                    all.Alert_Dailogbox_Singleline("No internet connection try again !!");
                                    progressBar.dismiss();
                                }
                            });


                        }

                    } else {
                        ((Main_Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hint.setVisibility(View.VISIBLE);
                                hint_icon.setImageResource(R.drawable.router_wifi);
                                hint_icon.setVisibility(View.VISIBLE);
                                hint_hint.setVisibility(View.VISIBLE);
                                all.Alert_Dailogbox_Singleline("No internet connection try again !!");
                                progressBar.dismiss();
                            }
                        });


                    }

                }
            });
            th.start();}}
    @Override
    public void onPause() {

        // Stops the adapter's repeating task while the fragment is not in the foreground.
        if(switch_adapter_swipe!=null) {
            switch_adapter_swipe.threadHandler.removeCallbacks(  switch_adapter_swipe.threadRun);
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        if(switch_adapter_swipe!=null) {
            // Restarts the adapter's task 1500 ms after resuming; before the first successful
            // check there is no adapter, so nothing is posted.
            switch_adapter_swipe.threadHandler.postDelayed(   switch_adapter_swipe.threadRun, 1500);
        }
        super.onResume();
    }
    @Override
    public void onStop() {
        if(switch_adapter_swipe!=null) {
            switch_adapter_swipe.threadHandler.removeCallbacks(  switch_adapter_swipe.threadRun);
        }
        super.onStop();
    }

    /**
     * Builds one JSON object per local device with ten keys (name, nickname, six switch names,
     * admin and type) and sends the array together with the stored email and password through
     * common.
     */
    public void update(){
        JSONArray jsonArray = new JSONArray();
        DatabaseHelper databaseHelper=new DatabaseHelper(getContext());
        // Reads a fresh list from the database instead of using the data field, which onCreateView
        // has already filled.
        List<Switch_Details> data=  databaseHelper.get_device(all.get_sr("usr_email"));
        // The send below sits outside this check, so with no devices an empty array is still sent.
        if (data.size()>0){
        Log.e("data2",data.toString());
            for (int i=0;i<data.size();i++)
        {
            // A JSONException drops only that device and the loop goes on; two devices give an
            // array of two objects such as [{"device_name":...},{"device_name":...}].
            try {
            JSONObject jsonObject=   new JSONObject();

                jsonObject.put("device_name",data.get(i).getDevice_name());
                jsonObject.put("device_nickname",data.get(i).getDevice_nickname());
                jsonObject.put("switch_1",data.get(i).getSwitch1_name());
                jsonObject.put("switch_2",data.get(i).getSwitch2_name());
                jsonObject.put("switch_3",data.get(i).getSwitch3_name());
                jsonObject.put("switch_4",data.get(i).getSwitch4_name());
                jsonObject.put("switch_5",data.get(i).getSwitch5_name());
                jsonObject.put("switch_6",data.get(i).getSwitch6_name());
                jsonObject.put("admin",data.get(i).getAdmin());
                jsonObject.put("device_type",data.get(i).getDevice_type());
                jsonArray.put(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }}
        all.volleyto_update_data(all.get_sr("usr_email"),all.get_sr("usr_password"),jsonArray);

    }
    }
