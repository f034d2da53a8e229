/*
 * Collects a complaint about one of the user's devices and posts it to the server. On creation it
 * loads the user's device names from the local DatabaseHelper into an array that a single-choice
 * dialog offers when the device field is focused or clicked, and it prefills email and phone from
 * stored values. Submit requires a device name starting with "IWS-" and a complaint of at most 200
 * characters, then posts number, device, text, email and the stored user id; success clears only
 * the device and complaint fields.
 */
package com.quaronia.quaronia.Fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Complain_Page extends Fragment {

    public Complain_Page() {

    }

    /**
     * Filled once per view creation from the database list; its order is the order shown in the
     * picker dialog and the index the picker hands back.
     */
    String[] device_names;
    common allFiles;
    RequestQueue queue;
    /**
     * Hold the values read at submit time; getParams reads these fields when the request body is
     * built, so they are set before the request is queued and overwritten on each submit.
     */
    String email2,num,devive_name,complain;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         View root = inflater.inflate(R.layout.complain_page, container, false);
        Typeface typeface = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(),"main_font.ttf");
        allFiles = new common(getContext());

        //To get All device data
        DatabaseHelper databaseHelper1 = new DatabaseHelper(getContext());
        List<Switch_Details>  switch_field1 = databaseHelper1.get_device(allFiles.get_sr("usr_email"));
        // The array is sized to the list, so with no saved devices it is empty, the loop does not
        // run, and the picker dialog shows no choices.
        device_names = new String[switch_field1.size()];
        if (switch_field1.size() > 0){
            for (int i = 0; i<switch_field1.size();i++){
                device_names[i]= switch_field1.get(i).getDevice_name();
            }
        }

        final EditText email = root.findViewById(R.id.complain_email);
        final EditText number = root.findViewById(R.id.complain_number);
        final EditText desc = root.findViewById(R.id.complain_complain);
        final EditText device = root.findViewById(R.id.complain_device);
        TextView com = root.findViewById(R.id.complain_title);
        TextView devi = root.findViewById(R.id.complain_title2);
        final Button submit = root.findViewById(R.id.complain_submit);
        final TextInputLayout email_inp = root.findViewById(R.id.complain_input_email);
        final TextInputLayout number_inp = root.findViewById(R.id.complain_input_number);
        final TextInputLayout desc_inp = root.findViewById(R.id.complain_input_complain);
        final TextInputLayout device_inp = root.findViewById(R.id.complain_input_device);

        //Set Font
        email.setTypeface(typeface);
        number.setTypeface(typeface);
        desc.setTypeface(typeface);
        device.setTypeface(typeface);
        com.setTypeface(typeface);
        devi.setTypeface(typeface);
        submit.setTypeface(typeface);
        email_inp.setTypeface(typeface);
        number_inp.setTypeface(typeface);
        desc_inp.setTypeface(typeface);
        device_inp.setTypeface(typeface);

        // Fill in the saved user details
        email.setText(allFiles.get_sr("usr_email"));
        number.setText(allFiles.get_sr("usr_number"));
//Warn when the complaint text gets too long
        desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on every edit: typing the 201st character shows the error and deleting
                // back to 200 clears it; this only warns, and the real limit is applied at submit.
                if (s.length()>200){
                    desc_inp.setError("Only 200 characters allowed.");
                }else {
                    desc_inp.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Gaining focus opens the device picker; because the dialog is not cancelable and has no
        // buttons, it closes only when an item is picked.
        device.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    final AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
                    alt_bld.setTitle("Select One Of Them !!");
                    alt_bld.setSingleChoiceItems(device_names, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            String picked_device = device_names[item];
                            dialog.dismiss();
                            device.setText(picked_device);
                            // Picking a device makes the complaint field focusable; focus does not
                            // move there by itself.
                            desc.setFocusable(true);
                        }
                    });
                    AlertDialog alert = alt_bld.create();
                    alert.setCancelable(false);
                    alert.show();
                }
            }
        });

        device.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error from a failed submit is cleared once the field holds more than one
                // character, as happens when the picker fills in a name.
                if (s.length()>1){
                    device_inp.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clicking opens the same picker as the focus listener, covering taps while the field
        // already has focus or after it stops being focusable.
        device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
                alt_bld.setTitle("Select One Of Them !!");
                alt_bld.setSingleChoiceItems(device_names, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        String picked_device = device_names[item];
                       dialog.dismiss();
                        device.setText(picked_device);
                    }
                });
                AlertDialog alert = alt_bld.create();
                alert.setCancelable(false);
                alert.show();
            }
        });
        desc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                 // Any focus change on the complaint field makes the device field non-focusable,
                 // after which only its click listener opens the picker and it cannot be typed
                 // into.
                 device.setFocusable(false);
            }
        });

        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Fires the complaint editor's done action, as if the keyboard's Done key were
                 // pressed, before the fields are read.
                 desc.onEditorAction(EditorInfo.IME_ACTION_DONE);
                 email2 = email.getText().toString();
                 num = number.getText().toString();
                 devive_name = device.getText().toString();
                 complain = desc.getText().toString();

                 // An empty complaint is replaced with a default text made of a fixed phrase
                 // followed by the email entered above, so the server never gets a blank
                 // complaint.
                 if (complain.equals("")){
                     complain = "No text for complaint from: " + email2;
                 }

                 // Only names starting with "IWS-" count as a chosen device; an empty field or
                 // text without that prefix is rejected before the length check runs.
                 if (!devive_name.startsWith("IWS-")){
                     device_inp.setError("Please select device");
                 }else if (complain.length()>200){
                     desc_inp.setError("Only 200 characters allowed.");
                 }else {
                     //Set up Progress Bar Here
                     final ProgressDialog progressBar = new ProgressDialog(getContext());
                     progressBar.setMessage("Please Wait...");
                     progressBar.setCancelable(false);
                     progressBar.show();

                     // The queue is created on the first valid submit and reused for later submits
                     // from this fragment instance.
                     if (queue == null) queue = Volley.newRequestQueue(Objects.requireNonNull(getContext()));
                     StringRequest request = new StringRequest(Request.Method.POST, "https://www.home-control.example/device_interface/usr_complaint.php",

                             new Response.Listener<String>() {
                                 @Override
                                 public void onResponse(String response) {
                                     try{
                                         JSONObject jsonObject = new JSONObject(response);
                                         String jr= jsonObject.getString("status");
                                         // A JSON reply whose "status" is "done" counts as
                                         // success; the email and number fields are kept filled.
                                         if(jr.equals("done")){
                                             allFiles.Alert_Dailogbox_Singleline("Complaint Successfully Registered");
                                             device.setText("");desc.setText("");
                                         }else {
                                             allFiles.Alert_Dailogbox_Singleline("Complaint registration failed try again !!");
                                         }

                                     }catch (JSONException e1){
                                         e1.printStackTrace();
                                         allFiles.Alert_Dailogbox_Singleline("Complaint registration failed try again !!");
                                     }
                                     // Runs after the success branch, the failure branch and a
                                     // parse error alike, so the dialog closes on every server
                                     // reply.
                                     progressBar.dismiss();
                                 }
                             },
                             new Response.ErrorListener() {
                                 @Override
                                 public void onErrorResponse(VolleyError error) {
                                     allFiles.Alert_Dailogbox_Singleline("Sorry ! We can't register your complaint their is some network issues.");
                                     progressBar.dismiss();
                                 }
                             }
                     ) {
                         @Override
                         protected Map<String, String> getParams() {
                             // Form fields of the POST body; usr_id comes from the stored values
                             // rather than from any field on screen.
                             Map<String, String> MyData = new HashMap<>();
                             MyData.put("usr_number",num);
                             MyData.put("device_name",devive_name);
                             MyData.put("usr_complaint",complain);
                             MyData.put("usr_email", email2);
                             MyData.put("usr_id", allFiles.get_sr("usr_id"));
                             return MyData;
                         }
                     };
                     // Same policy as the password screen: 3000 ms first timeout and one retry,
                     // which waits up to 6000 ms because Volley adds the timeout times the 1.0
                     // multiplier.
                     request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
                     queue.add(request);
                 }

            }
        });
        return root;
    }
}
