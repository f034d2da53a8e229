/*
 * Final stepper page, which names the new device and stores it in the local database. The name
 * field is required. On submit, a Switch_Details record is built from the saved "temp_ssid", the
 * entered name, six default switch labels, "usr_email", "1" and "current_device", and passed to
 * DatabaseHelper.add_device. A "done" result shows a toast, restarts Main_Activity and finishes
 * the stepper. Any other result asks the user for a different device or name.
 */
package com.quaronia.quaronia.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;
import com.quaronia.quaronia.Main_Activity;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

public class Stepper_Page_4 extends Fragment {
    common allFiles;
    Spinner device_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stepper_page_4, container, false);
        allFiles = new common(getContext());
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "main_font.ttf");
        Button submit = view.findViewById(R.id.step4_submit);
        TextView title = view.findViewById(R.id.step4_title);
        EditText change_name = view.findViewById(R.id.changed_name);
        TextView deviceName = view.findViewById(R.id.step4_device_name);

        submit.setTypeface(font);
        title.setTypeface(font);
        change_name.setTypeface(font);
        deviceName.setTypeface(font);

        change_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.equals("")) {
                    deviceName.setError("This Field Is Mandatory");
                }

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Puts an error on the device-name label whenever an edit leaves the field empty.
                if (charSequence.length() == 0) {
                    deviceName.setError("This Field Is Mandatory");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog cannot be cancelled by the user, so every branch below dismisses it
                // itself.
                ProgressDialog mDialog = new ProgressDialog(getContext());
                mDialog.setMessage("Please Wait...");
                mDialog.setCancelable(false);
                mDialog.show();
                // Only an empty string is refused; a name made only of spaces is accepted.
                if (!change_name.getText().toString().equals("")) {

                    DatabaseHelper db = new DatabaseHelper(getContext());
                    // Set to "false" before the insert, whatever the insert's outcome.
                    allFiles.set_sr("device_updated", "false");
                    String add_result = db.add_device(new Switch_Details(allFiles.get_sr("temp_ssid"), change_name.getText().toString(), "Switch 1", "Switch 2", "Switch 3", "Switch 4", "Switch 5", "Switch 6", allFiles.get_sr("usr_email"), "1", allFiles.get_sr("current_device")));
                    // add_device signals success with the string "done"; any other return is shown
                    // to the user as a clash with an existing device or name.
                    if (add_result.equals("done")) {
                        Toast.makeText(getContext(), "Device Successfully Added", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getContext(), Main_Activity.class);
                        // CLEAR_TOP removes activities above an existing Main_Activity in the
                        // task, and finish closes the stepper so back does not return to it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                        mDialog.dismiss();
                    } else {
                        Toast.makeText(getContext(), "Please Select Different Device or Device Name", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    }
                } else {
                    mDialog.dismiss();
                    deviceName.setError("This Field Is Mandatory");
                }
            }
        });

        return view;
    }
}
