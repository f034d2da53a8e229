/*
 * Handles sign-in. onCreate styles the form, resets two flags through allFile.set_sr and asks for
 * fine-location permission; the submit listener then validates the email and password fields and
 * posts them to the login endpoint. On an approved login, the returned account fields are stored
 * with set_sr and two follow-up requests are queued: tokensend posts the messaging token, and
 * takedata fetches the user's devices into the local database. The user is then sent to
 * Main_Activity or Stepper_Activity depending on device_number. The other links open registration
 * or the password-reset screen. All network calls share the activity's one Volley queue.
 */
package com.quaronia.quaronia;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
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
import com.quaronia.quaronia.Utilization.common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends AppCompatActivity {
common allFile;
RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // The font is loaded from the assets folder; createFromAsset throws if the file is not
        // there, so onCreate would fail.
        Typeface arealFont = Typeface.createFromAsset(getAssets(), "main_font.ttf");
        allFile = new common(this);
        requestQueue = Volley.newRequestQueue(this);
        // Runs on every creation of this screen, so both keys are reset each time the login screen
        // is shown, before any login attempt.
        allFile.set_sr("remote_access","false");
        allFile.set_sr("first_time_over_offline","true");
        TextView title = (TextView) findViewById(R.id.login_title);
        TextView body2 = (TextView) findViewById(R.id.login_body2);
        TextView new_account = (TextView) findViewById(R.id.login_create);
        TextView forgot = (TextView) findViewById(R.id.login_forget);
        final TextInputLayout _tin = (TextInputLayout) findViewById(R.id.main_layout_input);
        final TextInputLayout _tin2 = (TextInputLayout) findViewById(R.id.main_layout_input2);
        Button submit = (Button) findViewById(R.id.login_submit);
        final EditText email_ned = (EditText) findViewById(R.id.login_email);
        final EditText password_ned = (EditText) findViewById(R.id.login_password);
        //Applying New TypeFace

        title.setTypeface(arealFont);
        body2.setTypeface(arealFont);
        email_ned.setTypeface(arealFont);
        password_ned.setTypeface(arealFont);
        new_account.setTypeface(arealFont);
        forgot.setTypeface(arealFont);
        _tin.setTypeface(arealFont);
        _tin2.setTypeface(arealFont);

        // Requested with code 0 and not awaited: the rest of onCreate and the login flow go on
        // whether or not the user grants it.
        if (ContextCompat.checkSelfPermission(Login_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Login_Activity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Both fields are checked before vaild is acted on, so the email and password
                // errors can appear together.
                Boolean vaild = true;

                // The check only needs an '@' and a '.' anywhere in the text: 'a.b@c' passes,
                // while 'ab@c' fails and sets the error on _tin.
                if (email_ned.getText().toString().contains("@")) {
                    if (email_ned.getText().toString().contains(".")) {
                        _tin.setErrorEnabled(false);
                    } else {
                        _tin.setError("Enter Valid Email ID.");
                        vaild = false;
                    }
                } else {
                    _tin.setError("Enter Valid Email ID.");
                    vaild = false;
                }

                // Only an empty password is rejected; a single space passes.
                if (password_ned.getText().toString().equals("")) {
                    _tin2.setError("Enter Valid Password.");
                    vaild = false;
                } else {
                    _tin2.setErrorEnabled(false);
                }
                if (vaild == true) {
                    // Captured as finals so getParams and the success branch use the values from
                    // this click, not later edits.
                    final String email = email_ned.getText().toString();
                    final String password = password_ned.getText().toString();
                    final ProgressDialog progress = new ProgressDialog(Login_Activity.this);
                    progress.setMessage("Please Wait...");
                    progress.setCancelable(false);
                    progress.show();
                    StringRequest request = new StringRequest(Request.Method.POST, "https://www.homecontrol.example/device_interface/userLogin.php", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response);
                            try {
                                // getString throws JSONException when a key is absent, so a reply
                                // lacking success, state or device_number lands in the catch and
                                // shows the incorrect-credentials message.
                                final JSONObject jsonObject = new JSONObject(response);
                                final String check_user_login = jsonObject.getString("success");
                                final String state = jsonObject.getString("state");
                                final String second_check = jsonObject.getString("device_number");

                                // Both conditions are required. For example, success '1' with
                                // state 'pending' matches neither this branch nor the '0' branch,
                                // so it falls through to the connection-error message.
                                if (check_user_login.equals("1") && state.equals("approve")) {

                                    final String email = jsonObject.getString("email");
                                    final String number = jsonObject.getString("number");
                                    final String usr_id = jsonObject.getString("usr_id");

                                    // These must be stored before tokensend and takedata run,
                                    // because both read usr_password back with get_sr and takedata
                                    // also reads usr_email. usr_email holds the address returned
                                    // by the server, not the typed text.
                                    allFile.set_sr("usr_password", password);
                                    allFile.set_sr("usr_email", email);
                                    allFile.set_sr("usr_number", number);
                                    allFile.set_sr("usr_id", usr_id);
                                    // Both only enqueue requests and return at once; the
                                    // navigation below does not wait for their replies.
                                    tokensend();
                                    takedata();

                                    // A device_number of 'done' leads to Main_Activity and any
                                    // other value to Stepper_Activity; finish() removes the login
                                    // screen from the back stack.
                                    if (second_check.equals("done")) {

                                        Intent main_self = new Intent(Login_Activity.this, Main_Activity.class);
                                        startActivity(main_self);
                                        finish();
                                    } else {

                                        Intent main_self = new Intent(Login_Activity.this, Stepper_Activity.class);
                                        startActivity(main_self);
                                        finish();
                                    }

                                    progress.dismiss();
                                } else if(check_user_login.equals("0")) {

                                    progress.dismiss();
                                    allFile.Alert_Dailogbox_Singleline("E-Mail or Password is incorrect");

                                } else {
                                    //Error
                                    progress.dismiss();
                                    allFile.Alert_Dailogbox_Singleline("Connection Error Please Try Again");

                                }

                            } catch (Exception e) {
                                progress.dismiss();
                                allFile.Alert_Dailogbox_Singleline("E-Mail or Password is incorrect");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progress.dismiss();
                            // Volley's error message is appended directly; for an error without a
                            // message the text ends in 'null'.
                            allFile.Alert_Dailogbox_Singleline("Connection Error Please Try Again" + error.getMessage());
                        }
                    }
                    ) {

                        @Nullable
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("email", email);
                            params.put("password", password);
                            return params;
                        }
                    };

                    // Same policy as the reset screen: two attempts, waiting 5 s and then 10 s.
                    request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1f));
                    requestQueue.add(request);


                }
            }
        });

        new_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Intent new_Activity = new Intent(Login_Activity.this, Registration_Activity.class);
                startActivity(new_Activity);
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Intent new_Activity = new Intent(Login_Activity.this, Forget_pass.class);
                startActivity(new_Activity);
            }
        });
    }

    private void takedata() {
        String url;
        // The credentials go in the query string, so each is passed through Uri.encode: '&'
        // becomes %26 and '+' becomes %2B, so they cannot split or alter the parameters.
        url = "https://www.homecontrol.example/device_interface/takeold_data.php" + "?usr_email=" + Uri.encode(allFile.get_sr("usr_email")) + "&usr_password=" + Uri.encode(allFile.get_sr("usr_password"));

// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response",response);
                        try {
                            // The reply must be a JSON array of device objects, each holding all
                            // ten keys read below. A JSONException from a missing key or a
                            // non-array reply is caught outside the loop, so devices before the
                            // failing entry stay added and the rest are skipped.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                final String device_name = jsonObject.getString("device_name");
                                final String device_nickname = jsonObject.getString("device_nickname");
                                final String switch_1 = jsonObject.getString("switch_1");
                                final String switch_2 = jsonObject.getString("switch_2");
                                final String switch_3 = jsonObject.getString("switch_3");
                                final String switch_4 = jsonObject.getString("switch_4");
                                final String switch_5 = jsonObject.getString("switch_5");
                                final String switch_6 = jsonObject.getString("switch_6");
                                final String admin = jsonObject.getString("admin");
                                final String device_type =jsonObject.getString("device_type");

                                // The owner email comes from the stored usr_email rather than from
                                // the reply, so every row is tagged with the logged-in account.
                                Switch_Details checkModule = new Switch_Details(device_name,device_nickname,switch_1,switch_2,switch_3,switch_4,switch_5,switch_6,allFile.get_sr("usr_email"),admin,device_type);
                                DatabaseHelper mdatabaseHelper = new DatabaseHelper(Login_Activity.this);

                                        String async_state = mdatabaseHelper.add_device(checkModule);
                                        // add_device reports its outcome as a string; only 'done'
                                        // counts as success, anything else shows a short toast,
                                        // and the loop goes on with the next device.
                                        if (async_state.equals("done")) {


                                        } else {
                                            Toast.makeText(Login_Activity.this, "not hello", Toast.LENGTH_SHORT).show();
                                        }

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {



            // Network failures are ignored here: no devices are added and nothing is shown.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

// Add the request to the RequestQueue.
        requestQueue.add(stringRequest);
    }

    private void tokensend() {

        final EditText email_ned = (EditText) findViewById(R.id.login_email);

        // The token is read from the private preferences file and key named by the FCM_PREF and
        // FCM_TOKEN string resources; if nothing is stored there, getString returns the given
        // default.
        SharedPreferences get_token = getApplicationContext().getSharedPreferences(getString(R.string.FCM_PREF), Context.MODE_PRIVATE);
        final String token = get_token.getString(getString(R.string.FCM_TOKEN), "");
        // The email is re-read from the input field, while the password comes from the stored
        // usr_password, so this must run after that key is set.
        final String email_toc = email_ned.getText().toString();
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.homecontrol.example/device_interface/get_token.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("fcm_token", token);
                params.put("email", email_toc);
                params.put("password", allFile.get_sr("usr_password"));
                return params;
            }
        };
        // No retry policy is set, so Volley's default applies, and both listeners ignore the
        // outcome.
        requestQueue.add(request);
    }
}
