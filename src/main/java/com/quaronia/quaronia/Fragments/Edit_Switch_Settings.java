/*
 * Shows an edit form for one stored device, pre-filled with its nickname, type and up to six
 * switch names. onCreateView looks up rows through DatabaseHelper.find_single_device, using the
 * key read through common.get_sr("temp_nicknamefor_editswitch"). It fills the fields and hides the
 * switch fields that the device's type string does not use. The submit button then writes every
 * field back through update_device, keyed by the device name taken from the last matching row.
 * While the form is shown, the hosting activity's fab and no_schedue_text views are hidden.
 */
package com.quaronia.quaronia.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

import java.util.List;

public class Edit_Switch_Settings extends Fragment
{
    /**
     * Taken from the last row that find_single_device returns. It stays empty when no row matches,
     * and it is the key that update_device receives on submit.
     */
    String device_name="";
    common all;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.edit_switch_settings,container,false);
        Typeface font=Typeface.createFromAsset(getActivity().getAssets(),"main_font.ttf");
        all=new common(getContext());
        // These ids belong to the activity's own layout, not this fragment's. They stay invisible
        // after this fragment goes away unless other code shows them again.
        getActivity().findViewById(R.id.fab).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.no_schedue_text).setVisibility(View.INVISIBLE);

        final EditText switch1=(EditText)view.findViewById(R.id.switch1_edit);
        final EditText switch2=(EditText)view.findViewById(R.id.switch2_edit);
        final EditText switch3=(EditText)view.findViewById(R.id.switch3_edit);
        final EditText switch4=(EditText)view.findViewById(R.id.switch4_edit);
        final EditText switch5=(EditText)view.findViewById(R.id.switch5_edit);
        final EditText switch6=(EditText)view.findViewById(R.id.switch6_edit);
        TextView main_desc=(TextView)view.findViewById(R.id.main_desc);

        final EditText switch_nickname=(EditText)view.findViewById(R.id.switch_editnickname);
        TextView switch_header=(TextView)view.findViewById(R.id.switch_header);
        final TextView device_type=(TextView)view.findViewById(R.id.device_type);

        Button switch_update_submit=(Button)view.findViewById(R.id.switch_update_submit);
        switch1.setTypeface(font);
        main_desc.setTypeface(font);
        switch2.setTypeface(font);
        switch3.setTypeface(font);
        switch4.setTypeface(font);
        switch5.setTypeface(font);
        switch6.setTypeface(font);
        switch_nickname.setTypeface(font);
        switch_header.setTypeface(font);
        switch_update_submit.setTypeface(font);
        DatabaseHelper db1=new DatabaseHelper(getContext());
        // Every returned row is applied in turn, so with several rows the last one wins. With no
        // rows the fields keep their layout defaults and device_name stays empty.
        List<Switch_Details> current=db1.find_single_device(all.get_sr("temp_nicknamefor_editswitch"));
        for (int i=0;i<current.size();i++)
        {
            device_name=current.get(i).getDevice_name();
            switch1.setText(current.get(i).getSwitch1_name());
            switch2.setText(current.get(i).getSwitch2_name());
            switch3.setText(current.get(i).getSwitch3_name());
            switch4.setText(current.get(i).getSwitch4_name());
            switch5.setText(current.get(i).getSwitch5_name());
            switch6.setText(current.get(i).getSwitch6_name());
            switch_nickname.setText(current.get(i).getDevice_nickname());
            switch_header.setText(current.get(i).getDevice_nickname());
            Log.e("device type",current.get(i).getDevice_type());
            device_type.setText(current.get(i).getDevice_type());

            // The type checks are separate ifs, but each compares the same string against a
            // different literal, so at most one of them matches a row.
            if (current.get(i).getDevice_type().equals("4ch"))
            {
                switch5.setVisibility(View.GONE);
                switch6.setVisibility(View.GONE);
            }
            // For "fan5", switch4 and switch5 are hidden. switch6 is renamed to "fan" only while
            // it still holds the default "Switch 6", so a name the user chose earlier is kept.
            if (current.get(i).getDevice_type().equals("fan5"))
            {
                switch4.setVisibility(View.GONE);
                switch5.setVisibility(View.GONE);
                if (switch6.getText().toString().equals("Switch 6"))
                {
                    switch6.setText("fan");
                }

            }
            if (current.get(i).getDevice_type().equals("fan4"))
            {
                switch5.setVisibility(View.GONE);
                if (switch6.getText().toString().equals("Switch 6"))
                {
                    switch6.setText("fan");
                }
            }
            // Both "ac" and "16APlug" leave only switch1 visible.
            if (current.get(i).getDevice_type().equals("ac") || current.get(i).getDevice_type().equals("16APlug"))
            {
                switch2.setVisibility(View.GONE);
                switch3.setVisibility(View.GONE);
                switch4.setVisibility(View.GONE);
                switch5.setVisibility(View.GONE);
                switch6.setVisibility(View.GONE);
            }
            // "rgb" keeps only the first switch field, the name its one toggle shows.
            if (current.get(i).getDevice_type().equals("rgb"))
            {
                switch5.setVisibility(View.GONE);
                switch2.setVisibility(View.GONE);
                switch3.setVisibility(View.GONE);
                switch4.setVisibility(View.GONE);
                switch6.setVisibility(View.GONE);
            }
            // For "1p1f4s", switches 1 to 4 and switch6 stay visible, and only switch5 is hidden.
            if (current.get(i).getDevice_type().equals("1p1f4s"))
            {
                switch5.setVisibility(View.GONE);
                // switch 6 for the fan
                if (switch6.getText().toString().equals("Switch 6"))
                {
                    switch6.setText("fan");
                }
            }
        }
        // The handler reads all six fields, including hidden ones. A GONE view still holds its
        // text, so hidden switches are saved again with the names loaded above.
        switch_update_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String switch1_name=switch1.getText().toString();
                String switch2_name=switch2.getText().toString();
                String switch3_name=switch3.getText().toString();
                String switch4_name=switch4.getText().toString();
                String switch5_name=switch5.getText().toString();
                String switch6_name=switch6.getText().toString();
                String nickname=switch_nickname.getText().toString();
                // The type is read back from a TextView that this form only displays, so the
                // stored type is written back unchanged.
                String type=device_type.getText().toString();
                DatabaseHelper db3=new DatabaseHelper(getContext());
                String done_or_not=db3.update_device(device_name,nickname,switch1_name,switch2_name,switch3_name,switch4_name,switch5_name,switch6_name,type);
                // Only the exact reply "done" counts as success; any other string shows the retry
                // message.
                if (done_or_not.equals("done"))
                {
                    all.Alert_Dailogbox_Singleline("Your Device Is Updated");
                    all.set_sr("device_updated","false");
                }
                else {
                    all.Alert_Dailogbox_Singleline("Sorry ! There Is Some Problem To Update, Try Again");
                }
            }
        });
        // This runs after the type rules, so when the lookup key contains the tube_light_con
        // string, switches 2 to 6 are hidden whatever the device type is.
        if(all.get_sr("temp_nicknamefor_editswitch").contains(view.getResources().getString(R.string.tube_light_con)))
        {
            all.hide(switch2);
            all.hide(switch3);
            all.hide(switch4);
            all.hide(switch5);
            all.hide(switch6);
        }
        return view;
    }
}
