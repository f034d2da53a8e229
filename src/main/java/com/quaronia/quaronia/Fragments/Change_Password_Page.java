/*
 * Lets a signed-in user change their password. The submit handler checks the fields in order (old
 * length, new length, confirm length, old against the locally stored password, then new against
 * confirm) and shows an error on the first check that fails. Only when all pass does it post the
 * old and new passwords with the stored email to the server; a "done" status updates the stored
 * password and clears the form. The forget link opens the Forget_pass screen.
 */
package com.quaronia.quaronia.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.quaronia.quaronia.Forget_pass;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Change_Password_Page extends Fragment {

    public Change_Password_Page() {
        // Required empty public constructor
    }
    /**
     * Gives access to the stored user values (usr_email, usr_password) and to the single-line
     * alert used for every result message.
     */
    common allFiles;
    TextView forget;
    /**
     * Created on the first submit that passes all checks and then reused, so repeated submits
     * share one Volley queue.
     */
    RequestQueue queue;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.change_password_page, container, false);
        Typeface typeface = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(),"main_font.ttf");
        allFiles = new common(getContext());
        forget = root.findViewById(R.id.forget);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Forget_pass.class);
                startActivity(intent);
            }
        });
        final EditText old_pass = root.findViewById(R.id.old_pass);
        final EditText new_pass = root.findViewById(R.id.new_pass);
        final EditText new_pass2 = root.findViewById(R.id.new_pass2);
        TextView change = root.findViewById(R.id.change_pass_title);
        TextView title = root.findViewById(R.id.change_pass_title2);
        final TextView email = root.findViewById(R.id.change_pass_email);
        final TextInputLayout old_pass_inp = root.findViewById(R.id.change_input_old);
        final TextInputLayout new_pass_inp = root.findViewById(R.id.change_input_new);
        final TextInputLayout new_pass_inp2 = root.findViewById(R.id.change_input_new2);
        final Button submit = root.findViewById(R.id.change_pass_submit);
        old_pass.setTypeface(typeface);
        new_pass.setTypeface(typeface);
        new_pass2.setTypeface(typeface);
        change.setTypeface(typeface);
        title.setTypeface(typeface);
        email.setTypeface(typeface);
        old_pass_inp.setTypeface(typeface);
        new_pass_inp.setTypeface(typeface);
        new_pass_inp2.setTypeface(typeface);
        submit.setTypeface(typeface);

        // The email shown here is the same stored value that is later sent in the request body.
        email.setText(allFiles.get_sr("usr_email"));

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 final String old = old_pass.getText().toString();
                 final String new_pas = new_pass.getText().toString();
                 String confirm_pass = new_pass2.getText().toString();
                 // Every field needs at least 7 characters: "abc123" (6) is rejected and "abc1234"
                 // (7) passes. Checks stop at the first short field, so a short old password hides
                 // any problem in the new ones.
                 if (old.length()<7){
                     old_pass_inp.setError("Please input a valid password");
                 }else if (new_pas.length()<7){
                     old_pass_inp.setErrorEnabled(false);
                     new_pass_inp.setError("Please input a valid password");
                 }else if (confirm_pass.length()<7){
                     new_pass_inp.setErrorEnabled(false);
                     new_pass_inp2.setError("Please input a valid password");
                 }else {
                     // Past the length checks, all three error labels are switched off before the
                     // content checks below set new ones.
                     old_pass_inp.setErrorEnabled(false);
                     new_pass_inp.setErrorEnabled(false);
                     new_pass_inp2.setErrorEnabled(false);
                     // The old password is compared with the copy held through common, not with
                     // the server, so a mismatch is reported without any network call.
                     if (!old.equals(allFiles.get_sr("usr_password"))){
                         old_pass_inp.setError("This Password Is Incorrect");
                     }else if (new_pas.length()==confirm_pass.length()){
                         if (new_pas.equals(confirm_pass)){
                             old_pass_inp.setErrorEnabled(false);
                             new_pass_inp.setErrorEnabled(false);
                             new_pass_inp2.setErrorEnabled(false);
                                //For progress Bar Setup
                             final ProgressDialog progressBar = new ProgressDialog(getContext());
                             // The dialog cannot be cancelled by the user; the success, failure,
                             // parse-error and network-error paths below each dismiss it.
                             progressBar.setMessage("Please Wait...");
                             progressBar.setCancelable(false);
                             progressBar.show();

                                if (queue == null) queue = Volley.newRequestQueue(Objects.requireNonNull(getContext()));
                                StringRequest request = new StringRequest(Request.Method.POST, "https://www.home-control.example/device_interface/change_password.php",

                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                try{
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    String jr= jsonObject.getString("status");
                                                    // The reply must be JSON with a "status" field; only
                                                    // the value "done" counts as success, and any other
                                                    // value shows the failure alert.
                                                    if(jr.equals("done")){
                                                        allFiles.Alert_Dailogbox_Singleline("Password Successfully Updated.");
                                                        // Storing new_pas keeps the local copy in step with
                                                        // the server, so the next change on this screen must
                                                        // enter the new password as the old one.
                                                        allFiles.set_sr("usr_password",new_pas);
                                                        old_pass.setText("");new_pass.setText("");new_pass2.setText("");
                                                        progressBar.dismiss();
                                                    }else {
                                                        allFiles.Alert_Dailogbox_Singleline("Failed try again !!");
                                                        progressBar.dismiss();
                                                    }

                                                }catch (JSONException e1){
                                                    // Non-JSON replies or a missing status field end up
                                                    // here and are reported like a normal failure.
                                                    e1.printStackTrace();
                                                    allFiles.Alert_Dailogbox_Singleline("Failed try again !!");
                                                    progressBar.dismiss();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Reached for timeouts and HTTP errors once the
                                                // retry is used up; the stored password is left
                                                // unchanged.
                                                allFiles.Alert_Dailogbox_Singleline("Sorry ! We can't update your password their is some network issues.");
                                                progressBar.dismiss();
                                            }
                                        }
                                ) {
                                    // Sent as form fields of the POST body; old and new_pas are
                                    // the values captured when submit was pressed, while the email
                                    // is read from storage again when Volley asks for the body.
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> MyData = new HashMap<>();
                                        MyData.put("old_pass",old);
                                        MyData.put("new_pass",new_pas);
                                        MyData.put("email",allFiles.get_sr("usr_email"));
                                        return MyData;
                                    }
                                };
                                // 3000 ms timeout with one retry; Volley adds the timeout times
                                // the 1.0 multiplier before retrying, so the second attempt waits
                                // up to 6000 ms.
                                request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
                                queue.add(request);
                         }else {
                             // Reached when both new fields have the same length but different
                             // text; the message is set on both new fields.
                             new_pass_inp.setError("Both Password Must Be Same");
                             new_pass_inp2.setError("Both Password Must Be Same");
                         }
                     }else {
                         // Same message as above, for new passwords of different lengths.
                         new_pass_inp.setError("Both Password Must Be Same");
                         new_pass_inp2.setError("Both Password Must Be Same");
                     }
                 }
            }
        });
        return root;
    }
}
