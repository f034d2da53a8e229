/*
 * Shows the people a device is shared with as a RecyclerView list, one row per Sharing_Details
 * entry, each with the person's text and a delete icon. Tapping delete opens a confirmation
 * dialog, and confirming sends a POST with the saved user credentials, the saved shared device
 * name and that person. On success the activity's main container is replaced by a fresh
 * Share_Device_Page instead of removing the row here; any other reply or a network error shows a
 * one-line alert.
 */
package com.quaronia.quaronia.Device_Details_Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quaronia.quaronia.Fragments.Share_Device_Page;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sharing_Adapter extends RecyclerView.Adapter<Sharing_Adapter.SwitchViewHolder> {
    /**
     * Helper built from the adapter's context, used here for alert dialogs and for reading saved
     * values by key.
     */
    common allFiles;
    private Context mCtx;
    /**
     * Held by reference, so getItemCount follows later changes to the caller's list, though
     * nothing here calls a notify method.
     */
    private List<Sharing_Details> sharing_detaillist;
    public Sharing_Adapter(Context mCtx, List<Sharing_Details> sharing_detaillist) {
        this.mCtx = mCtx;
        this.sharing_detaillist = sharing_detaillist;
        allFiles = new common(mCtx);
    }
    @Override
    public SwitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(R.layout.sharing_view, parent, false);
        return new SwitchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SwitchViewHolder holder, int position) {

        // Captured as final so the dialog's Yes listener deletes this bound item's person rather
        // than reading the reused row's TextView.
        final Sharing_Details sharing_details = sharing_detaillist.get(position);

        holder.person.setText(sharing_details.getPerson());

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                Log.e("Email",holder.person.getText().toString());

                AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                builder.setTitle("Are You Sure To Delete ?");
                builder.setMessage("This Device Will Be Deleted Permanently !!");
                // Non-cancelable, so back presses and outside taps do not close it and the user
                // must pick Yes or No.
                builder.setCancelable(false);

                builder.setPositiveButton(
                        "Yes I'm Sure",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                delete_person(sharing_details.getPerson());
                            }
                        });

                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            // Empty: AlertDialog dismisses itself after any button press, so No
                            // just closes the dialog.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                //Showing the alert dialog box
                alert.show();
            }
        });

    }

    /**
     * Removes the person's share at the backend, then reloads the sharing page.
     */
    private void delete_person(final String person_name) {
        // Volley delivers both callbacks on the main thread, so the fragment swap and the alerts
        // can touch the UI directly.
        StringRequest request = new StringRequest(Request.Method.POST, "http://device-portal.example/device_interface/share_delete.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success is a substring test, so any reply containing done anywhere counts as
                // removed. The fragment swap on that path casts mCtx, so the adapter must be built
                // with an AppCompatActivity context.
                if (response.contains("done")) {
                    ((AppCompatActivity) mCtx).getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new Share_Device_Page()).commit();
                } else {
                    allFiles.Alert_Dailogbox_Singleline("Failed to remove ! Try again");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                allFiles.Alert_Dailogbox_Singleline("Connection Error !! Try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the POST body and form-encodes the map; the
                // device name comes from the saved shared_device value, not from the row.
                Map<String, String> params = new HashMap<>();
                params.put("usr_email", allFiles.get_sr("usr_email"));
                params.put("usr_password", allFiles.get_sr("usr_password"));
                params.put("device_name", allFiles.get_sr("shared_device"));
                params.put("person_name", person_name);
                return params;
            }
        };
        // A new request queue is created for every delete.
        Volley.newRequestQueue(mCtx).add(request);
    }

    @Override
    public int getItemCount() {
        return sharing_detaillist.size();
    }
    /**
     * Row views are looked up once per holder and reused across bindings.
     */
    public class SwitchViewHolder extends RecyclerView.ViewHolder {
        TextView person;
        ImageView delete;
        public SwitchViewHolder(View itemView) {
            super(itemView);
            person = itemView.findViewById(R.id.person_email);
            delete = itemView.findViewById(R.id.delete_person);
        }
    }
}
