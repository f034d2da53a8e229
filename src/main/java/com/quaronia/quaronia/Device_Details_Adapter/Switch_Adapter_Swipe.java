/*
 * Shows the user's devices as swipeable cards in a RecyclerView and turns each toggle, seek bar,
 * color pick and swipe-menu action into a request to the device server, then writes the reply back
 * onto the touched row. Each bind registers its holder in holders under the device name, so the
 * failure handler and the background poll can find the card to update. threadRun, started by the
 * constructor, reschedules itself every 2000 ms, sends all stored device names in one request and
 * applies each device's online state and switch values. While send_command waits for a reply,
 * loop_flag and fan_flag keep the poll from sending or overwriting rows.
 */
package com.quaronia.quaronia.Device_Details_Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.azeesoft.lib.colorpicker.ColorPickerDialog;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.quaronia.quaronia.Fragments.Remote_Access_Page;
import com.quaronia.quaronia.Fragments.Share_Device_Page;
import com.quaronia.quaronia.Fragments.Switch_Settings;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.RequestAuthenticator;
import com.quaronia.quaronia.Utilization.common;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecyclerView recycles holders per view type, so a holder is only rebound to rows whose device
 * type maps to the same view type. mCtx must be an AppCompatActivity, because the share, settings
 * and delete actions cast it to one to change fragments.
 */
public class Switch_Adapter_Swipe extends RecyclerSwipeAdapter<Switch_Adapter_Swipe.SimpleViewHolder> {
    private Context mCtx;
    private List<Switch_Details> switch_detailsList;
    /**
     * Built on the same context and used here for get_sr and set_sr lookups and for the
     * single-line alert dialogs.
     */
    private common allFiles;
    /**
     * Maps a device name to the holder now showing it. onBindViewHolder keeps at most one entry
     * per holder. The poll and the send_command failure handler look holders up here, and the poll
     * skips names that have no entry.
     */
    private HashMap<String, SimpleViewHolder> holders;
    private SimpleViewHolder last_holder;
    private DatabaseHelper databaseHelper;
    /**
     * Shown from the constructor and dismissed by the first poll callback that runs, whether it
     * reports success or failure.
     */
    private ProgressDialog firstprogressBar;
    boolean b = false;
    public Boolean flag = true;
    /**
     * Device list read from the database on the latest poll tick; only the device names are used.
     */
    List<Switch_Details> data2;
    /**
     * Names from data2 joined with '#' and sent as the poll's device_name. When the database
     * returns no devices it keeps the value from the previous tick, which starts empty.
     */
    private String final_deivcename = "";
    RequestQueue queue;
    StringRequest stringRequest;
    /**
     * Both are set by send_command before its request and cleared when its reply or failure is
     * handled. loop_flag keeps the poll from sending and from changing rows; fan_flag only keeps
     * the poll from moving a seek bar the user has just set.
     */
    boolean fan_flag = false, loop_flag = false;

    /**
     * Holds the views of one device card, each looked up once here so that binds and the poll only
     * touch fields.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        CardView cardview;
        SwipeLayout swipeLayout;
        TextView delete;
        TextView device_nickname;
        TextView device_name;
        TextView device_pin;
        TextView share;
        TextView allon;
        TextView alloff;
        LinearLayout rightL;
        TextView switch1_text;
        TextView switch2_text;
        TextView switch3_text;
        TextView switch4_text;
        ToggleButton switch_1;
        ToggleButton switch_2;
        ToggleButton switch_3;
        ToggleButton switch_4;
        TextView settings;
        TextView connected, lastconnected;
        TextView switch5_text, switch6_text;
        ToggleButton switch_5, switch_6;
        IndicatorSeekBar seek = null;

        /**
         * switch_case only decides whether the seek bar is looked up; every other view is looked
         * up by id in whatever layout was inflated.
         */
        SimpleViewHolder(View itemView, int switch_case) {
            super(itemView);
            cardview = (CardView) itemView.findViewById(R.id.cardview);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            delete = (TextView) itemView.findViewById(R.id.delete_device);
            device_nickname = (TextView) itemView.findViewById(R.id.device_name);
            device_name = (TextView) itemView.findViewById(R.id.device_id);
            device_pin = (TextView) itemView.findViewById(R.id.device_pin);
            share = (TextView) itemView.findViewById(R.id.share_device);
            allon = (TextView) itemView.findViewById(R.id.all_on);
            alloff = (TextView) itemView.findViewById(R.id.all_Off);
            rightL = (LinearLayout) itemView.findViewById(R.id.bottom_wraper);
            switch1_text = (TextView) itemView.findViewById(R.id.switch1_text);
            switch2_text = (TextView) itemView.findViewById(R.id.switch2_text);
            switch3_text = (TextView) itemView.findViewById(R.id.switch3_text);
            switch4_text = (TextView) itemView.findViewById(R.id.switch4_text);
            switch_1 = (ToggleButton) itemView.findViewById(R.id.switch_1);
            switch_2 = (ToggleButton) itemView.findViewById(R.id.switch_2);
            switch_3 = (ToggleButton) itemView.findViewById(R.id.switch_3);
            switch_4 = (ToggleButton) itemView.findViewById(R.id.switch_4);
            settings = (TextView) itemView.findViewById(R.id.device_settings);
            connected = (TextView) itemView.findViewById(R.id.cardview_notconnected);
            lastconnected = (TextView) itemView.findViewById(R.id.cardview_lastconneted);
            switch5_text = (TextView) itemView.findViewById(R.id.switch5_text);
            switch6_text = (TextView) itemView.findViewById(R.id.switch6_text);
            switch_5 = (ToggleButton) itemView.findViewById(R.id.switch_5);
            switch_6 = (ToggleButton) itemView.findViewById(R.id.switch_6);

            // Only holders built with case 3 get a seek bar. In every other holder seek stays
            // null, and both the bind and the poll check for null before using it.
            if (switch_case == 3) {
                seek = (IndicatorSeekBar) itemView.findViewById(R.id.seekbar);
            }

        }
    }

    /**
     * Field initializers, including threadHandler and threadRun, run before this body, so
     * threadRun already exists when it is called at the end.
     */
    public Switch_Adapter_Swipe(Context mCtx, List<Switch_Details> switch_detailsList) {
        this.mCtx = mCtx;
        this.switch_detailsList = switch_detailsList;
        holders = new HashMap<String, SimpleViewHolder>();
        allFiles = new common(this.mCtx);
        databaseHelper = new DatabaseHelper(this.mCtx);

        // Cancelable, so the user may dismiss it before the first poll reply arrives.
        firstprogressBar = new ProgressDialog(mCtx);
        firstprogressBar.setMessage("Fetching Device Details..");
        firstprogressBar.setCancelable(true);
        firstprogressBar.show();


        // The first tick runs directly on the calling thread, and later ticks are posted to
        // threadHandler. No row has been bound yet, so holders is empty and this tick only reads
        // the database and schedules the next one.
        threadRun.run();

    }

    /**
     * Maps the device type string to a view type. 4ch, ac and 16APlug share 0, 6ch is 1, fan4 and
     * 1p1f4s share 2, fan5 is 3, rgb is 5, and any other string gives -1. For example, a 16APlug
     * row and a 4ch row are built from the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (switch_detailsList.get(position).getDevice_type().equals("4ch")) {
            return 0;
        } else if (switch_detailsList.get(position).getDevice_type().equals("6ch")) {
            return 1;
        } else if (switch_detailsList.get(position).getDevice_type().equals("fan4")) {
            return 2;
        } else if (switch_detailsList.get(position).getDevice_type().equals("fan5")) {
            return 3;
        } else if (switch_detailsList.get(position).getDevice_type().equals("ac")) {
            return 0;
        } else if (switch_detailsList.get(position).getDevice_type().equals("16APlug")) {
            return 0;
        } else if (switch_detailsList.get(position).getDevice_type().equals("rgb")) {
            return 5;
        } else if (switch_detailsList.get(position).getDevice_type().equals("1p1f4s")) {
            return 2;
        }
        return -1;
    }

    /**
     * Inflates the layout for the view type. The second argument passed to the holder decides
     * whether the holder looks up the seek bar.
     */
    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.switchview_withswipe, null);
            return new SimpleViewHolder(v, 0);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.switchview_withswipe_ch6, null);
            return new SimpleViewHolder(v, 1);

        } else if (viewType == 2) {
            // The fan4 layout is built with case 3, not 2, so its holder also gets the seek bar.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.switchview_withswipe_fan4, null);
            return new SimpleViewHolder(v, 3);

        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.switchview_withswipe_fan5, null);
            return new SimpleViewHolder(v, 3);

        } else if (viewType == 4) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.switchview_withswipe_fan5, null);
            return new SimpleViewHolder(v, 4);
        } else if (viewType == 5) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.switchview_withswipe_rgb, null);
            return new SimpleViewHolder(v, 5);
        }
        return null;

    }

    /**
     * Rebinds every view and listener of a possibly recycled holder for the row at position. The
     * listeners capture this row's id, its admin flag and the stored email and password.
     * setOnClickListener replaces the previous listener, so a tap always acts on the device last
     * bound to the holder.
     */
    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {

        final Switch_Details switch_details = switch_detailsList.get(position);
        last_holder = holder;
        // A recycled holder drops the device it showed before, so the poll no longer writes there.
        holders.values().remove(holder);
        // With the old entry gone, this key is the only one pointing at the holder. If two rows
        // share a device name, the later bind wins.
        holders.put(switch_details.getDevice_name(), holder);
        final String id = switch_details.getDevice_name();
        final String admin = switch_details.getAdmin();
        // Read once per bind through allFiles, so a changed login is only picked up when the row
        // is bound again.
        final String email = allFiles.get_sr("usr_email");
        final String password = allFiles.get_sr("usr_password");
        // PullOut slides the menus in beside the card. The right edge reveals bottom_wraper and
        // the left edge reveals bottom_wraper1.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.bottom_wraper));
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.swipeLayout.findViewById(R.id.bottom_wraper1));
        holder.device_name.setText(switch_details.getDevice_name());
        holder.device_nickname.setText(switch_details.getDevice_nickname());
        holder.switch1_text.setText(switch_details.getSwitch1_name());
        holder.switch2_text.setText(switch_details.getSwitch2_name());
        holder.switch3_text.setText(switch_details.getSwitch3_name());
        holder.switch4_text.setText(switch_details.getSwitch4_name());

        // Only fan rows get the listener, and only if their holder found a seek bar.
        if ((switch_details.getDevice_type().equals("fan5") || switch_details.getDevice_type().equals("fan4") || switch_details.getDevice_type().equals("1p1f4s")) && holder.seek != null) {
            holder.seek.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                    // Send the fan speed to the server; speed 0 also switches the fan off
                    final ViewGroup row = (ViewGroup) indicatorSeekBar.getParent();
                    String command = "switch6=" + indicatorSeekBar.getProgress();
                    // The value is sent only when the finger lifts, not while dragging. Progress
                    // of 1 or more also turns switch5 on, and 0 turns it off: progress 3 gives
                    // switch6=3&switch5=1, and progress 0 gives switch6=0&switch5=0.
                    if (indicatorSeekBar.getProgress() >= 1) {
                        Log.e("if", "true");
                        command = "switch6=" + indicatorSeekBar.getProgress() + "&switch5=1";
                    } else {
                        command = "switch6=" + indicatorSeekBar.getProgress() + "&switch5=0";
                    }
                    // row is the seek bar's parent; send_command searches it for the seek bar when
                    // applying the server's value.
                    send_command(email, password, command, id, row);
                }
            });
        }

        // switch_5 and switch_6 are wired only for 6ch rows, which have their own view type, so
        // other holders never carry these listeners.
        if (switch_details.getDevice_type().equals("6ch")) {
            holder.switch5_text.setText(switch_details.getSwitch5_name());
            holder.switch6_text.setText(switch_details.getSwitch6_name());
            holder.switch_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Send the command to the server to switch on/off
                    final ViewGroup row = (ViewGroup) v.getParent();
                    // isChecked already holds the new state here, because a ToggleButton flips
                    // itself before its click listener runs.
                    if (holder.switch_5.isChecked()) {
                        send_command(email, password, "switch5=1", id, row);
                    } else {
                        send_command(email, password, "switch5=0", id, row);
                    }
                }
            });
            holder.switch_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Send the command to the server to switch on/off
                    final ViewGroup row = (ViewGroup) v.getParent();
                    if (holder.switch_6.isChecked()) {
                        send_command(email, password, "switch6=1", id, row);
                    } else {
                        send_command(email, password, "switch6=0", id, row);
                    }
                }
            });
        }

        // Set on every bind because holders are recycled. An admin row shows Share plus the id,
        // and a row with admin "0" shows only the id, without the drawable.
        holder.share.setVisibility(View.VISIBLE);
        holder.share.setText("Share \n" + id);
        if (admin.equals("0")) {
            holder.share.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.share.setText(id);
        }
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The admin check is repeated on click, so a non-admin row only shows a toast. For
                // an admin, the id is stored under shared_device before Share_Device_Page replaces
                // main_container, and the transaction goes on the back stack so Back returns to
                // this list.
                if (admin.equals("0")) {
                    Toast.makeText(mCtx, "You are not admin", Toast.LENGTH_SHORT).show();
                } else {
                    allFiles.set_sr("shared_device", id);
                    AppCompatActivity activity = (AppCompatActivity) mCtx;
                    Share_Device_Page myFragment = new Share_Device_Page();
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, myFragment).addToBackStack(null).commit();
                }
            }
        });

        // For rgb rows switch_1 is the power toggle and sends switch5, while a long press opens a
        // color picker; every other row uses switch_1 for switch1.
        if (switch_details.getDevice_type().equals("rgb")) {
            holder.switch_1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final ViewGroup row = (ViewGroup) v.getParent();
                    try {
                        // Any exception from creating or showing the picker is discarded, and the
                        // long press still counts as handled.
                        ColorPickerDialog colorPickerDialog = ColorPickerDialog.createColorPickerDialog(mCtx);
                        colorPickerDialog.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                            @Override
                            public void onColorPicked(int color, String hexVal) {
                                System.out.println("Got color in hex form: " + hexVal);
                                holder.switch_1.setBackgroundColor(color);

                                // Splits the ARGB int into bytes. For 0xFF3366CC this gives a=255,
                                // r=51, g=102 and b=204, which are sent as
                                // switch1=51&switch2=102&switch3=204&switch4=255&switch5=1. The
                                // local b hides the adapter field b inside this method.
                                int a = (color >> 24) & 0xFF;
                                int r = (color >> 16) & 0xFF;
                                int g = (color >> 8) & 0xFF;
                                int b = color & 0xFF;

                                String value = "switch1=" + r + "&switch2=" + g + "&switch3=" + b + "&switch4=" + a + "&switch5=1";
                                // Picking a color also turns the light on, so the toggle is
                                // checked before the request is sent.
                                holder.switch_1.setChecked(true);
                                send_command(email, password, value, id, row);
                            }
                        });
                        colorPickerDialog.show();
                    } catch (Exception e) {
                    }

                    // Returning true consumes the long press, so releasing the finger does not
                    // also run the click listener and flip the power.
                    return true;
                }
            });
            holder.switch_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Send the command to the server to switch on/off
                    final ViewGroup row = (ViewGroup) v.getParent();
                    if (holder.switch_1.isChecked()) {
                        send_command(email, password, "switch5=1", id, row);
                    } else {
                        send_command(email, password, "switch5=0", id, row);
                    }
                }
            });
        } else {
            holder.switch_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Send the command to the server to switch on/off
                    final ViewGroup row = (ViewGroup) v.getParent();
                    if (holder.switch_1.isChecked()) {
                        send_command(email, password, "switch1=1", id, row);
                    } else {
                        send_command(email, password, "switch1=0", id, row);
                    }
                }
            });
        }

        // switch_2 to switch_4 behave the same for every device type: checked sends N=1 and
        // unchecked sends N=0, for example switch3=0 after turning the third toggle off.
        holder.switch_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send the command to the server to switch on/off
                final ViewGroup row = (ViewGroup) v.getParent();
                if (holder.switch_2.isChecked()) {
                    send_command(email, password, "switch2=1", id, row);
                } else {
                    send_command(email, password, "switch2=0", id, row);
                }
            }
        });

        holder.switch_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send the command to the server to switch on/off
                final ViewGroup row = (ViewGroup) v.getParent();
                if (holder.switch_3.isChecked()) {
                    send_command(email, password, "switch3=1", id, row);
                } else {
                    send_command(email, password, "switch3=0", id, row);
                }
            }
        });

        holder.switch_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send the command to the server to switch on/off
                final ViewGroup row = (ViewGroup) v.getParent();
                if (holder.switch_4.isChecked()) {
                    send_command(email, password, "switch4=1", id, row);
                } else {
                    send_command(email, password, "switch4=0", id, row);
                }
            }
        });

        // The device name and a menu_type of online are stored before Switch_Settings replaces
        // main_container, and the change is added to the back stack.
        holder.settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allFiles.set_sr("temp_nicknamefor_editswitch", switch_details.getDevice_name());
                allFiles.set_sr("menu_type", "online");
                AppCompatActivity activity = (AppCompatActivity) mCtx;
                Switch_Settings myFragment = new Switch_Settings();
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, myFragment).addToBackStack(null).commit();
            }
        });

        holder.allon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send the command to the server to switch all on
                final ViewGroup row = (ViewGroup) v.getParent();
                // Toggles 1 to 4 are checked right away, because a reply whose row is the swipe
                // menu returns early in send_command and does not touch them. Toggles 5 and 6 are
                // left for the poll to update.
                holder.switch_1.setChecked(true);
                holder.switch_2.setChecked(true);
                holder.switch_3.setChecked(true);
                holder.switch_4.setChecked(true);
                // Closes every open swipe menu in the list, not just this row's.
                mItemManger.closeAllItems();
                send_command(email, password, "all_on", id, row);
            }
        });

        holder.alloff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send the command to the server to switch all off
                final ViewGroup row = (ViewGroup) v.getParent();
                holder.switch_1.setChecked(false);
                holder.switch_2.setChecked(false);
                holder.switch_3.setChecked(false);
                holder.switch_4.setChecked(false);
                mItemManger.closeAllItems();
                send_command(email, password, "all_off", id, row);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                builder.setTitle("Are You Sure To Delete ?");
                builder.setMessage("This Device Will Be Deleted Permanently !!");
                // Not cancelable, so the dialog only closes through Yes or No, and each of those
                // closes the swipe menus.
                builder.setCancelable(false);
                builder.setPositiveButton("Yes I'm Sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the id text shown on the card, then shows Remote_Access_Page
                        // without a back stack entry, so Back does not return to this list. The
                        // name is also stored under Delete_List.
                        databaseHelper.delete_single(holder.device_name.getText().toString());
                        AppCompatActivity activity = (AppCompatActivity) mCtx;
                        Remote_Access_Page myFragment = new Remote_Access_Page();
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, myFragment).commit();
                        mItemManger.closeAllItems();
                        allFiles.set_sr("Delete_List", holder.device_name.getText().toString());
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mItemManger.closeAllItems();
                    }
                });
                builder.show();
                // show does not block, so this closes the menus as soon as the dialog appears.
                mItemManger.closeAllItems();
            }
        });

        // mItemManger is member in RecyclerSwipeAdapter Class
        mItemManger.bindView(holder.itemView, position);
    }

    /**
     * Sends one command for device id and applies the reply to row. command is all_on, all_off or
     * a query fragment such as switch2=1 or switch6=3&switch5=1. The dialog, the two flags and the
     * row updates are all settled on the main thread inside the callbacks.
     */
    private void send_command(String email, String password, String command, String id, ViewGroup row) {
        // Not cancelable, so it stays on screen until the failure or response callback dismisses
        // it.
        final ProgressDialog progressBar = new ProgressDialog(mCtx);
        progressBar.setMessage("Please Wait...");
        progressBar.setCancelable(false);
        progressBar.show();
        String url = "";
        // all_on and all_off expand to explicit values for switch1 to switch5 plus an op
        // parameter. Any other command is appended after '&' exactly as given.
        switch (command) {
            case "all_on":
                url = "https://www.switchcloud.example/device_interface/switch_updater.php?device_name=" + Uri.encode(id) + "&usr_email=" + Uri.encode(email) + "&usr_password=" + Uri.encode(password) + "&switch1=1&switch2=1&switch3=1&switch4=1&switch5=1&op=allon";
                break;
            case "all_off":
                url = "https://www.switchcloud.example/device_interface/switch_updater.php?device_name=" + Uri.encode(id) + "&usr_email=" + Uri.encode(email) + "&usr_password=" + Uri.encode(password) + "&switch1=0&switch2=0&switch3=0&switch4=0&switch5=0&op=alloff";
                break;
            default:
                // id, email and password are percent-encoded with Uri.encode, but command is not,
                // so its '=' and '&' stay parameter separators: switch6=3&switch5=1 adds two
                // parameters.
                url = "https://www.switchcloud.example/device_interface/switch_updater.php?device_name=" + Uri.encode(id) + "&usr_email=" + Uri.encode(email) + "&usr_password=" + Uri.encode(password) + "&" + command;
        }
        // Logs only the device and the command, not the credentials.
        Log.e("remote,url", "device_name=" + id + "&" + command);
        RequestAuthenticator rauth = new RequestAuthenticator();
        // Set before the request starts, so a poll tick that runs while the command is pending
        // neither sends nor applies its result.
        fan_flag = true;
        loop_flag = true;
        rauth.postG(url, "", new Callback() {

            // Built on the context's main looper. Both callbacks post their work here, so flags,
            // dialogs and views are only changed on the main thread.
            final Handler mainHandler = new Handler(mCtx.getMainLooper());

            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fan_flag = false;
                        loop_flag = false;
                        allFiles.Alert_Dailogbox_Singleline("Connection Lost ! Try again" + "\n" + "Make Sure You Are Connected To Home Automation Device");
                        // Unchecks toggles 1 to 4 on the holder currently registered for id, which
                        // after recycling may not be the one that contains row. Toggles 5 and 6
                        // and the seek bar keep their state.
                        holders.get(id).switch_1.setChecked(false);
                        holders.get(id).switch_2.setChecked(false);
                        holders.get(id).switch_3.setChecked(false);
                        holders.get(id).switch_4.setChecked(false);
                        progressBar.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fan_flag = false;
                        loop_flag = false;
                        try {
                            // The body is read inside the posted runnable. Every key from state to
                            // device_type must be present; a missing key throws JSONException,
                            // which dismisses the dialog and shows the server error.
                            JSONObject reader = new JSONObject(response.body().string());
                            String res = reader.getString("state");
                            final String device_type_name, switch1, switch2, switch3, switch4, switch5, switch6;
                            String devicename = reader.getString("device_name");
                            switch1 = reader.getString("switch1");
                            switch2 = reader.getString("switch2");
                            switch3 = reader.getString("switch3");
                            switch4 = reader.getString("switch4");
                            switch5 = reader.getString("switch5");
                            switch6 = reader.getString("switch6");
                            device_type_name = reader.getString("device_type");
                            // Responses for the swipe menu row carry no switches to update
                            if (row.toString().contains("app:id/bottom_wraper")) {
                                progressBar.dismiss();
                                return;
                            }
                            // approve and not_approve are handled the same way. Any other state
                            // dismisses the dialog and shows the connectivity alert without
                            // changing the row.
                            switch (res) {
                                case "approve":
                                    // Each toggle is checked only if its value is 1 and the reply
                                    // names this row's device, so a reply for another device
                                    // unchecks all of them. Toggles are found by id inside row,
                                    // the parent of the view that was tapped.
                                    if (switch1.equals("1") && id.equals(devicename)) {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_1);
                                        toggleButton.setChecked(true);
                                    } else {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_1);
                                        toggleButton.setChecked(false);
                                    }
                                    if (switch2.equals("1") && id.equals(devicename)) {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_2);
                                        toggleButton.setChecked(true);
                                    } else {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_2);
                                        toggleButton.setChecked(false);
                                    }
                                    if (switch3.equals("1") && id.equals(devicename)) {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_3);
                                        toggleButton.setChecked(true);
                                    } else {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_3);
                                        toggleButton.setChecked(false);
                                    }
                                    if (switch4.equals("1") && id.equals(devicename)) {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_4);
                                        toggleButton.setChecked(true);
                                    } else {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_4);
                                        toggleButton.setChecked(false);
                                    }
                                    // For rgb, switch_1 is set again from switch5 after the
                                    // switch1 step, so the power state wins: switch1 of 1 with
                                    // switch5 of 0 leaves it unchecked.
                                    if (device_type_name.equals("rgb")) {
                                        ((ToggleButton) row.findViewById(R.id.switch_1)).setChecked(switch5.equals("1") && id.equals(devicename));
                                    }
                                    // 6ch rows also take switch5 and switch6, using the same match
                                    // on the device name.
                                    if (device_type_name.equals("6ch")) {
                                        if (switch5.equals("1") && id.equals(devicename)) {
                                            ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_5);
                                            toggleButton.setChecked(true);
                                        } else {
                                            ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_5);
                                            toggleButton.setChecked(false);
                                        }
                                        if (switch6.equals("1") && id.equals(devicename)) {
                                            ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_6);
                                            toggleButton.setChecked(true);
                                        } else {
                                            ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_6);
                                            toggleButton.setChecked(false);
                                        }
                                    }
                                    // Fan rows move the seek bar to the reply's switch6, parsed as
                                    // an int. The seek bar is looked up inside row, and this step
                                    // is skipped when row has none.
                                    if (device_type_name.equals("fan5")
                                            || device_type_name.equals("fan4")
                                            || device_type_name.equals("1p1f4s")
                                            ) {
                                        IndicatorSeekBar seek = (IndicatorSeekBar) row.findViewById(R.id.seekbar);
                                        if (seek != null) {
                                            seek.setProgress(Integer.parseInt(reader.getString("switch6")));
                                        }
                                    }
                                    progressBar.dismiss();
                                    break;
                                case "not_approve":

                                    if (switch1.equals("1") && id.equals(devicename)) {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_1);
                                        toggleButton.setChecked(true);
                                    } else {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_1);
                                        toggleButton.setChecked(false);
                                    }
                                    if (switch2.equals("1") && id.equals(devicename)) {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_2);
                                        toggleButton.setChecked(true);
                                    } else {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_2);
                                        toggleButton.setChecked(false);
                                    }
                                    if (switch3.equals("1") && id.equals(devicename)) {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_3);
                                        toggleButton.setChecked(true);
                                    } else {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_3);
                                        toggleButton.setChecked(false);
                                    }
                                    if (switch4.equals("1") && id.equals(devicename)) {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_4);
                                        toggleButton.setChecked(true);
                                    } else {
                                        ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_4);
                                        toggleButton.setChecked(false);
                                    }
                                    if (device_type_name.equals("rgb")) {
                                        ((ToggleButton) row.findViewById(R.id.switch_1)).setChecked(switch5.equals("1") && id.equals(devicename));
                                    }
                                    if (device_type_name.equals("6ch")) {
                                        if (switch5.equals("1") && id.equals(devicename)) {
                                            ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_5);
                                            toggleButton.setChecked(true);
                                        } else {
                                            ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_5);
                                            toggleButton.setChecked(false);
                                        }
                                        if (switch6.equals("1") && id.equals(devicename)) {
                                            ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_6);
                                            toggleButton.setChecked(true);
                                        } else {
                                            ToggleButton toggleButton = (ToggleButton) row.findViewById(R.id.switch_6);
                                            toggleButton.setChecked(false);
                                        }
                                    }
                                    if (device_type_name.equals("fan5")
                                            || device_type_name.equals("fan4")
                                            || device_type_name.equals("1p1f4s")
                                            ) {
                                        IndicatorSeekBar seek = (IndicatorSeekBar) row.findViewById(R.id.seekbar);
                                        if (seek != null) {
                                            seek.setProgress(Integer.parseInt(reader.getString("switch6")));
                                        }
                                    }
                                    progressBar.dismiss();
                                    break;
                                default:
                                    progressBar.dismiss();
                                    allFiles.Alert_Dailogbox_Singleline("Check your connectivity to internet !!");
                            }
                        } catch (JSONException e) {
                            // Both error paths dismiss the dialog; the flags were already cleared
                            // at the top of the runnable.
                            progressBar.dismiss();
                            allFiles.Alert_Dailogbox_Singleline("Server error !!" + e.getMessage());
                            e.printStackTrace();
                        } catch (IOException e) {
                            progressBar.dismiss();
                            allFiles.Alert_Dailogbox_Singleline("Server error !!" + e.getMessage());
                            e.printStackTrace();
                        }


                    }
                });
            }
        });


    }

    @Override
    public int getItemCount() {
        return switch_detailsList.size();
    }

    /**
     * Every row uses the same SwipeLayout id, which the swipe library uses to find that layout in
     * each item view.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Created without a looper argument, so it runs threadRun on the looper of the thread that
     * constructs the adapter.
     */
    public Handler threadHandler = new Handler();
    // Polls the server every 2 seconds for the state of all devices of the user
    public Runnable threadRun = new Runnable() {
        @Override
        public void run() {
            // Reads the user's devices from the local database on every tick, so devices added or
            // deleted there are included in the next request.
            data2 = databaseHelper.get_device(allFiles.get_sr("usr_email"));

            StringBuilder string = new StringBuilder();
            if (data2.size() > 0) {
                for (int i = 0; i < data2.size(); i++) {

                    Switch_Details single = data2.get(i);
                    String s1 = single.getDevice_name();
                    string.append("#");
                    string.append(s1);
                }
                // Each name is prefixed with '#', and substring(1) drops the first '#': devices A
                // and B build #A#B, which is sent as A#B.
                final_deivcename = string.substring(1);
            }
            // Nothing is requested until at least one row has been bound, because replies can only
            // be written to registered holders.
            if (holders.size() > 0) {
                // Keys and values are paired by position: usr_email, usr_password, then the joined
                // device names.
                String[] key = {"usr_email", "usr_password", "device_name"};
                String[] value = {allFiles.get_sr("usr_email"), allFiles.get_sr("usr_password"), final_deivcename};
                RequestAuthenticator rauth = new RequestAuthenticator();
                // Skips the request while a command is pending; the tick is still rescheduled at
                // the end.
                if (!loop_flag) {
                    rauth.postP("https://www.switchcloud.example/device_interface/switch_timer_updater.php", key, value, new Callback() {
                        final Handler mainHandler = new Handler(mCtx.getMainLooper());

                        @Override
                        public void onFailure(Request request, IOException e) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loop_flag = false;
                                    firstprogressBar.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onResponse(final Response response) throws IOException {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The first poll reply, success or failure, dismisses the
                                    // dialog shown by the constructor; on later ticks the dialog
                                    // is no longer showing, so dismissing it again has no effect.
                                    loop_flag = false;
                                    firstprogressBar.dismiss();
                                    try {
                                        // Expects a JSON array with one object per device. A
                                        // missing key in any object throws, ends the loop, and
                                        // leaves the remaining devices unchanged until the next
                                        // tick.
                                        String data = response.body().string();
                                        JSONArray reader = new JSONArray(data);

                                        for (int i = 0; i < reader.length(); i++) {
                                            JSONObject jsonObject = reader.getJSONObject(i);
                                            String device_name = jsonObject.getString("device_name");
                                            String date_time = jsonObject.getString("date_time");
                                            String last_ok = jsonObject.getString("last_ok");
                                            String switch1 = jsonObject.getString("switch1");
                                            String switch2 = jsonObject.getString("switch2");
                                            String switch3 = jsonObject.getString("switch3");
                                            String switch4 = jsonObject.getString("switch4");
                                            String switch5 = jsonObject.getString("switch5");
                                            String switch6 = jsonObject.getString("switch6");
                                            String device_type_name = jsonObject.getString("device_type");

                                            // A device is treated as offline only when last_ok is
                                            // the string false; any other value takes the online
                                            // branch. Both branches check loop_flag again, because
                                            // a command may have started after this poll was sent,
                                            // and both skip devices with no bound holder.
                                            if (last_ok.equals("false") && !loop_flag) {
                                                // Device is offline: hide its controls and show when it was last connected
                                                if (holders.get(device_name) != null) {
                                                    // Common controls are made INVISIBLE so they keep
                                                    // their space, while the type-specific views below
                                                    // are made GONE.
                                                    holders.get(device_name).connected.setVisibility(View.VISIBLE);
                                                    holders.get(device_name).lastconnected.setVisibility(View.VISIBLE);
                                                    holders.get(device_name).lastconnected.setText("Last Connected On: " + date_time);
                                                    holders.get(device_name).device_nickname.setTextColor(Color.RED);
                                                    holders.get(device_name).switch_1.setVisibility(View.INVISIBLE);
                                                    holders.get(device_name).switch_2.setVisibility(View.INVISIBLE);
                                                    holders.get(device_name).switch_3.setVisibility(View.INVISIBLE);
                                                    holders.get(device_name).switch_4.setVisibility(View.INVISIBLE);
                                                    holders.get(device_name).allon.setVisibility(View.INVISIBLE);
                                                    holders.get(device_name).alloff.setVisibility(View.INVISIBLE);
                                                    holders.get(device_name).settings.setVisibility(View.INVISIBLE);
                                                    holders.get(device_name).switch1_text.setVisibility(View.INVISIBLE);
                                                    holders.get(device_name).switch2_text.setVisibility(View.INVISIBLE);
                                                    holders.get(device_name).switch3_text.setVisibility(View.INVISIBLE);
                                                    holders.get(device_name).switch4_text.setVisibility(View.INVISIBLE);
                                                    if (device_type_name.equals("6ch")) {
                                                        holders.get(device_name).switch_5.setVisibility(View.GONE);
                                                        holders.get(device_name).switch_6.setVisibility(View.GONE);
                                                        holders.get(device_name).switch5_text.setVisibility(View.GONE);
                                                        holders.get(device_name).switch6_text.setVisibility(View.GONE);
                                                    }
                                                    // For fan5 rows with a seek bar, the fourth toggle,
                                                    // its label and the seek bar are removed from the
                                                    // layout.
                                                    if (device_type_name.equals("fan5")
                                                            && holders.get(device_name).seek != null

                                                            ) {
                                                        holders.get(device_name).switch_4.setVisibility(View.GONE);
                                                        holders.get(device_name).switch4_text.setVisibility(View.GONE);
                                                        holders.get(device_name).seek.setVisibility(View.GONE);
                                                    }
                                                    // ac and 16APlug rows keep only the first toggle.
                                                    // Exceptions from the fifth and sixth views are
                                                    // discarded.
                                                    if (device_type_name.equals("ac") || device_type_name.equals("16APlug") ) {
                                                        holders.get(device_name).switch_2.setVisibility(View.GONE);
                                                        holders.get(device_name).switch2_text.setVisibility(View.GONE);
                                                        holders.get(device_name).switch_3.setVisibility(View.GONE);
                                                        holders.get(device_name).switch3_text.setVisibility(View.GONE);
                                                        holders.get(device_name).switch_4.setVisibility(View.GONE);
                                                        holders.get(device_name).switch4_text.setVisibility(View.GONE);
                                                        try {
                                                            holders.get(device_name).switch_5.setVisibility(View.GONE);
                                                            holders.get(device_name).switch5_text.setVisibility(View.GONE);
                                                            holders.get(device_name).switch_6.setVisibility(View.GONE);
                                                            holders.get(device_name).switch6_text.setVisibility(View.GONE);
                                                        } catch (Exception error) {
                                                        }
                                                    }
                                                    // Offline cards get a fixed height of 370 pixels,
                                                    // whatever the device type.
                                                    ViewGroup.LayoutParams layoutParams = holders.get(device_name).cardview.getLayoutParams();
                                                    layoutParams.height = 370;
                                                    holders.get(device_name).cardview.setLayoutParams(layoutParams);
                                                    holders.get(device_name).cardview.requestLayout();
                                                }

                                            } else if (holders.get(device_name) != null && !loop_flag) {
                                                // Undoes the offline state: the labels are hidden
                                                // and the nickname turns black. rgb rows skip
                                                // toggles 2 to 4, so those keep whatever visibility
                                                // the layout or an earlier tick gave them.
                                                holders.get(device_name).connected.setVisibility(View.INVISIBLE);
                                                holders.get(device_name).lastconnected.setVisibility(View.INVISIBLE);
                                                holders.get(device_name).device_nickname.setTextColor(Color.BLACK);
                                                holders.get(device_name).settings.setVisibility(View.VISIBLE);
                                                holders.get(device_name).switch1_text.setVisibility(View.VISIBLE);
                                                holders.get(device_name).switch_1.setVisibility(View.VISIBLE);
                                                holders.get(device_name).allon.setVisibility(View.VISIBLE);
                                                holders.get(device_name).alloff.setVisibility(View.VISIBLE);
                                                if (!device_type_name.equals("rgb")) {
                                                    holders.get(device_name).switch_2.setVisibility(View.VISIBLE);
                                                    holders.get(device_name).switch_3.setVisibility(View.VISIBLE);
                                                    holders.get(device_name).switch_4.setVisibility(View.VISIBLE);
                                                    holders.get(device_name).switch2_text.setVisibility(View.VISIBLE);
                                                    holders.get(device_name).switch3_text.setVisibility(View.VISIBLE);
                                                    holders.get(device_name).switch4_text.setVisibility(View.VISIBLE);
                                                }
                                                if (device_type_name.equals("6ch")) {
                                                    holders.get(device_name).switch_5.setVisibility(View.VISIBLE);
                                                    holders.get(device_name).switch_6.setVisibility(View.VISIBLE);
                                                    holders.get(device_name).switch5_text.setVisibility(View.VISIBLE);
                                                    holders.get(device_name).switch6_text.setVisibility(View.VISIBLE);
                                                }
                                                // Runs after the general VISIBLE step, so ac and
                                                // 16APlug rows end with only the first toggle shown,
                                                // even right after coming back online.
                                                if (device_type_name.equals("ac") || device_type_name.equals("16APlug") ) {
                                                    holders.get(device_name).switch_2.setVisibility(View.GONE);
                                                    holders.get(device_name).switch2_text.setVisibility(View.GONE);
                                                    holders.get(device_name).switch_3.setVisibility(View.GONE);
                                                    holders.get(device_name).switch3_text.setVisibility(View.GONE);
                                                    holders.get(device_name).switch_4.setVisibility(View.GONE);
                                                    holders.get(device_name).switch4_text.setVisibility(View.GONE);
                                                    try {
                                                        holders.get(device_name).switch_5.setVisibility(View.GONE);
                                                        holders.get(device_name).switch5_text.setVisibility(View.GONE);
                                                        holders.get(device_name).switch_6.setVisibility(View.GONE);
                                                        holders.get(device_name).switch6_text.setVisibility(View.GONE);
                                                    } catch (Exception error) {
                                                    }
                                                }
                                                if (device_type_name.equals("fan5")
                                                        || device_type_name.equals("fan4")
                                                        || device_type_name.equals("1p1f4s")
                                                        ) {
                                                    if (holders.get(device_name).seek != null) {
                                                        holders.get(device_name).seek.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                // Checked states follow the reply. Unlike in
                                                // send_command, there is no device name check,
                                                // because the holder was looked up by the reply's
                                                // own device name.
                                                if (switch1.equals("1")) {
                                                    holders.get(device_name).switch_1.setChecked(true);
                                                } else {
                                                    holders.get(device_name).switch_1.setChecked(false);
                                                }
                                                if (switch2.equals("1")) {
                                                    holders.get(device_name).switch_2.setChecked(true);
                                                } else {
                                                    holders.get(device_name).switch_2.setChecked(false);
                                                }
                                                if (switch3.equals("1")) {
                                                    holders.get(device_name).switch_3.setChecked(true);
                                                } else {
                                                    holders.get(device_name).switch_3.setChecked(false);
                                                }
                                                if (switch4.equals("1")) {
                                                    holders.get(device_name).switch_4.setChecked(true);
                                                } else {
                                                    holders.get(device_name).switch_4.setChecked(false);
                                                }
                                                // For rgb, switch_1 is overwritten by switch5 after
                                                // the switch1 step: switch1 of 1 with switch5 of 0
                                                // leaves it unchecked.
                                                if (device_type_name.equals("rgb")
                                                        ) {
                                                    if (switch5.equals("1")) {
                                                        holders.get(device_name).switch_1.setChecked(true);
                                                    } else {
                                                        holders.get(device_name).switch_1.setChecked(false);
                                                    }
                                                }
                                                if (device_type_name.equals("6ch")
                                                        ) {
                                                    if (switch5.equals("1")) {
                                                        holders.get(device_name).switch_5.setChecked(true);
                                                    } else {
                                                        holders.get(device_name).switch_5.setChecked(false);
                                                    }
                                                    if (switch6.equals("1")) {
                                                        holders.get(device_name).switch_6.setChecked(true);
                                                    } else {
                                                        holders.get(device_name).switch_6.setChecked(false);
                                                    }
                                                }
                                                if (device_type_name.equals("fan5")
                                                        || device_type_name.equals("fan4")
                                                        || device_type_name.equals("1p1f4s")
                                                        ) {
                                                    // fan_flag keeps the poll from moving a seek bar
                                                    // while the user's own speed change is still being
                                                    // sent.
                                                    if (( holders.get(device_name).seek != null) && !fan_flag) {
                                                        holders.get(device_name).seek.setProgress(Integer.parseInt(reader.getJSONObject(i).getString("switch6")));

                                                    }
                                                }
                                                // Online card heights in pixels depend on the type:
                                                // 620 for fan rows, 780 for 6ch and 400 for all
                                                // others.
                                                if (device_type_name.equals("fan5")
                                                        || device_type_name.equals("fan4")
                                                        || device_type_name.equals("1p1f4s")
                                                        ) {
                                                    ViewGroup.LayoutParams layoutParams = holders.get(device_name).cardview.getLayoutParams();
                                                    layoutParams.height = 620;
                                                    holders.get(device_name).cardview.setLayoutParams(layoutParams);
                                                    holders.get(device_name).cardview.requestLayout();
                                                } else if (device_type_name.equals("6ch")) {
                                                    ViewGroup.LayoutParams layoutParams = holders.get(device_name).cardview.getLayoutParams();
                                                    layoutParams.height = 780;
                                                    holders.get(device_name).cardview.setLayoutParams(layoutParams);
                                                    holders.get(device_name).cardview.requestLayout();

                                                } else {
                                                    ViewGroup.LayoutParams layoutParams = holders.get(device_name).cardview.getLayoutParams();
                                                    layoutParams.height = 400;
                                                    holders.get(device_name).cardview.setLayoutParams(layoutParams);
                                                    holders.get(device_name).cardview.requestLayout();
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
            }
            // Scheduled on every tick, whether or not a request was sent, and without waiting for
            // that request's reply.
            threadHandler.postDelayed(this, 2000);
        }
    };
}
