/*
 * Shows the account settings screen: the signed-in email, links to help pages, and a side menu for
 * logout, password change, about, FAQ, complaints, camera and hub mode. Each menu or help entry
 * either hides the host activity's navigation and remote_switch views and swaps a new fragment
 * into main_container with a back-stack entry, or acts in place. Logout first uploads unsynced
 * device data through update() on a worker thread, then asks for confirmation before wiping the
 * local database and returning to Login_Activity. Hub mode keeps the stored "hub_option" and the
 * menu item's title in step, so the title always offers the opposite mode.
 */
package com.quaronia.quaronia.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;
import com.quaronia.quaronia.Login_Activity;
import com.quaronia.quaronia.Main_Activity;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose state lives mostly in the shared string store reached through allFiles; the
 * fields below are filled in onCreateView and then read by the listeners it registers.
 */
public class Settings_Page extends Fragment
{
    /**
     * Helper built in onCreateView and used by every listener and by update() for stored strings,
     * dialogs and the upload request, so update() must not run before onCreateView.
     */
    common allFiles;
    TextView iws_help,alexa_help;
    FragmentTransaction ft1;
    MenuItem nav_hub;
    /**
     * Set only when the hub IP dialog is confirmed, and written to "hub_ip" in the same step.
     */
    private String hub_ip="";
    /**
     * One name per locally stored device of the signed-in user, in database order; an empty device
     * list yields a zero-length array rather than null.
     */
    String [] device_names;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v=inflater.inflate(R.layout.settings_page, container,false);
        // The font is loaded from the app assets on every view creation and is applied only to the
        // email label.
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(),  "main_font.ttf");


        allFiles=new common(getContext());

        TextView email=v.findViewById(R.id.settings_email);
        iws_help=v.findViewById(R.id.settings_iwshelp);
        alexa_help=v.findViewById(R.id.settings_alexahelp);

        DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
        // The email stored under "usr_email" is the key used to fetch this user's devices from the
        // local database.
        String userEmail =  allFiles.get_sr("usr_email");
        List<Switch_Details> deviceList = databaseHelper.get_device(userEmail);
        device_names=new String[deviceList.size()];
        if (deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                device_names[i]=deviceList.get(i).getDevice_name();
            }
        }

        // Opens the IWS help page; the bottom navigation and remote switch belong to the host
        // activity, so they are hidden here before the container is replaced.
        iws_help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                (getActivity()).findViewById(R.id.navigation).setVisibility(View.GONE);
                (getActivity()).findViewById(R.id.remote_switch).setVisibility(View.GONE);
                ft1 = getFragmentManager().beginTransaction();
                ft1.replace(R.id.main_container, new IWS_Help_Page());
                // The back-stack entry lets the Back button pop the help page and restore this
                // settings page in main_container.
                ft1.addToBackStack(null);
                ft1.commit();
            }
        });
        // Same navigation pattern as the IWS help link, but targets the Alexa help page.
        alexa_help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                (getActivity()).findViewById(R.id.navigation).setVisibility(View.GONE);
                (getActivity()).findViewById(R.id.remote_switch).setVisibility(View.GONE);
                ft1 = getFragmentManager().beginTransaction();
                ft1.replace(R.id.main_container, new Alexa_Help_Page());
                ft1.addToBackStack(null);
                ft1.commit();
            }
        });
        email.setTypeface(custom_font);
        email.setText(allFiles.get_sr("usr_email"));

        NavigationView navView = v.findViewById(R.id.nav_view_settings);

        // The hub menu item is kept in a field so the dialog callbacks below can retitle it after
        // the stored option changes.
        nav_hub = navView.getMenu().findItem(R.id.hub);

        String hub_option= allFiles.get_sr("hub_option");

        // The title names the action the user can take next, so it is the opposite of the stored
        // option; an empty option (never set) is treated like "Active Without Hub" and offers
        // "Active With Hub".
        if(hub_option.equals("")){
            nav_hub.setTitle("Active With Hub");
        }
        else if(hub_option.equals("Active With Hub")){
            nav_hub.setTitle("Active Without Hub");
        }
        else if(hub_option.equals("Active Without Hub")){
            nav_hub.setTitle("Active With Hub");
        }
        // Every menu choice is routed through this single listener; each case either navigates,
        // starts the logout flow, or toggles hub mode.
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {


                switch (menuItem.getItemId()) {
                    case R.id.nav_logout:
                        // The progress dialog is shown on both logout paths and each path
                        // dismisses it on the UI thread before showing its next dialog.
                        final ProgressDialog firstprogressBar = new ProgressDialog(getContext());
                        firstprogressBar.setMessage("Connecting to internet");
                        firstprogressBar.setCancelable(true);
                        firstprogressBar.show();

                        // Device data not yet synced: upload it before allowing logout
                        if(allFiles.get_sr("device_updated").equals("false")){
                            // Connectivity checks, the host lookup and update() run on a worker
                            // thread because Android forbids network access on the main thread;
                            // results return to the UI through runOnUiThread on Main_Activity.
                            new Thread(new Runnable() {
                                public void run() {
                                    ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo mWifi = connManager.getActiveNetworkInfo();
                                    // An active network only means a link is up, so a DNS lookup
                                    // of the service host follows as a second check that the
                                    // internet is reachable.
                                    Boolean net=  mWifi != null && connManager.getActiveNetworkInfo().isConnected();

                                    if(net){
                                        Boolean inet;
                                        try
                                        {
                                            // getByName blocks until the host resolves or throws
                                            // UnknownHostException, which the catch below turns
                                            // into the "connect internet" message.
                                            InetAddress ipAddr = InetAddress.getByName("www.quaronia.com");
                                            // The fragment may have been detached while the lookup
                                            // was blocking; returning here avoids touching a null
                                            // context.
                                            if(getContext()==null){
                                                return;
                                            }
                                            inet= ! ipAddr.equals("");
                                            if(inet){
                                                // The device list is uploaded before the
                                                // confirmation dialog appears, so the user's devices
                                                // reach the server even if they then choose No.
                                                update();
                                                ((Main_Activity)getContext()).runOnUiThread(new Runnable()
                                                {
                                                    public void run()
                                                    {
                                                        // The progress dialog is dismissed before the
                                                        // confirmation is built so the two dialogs do not
                                                        // stack.
                                                        firstprogressBar.dismiss();
                                                        final AlertDialog.Builder builder5 = new AlertDialog.Builder(getContext());
                                                        builder5.setTitle("Are You Sure To Logout ?");
                                                        builder5.setMessage("If you logout once you have to login again");
                                                        // Not cancellable, so only the Yes or No buttons can
                                                        // close the confirmation.
                                                        builder5.setCancelable(false);
                                                        builder5.setPositiveButton(
                                                                "Yes I'm Sure",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        // Logging out removes all local database rows and
                                                                        // then calls delete_pr on the helper before the
                                                                        // login screen is started.
                                                                        DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
                                                                        databaseHelper.deleteAll();
                                                                        allFiles.delete_pr();
                                                                        // The intent is built while getActivity() is still
                                                                        // attached; the activity is then finished so Back
                                                                        // cannot return to the logged-in screens.
                                                                        Intent intent = new Intent(getActivity(), Login_Activity.class);
                                                                        (getActivity()).finish();
                                                                        startActivity(intent);
                                                                    }
                                                                });

                                                        builder5.setNegativeButton(
                                                                "No",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {

                                                                    }
                                                                });

                                                        AlertDialog alert11 = builder5.create();
                                                        alert11.show();

                                                    }
                                                });
                                            }
                                            else{
                                                ((Main_Activity)getContext()).runOnUiThread(new Runnable()
                                                {
                                                    public void run()
                                                    {
                                                        firstprogressBar.dismiss();
                                                        allFiles.Alert_Dailogbox_Singleline("You have to connect internet to logout !!");


                                                    }
                                                });
                                            }
                                        }
                                        catch (UnknownHostException e)
                                        {
                                            // Same detach guard as in the success path, since the
                                            // failed lookup may also finish after the fragment is
                                            // gone.
                                            if(getContext()==null){
                                                return;
                                            }
                                            ((Main_Activity)getContext()).runOnUiThread(new Runnable()
                                            {
                                                public void run()
                                                {
                                                    firstprogressBar.dismiss();
                                                    allFiles.Alert_Dailogbox_Singleline("You have to connect internet to logout !!");
                                                }
                                            });
                                            e.printStackTrace();
                                        }
                                    }
                                    else{
                                        ((Main_Activity)getContext()).runOnUiThread(new Runnable()
                                        {
                                            public void run()
                                            {
                                                // Reached when no network is active or the active
                                                // one is not connected; logout is refused while
                                                // device data is still unsynced.
                                                firstprogressBar.dismiss();
                                                allFiles.Alert_Dailogbox_Singleline("You have to connect internet to logout !!");
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }else{
                            ((Main_Activity)getContext()).runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    // Any stored "device_updated" value other than exactly "false"
                                    // skips the upload and the network checks and goes straight to
                                    // the confirmation dialog.
                                    firstprogressBar.dismiss();
                                    final AlertDialog.Builder builder5 = new AlertDialog.Builder(getContext());
                                    builder5.setTitle("Are You Sure To Logout ?");
                                    builder5.setMessage("If you logout once you have to login again");
                                    builder5.setCancelable(false);
                                    builder5.setPositiveButton(
                                            "Yes I'm Sure",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
                                                    databaseHelper.deleteAll();
                                                    allFiles.delete_pr();
                                                    Intent intent = new Intent(getActivity(), Login_Activity.class);
                                                    (getActivity()).finish();
                                                    startActivity(intent);
                                                }
                                            });

                                    builder5.setNegativeButton(
                                            "No",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });

                                    AlertDialog alert11 = builder5.create();
                                    alert11.show();
                                }
                            });


                        }
                        // Returning true marks the logout item as the selected entry in the
                        // navigation view.
                        return true;
                    // Password change, about, FAQ, complaint and camera entries all reuse the
                    // hide-then-replace pattern with a back-stack entry, differing only in the
                    // fragment placed in main_container.
                    case R.id.nav_change_pass:
                        (getActivity()).findViewById(R.id.navigation).setVisibility(View.GONE);
                        (getActivity()).findViewById(R.id.remote_switch).setVisibility(View.GONE);
                        ft1 = getFragmentManager().beginTransaction();
                        ft1.replace(R.id.main_container, new Change_Password_Page());
                        ft1.addToBackStack(null);
                        ft1.commit();
                        return true;
                    case R.id.nav_aboutus:
                        (getActivity()).findViewById(R.id.navigation).setVisibility(View.GONE);
                        (getActivity()).findViewById(R.id.remote_switch).setVisibility(View.GONE);
                        ft1 = getFragmentManager().beginTransaction();
                        ft1.replace(R.id.main_container, new Aboutus_Page());
                        ft1.addToBackStack(null);
                        ft1.commit();
                        return true;
                    case R.id.nav_faq:
                        (getActivity()).findViewById(R.id.navigation).setVisibility(View.GONE);
                        (getActivity()).findViewById(R.id.remote_switch).setVisibility(View.GONE);
                        ft1 = getFragmentManager().beginTransaction();
                        ft1.replace(R.id.main_container, new FAQ_Pgae());
                        ft1.addToBackStack(null);
                        ft1.commit();
                        return true;
                    case R.id.nav_complain:
                        (getActivity()).findViewById(R.id.navigation).setVisibility(View.GONE);
                        (getActivity()).findViewById(R.id.remote_switch).setVisibility(View.GONE);
                        ft1 = getFragmentManager().beginTransaction();
                        ft1.replace(R.id.main_container, new Complain_Page());
                        ft1.addToBackStack(null);
                        ft1.commit();
                        return true;

                    // The camera page is opened through the same container replacement as the
                    // other settings pages.
                    case R.id.cctv:

                        (getActivity()).findViewById(R.id.navigation).setVisibility(View.GONE);
                        (getActivity()).findViewById(R.id.remote_switch).setVisibility(View.GONE);
                        ft1 = getFragmentManager().beginTransaction();
                        ft1.replace(R.id.main_container, new CctvCamera());
                        ft1.addToBackStack(null);
                        ft1.commit();

                        return true;

                    // The hub case reads the item's current title to decide which mode the tap
                    // requests, so the title set earlier acts as the toggle's state.
                    case R.id.hub:


                        Log.e("click",menuItem.getTitle().toString());

                        // Switching to hub mode needs an address first, so a text dialog asks for
                        // it; the stored option changes only when OK is pressed.
                        if(menuItem.getTitle().toString().equals("Active With Hub")){
                            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                            builder.setTitle("Hub Ip Address");
                            final EditText input = new EditText(getActivity());
                            input.setInputType(InputType.TYPE_CLASS_TEXT);
                            // The dialog is pre-filled with the last stored hub IP so repeat edits
                            // start from the saved value; the text is saved as typed without any
                            // format check.
                            input.setText(allFiles.get_sr("hub_ip"));
                            builder.setView(input);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On OK the IP and the option are stored together and the
                                    // title flips, e.g. title "Active With Hub" plus OK gives
                                    // option "Active With Hub" and title "Active Without Hub".
                                    hub_ip= input.getText().toString();
                                    allFiles.set_sr("hub_ip",hub_ip);
                                    allFiles.set_sr("hub_option","Active With Hub");
                                    nav_hub.setTitle("Active Without Hub");


                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel leaves both the stored option and the menu title
                                    // unchanged.
                                    dialog.cancel();
                                }
                            });

                            builder.show();

                        }
                        else if (menuItem.getTitle().toString().equals("Active Without Hub")){
                            // Leaving hub mode needs no input, so the option is stored and the
                            // title flipped at once; the saved hub IP is left in place for later
                            // reuse.
                            allFiles.set_sr("hub_option","Active Without Hub");
                            nav_hub.setTitle("Active With Hub");

                        }

                        // The hub case breaks to the shared return false, so unlike the other
                        // entries the hub item is not shown as selected.
                        break;
                }



                // Reached by the hub case and by any item id not matched above; false tells the
                // navigation view not to mark the item as selected.
                return false;
            }
        });
        return v;
    }

    /**
     * Sends every locally stored device of the signed-in user, with its nickname, type, admin
     * value and the names of switches one to six, to the server through the helper's upload call.
     * It is called from the logout worker thread.
     */
    public void update(){

        JSONArray jsonArray = new JSONArray();
        DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
        String userEmail =  allFiles.get_sr("usr_email");
        // The list is fetched again here rather than reusing device_names, because the upload
        // needs every field of each device and not only its name.
        List<Switch_Details> deviceList = databaseHelper.get_device(userEmail);

        if(deviceList.size() > 0)
        {
            for (int i = 0; i < deviceList.size(); i++)
            {
                // Each device becomes one JSON object with ten keys; for two devices the array
                // holds two objects in database order.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("device_name", deviceList.get(i).getDevice_name());
                    jsonObject.put("device_nickname", deviceList.get(i).getDevice_nickname());
                    jsonObject.put("switch_1", deviceList.get(i).getSwitch1_name());
                    jsonObject.put("switch_2", deviceList.get(i).getSwitch2_name());
                    jsonObject.put("switch_3", deviceList.get(i).getSwitch3_name());
                    jsonObject.put("switch_4", deviceList.get(i).getSwitch4_name());
                    jsonObject.put("admin", deviceList.get(i).getAdmin());
                    jsonObject.put("switch_5", deviceList.get(i).getSwitch5_name());
                    jsonObject.put("switch_6", deviceList.get(i).getSwitch6_name());
                    jsonObject.put("device_type", deviceList.get(i).getDevice_type());
                    // The object is appended only after all ten puts succeed, so a device that
                    // throws JSONException is left out of the array rather than sent half-filled.
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    // A failing device is only logged, and the loop continues with the next one.
                    e.printStackTrace();
                }

            }

        }
        // The stored email and password go with the array in a single call; with no devices an
        // empty array is still sent.
        allFiles.volleyto_update_data(allFiles.get_sr("usr_email"),allFiles.get_sr("usr_password"),jsonArray);

    }
}
