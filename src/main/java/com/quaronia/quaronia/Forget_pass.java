/*
 * Lets a user ask for a password reset by email. A click on the submit button reads the email
 * field, shows a blocking progress dialog and posts the address to the server's forgot endpoint
 * through the Volley queue created in onCreate. The server's reply text is shown in a single-line
 * alert, and network failures show a connection error. The login link opens the login screen
 * instead.
 */
package com.quaronia.quaronia;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.quaronia.quaronia.Utilization.common;

import java.util.HashMap;
import java.util.Map;

public class Forget_pass extends AppCompatActivity implements View.OnClickListener {
EditText email;
Button submit;
common allFile;
TextView login;
RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        allFile = new common(this);
        requestQueue = Volley.newRequestQueue(this);
        email = (EditText)findViewById(R.id.email);
        submit = (Button)findViewById(R.id.b1);
        login = (TextView)findViewById(R.id.login);
        submit.setOnClickListener(this);
        login.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login) {
            Intent ToDashboard = new Intent(this, Login_Activity.class);
            startActivity(ToDashboard);
        }
        if (v.getId() == R.id.b1) {
            // Read once at click time; getParams returns this captured value, so edits made while
            // the request is in flight do not change what is sent.
            final String email_toc = email.getText().toString();
            final ProgressDialog progress = new ProgressDialog(Forget_pass.this);
            progress.setMessage("Please Wait...");
            // Not cancelable, so each listener path below must call dismiss or the screen stays
            // blocked.
            progress.setCancelable(false);
            progress.show();
            StringRequest request = new StringRequest(Request.Method.POST, "https://www.homecontrol.example/device_interface/forgot.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The reply is shown verbatim; the catch covers only exceptions thrown
                        // while showing it, and then a fixed message is shown instead.
                        allFile.Alert_Dailogbox_Singleline(response);
                        progress.dismiss();
                    } catch (Exception e) {
                        progress.dismiss();
                        allFile.Alert_Dailogbox_Singleline("E-Mail is incorrect");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    allFile.Alert_Dailogbox_Singleline("Connection Error Please Try Again");
                }
            }) {
                @Nullable
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("email", email_toc);
                    return params;
                }
            };
            // At most two attempts: the first waits 5 s, and with backoff multiplier 1 Volley adds
            // 5000 × 1 to the timeout, so the retry waits 10 s before the error listener fires.
            request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1f));
            requestQueue.add(request);

        }
    }


}
