/*
 * Form that adds one schedule for one switch of the device whose nickname is stored in common
 * under temp_nicknamefor_editswitch. It starts with the current time and date, fills the spinner
 * with that device's switch names from DatabaseHelper, and swaps the date field for weekday boxes
 * when repeat is ticked. Save writes the schedule locally, sends it through
 * Schedule_Adapter.volley_update with the new row id, and replaces switch_container with
 * Shedule_Switch_Settings.
 */
package com.quaronia.quaronia.Fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.quaronia.quaronia.Device_Details_Adapter.Schedule_Adapter;
import com.quaronia.quaronia.Device_Details_Adapter.Schedule_Details;
import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adds a schedule for one switch of the device in "temp_nicknamefor_editswitch", stored in the
 * encodings Schedule_Adapter reads.
 */
public class Schedule_Takeing_Page extends Fragment {
    common allFiles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedule_takeing_page, container, false);
        allFiles = new common(getContext());
        // The host activity must contain no_schedue_text, or findViewById returns null and this
        // call throws.
        getActivity().findViewById(R.id.no_schedue_text).setVisibility(View.INVISIBLE);
        final String device_name = allFiles.get_sr("temp_nicknamefor_editswitch");
        final TextView time = (TextView) view.findViewById(R.id.take_time);
        final TextView date = (TextView) view.findViewById(R.id.take_date);
        final CheckBox repeat = (CheckBox) view.findViewById(R.id.take_repeat);
        final LinearLayout days = (LinearLayout) view.findViewById(R.id.take_days);
        final Spinner switches = (Spinner) view.findViewById(R.id.take_switch);
        final ToggleButton state = (ToggleButton) view.findViewById(R.id.take_state);
        Button save = (Button) view.findViewById(R.id.take_save);

        final Calendar cldr = Calendar.getInstance();
        // The time is zero-padded 24-hour text, for example 9:05 becomes 09:05. The picker
        // callback writes the same format, so save always reads one format.
        time.setText(String.format("%02d:%02d", cldr.get(Calendar.HOUR_OF_DAY), cldr.get(Calendar.MINUTE)));
        // Day and month are not padded, and Calendar.MONTH is zero-based, so January (0) is
        // written as 1.
        date.setText(cldr.get(Calendar.DAY_OF_MONTH) + "-" + (cldr.get(Calendar.MONTH) + 1) + "-" + cldr.get(Calendar.YEAR));

        // Each matching device row adds six names in order, so spinner position i stands for
        // switch i+1. A second matching row would continue at position 6.
        final List<String> names = new ArrayList<>();
        for (Switch_Details device : new DatabaseHelper(getContext()).find_single_device(device_name)) {
            names.add(device.getSwitch1_name());
            names.add(device.getSwitch2_name());
            names.add(device.getSwitch3_name());
            names.add(device.getSwitch4_name());
            names.add(device.getSwitch5_name());
            names.add(device.getSwitch6_name());
        }
        switches.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));

        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                days.setVisibility(repeat.isChecked() ? View.VISIBLE : View.GONE);
                date.setVisibility(repeat.isChecked() ? View.GONE : View.VISIBLE);
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hourOfDay arrives as 0 to 23 even in the 12-hour picker, so the text stays
                // 24-hour. The picker opens at the fragment's creation time, not at the shown
                // text.
                new TimePickerDialogs(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        time.setText(String.format("%02d:%02d", hourOfDay, minute));
                    }
                }, cldr.get(Calendar.HOUR_OF_DAY), cldr.get(Calendar.MINUTE), false).show();
            }
        });
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog picker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, cldr.get(Calendar.YEAR), cldr.get(Calendar.MONTH), cldr.get(Calendar.DAY_OF_MONTH));
                // Days before the fragment's creation time cannot be picked.
                picker.getDatePicker().setMinDate(cldr.getTimeInMillis());
                picker.show();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-off schedule keeps the date_selected marker and the date the user chose.
                String daystobe = "date_selected";
                String main_date = date.getText().toString();
                if (repeat.isChecked()) {
                    // Sunday to Saturday flags; the fixed date marks a repeating schedule.
                    StringBuilder flags = new StringBuilder();
                    for (int i = 0; i < days.getChildCount(); i++) {
                        // Flags are joined with '#'. With Monday alone ticked the result is
                        // false#true#false#false#false#false#false. Every child of days must be a
                        // CheckBox, or the cast throws.
                        flags.append(i == 0 ? "" : "#").append(((CheckBox) days.getChildAt(i)).isChecked());
                    }
                    daystobe = flags.toString();
                    main_date = "04-09-1989";
                }
                // An empty spinner returns -1 here, which names.get rejects with
                // IndexOutOfBoundsException.
                int index = switches.getSelectedItemPosition();
                // Example: position 1 with the toggle on and the name Fan gives 2#ON#Fan.
                String switch_state = (index + 1) + "#" + (state.isChecked() ? "ON" : "OFF") + "#" + names.get(index);
                long id = new DatabaseHelper(getContext()).add_schedule(new Schedule_Details(time.getText().toString(), switch_state, daystobe, main_date, "enable", device_name, ""));
                // An adapter with an empty list is made only to call volley_update. The row id
                // from add_schedule is sent as text.
                new Schedule_Adapter(getContext(), new ArrayList<Schedule_Details>()).volley_update(daystobe, "enable", time.getText().toString(), "", main_date, String.valueOf(id), switch_state);
                // No back stack entry is added, so back does not return to this form.
                getFragmentManager().beginTransaction().replace(R.id.switch_container, new Shedule_Switch_Settings()).commit();
            }
        });
        return view;
    }

    /**
     * Moves the picked minute to a multiple of five while the user scrolls.
     */
    public static class TimePickerDialogs extends TimePickerDialog {
        private final int TIME_PICKER_INTERVAL = 5;
        /**
         * Set while this dialog changes the minute itself, so the callback that change triggers
         * returns at once.
         */
        private boolean mIgnoreEvent = false;

        public TimePickerDialogs(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
            super(context, listener, hourOfDay, minute, is24HourView);
        }

        @Override
        public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
            if (mIgnoreEvent)
                return;
            // Example: minute 7 has floor 5 and stays 5; minute 6, one step up from 5, jumps to
            // 10; minute 56 becomes 60 and wraps to 0.
            if (minute % TIME_PICKER_INTERVAL != 0) {
                int minuteFloor = minute - (minute % TIME_PICKER_INTERVAL);
                minute = minuteFloor + (minute == minuteFloor + 1 ? TIME_PICKER_INTERVAL : 0);
                if (minute == 60)
                    minute = 0;
                mIgnoreEvent = true;
                timePicker.setCurrentMinute(minute);
                mIgnoreEvent = false;
            }
        }
    }
}
