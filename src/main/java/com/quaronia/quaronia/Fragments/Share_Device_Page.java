/*
 * Shows who a device is shared with and lets the user add another person by email. On view
 * creation it shows a progress dialog and GETs the sharing list with the stored credentials and
 * the "shared_device" name. A JSON array reply fills the RecyclerView, while an empty or
 * unparseable reply shows "Nobody". The floating button opens a dialog where the email is typed
 * twice. Once both copies match and pass Email_check, volleytocall closes that dialog and POSTs
 * the share on the same queue. A "done" reply ends in a fresh instance of this fragment, which
 * fetches the list again.
 */
package com.quaronia.quaronia.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quaronia.quaronia.Device_Details_Adapter.Sharing_Adapter;
import com.quaronia.quaronia.Device_Details_Adapter.Sharing_Details;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Share_Device_Page extends Fragment {

    RecyclerView share_recyclerView;
    /**
     * Rebuilt as a new list on every onCreateView and filled only by the fetch response.
     */
    List<Sharing_Details> data;
    Sharing_Adapter adapter;
    TextView title;
    common allFiles;
    FloatingActionButton fab_add;
    /**
     * The add-person dialog, kept in a field so volleytocall can dismiss it once input is
     * accepted.
     */
    AlertDialog dialog;
    /**
     * The confirmed email, set before volleytocall runs. It is read later by the progress text,
     * the POST parameters and the reply messages, so changing it while a request is pending
     * changes what those show.
     */
    String person_name;
    Toast toast;
    /**
     * The first dialog covers the list fetch, the second covers the share request.
     */
    ProgressDialog firstprogressBar,firstprogressBar2;
    /**
     * Created once per fragment instance in onCreateView and reused by volleytocall, so the share
     * request depends on onCreateView having run first.
     */
    RequestQueue queue;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview= inflater.inflate(R.layout.share_device_page, container, false);

        allFiles=new common(getContext());

        share_recyclerView = (RecyclerView)rootview. findViewById(R.id.device_details_recycler);
        share_recyclerView.setHasFixedSize(true);
        share_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final TextView notshared=(TextView)rootview.findViewById(R.id.no_shared);

        title=(TextView)rootview.findViewById(R.id.share_ttile);
        fab_add=(FloatingActionButton)rootview.findViewById(R.id.add_person);

        // The title is built from the device name kept in the shared store under "shared_device".
        title.setText(allFiles.get_sr("shared_device")+" is shared with");
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                // Inflated with a null parent because the AlertDialog supplies the container once
                // setView is called.
                View newview= getLayoutInflater().inflate(R.layout.new_sharing_view,null);
                final EditText email_one=(EditText)newview.findViewById(R.id.add_per_email_one);
                final EditText email_two=(EditText)newview.findViewById(R.id.add_per_email_two);
                Button submit=(Button)newview.findViewById(R.id.add_per_submit);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(email_one.getText().toString().isEmpty())
                        {
                            toast=Toast.makeText(getContext(),"Enter Valid E-Mail Id",Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL,0,0);
                            toast.show();
                        }
                        else if(email_two.getText().toString().isEmpty())
                        {
                            toast=Toast.makeText(getContext(),"Re-enter E-mail Id",Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL,0,0);
                            toast.show();
                        }
                        else if(email_one.getText().toString().equals(email_two.getText().toString()))
                        {
                            // Stored in the field rather than passed, because volleytocall and its
                            // Volley callbacks all read person_name.
                            person_name=email_one.getText().toString();

                            if(allFiles.Email_check(person_name))
                            {
                                volleytocall();
                            }
                            else
                            {
                                toast=Toast.makeText(getContext(),"Enter Valid E-Mail Id",Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL,0,0);
                                toast.show();
                            }

                        }
                        else
                        {
                            toast=Toast.makeText(getContext(),"E-mail Not Match",Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL,0,0);
                            toast.show();
                        }
                    }
                });
                builder.setView(newview);
                // Assigned to the field, not a local, so volleytocall can reach it.
                dialog=builder.create();
                dialog.show();


            }
        });

        // Hides two views that belong to the host activity, not to this fragment's layout.
        getActivity().findViewById(R.id.navigation).setVisibility(View.GONE);
        getActivity().findViewById(R.id.remote_switch).setVisibility(View.GONE);


        firstprogressBar = new ProgressDialog(getContext());
        firstprogressBar.setMessage("Fetching Details..");
        // Cancelling this dialog only hides it; the request queued below still runs and later
        // calls dismiss anyway.
        firstprogressBar.setCancelable(true);
        firstprogressBar.show();

        // A fresh list means a re-created view does not append onto entries from an earlier fetch.
        data = new ArrayList<>();

        if(queue==null) queue=Volley.newRequestQueue(getContext());
        // Uri.encode escapes characters such as '&', '+' and '@', so a stored value cannot split
        // or corrupt the query string.
        String url="https://device-portal.example/device_interface/sharing_details_show.php?usr_email="+Uri.encode(allFiles.get_sr("usr_email"))+"&usr_password="+Uri.encode(allFiles.get_sr("usr_password"))+"&device_name="+Uri.encode(allFiles.get_sr("shared_device"));
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jsonArray=new JSONArray(response);

                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        data.add(new Sharing_Details(jsonObject.get("person_email").toString()));
                    }

                    // The adapter is attached only when there is at least one entry. A reply of
                    // "[]" shows "Nobody" instead.
                    if(data.size()>=1)
                    {
                        adapter=new Sharing_Adapter(getContext(),data);
                        share_recyclerView.setAdapter(adapter);
                    }
                    else
                    {
                        notshared.setVisibility(View.VISIBLE);
                        notshared.setText("Nobody");
                    }

                    // The progress dialog is dismissed on every path: success, parse failure and
                    // network error.
                    firstprogressBar.dismiss();

                } catch (JSONException e) {
                    firstprogressBar.dismiss();
                    notshared.setVisibility(View.VISIBLE);
                    notshared.setText("Nobody");
                    e.printStackTrace();
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                firstprogressBar.dismiss();
                // On a network error the list stays empty and only the one-line alert is shown.
                allFiles.Alert_Dailogbox_Singleline("Connection Error !! Try again");

            }
        });

        queue.add(stringRequest);

        return rootview ;
    }

    /**
     * Closes the add dialog, shows a second progress dialog and POSTs the share as form fields.
     * The reply text decides what follows. It must only be called from the dialog's submit button,
     * after dialog and person_name are set.
     */
    private void volleytocall() {

        dialog.dismiss();

        firstprogressBar2 = new ProgressDialog(getContext());
        firstprogressBar2.setMessage("Adding "+person_name);
        firstprogressBar2.setCancelable(true);
        firstprogressBar2.show();


        StringRequest shareRequest=new StringRequest(Request.Method.POST, "https://device-portal.example/device_interface/share_person.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Logs the raw reply so the exact text that drove the switch below can be seen.
                Log.e("sharing Response",response);

                // Matches the reply exactly. Any other text, including "done" with extra
                // whitespace, falls to the default failure message.
                switch (response)
                {
                    case "done":

                        firstprogressBar2.dismiss();
                        // getContext() is null once the fragment is detached before the reply
                        // arrives. In that case no dialog is built, and the progress dialog has
                        // already been dismissed.
                        if(getContext()==null)
                        {
                            break;
                        }
                        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                        builder.setMessage(allFiles.get_sr("shared_device")+" shared to "+person_name);
                        // Not cancelable, so the OK button is the only way out and the reload
                        // below always runs.
                        builder.setCancelable(false);

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Replacing this page with a new instance in main_container runs
                                // onCreateView again, which refetches the list and now includes
                                // the added person.
                                AppCompatActivity activity=(AppCompatActivity)getContext();
                                Share_Device_Page sharePage=new Share_Device_Page();
                                activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container,sharePage).commit();

                            }
                        });
                        // This local shadows the dialog field, so the field still refers to the
                        // add-person dialog.
                        AlertDialog dialog=builder.create();
                        dialog.show();

                        break;

                    case "already":
                        firstprogressBar2.dismiss();
                        allFiles.Alert_Dailogbox_Singleline(person_name+" already have "+allFiles.get_sr("shared_device"));
                        break;
                    default:
                        firstprogressBar2.dismiss();
                        allFiles.Alert_Dailogbox_Singleline("Failed to share ! Try again");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                firstprogressBar2.dismiss();
                allFiles.Alert_Dailogbox_Singleline("Failed to share ! Try again");
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> transfer=new HashMap<>();
                transfer.put("usr_email",allFiles.get_sr("usr_email"));
                transfer.put("usr_password",allFiles.get_sr("usr_password"));
                transfer.put("device_name",allFiles.get_sr("shared_device"));
                transfer.put("person_name",person_name);
                return transfer;
            }
        };

        // Reuses the queue created in onCreateView.
        queue.add(shareRequest);

    }


}
