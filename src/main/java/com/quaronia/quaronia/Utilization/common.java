/*
 * Wraps the preferences file "iws-automation", dialogs, bottom-menu items, input checks and two
 * Volley POST requests to the switch hub site. The network methods report their outcome only by
 * writing "device_updated" or "device_deleted" as "true" or "false" through set_sr, so callers
 * read the result later with get_sr rather than from a return value. The preference, dialog,
 * network and database methods all need the Context constructor, because the no-arg one leaves con
 * and sharedpreferences unset. Both network methods share one request queue.
 */
package com.quaronia.quaronia.Utilization;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;
import com.quaronia.quaronia.R;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class common {
    Context con;

    //Constructor
    public  common(){}





    public  static final byte[] HUB_IP_BYTE={(byte) 192,(byte) 168,0,(byte) 150};

    /** Address of the switch device on its own Wi-Fi; the setting iws.device_ip points it elsewhere. */
    public static final String DEVICE_IP = System.getProperty("iws.device_ip", "203.0.113.42");

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    //GeneralVariable
    AlertDialog dialog;
    RequestQueue mRequestQueue;




    /**
     * A null context is accepted but skips loading preferences, so any later preference read or
     * write needs a non-null one.
     */
    public common(Context con){
        this.con=con;
        if (this.con != null) {
            sharedpreferences = con.getSharedPreferences("iws-automation", Context.MODE_PRIVATE);
        }
    }



    /**
     * Only the last call decides the result: the view ends GONE, hidden and taking no layout
     * space.
     */
    public void hide(View v){
        v.setVisibility(View.INVISIBLE);
        v.setVisibility(View.GONE);
    }

    /**
     * A key that was never stored reads as "".
     */
    public String get_sr(String key){
        return sharedpreferences.getString(key,"");
    }

    /**
     * commit writes synchronously, so the value is stored before this returns; its success flag is
     * not checked.
     */
    public void set_sr(String key,String value){
        editor = sharedpreferences.edit();
        editor.putString(key,value);
        editor.commit();
    }

    /**
     * Removes every key in the file, including the stored email, password and both result flags.
     */
    public void delete_pr(){
        editor= sharedpreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Items are appended to whatever the menu already holds, so each call adds them again; Edit
     * Switch uses id 2 here and in offlinemenu, while Schedule is 1 and Change Wi-Fi is 3.
     */
    public void onlinemenu(BottomNavigationView nav) {
        nav.getMenu().add(0, 1, 0, "Schedule")
                .setIcon(R.drawable.ic_schedule);
        nav.getMenu().add(0, 2, 0, "Edit Switch")
                .setIcon(R.drawable.ic_device_edit_switch);
    }

    public void offlinemenu(BottomNavigationView nav){
        nav.getMenu().add(0, 3, 0, "Change Wi-Fi")
                .setIcon(R.drawable.device_wifi);
        nav.getMenu().add(0, 2, 0, "Edit Switch")
                .setIcon(R.drawable.ic_device_edit_switch);
    }

    /**
     * Form-encodes one parameter in UTF-8; for example, "a b&c" becomes "a+b%26c". If the encoding
     * is refused, the input comes back unchanged.
     */
    public String encodeUrl(String urlparameter){
        String endofurl=urlparameter;
        try {
            endofurl= URLEncoder.encode(urlparameter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return endofurl;
    }

    public void Alert_Dailogbox_Singleline(String msg){
        try{
            AlertDialog.Builder db=new AlertDialog.Builder(con);
            db.setMessage(msg);
            db.setCancelable(false);
            db.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            // Dismissing the previous dialog first keeps at most one of these on screen, and since
            // the dialog cannot be cancelled, OK is the only way to close it. Any failure while
            // building or showing is swallowed and leaves no dialog.
            if(dialog != null){
                dialog.dismiss();
            }

            dialog=db.create();
            dialog.show();
        }catch(Exception Ex){
        }
    }

    public void Alert_dismiss(){
        if(dialog !=null){
            dialog.dismiss();
        }
    }

    public Boolean Email_check(String email){
        Boolean check=false;
        Pattern _pattern = Pattern.compile("[a-zA-Z0-9._-]+@[a-z]+(\\.[a-z]+)+");
        if (email.length()>0 && _pattern.matcher(email).matches()){
            check=true;
        }
        return check;
    }

    /**
     * Runs on a new thread because the host-name lookup below is network I/O, which Android
     * refuses on the main thread. "device_updated" becomes "true" only when the reply's "state" is
     * "approve". No active network, a failed lookup, a Volley error, unparseable JSON or a missing
     * "state" each store "false". Until a reply arrives, the flag keeps its previous value.
     */
    public void volleyto_update_data(final String email, final String password, final JSONArray devicename){
        Thread volley_operation=new Thread(){
            public void run(){
                String PostURL="https://www.switchhub.example/device_interface/update_device_regularly.php";

                ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
                Boolean check= (connectivityManager.getActiveNetworkInfo()!=null && connectivityManager.getActiveNetworkInfo().isConnected());
                if(check){
                    try {
                        // If the name cannot be resolved, getByName throws UnknownHostException,
                        // which is caught below and stored as "false".
                        Boolean connectivity= (InetAddress.getByName("www.switchhub.example").equals(""))? false:true;
                        if(connectivity){

                            //Asynchronous Background work
                            StringRequest mStringRequest = new StringRequest(Request.Method.POST, PostURL, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try{
                                        JSONObject jobj=new JSONObject(response);

                                        if(jobj.getString("state").equals("approve")){
                                            set_sr("device_updated","true");
                                        }else{
                                            set_sr("device_updated","false");
                                        }

                                    }catch (JSONException ex){
                                        ex.printStackTrace();
                                        set_sr("device_updated","false");
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    set_sr("device_updated","false");
                                }
                            }) {
                                // Volley calls this when it builds the body, and the device list
                                // goes as the JSONArray's JSON text, such as ["Hall","Bed"].
                                @Override
                                protected Map<String, String> getParams() {
                                    String USR_EMAIL = "usr_email";
                                    String USR_PWD = "usr_password";
                                    String DEVICE_NAME = "device_name";

                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put(USR_EMAIL, email);
                                    params.put(USR_PWD, password);
                                    params.put(DEVICE_NAME, devicename.toString());
                                    return params;
                                }
                            };
                            // One queue per common, made on the first call; Volley delivers the
                            // callbacks on the main thread.
                            if(mRequestQueue==null) mRequestQueue = Volley.newRequestQueue(con);
                            mRequestQueue.add(mStringRequest);
                        }
                    } catch (UnknownHostException e) {


                        set_sr("device_updated","false");
                        e.printStackTrace();
                    }
                }else{
                    set_sr("device_updated","false");
                }
            }
        };
        volley_operation.start();
    }

    public void delete_selected_device(){
        // Sends only when the flag is exactly "false". An unset flag reads as "", so nothing is
        // sent.
        if(get_sr("device_deleted").equals("false")){
            String PostURL="https://www.switchhub.example/device_interface/delete_device_forever_byuser.php";
            StringRequest mStringRequest=new StringRequest(Request.Method.POST, PostURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Any response containing "done" counts as deleted, and the list sent starts empty again.
                    if(response.contains("done")){
                        set_sr("device_deleted","true");
                        set_sr("Delete_List_Final","");
                    }else{
                        set_sr("device_deleted","false");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    set_sr("device_deleted","false");
                }
            }){
                // The values are read from preferences when Volley asks for the body, not when
                // delete_selected_device is called, so whatever Delete_List_Final holds at that
                // moment is what gets sent.
                @Override
                protected Map<String, String> getParams() {
                    String USR_EMAIL = "usr_email";
                    String USR_PWD = "usr_password";
                    String DEVICE_NAME = "device_name";

                    Map<String, String> params = new HashMap<String, String>();
                    params.put(USR_EMAIL, get_sr("usr_email"));
                    params.put(USR_PWD, get_sr("usr_password"));
                    params.put(DEVICE_NAME, get_sr("Delete_List_Final"));
                    return params;
                }
            };
            if(mRequestQueue==null) mRequestQueue= Volley.newRequestQueue(con);
            mRequestQueue.add(mStringRequest);
        }

    }

    /**
     * Reads the current user's devices from the local database and joins their names with "#". For
     * Hall and Bed, the builder holds "#Hall#Bed" and substring(1) drops the leading separator to
     * give "Hall#Bed". With no devices the result is "", and substring is skipped because
     * substring(1) on an empty builder would throw.
     */
    public String check_device_haved(){
        String device_available="";
        StringBuilder stringBuilder = new StringBuilder();
        DatabaseHelper dh=new DatabaseHelper(con);
        List<Switch_Details> SqliteList=dh.get_device(get_sr("usr_email"));
        if(SqliteList.size()>0){
            for (int i=0;i<SqliteList.size();i++){
                String Selected_DeviceName=SqliteList.get(i).getDevice_name();
                stringBuilder.append("#");
                stringBuilder.append(Selected_DeviceName);
            }
            device_available=stringBuilder.substring(1);
        }
        return device_available;
    }

    public boolean wificheck(){
        WifiManager wifi=(WifiManager)con.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String connectedwifi=wifi.getConnectionInfo().getSSID();
        // The SSID can come back wrapped in double quotes, so they are stripped first; a quoted
        // IWS-HA-01 becomes IWS-HA-01, which then matches.
        if(connectedwifi.startsWith("\"") && connectedwifi.endsWith("\"")){
            connectedwifi=connectedwifi.substring(1,connectedwifi.length()-1);
        }

        // True when the joined network is a device's own, its name containing "AES-HA-" or "IWS-HA-".
        if(connectedwifi.contains("AES-HA-") || connectedwifi.contains("IWS-HA-")){
            return true;
        }else{
            return false;
        }
    }

}
