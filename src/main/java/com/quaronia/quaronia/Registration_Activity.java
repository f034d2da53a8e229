/*
 * Registration form that checks email, number and both passwords locally, setting or clearing
 * every field's error on each submit. When all checks pass, it POSTs email, number and password
 * with Volley behind a non-cancelable progress dialog. The JSON success field decides the result:
 * "1" shows a dialog whose OK closes this screen, and any other value shows an already-registered
 * alert. Unparsable replies and network failures show a connection error.
 */
package com.quaronia.quaronia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.quaronia.quaronia.Utilization.common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Registration_Activity extends AppCompatActivity {
    /**
     * Shows the single-line alert dialogs.
     */
    common allFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);
        allFile = new common(this);
        final TextInputLayout _tin = (TextInputLayout) findViewById(R.id.reg_input_email);
        final TextInputLayout _tin2 = (TextInputLayout) findViewById(R.id.reg_input_number);
        final TextInputLayout _tin3 = (TextInputLayout) findViewById(R.id.reg_input_password);
        final TextInputLayout _tin4 = (TextInputLayout) findViewById(R.id.reg_input_password2);
        final EditText email_ned = (EditText) findViewById(R.id.reg_email);
        final EditText number_ned = (EditText) findViewById(R.id.reg_number);
        final EditText password_ned = (EditText) findViewById(R.id.reg_password);
        final EditText password2_ned = (EditText) findViewById(R.id.reg_password2);
        Button submit = (Button) findViewById(R.id.reg_submit);
        TextView login = (TextView) findViewById(R.id.reg_login);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four checks always run, so every error shows at once; the flag stays true
                // only if each check passes.
                Boolean vaild = true;
                final String email = email_ned.getText().toString();
                final String number = number_ned.getText().toString();
                final String password = password_ned.getText().toString();

                // Both characters may appear anywhere: a.b@c passes, and ann@example fails for
                // lacking a dot.
                if (email.contains("@") && email.contains(".")) {
                    _tin.setErrorEnabled(false);
                } else {
                    _tin.setError("Enter Valid Email ID.");
                    vaild = false;
                }
                if (number.equals("")) {
                    _tin2.setError("Enter Valid Mobile Number.");
                    vaild = false;
                } else {
                    _tin2.setErrorEnabled(false);
                }
                if (password.equals("")) {
                    _tin3.setError("Enter Valid Password.");
                    vaild = false;
                } else {
                    _tin3.setErrorEnabled(false);
                }
                // Two empty passwords match here, but the empty-password check above has already
                // failed the form.
                if (password.equals(password2_ned.getText().toString())) {
                    _tin4.setErrorEnabled(false);
                } else {
                    _tin4.setError("Passwords Do Not Match.");
                    vaild = false;
                }
                if (vaild) {
                    // The dialog is dismissed in both listeners, so the screen is unblocked
                    // whatever the reply.
                    final ProgressDialog progress = new ProgressDialog(Registration_Activity.this);
                    progress.setMessage("Please Wait...");
                    progress.setCancelable(false);
                    progress.show();
                    RequestQueue requestQueue = Volley.newRequestQueue(Registration_Activity.this);
                    StringRequest request = new StringRequest(Request.Method.POST, "http://www.homecontrol.example/device_interface/userRegistration.php", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progress.dismiss();
                            try {
                                // A missing key or a non-JSON body throws JSONException, which the
                                // catch turns into the connection-error alert.
                                if (new JSONObject(response).getString("success").equals("1")) {
                                    new AlertDialog.Builder(Registration_Activity.this)
                                            .setMessage("Account Created, Please Login")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Closing returns to the activity that opened
                                                    // registration.
                                                    finish();
                                                }
                                            }).show();
                                } else {
                                    allFile.Alert_Dailogbox_Singleline("E-Mail Already Registered");
                                }
                            } catch (Exception e) {
                                allFile.Alert_Dailogbox_Singleline("Connection Error Please Try Again");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Reached on timeouts, failed connections and non-2xx replies after
                            // the retries run out.
                            progress.dismiss();
                            allFile.Alert_Dailogbox_Singleline("Connection Error Please Try Again");
                        }
                    }) {
                        @Nullable
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("email", email);
                            params.put("number", number);
                            params.put("password", password);
                            return params;
                        }
                    };
                    // The first try waits 5000 ms. One retry follows, and a multiplier of 1
                    // doubles its timeout to 10000 ms.
                    request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1f));
                    requestQueue.add(request);
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
