/*
 * Shows each stored schedule as a row that can be expanded to edit its time, its one-off date or
 * repeat days, and its enabled state, or to delete it. Binding reads the item's date, day flags
 * and '#'-separated state string into the row's widgets. The day buttons keep their selection in
 * view tags, which days_of turns back into the stored flag string. Edits set the shared clicked
 * flag and show the save control; saving, or choosing to save on close, sends the schedule through
 * volley_update, writes it with DatabaseHelper, then reloads the schedule settings fragment. The
 * enable switch and the time picker write at once, and a delete that gets a server reply removes
 * the local row.
 */
package com.quaronia.quaronia.Device_Details_Adapter;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quaronia.quaronia.Fragments.Remote_Access_Page;
import com.quaronia.quaronia.Fragments.Schedule_Takeing_Page;
import com.quaronia.quaronia.Fragments.Shedule_Switch_Settings;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One adapter for the schedule list. The day flags, date, daystobe and clicked are shared by every
 * row; each write builds daystobe from the day buttons of its own row (days_of).
 */
public  class Schedule_Adapter extends  RecyclerView.Adapter<Schedule_Adapter.SwitchViewHolder>{

    /**
     * Used to inflate rows, build dialogs, pickers and DatabaseHelper instances, and cast to
     * AppCompatActivity for every fragment change, so it must be an AppCompatActivity.
     */
    private Context mCtx;
    /**
     * Kept by reference and read directly by onBindViewHolder and getItemCount, so any change to
     * this list needs a notify call before the rows reflect it.
     */
    private List<Schedule_Details> schedule_detaillist;

    private int hour;
    private int minute;
    /**
     * Today's date, shown on every row before its own data is applied.
     */
    String current_date;
    /**
     * Set in step with the day buttons' tags during binding and clicks; the written day string is
     * built from the tags by days_of, not from these flags.
     */
    private Boolean sun_b=false,mon_b=false,tue_b=false,wed_b=false , thrus_b=false, fri_b=false,sat_b=false,clicked=false;
    /**
     * daystobe is either the seven-flag string from days_of or "date_selected" for a one-off date;
     * date is either the fixed marker date or the row's date text. Each write handler sets both
     * just before calling volley_update and update_schedule.
     */
    private String daystobe="date_selected",date;
    private int year,day,month;
    /**
     * Adapter position of the one expanded row, or -1 when none is. Being static, it is shared by
     * every instance of this adapter and survives the adapter being rebuilt.
     */
    private  static int currentPosition = -1;

    /**
     * Supplies the stored user email, password and device nickname that every request sends.
     */
    private common allFiles;
    /** One request queue for this adapter's updates and deletes, started on first use. */
    private RequestQueue requestQueue;
    public Schedule_Adapter(Context mCtx, List<Schedule_Details> schedule_detaillist) {
        this.mCtx = mCtx;
        this.schedule_detaillist = schedule_detaillist;
        allFiles=new common(mCtx);
        // "d" and "M" give no leading zeros and a single "y" gives the full year, the same
        // unpadded day-month-year form the date picker writes, so both can be shown and sent the
        // same way.
        @SuppressLint("SimpleDateFormat") String current_date1 = new SimpleDateFormat("d-M-y").format(new Date());
        current_date=current_date1;
    }

    @NonNull
    @Override
    public SwitchViewHolder onCreateViewHolder( @NonNull ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // attachToRoot is false because RecyclerView attaches the row itself; viewGroup is still
        // passed so the row gets the parent's layout parameters.
        View view = inflater.inflate(R.layout.schedule_layout, viewGroup, false);
        return new SwitchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final  SwitchViewHolder holder, final int position) {
        // position is captured as final by the expand and discard listeners, which use it after
        // binding.
        final Schedule_Details scehdule =  schedule_detaillist.get(position);


        holder.main_clock.setText(scehdule.getMain_time());
        // row_id shows the item's getDevice_name() value, and that text is what updates send as
        // schedule_id, what update_schedule and delete_schedule receive, and what delete sends as
        // internal_id.
        holder.row_id.setText(scehdule.getDevice_name());
        String stored_days=scehdule.getDaytobe();
        // daystobe holds seven "true"/"false" values joined by '#', in Sunday-to-Saturday order.
        // Only repeating rows index into day_flags.
        String day_flags[] = stored_days.split("#");
        String stored_state=scehdule.getSwitch1_state();
        // The state string needs at least three '#' fields: the second and third build the
        // descriptions further down.
        String state_parts[]=stored_state.split("#");

        // Repeating rows keep this hidden text; it becomes the date sent if repeat is unchecked
        // and the row is written. One-off rows replace it below with their stored date.
        holder.main_date.setText(current_date);

        // A recycled holder still has the listener of the row it showed before; it must not fire
        // for this row's state.
        holder.en_dis.setOnCheckedChangeListener(null);
        if (scehdule.getEn_dis().equals("enable"))
            holder.en_dis.setChecked(true);
        else
            holder.en_dis.setChecked(false);

        // Records the bound row's date into the shared field.
        date=holder.main_date.getText().toString();

        // A toggle sends the enable state with the row's current repeat or date choice.
        holder.en_dis.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton  buttonView, boolean isChecked) {
                // Updating the item in memory lets a later rebind show the new state without
                // reloading the list.
                scehdule.setEn_dis(isChecked ? "enable" : "disable");
                // The checkbox's current state decides the mode, so an unsaved repeat toggle is
                // written along with the enable change.
                if (holder.repeat.isChecked()) {
                    date = "04-09-1989" ;
                    daystobe = days_of(holder);
                } else {
                    date = holder.main_date.getText().toString();
                    daystobe = "date_selected";
                }

                // Sent at once, without waiting for save and regardless of clicked; the server
                // request and the local update get the same values.
                if (holder.en_dis.isChecked()) {
                    volley_update(daystobe,"enable",holder.main_clock.getText().toString(),"",date,holder.row_id.getText().toString(),scehdule.getSwitch1_state());
                    new DatabaseHelper(mCtx).update_schedule(daystobe,"enable",holder.main_clock.getText().toString(),"",date,holder.row_id.getText().toString(),scehdule.getSwitch1_state());
                }
                else {
                    volley_update(daystobe,"disable",holder.main_clock.getText().toString(),"",date,holder.row_id.getText().toString(),scehdule.getSwitch1_state());
                    new DatabaseHelper(mCtx).update_schedule(daystobe,"disable",holder.main_clock.getText().toString(),"",date,holder.row_id.getText().toString(),scehdule.getSwitch1_state());
                }
            }
        });
        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clicked is set only by the day buttons, the date selector and the clock, so
                // until one of those is used a save press does nothing. The repeat checkbox alone
                // does not set it.
                if(clicked) {
                    clicked = false;
                    String enable;
                    if (holder.en_dis.isChecked()) {
                        enable = "enable";
                    } else {
                        enable = "disable";
                    }
                    if (holder.repeat.isChecked()) {
                        date = "04-09-1989" ;
                        daystobe = days_of(holder);
                    } else {
                        date = holder.main_date.getText().toString();
                        daystobe = "date_selected";
                    }
                        // The request is queued and not awaited; the local table is updated
                        // straight away whatever the server later answers.
                        volley_update(daystobe,enable,holder.main_clock.getText().toString(),"",date,holder.row_id.getText().toString(),scehdule.getSwitch1_state());
                        new DatabaseHelper(mCtx).update_schedule(daystobe,enable,holder.main_clock.getText().toString(),"",date,holder.row_id.getText().toString(),scehdule.getSwitch1_state());
                        holder.save.setVisibility(View.INVISIBLE);
                        holder.child_linear.setVisibility(View.GONE);
                        holder.first_leniar.setVisibility(View.VISIBLE);
                        holder.expand.setVisibility(View.VISIBLE);

                    // Replacing the fragment in switch_container swaps out the screen holding this
                    // list.
                    AppCompatActivity activity = (AppCompatActivity) mCtx;
                    Fragment mFragment = new Shedule_Switch_Settings();
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.switch_container, mFragment).commit();

                        Toast.makeText(mCtx, "Changes Saved", Toast.LENGTH_SHORT).show();
                        // Resetting expansion means no row opens when the list is bound again.
                        currentPosition = -1;
                }
            }
        });


        String main_desc;

        // The fixed marker date is how a repeating schedule is stored; any other value is a
        // one-off date shown as it is.
        if (scehdule.getDate().equals("04-09-1989")) {
            holder.repeat.setChecked(true);
            holder.days_layout.setVisibility(View.VISIBLE);
            holder.main_date.setVisibility(View.INVISIBLE);
            holder.date_selecter.setVisibility(View.INVISIBLE);
            String days = "";
            // Days Conversion
            if (day_flags[0].equals("true")) {
                sun_b = true;
                // A comma goes before every day after the first, so flags
                // true#false#true#false#false#false#false give "Sun,Tue".
                days += days != "" ? "," : "";
                days += "Sun";
                // A non-null tag means the button is selected; the click handlers toggle it and
                // days_of reads it back, so tag and image must always change together.
                holder.sun.setTag("selected");
                holder.sun.setImageResource(R.drawable.s_selected);

            } else {

                sun_b = false;
                holder.sun.setTag(null);
                holder.sun.setImageResource(R.drawable.s_unselected);
            }
            if (day_flags[1].equals("true")) {
                mon_b = true;
                days += days != "" ? "," : "";
                days += "Mon";
                holder.mon.setTag("selected");
                holder.mon.setImageResource(R.drawable.m_selected);
            } else {
                mon_b = false;
                holder.mon.setTag(null);
                holder.mon.setImageResource(R.drawable.m_unselected);
            }
            if (day_flags[2].equals("true")) {
                tue_b = true;
                days += days != "" ? "," : "";
                days += "Tue";
                holder.tue.setTag("selected");
                holder.tue.setImageResource(R.drawable.t_selected);
            } else {
                tue_b = false;
                holder.tue.setTag(null);
                holder.tue.setImageResource(R.drawable.t_unselected);
            }
            if (day_flags[3].equals("true")) {
                wed_b = true;
                days += days != "" ? "," : "";
                days += "Wed";
                holder.wed.setTag("selected");
                holder.wed.setImageResource(R.drawable.w_selected);

            } else {
                wed_b = false;
                holder.wed.setTag(null);
                holder.wed.setImageResource(R.drawable.w_unselected);
            }
            if (day_flags[4].equals("true")) {
                thrus_b = true;
                days += days != "" ? "," : "";
                days += "Thu";
                // Thursday reuses the Tuesday images, as Saturday reuses the Sunday ones.
                holder.thrus.setTag("selected");
                holder.thrus.setImageResource(R.drawable.t_selected);

            } else {
                thrus_b = false;
                holder.thrus.setTag(null);
                holder.thrus.setImageResource(R.drawable.t_unselected);
            }
            if (day_flags[5].equals("true")) {
                fri_b = true;
                days += days != "" ? "," : "";
                days += "Fri";
                holder.fri.setTag("selected");
                holder.fri.setImageResource(R.drawable.f_selected);

            } else {
                fri_b = false;
                holder.fri.setTag(null);
                holder.fri.setImageResource(R.drawable.f_unselected);
            }
            if (day_flags[6].equals("true")) {
                sat_b = true;
                days += days != "" ? "," : "";
                days += "Sat";
                holder.sat.setTag("selected");
                holder.sat.setImageResource(R.drawable.s_selected);

            } else {
                sat_b = false;
                holder.sat.setTag(null);
                holder.sat.setImageResource(R.drawable.s_unselected);
            }
            main_desc=days;

        }
        else
        {
            // One-off rows describe themselves by their stored date and show it in main_date with
            // the date selector visible.
            main_desc = scehdule.getDate();
            holder.repeat.setChecked(false);
            holder.days_layout.setVisibility(View.INVISIBLE);
            holder.main_date.setVisibility(View.VISIBLE);
            holder.date_selecter.setVisibility(View.VISIBLE);
            holder.main_date.setText(scehdule.getDate());
        }
        // Only the full seven-day list, in Sunday-to-Saturday order, collapses to "All Days".
        if(main_desc.equals("Sun,Mon,Tue,Wed,Thu,Fri,Sat"))
        {
            main_desc="All Days";
        }
        // Example: days "Mon,Fri" with state "a#ON#Lamp" give "Mon,Fri - Lamp will turn ON", while
        // info_text gets just "Lamp will turn ON".
        main_desc=main_desc+ " - "+state_parts[2]+" will turn "+ state_parts[1];
        String intro=state_parts[2]+" will turn "+ state_parts[1];


        holder.info_text.setText(intro);
        holder.main_desc.setText(main_desc);

        // Only the row whose position matches currentPosition is expanded; every other row is
        // collapsed, which also clears expansion left on a recycled holder.
        if(currentPosition == position){
            holder.child_linear.setVisibility(View.VISIBLE);
            holder.first_leniar.setVisibility(View.GONE);
            holder.expand.setVisibility(View.GONE);
        }
        else {
            holder.child_linear.setVisibility(View.GONE);
            holder.first_leniar.setVisibility(View.VISIBLE);
            holder.expand.setVisibility(View.VISIBLE);
        }
        holder.expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding every row moves the expanded state here and collapses whichever row
                // was open before.
                currentPosition = position;
                notifyDataSetChanged();
            }
        });
        holder.expand_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending edits raise a confirmation dialog; without them the row's views just
                // collapse and currentPosition is left unchanged.
                if(clicked)
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mCtx);
                    alert.setTitle("Discard Changes ?");
                    alert.setMessage("Changes you made are not saved !");
                    alert.setCancelable(false);
                    alert.setPositiveButton("Save Changes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Same write as the save button: server request, local update,
                            // collapse, expansion reset, fragment reload and a toast.
                            String enable;
                            if (holder.en_dis.isChecked()) {
                                enable = "enable";
                            } else {
                                enable = "disable";
                            }
                            if (holder.repeat.isChecked()) {
                                date = "04-09-1989" ;
                                daystobe = days_of(holder);
                            } else {
                                date = holder.main_date.getText().toString();
                                daystobe = "date_selected";
                            }
                            volley_update(daystobe,enable,holder.main_clock.getText().toString(),"",date,holder.row_id.getText().toString(),scehdule.getSwitch1_state());
                            new DatabaseHelper(mCtx).update_schedule(daystobe,enable,holder.main_clock.getText().toString(),"",date,holder.row_id.getText().toString(),scehdule.getSwitch1_state());
                            holder.save.setVisibility(View.INVISIBLE);
                            holder.child_linear.setVisibility(View.GONE);
                            holder.first_leniar.setVisibility(View.VISIBLE);
                            holder.expand.setVisibility(View.VISIBLE);
                            currentPosition = -1;
                            AppCompatActivity activity = (AppCompatActivity) mCtx;
                            Fragment mFragment = new Shedule_Switch_Settings();
                            activity.getSupportFragmentManager().beginTransaction().replace(R.id.switch_container, mFragment).commit();


                            Toast.makeText(mCtx, "Changes Saved", Toast.LENGTH_SHORT).show();

                        }
                    });
                    alert.setNegativeButton("Discard Changes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            holder.child_linear.setVisibility(View.GONE);
                            holder.first_leniar.setVisibility(View.VISIBLE);
                            holder.expand.setVisibility(View.VISIBLE);
                            // Discarding clears the flag and binds the row again, so its widgets
                            // show the stored values once more.
                            clicked=false;
                            currentPosition = -1;
                            notifyItemChanged(position);
                        }
                    });
                    alert.show();

                }
                else
                {
                    holder.child_linear.setVisibility(View.GONE);
                    holder.first_leniar.setVisibility(View.VISIBLE);
                    holder.expand.setVisibility(View.VISIBLE);

                }
            }
        });
        // Only swaps which controls are visible; the checkbox state itself is read when the next
        // write happens.
        holder.repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.repeat.isChecked()) {
                    holder.date_selecter.setVisibility(View.INVISIBLE);
                    holder.main_date.setVisibility(View.INVISIBLE);
                    holder.days_layout.setVisibility(View.VISIBLE);
                } else {
                    holder.date_selecter.setVisibility(View.VISIBLE);
                    holder.main_date.setVisibility(View.VISIBLE);
                    holder.days_layout.setVisibility(View.INVISIBLE);

                }
            }
        });

        holder.sun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked=true;
                holder.save.setVisibility(View.VISIBLE);
                // Flipping the tag changes what days_of returns on the next write; the image and
                // flag follow it.
                if (holder.sun.getTag() == null) {
                    holder.sun.setImageResource(R.drawable.s_selected);
                    sun_b = true;
                    holder.sun.setTag("selected");

                } else {
                    holder.sun.setImageResource(R.drawable.s_unselected);
                    sun_b = false;
                    holder.sun.setTag(null);
                }
            }

        });
        // Same toggle as Sunday, applied to each remaining day in turn.
        holder.mon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked=true;
                holder.save.setVisibility(View.VISIBLE);
                if (holder.mon.getTag() == null) {
                    holder.mon.setImageResource(R.drawable.m_selected);
                    mon_b = true;
                    holder.mon.setTag("selected");

                } else {
                    holder.mon.setImageResource(R.drawable.m_unselected);
                    mon_b = false;
                    holder.mon.setTag(null);
                }
            }

        });
        holder.tue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked=true;
                holder.save.setVisibility(View.VISIBLE);
                if (holder.tue.getTag() == null) {
                    holder.tue.setImageResource(R.drawable.t_selected);
                    tue_b = true;
                    holder.tue.setTag("selected");

                } else {
                    holder.tue.setImageResource(R.drawable.t_unselected);
                    tue_b = false;
                    holder.tue.setTag(null);
                }
            }

        });
        holder.wed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked=true;
                holder.save.setVisibility(View.VISIBLE);
                if (holder.wed.getTag() == null) {
                    holder.wed.setImageResource(R.drawable.w_selected);
                    wed_b = true;
                    holder.wed.setTag("selected");

                } else {
                    holder.wed.setImageResource(R.drawable.w_unselected);
                    wed_b = false;
                    holder.wed.setTag(null);
                }
            }

        });
        holder.thrus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked=true;
                holder.save.setVisibility(View.VISIBLE);
                if (holder.thrus.getTag() == null) {
                    holder.thrus.setImageResource(R.drawable.t_selected);
                    thrus_b = true;
                    holder.thrus.setTag("selected");

                } else {
                    holder.thrus.setImageResource(R.drawable.t_unselected);
                    thrus_b = false;
                    holder.thrus.setTag(null);
                }
            }

        });
        holder.fri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked=true;
                holder.save.setVisibility(View.VISIBLE);
                if (holder.fri.getTag() == null) {
                    holder.fri.setImageResource(R.drawable.f_selected);
                    fri_b = true;
                    holder.fri.setTag("selected");

                } else {
                    holder.fri.setImageResource(R.drawable.f_unselected);
                    fri_b = false;
                    holder.fri.setTag(null);
                }
            }

        });
        holder.sat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked=true;
                holder.save.setVisibility(View.VISIBLE);
                if (holder.sat.getTag() == null) {
                    holder.sat.setImageResource(R.drawable.s_selected);
                    sat_b = true;
                    holder.sat.setTag("selected");

                } else {
                    holder.sat.setImageResource(R.drawable.s_unselected);
                    sat_b = false;
                    holder.sat.setTag(null);
                }
            }

        });
        holder.date_selecter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked=true;
                holder.save.setVisibility(View.VISIBLE);
                final Calendar cldr = Calendar.getInstance();
                // The picker opens on today's date, held in the year, month and day fields.
                year = cldr.get(Calendar.YEAR);
                day = cldr.get(Calendar.DAY_OF_MONTH);
                month = cldr.get(Calendar.MONTH);
                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(mCtx,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                // DatePicker months start at 0, so month index 0 becomes 1 to
                                // match the stored form; the new text is only sent by a later
                                // write.
                                monthOfYear=monthOfYear+1;
                                holder.main_date.setText(dayOfMonth + "-" + monthOfYear + "-" + year);
                            }
                        }, year, month, day);
                // The minimum is now, so days before today cannot be chosen.
                picker.getDatePicker().setMinDate(cldr.getTime().getTime());
                picker.show();


            }
        });
        holder.main_clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked=true;
                holder.save.setVisibility(View.VISIBLE);

                TimePickerDialog timePickerDialog = new Schedule_Takeing_Page.TimePickerDialogs(mCtx, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Each part is zero-padded to two digits, so hour 7 and minute 5 become
                        // "07:05".
                        holder.main_clock.setText(String.format("%02d:%02d", hourOfDay, minute));
                        // The new time is written at once with the row's other current values,
                        // without pressing save; clicked stays set, so the save control stays
                        // shown.
                        String enable;
                        if (holder.en_dis.isChecked()) {
                            enable = "enable";
                        } else {
                            enable = "disable";
                        }
                        if (holder.repeat.isChecked()) {
                            date = "04-09-1989" ;
                            daystobe = days_of(holder);
                        } else {
                            date = holder.main_date.getText().toString();
                            daystobe = "date_selected";
                        }
                        volley_update(daystobe,enable,holder.main_clock.getText().toString(),"",date,holder.row_id.getText().toString(),scehdule.getSwitch1_state());
                        new DatabaseHelper(mCtx).update_schedule(daystobe,enable,holder.main_clock.getText().toString(),"",date,holder.row_id.getText().toString(),scehdule.getSwitch1_state());
                    }
                }, hour, minute, false);
                timePickerDialog.show();


            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog cannot be cancelled, so it holds the screen until the request
                // succeeds or fails.
                final ProgressDialog progressBar = new ProgressDialog(v.getContext());
                progressBar.setMessage("Connecting to server...");
                progressBar.setCancelable(false);
                progressBar.show();


                // Created on first use and shared with volley_update.
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(mCtx);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://schedule-server.example/device_interface/schedule_delete.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply that reaches onResponse removes the local row, whatever its
                        // body, then the main container switches to Remote_Access_Page with a back
                        // stack entry.
                        new DatabaseHelper(mCtx).delete_schedule(holder.row_id.getText().toString());
                        progressBar.dismiss();
                        AppCompatActivity activity = (AppCompatActivity) mCtx;
                        Fragment myFragment = new Remote_Access_Page();
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, myFragment).addToBackStack(null).commit();

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error only the dialog closes; the schedule stays both locally and in
                        // the list.
                        progressBar.dismiss();

                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // getParams runs when Volley builds the request body, so row_id's text is
                        // read then rather than at the click.
                        params.put("email", allFiles.get_sr("usr_email"));
                        params.put("password", allFiles.get_sr("usr_password"));
                        params.put("internal_id", holder.row_id.getText().toString());
                        return params;
                    }
                };

                // A 2000 ms initial timeout with Volley's default retry count and backoff
                // multiplier.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy( 2000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                //adding our stringrequest to queue
                requestQueue.add(stringRequest);
            }
        });
    }
    /**
     * The days shown selected on the row, as seven "true"/"false" values joined by '#' in
     * Sunday-to-Saturday order: its stored days until the user changes them.
     */
    private String days_of(SwitchViewHolder holder) {
        // Example: only Sunday and Wednesday tagged give
        // "true#false#false#true#false#false#false".
        return (holder.sun.getTag() != null) + "#" + (holder.mon.getTag() != null) + "#" + (holder.tue.getTag() != null) + "#" + (holder.wed.getTag() != null) + "#" + (holder.thrus.getTag() != null) + "#" + (holder.fri.getTag() != null) + "#" + (holder.sat.getTag() != null);
    }
    @Override
    public int getItemCount() {
        // One row per schedule in the list.
        return schedule_detaillist.size();
    }

    /**
     * Holds one row's views, looked up once per holder so each bind reuses them without searching
     * the layout.
     */
    public class SwitchViewHolder extends RecyclerView.ViewHolder  {

        TextView main_clock,main_desc,info_text,save,row_id,main_date,delete;
        ImageView expand,expand_close,sun,mon,tue,wed,thrus,fri,sat,date_selecter;
        LinearLayout first_leniar,child_linear;
        RelativeLayout days_layout;
        CheckBox repeat;
        Switch en_dis;
        public SwitchViewHolder(View itemView) {
            super(itemView);
            main_clock = itemView.findViewById(R.id.sec_main_time);
            expand = itemView.findViewById(R.id.sec_expand_view);
            main_desc=itemView.findViewById(R.id.sec_main_desc);
            date_selecter=itemView.findViewById(R.id.sce_date_taker);
            first_leniar=itemView.findViewById(R.id.first_linear);
            child_linear=itemView.findViewById(R.id.linearLayout);
            expand_close=itemView.findViewById(R.id.expand_close);
            days_layout=itemView.findViewById(R.id.days_relative);
            sun=itemView.findViewById(R.id.sec_sunday);
            mon=itemView.findViewById(R.id.sec_monday);
            tue=itemView.findViewById(R.id.sec_tuesday);
            wed=itemView.findViewById(R.id.sec_wednusday);
            thrus=itemView.findViewById(R.id.sec_thrusday);
            fri=itemView.findViewById(R.id.sec_friday);
            sat=itemView.findViewById(R.id.sec_saturday);
            main_date=itemView.findViewById(R.id.sce_date);
            repeat=itemView.findViewById(R.id.sec_repeat);
            en_dis=itemView.findViewById(R.id.sec_en_dis);
            info_text=itemView.findViewById(R.id.sec_info_text);
            save=itemView.findViewById(R.id.sec_save);
            row_id=itemView.findViewById(R.id.sec_row_id);
            delete=itemView.findViewById(R.id.sce_delete_text);
        }

    }
    /**
     * Sends an update and ignores both the response and any error. enable_state is sent as
     * schedule_state, either "enable" or "disable".
     */
    public void volley_update(final String daystobe, final String enable_state, final String main_time, final String label, final String main_date, final String id, final String switch_state)
    {
        // Created on first use and reused for every later update and delete from this adapter.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mCtx);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://schedule-server.example/device_interface/schedule_updater.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        ){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("email",allFiles.get_sr("usr_email"));
                params.put("password",allFiles.get_sr("usr_password"));
                // device_name comes from a stored nickname value, not from the row, so every
                // update sent from this adapter carries whichever nickname is stored at sending
                // time.
                params.put("device_name",allFiles.get_sr("temp_nicknamefor_editswitch"));
                params.put("daystobe",daystobe);
                params.put("main_time",main_time);
                // Every caller in this adapter passes the empty string here.
                params.put("label",label);
                params.put("main_date",main_date);
                params.put("schedule_id",id);
                params.put("switch_state",switch_state);
                params.put("schedule_state",enable_state);
                return params;
            }
        };
        // Both listeners are empty, so the outcome of the request never reaches the caller or the
        // local table.
        requestQueue.add(stringRequest);
    }
}
