/*
 * Lists locally reachable switch devices in swipeable rows and controls them over plain HTTP at
 * common.DEVICE_IP, turning outputs on and off and setting levels and colours. Every control
 * builds a query string and hands it to send_command, which posts it to /switch and shows a
 * blocking dialog until the reply or failure arrives. Separately, threadRun asks /switch for
 * status every 3 seconds through threadHandler and copies the states it finds into last_holder.
 * The four main switches, settings, all-on and all-off remove the pending poll before acting, and
 * send_command schedules the next poll 3 s after its request ends, so commands and polling share
 * one schedule.
 */
package com.quaronia.quaronia.Device_Details_Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.azeesoft.lib.colorpicker.ColorPickerDialog;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.quaronia.quaronia.Fragments.Noremote_Access_Page;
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
import java.util.List;

public class Switch_Offline_Adapter_Swipe extends RecyclerSwipeAdapter<Switch_Offline_Adapter_Swipe.SimpleViewHolder> {

    /**
     * Used for dialogs and inflation, and cast to AppCompatActivity by the settings and delete
     * handlers, so it must be an AppCompatActivity or those casts throw ClassCastException.
     */
    Context mCtx;
    /**
     * Indexed by adapter position in getItemViewType and onBindViewHolder; getItemCount reports
     * its size, so the list must not change without the adapter being notified.
     */
    private List<Switch_Details> switch_detailsList;
    /**
     * Null until the first bind; the poll checks for null before touching it.
     */
    SimpleViewHolder last_holder;
    /**
     * Used only by the delete confirmation, which removes a device by the text of the row's
     * device_name view.
     */
    DatabaseHelper databaseHelper;
    /**
     * Loading dialog from the constructor; every poll response and failure calls dismiss on it,
     * not only the first, which is harmless once it is gone.
     */
    ProgressDialog progressBar;
    /**
     * Replaced with a new instance on every bind, so it stays null until the first row is bound.
     */
    common allFiles;

    CountDownTimer x = null;
    public Switch_Offline_Adapter_Swipe(Context mCtx, List<Switch_Details> switch_detailsList) {
        this.mCtx = mCtx;
        this.switch_detailsList = switch_detailsList;
        // The loading dialog is cancelable so the user can close it if the device never answers;
        // polling continues either way because threadRun reposts itself regardless of the outcome.
        this.databaseHelper=new DatabaseHelper(this.mCtx);
        this.progressBar =new ProgressDialog(this.mCtx);
        progressBar.setMessage("Fetching Device Details...");
        progressBar.setCancelable(true);
        progressBar.show();
        // This calls the polling runnable directly on the constructing thread instead of posting
        // it. That run sends the first status request and schedules the next one 3 s later. The
        // progress dialog shown above is dismissed by the first poll response or failure.
        threadRun.run();

    }
    /**
     * Maps the device type string to a layout: "4ch", "ac" and "16APlug" give 0, "6ch" gives 1,
     * "fan4" and "1p1f4s" give 2, "fan5" gives 3, "rgb" gives 5; there is no type 4. equals is
     * called on getDevice_type(), so each device must have a non-null type.
     */
    @Override
    public int getItemViewType(final int position) {
        if (switch_detailsList.get(position).getDevice_type().equals("4ch")) {
            return 0;
        }  else if(switch_detailsList.get(position).getDevice_type().equals("6ch")) {
            return 1;
        }
        else if(switch_detailsList.get(position).getDevice_type().equals("fan4")) {
            return 2;
        }

        else if(switch_detailsList.get(position).getDevice_type().equals("fan5")) {
            return 3;
        }
        else if(switch_detailsList.get(position).getDevice_type().equals("ac") || switch_detailsList.get(position).getDevice_type().equals("16APlug")) {
            // Single-output devices use the 4-switch layout, as in the remote list.
            return 0;
        }
        else if(switch_detailsList.get(position).getDevice_type().equals("rgb")) {
            return 5;
        }

        else if(switch_detailsList.get(position).getDevice_type().equals("1p1f4s")) {
            return 2;
        }
        else {
            // -1 has no branch in onCreateViewHolder, so an unmatched device type gets null back
            // from it.
            return -1;
        }
    }

    /**
     * The second constructor argument controls only whether the holder looks up the seek bar. View
     * types 2 and 3 both pass 3, so fan4, fan5 and 1p1f4s rows get a level bar while 4ch, 6ch and
     * rgb rows leave it null.
     */
    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.switchview_withswipe, null);
            return new SimpleViewHolder(view,0);
        }
        else if(viewType==1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.switchview_withswipe_ch6, null);
            return new SimpleViewHolder(view,1);
        }
        else if(viewType==2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.switchview_withswipe_fan4, null);
            return new SimpleViewHolder(view,3);
        }
        else if(viewType==3){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.switchview_withswipe_fan5, null);
            return new SimpleViewHolder(view,3);
        }
        else if(viewType==5){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.switchview_withswipe_rgb, null);
            return new SimpleViewHolder(view,5);
        }
        else{
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        // last_holder always holds the most recently bound holder. The poll updates it, so its
        // results land on whichever row was bound last; the switch handlers update the row tapped.
        last_holder=holder;
        // The row's Switch_Details is final so the click listeners below can read it after binding
        // returns.
        final   Switch_Details switch_details = switch_detailsList.get(position);
        final String device_name = switch_details.getDevice_name();
        allFiles=new common(mCtx);
        // PullOut mode slides the hidden panels in alongside the row. A right drag reveals
        // bottom_wraper and a left drag reveals bottom_wraper1, so each row layout must contain
        // both ids.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.bottom_wraper));
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.swipeLayout.findViewById(R.id.bottom_wraper1));

        holder.device_name.setText(switch_details.getDevice_name());
        holder.device_nickname.setText(switch_details.getDevice_nickname());
        holder.switch1_text.setText(switch_details.getSwitch1_name());
        holder.switch2_text.setText(switch_details.getSwitch2_name());
        holder.switch3_text.setText(switch_details.getSwitch3_name());
        holder.switch4_text.setText(switch_details.getSwitch4_name());
        // The share label shows the device name as plain text with every compound drawable
        // cleared.
        holder.share.setText(device_name);
        holder.share.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

        // Level control is attached only for fan-style types, and only when the holder actually
        // found a seek bar; otherwise just a log line records its absence.
        if(switch_details.getDevice_type().equals("fan5")||switch_details.getDevice_type().equals("fan4")||switch_details.getDevice_type().equals("1p1f4s")){
            Log.e("switch_details",""+switch_details.getDevice_type());
            if(holder.seek!=null) {
                Log.e("seek null", "no");
                holder.seek.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {

                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                        // The bar's progress is the device level, as the poll reads it back.
                        int v =seekBar.getProgress();
                        String URL="l6="+v;
                        send_command(URL);
                    }
                });
            }else
            {
                Log.e("seek null", "yes");
            }
        }
        // On 6ch rows, switches 5 and 6 send 1 when checked and 2 when unchecked, matching
        // switches 1 to 4. The poll updates only switches 1 to 4 and the seek bar, so these two
        // keep whatever state the user last set. switch_5 and switch_6 exist only in the 6ch
        // layout, which is why this branch is limited to that type.
        if (switch_details.getDevice_type().equals("6ch")){
            holder.switch5_text.setText(switch_details.getSwitch5_name());
            holder.switch6_text.setText(switch_details.getSwitch6_name());
            holder.switch_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.switch_5.isChecked()) {
                        String URL="l5=1";
                        send_command(URL);
                    } else {
                        String URL="l5=2";
                        send_command(URL);
                    }
                }
            });
            holder.switch_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.switch_6.isChecked()) {
                        String URL="l6=1";
                        send_command(URL);
                    } else {
                        String URL="l6=2";
                        send_command(URL);
                    }
                }
            });
        }
        if (switch_details.getDevice_type().equals("rgb")){
            holder.switch_1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Any exception while building or showing the picker is logged, and the long
                    // press is still consumed.
                    try {
                        ColorPickerDialog.OnColorPickedListener listener = new ColorPickerDialog.OnColorPickedListener() {
                            @Override
                            public void onColorPicked(int color, String hexVal) {
                                // Splits the packed ARGB int into bytes. For example, 0xFF336699
                                // gives a=255, r=51, g=102, b=153. The request below then becomes
                                // "l1=51&l2=102&l3=153&l4=255&l5=1", which sets the colour and
                                // turns the output on in one call.
                                int a = (color >> 24) & 0xFF;
                                int r = (color >> 16) & 0xFF;
                                int g = (color >> 8) & 0xFF;
                                int b = color & 0xFF;
                                Log.e("Got color: ", "a="+a+" R="+r+" g="+g+" B="+b);
                                System.out.println("Got color in hex form: " + hexVal);
                                // The toggle is tinted with the picked colour and checked locally,
                                // before the device confirms anything.
                                holder.switch_1.setBackgroundColor(color);
                                holder.switch_1.setChecked(true);
                                String URL = "l1=" + r + "&l2=" + g + "&l3=" + b + "&l4=" + a + "&l5=1";
                                send_command(URL);
                            }
                        };
                        final ColorPickerDialog picker = ColorPickerDialog.createColorPickerDialog(mCtx);
                        picker.setOnColorPickedListener(listener);
                        picker.show();

                    }
                    catch(Exception e){
                        Log.e("error in abc",e.getMessage()+"");
                    }
                    // Returning true consumes the long press, so no click toggles the switch
                    // afterwards.
                    return true;
                }
            });
            // An rgb row's toggle switches the output on and off with "l5=".
            holder.switch_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.switch_1.isChecked()) {
                        String URL="l5=1";
                        send_command(URL);

                    } else {
                        String URL="l5=2";
                        send_command(URL);
                    }
                }
            });
        } else {

            //mItemManger is member in RecyclerSwipeAdapter Class
            holder.switch_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pending polls are cancelled before a command is sent, so a poll response cannot
                    // override the toggle the user just set. send_command restarts polling 3 s after
                    // the command finishes, whether it succeeds or fails.
                    threadHandler.removeCallbacks(threadRun);
                    {
                        // A ToggleButton flips its checked state before onClick runs, so
                        // isChecked() is already the new state and setChecked only repeats it. As
                        // with the other switches, checked sends 1 and unchecked sends 2.
                        if (holder.switch_1.isChecked()) {
                            holder.switch_1.setChecked(true);
                            String URL="l1=1";
                            send_command(URL);

                        } else {
                            holder.switch_1.setChecked(false);
                            String URL="l1=2";
                            send_command(URL);
                        }
                    }
                }
            });
        }
        // On rgb rows the same l2 to l4 keys carry the green, blue and alpha channels of a colour
        // command, yet these toggles still send 1 or 2 for them.
        holder.switch_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threadHandler.removeCallbacks(threadRun);
                {
                    if (holder.switch_2.isChecked()) {
                        holder.switch_2.setChecked(true);
                        String URL="l2=1";
                        send_command(URL);
                    } else {
                        holder.switch_2.setChecked(false);
                        String URL="l2=2";
                        send_command(URL);
                    }
                }
            }
        });

        holder.switch_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threadHandler.removeCallbacks(threadRun);
                {
                    if (holder.switch_3.isChecked()) {
                        holder.switch_3.setChecked(true);
                        String URL="l3=1";
                        send_command(URL);
                    } else {
                        holder.switch_3.setChecked(false);
                        String URL="l3=2";
                        send_command(URL);
                    }
                }
            }
        });

        holder.switch_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threadHandler.removeCallbacks(threadRun);
                {
                    if (holder.switch_4.isChecked()) {
                        holder.switch_4.setChecked(true);
                        String URL="l4=1";
                        send_command(URL);
                    } else {
                        holder.switch_4.setChecked(false);
                        String URL="l4=2";
                        send_command(URL);
                    }
                }
            }
        });

        // Polling is stopped and not restarted by this handler. Before the fragment switch, the
        // device name and the "offline" menu type are stored through set_sr, so Switch_Settings
        // can pick them up. The transaction goes on the back stack, so Back returns to this list.
        holder.settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                threadHandler.removeCallbacks(threadRun);
                allFiles.set_sr("temp_nicknamefor_editswitch",switch_details.getDevice_name());
                allFiles.set_sr("menu_type","offline");
                AppCompatActivity activity = (AppCompatActivity) mCtx;
                Switch_Settings myFragment = new Switch_Settings();
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, myFragment).addToBackStack(null).commit();
            }
        });

        // Checks only switches 1 to 4 and sends them in a single request. closeAllItems then
        // slides every open row shut, including the one whose panel held this button.
        holder.allon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                threadHandler.removeCallbacks(threadRun);
                holder.switch_1.setChecked(true);
                holder.switch_2.setChecked(true);
                holder.switch_3.setChecked(true);
                holder.switch_4.setChecked(true);
                String URL="l1=1&l2=1&l3=1&l4=1";
                send_command(URL);
                mItemManger.closeAllItems();
            }
        });

        // Mirror of all-on: unchecks switches 1 to 4, sends value 2 for each in one request, and
        // closes open rows.
        holder.alloff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                threadHandler.removeCallbacks(threadRun);
                holder.switch_1.setChecked(false);
                holder.switch_2.setChecked(false);
                holder.switch_3.setChecked(false);
                holder.switch_4.setChecked(false);
                String URL="l1=2&l2=2&l3=2&l4=2";
                send_command(URL);
                mItemManger.closeAllItems();
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is asynchronous, so closeAllItems after show() runs straight away,
                // before the user answers, and each button closes the rows again. Polling is not
                // stopped here.
                AlertDialog.Builder adb = new AlertDialog.Builder(mCtx);
                adb.setTitle("Are You Sure To Delete ?");
                adb.setMessage("This Device Will Be Deleted Permanently !!");
                adb.setCancelable(false);
                adb.setPositiveButton("Yes I'm Sure", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the text of the device_name view, which holds
                        // getDevice_name(). The list is then replaced with Noremote_Access_Page
                        // without a back stack entry, and that name is stored under "Delete_List".
                        databaseHelper.delete_single(holder.device_name.getText().toString());
                        AppCompatActivity activity = (AppCompatActivity) mCtx;
                        Noremote_Access_Page myFragment = new Noremote_Access_Page();
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, myFragment).commit();
                        mItemManger.closeAllItems();
                        allFiles.set_sr("Delete_List",holder.device_name.getText().toString());
                    }
                });
                adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mItemManger.closeAllItems();
                    }
                });
                adb.show();
                mItemManger.closeAllItems();

            }
        });
        // Registers this row with the swipe library's item manager, so its open or closed state is
        // tracked per position and closeAllItems can reach it.
        mItemManger.bindView(holder.itemView, position);
    }
    // Sends a switch command to the device, then resumes status polling
    private void send_command( String urlp){
        // Each command gets its own non-cancelable dialog, so the user cannot send another command
        // until this request's callback dismisses it.
        final ProgressDialog progressBar = new ProgressDialog(mCtx);
        progressBar.setMessage("Please Wait...");
        progressBar.setCancelable(false);
        progressBar.show();
        String url = "http://" + common.DEVICE_IP + "/switch?"+urlp;
        RequestAuthenticator requestAuthenticator = new RequestAuthenticator();
        requestAuthenticator.postG(url, "", new Callback() {
            // The callbacks post to this main-looper handler before touching dialogs or views,
            // which Android allows only on the UI thread.
            android.os.Handler mainHandler = new android.os.Handler(mCtx.getMainLooper());

            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        allFiles.Alert_Dailogbox_Singleline("Connection Lost ! Try again\nMake Sure You Are Connected To Home Automation Device");
                        progressBar.dismiss();
                        threadHandler.postDelayed(threadRun, 3000);

                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                {
                    // The body is closed unread and the status code is not checked, so any HTTP
                    // reply counts as completion and simply restarts polling.
                    response.body().close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.dismiss();
                            threadHandler.postDelayed(threadRun, 3000);
                        }
                    });
                }
            }
        });
        Log.e("url",""+url);

    }
    /**
     * Must match the SwipeLayout id that SimpleViewHolder looks up, so the library finds the same
     * view in every row layout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public int getItemCount() {
        return switch_detailsList.size();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the adapter, so the
     * adapter must be built on a looper thread such as the UI thread. Field initializers run
     * before the constructor body, so this field and threadRun both exist when the constructor
     * calls threadRun.run().
     */
    public Handler threadHandler = new Handler();
    public Boolean flag = true;
    // Polls the device every 3 seconds and syncs the switch and fan states
    public Runnable threadRun = new Runnable() {
        @Override
        public void run() {
            // No query string is sent, so this request only asks for status.
            String URL="http://" + common.DEVICE_IP + "/switch";
            Log.e("ulr th", URL);
            RequestAuthenticator requestAuthenticator = new RequestAuthenticator();
            requestAuthenticator.postG(URL, "", new Callback() {
                android.os.Handler mainHandler = new android.os.Handler(mCtx.getMainLooper());

                @Override
                public void onFailure(Request request, IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.dismiss();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    {
                        // The body is read on the callback thread. If reading fails, the value
                        // stays null and the UI runnable only dismisses the loading dialog.
                        String responseBody = null;
                        try {
                            responseBody = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        final String finalResponseBody = responseBody;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the body could not be read, or no row is bound yet, only the
                                // loading dialog is closed and the switches keep their current state.
                                if (finalResponseBody == null || last_holder == null) {
                                    progressBar.dismiss();
                                    return;
                                }
                                Log.e("response th", finalResponseBody);
                                progressBar.dismiss();
                                // Each switch N is matched by substring in the status text:
                                // "/switch?lN=2" checks it and "/switch?lN=1" unchecks it. If
                                // neither string appears, the toggle is left as it is.
                                if (finalResponseBody.contains("/switch?l1=2")) {
                                    last_holder.switch_1.setChecked(true);
                                } else if(finalResponseBody.contains("/switch?l1=1")){
                                    last_holder.switch_1.setChecked(false);
                                }
                                if (finalResponseBody.contains("/switch?l2=2")) {
                                    last_holder.switch_2.setChecked(true);
                                } else if(finalResponseBody.contains("/switch?l2=1")){
                                    last_holder.switch_2.setChecked(false);
                                }
                                if (finalResponseBody.contains("/switch?l3=2")) {
                                    last_holder.switch_3.setChecked(true);
                                } else if(finalResponseBody.contains("/switch?l3=1")){
                                    last_holder.switch_3.setChecked(false);
                                }
                                if (finalResponseBody.contains("/switch?l4=2")) {
                                    last_holder.switch_4.setChecked(true);
                                } else if(finalResponseBody.contains("/switch?l4=1")){
                                    last_holder.switch_4.setChecked(false);
                                }
                                // Only holders built with type 3 have a seek bar. Levels 0 to 4
                                // are tried in order and the first match sets the progress; any
                                // other level leaves the bar unchanged.
                                if (last_holder.seek!=null) {
                                    {
                                        if (finalResponseBody.contains("/switch?l6=0")) {
                                            last_holder.seek.setProgress(0);
                                        }
                                        else if (finalResponseBody.contains("/switch?l6=1")) {
                                            last_holder.seek.setProgress(1);
                                        }
                                        else if (finalResponseBody.contains("/switch?l6=2")) {
                                            last_holder.seek.setProgress(2);
                                        }
                                        else if (finalResponseBody.contains("/switch?l6=3")) {
                                            last_holder.seek.setProgress(3);
                                        }
                                        else if (finalResponseBody.contains("/switch?l6=4")) {
                                            last_holder.seek.setProgress(4);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });
            // The next poll is scheduled as soon as this request is started, not when it finishes,
            // so a slow device can have overlapping requests in flight. Click handlers break the
            // cycle by removing this pending post, and send_command posts it again later.
            threadHandler.postDelayed(this, 3000);
        }
    };
    /**
     * Looks up every control in whichever layout it is given. findViewById returns null for ids a
     * layout lacks, so fields such as switch_5 are null outside the 6ch layout and must be used
     * only for matching device types.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {


        public SwipeLayout swipeLayout;
        TextView delete;
        TextView device_nickname,device_name;
        TextView allon,alloff;
        TextView switch1_text,switch2_text,switch3_text,switch4_text;
        TextView settings,connected,lastconnected;
        LinearLayout rightL;
        ToggleButton switch_1,switch_2,switch_3,switch_4;
        TextView device_pin,share;

        TextView switch5_text,switch6_text;
        ToggleButton switch_5,switch_6;

        /**
         * Stays null unless holderType is 3; both the seek listener and the poll test for null
         * before using it.
         */
        IndicatorSeekBar seek=null;


        public SimpleViewHolder(View itemView,int holderType) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            delete = (TextView) itemView.findViewById(R.id.delete_device);
            // The field device_nickname reads the view with id device_name, and the field
            // device_name reads the view with id device_id. onBindViewHolder fills them with the
            // nickname and the device name respectively.
            device_nickname = (TextView) itemView.findViewById(R.id.device_name);
            device_name=(TextView)itemView.findViewById(R.id.device_id);
            device_pin=(TextView)itemView.findViewById(R.id.device_pin);
            allon=(TextView)itemView.findViewById(R.id.all_on);
            share=(TextView)itemView.findViewById(R.id.share_device);
            alloff=(TextView)itemView.findViewById(R.id.all_Off);
            switch1_text=(TextView)itemView.findViewById(R.id.switch1_text);
            switch2_text=(TextView)itemView.findViewById(R.id.switch2_text);
            switch3_text=(TextView)itemView.findViewById(R.id.switch3_text);
            switch4_text=(TextView)itemView.findViewById(R.id.switch4_text);
            switch_1=(ToggleButton)itemView.findViewById(R.id.switch_1);
            switch_2=(ToggleButton)itemView.findViewById(R.id.switch_2);
            switch_3=(ToggleButton)itemView.findViewById(R.id.switch_3);
            switch_4=(ToggleButton)itemView.findViewById(R.id.switch_4);
            rightL=(LinearLayout)itemView.findViewById(R.id.bottom_wraper);
            settings=(TextView)itemView.findViewById(R.id.device_settings);
            connected=(TextView)itemView.findViewById(R.id.cardview_notconnected);
            lastconnected=(TextView)itemView.findViewById(R.id.cardview_lastconneted);

            switch5_text=(TextView)itemView.findViewById(R.id.switch5_text);
            switch6_text=(TextView)itemView.findViewById(R.id.switch6_text);
            switch_5=(ToggleButton)itemView.findViewById(R.id.switch_5);
            switch_6=(ToggleButton)itemView.findViewById(R.id.switch_6);
            // Only holderType 3 looks up the seek bar, so type 3 is the only value that changes
            // what this constructor binds.
            if (holderType == 3) {
                seek= (IndicatorSeekBar) itemView.findViewById(R.id.seekbar);
            }
        }
    }
}
