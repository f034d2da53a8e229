package com.quaronia.quaronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quaronia.quaronia.Device_Details_Adapter.Schedule_Details;
import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Fragments.Remote_Access_Page;
import com.quaronia.quaronia.Fragments.Switch_Settings;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;

import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    static final String DEVICE = "IWS-HA-1234", EMAIL = "sam@home.example", REPEAT = "04-09-1989";
    static final String SUN = "true#false#false#false#false#false#false";
    StandInServer server;
    Main_Activity activity;
    DatabaseHelper db;

    @Before
    public void setUp() {
        server = Harness.server();
        Harness.login(server, EMAIL, "pw1");
        server.addDevice(EMAIL, DEVICE, "Hall", "4ch", true, "Fan", "Light", "Lamp", "Plug");
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.add_device(new Switch_Details(DEVICE, "Hall", "Fan", "Light", "Lamp", "Plug", "", "", EMAIL, "1", "4ch"));
        Harness.prefs().set_sr("remote_access", "true");
        Harness.prefs().set_sr("temp_nicknamefor_editswitch", DEVICE);
        Harness.prefs().set_sr("menu_type", "online");
    }

    /** Main screen in remote mode, then the device's settings page, which opens the schedule list. */
    private void open() {
        activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
        Harness.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter() != null);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new Switch_Settings()).addToBackStack(null).commit();
        Harness.waitFor(() -> activity.findViewById(R.id.Schedule_RecyclerView) != null);
    }

    private long seed(String time, String state, String days, String date, String enable) {
        return db.add_schedule(new Schedule_Details(time, state, days, date, enable, DEVICE, ""));
    }

    private View row(int position, int count) {
        Harness.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.Schedule_RecyclerView);
            return list != null && list.getChildCount() == count && list.findViewHolderForAdapterPosition(position) != null;
        });
        return ((RecyclerView) activity.findViewById(R.id.Schedule_RecyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private View expand(int position, int count) {
        row(position, count).findViewById(R.id.sec_expand_view).performClick();
        Harness.waitFor(() -> row(position, count).findViewById(R.id.linearLayout).getVisibility() == View.VISIBLE);
        return row(position, count);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String desc(int position, int count) {
        return text(row(position, count), R.id.sec_main_desc);
    }

    /** SQLite row index and what schedule_updater.php got for id, as "time days date switch state". */
    private void stored(int index, long id, String expected) {
        Schedule_Details d = db.get_schedule(DEVICE).get(index);
        assertEquals(expected, d.getMain_time() + " " + d.getDaytobe() + " " + d.getDate() + " " + d.getSwitch1_state() + " " + d.getEn_dis());
        try {
            Harness.waitFor(() -> expected.equals(sent(id)));
        } catch (AssertionError e) {
            assertEquals(expected, sent(id));
        }
    }

    private String sent(long id) {
        Map<String, String> m = server.schedules.getOrDefault(String.valueOf(id), Map.of());
        return m.get("main_time") + " " + m.get("daystobe") + " " + m.get("main_date") + " " + m.get("switch_state") + " " + m.get("schedule_state");
    }

    private static void press(Dialog dialog, int button) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button) : ((android.app.AlertDialog) dialog).getButton(button)).performClick();
        Harness.waitFor(() -> true);
    }

    private static String pickFutureDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 10);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        press(picker, DialogInterface.BUTTON_POSITIVE);
        return c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
    }

    @Test
    public void listShowsHintWhenEmptyAndDescribesSavedSchedules() {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_schedue_text).getVisibility());

        seed("06:30", "1#ON#Fan", "true#true#true#true#true#true#true", REPEAT, "enable");
        seed("07:00", "2#OFF#Light", "date_selected", "2-1-2031", "disable");
        seed("08:15", "3#ON#Lamp", "true#false#true#false#false#false#false", REPEAT, "enable");
        ((BottomNavigationView) activity.findViewById(R.id.switch_setting_navigation)).setSelectedItemId(1);

        assertEquals("All Days - Fan will turn ON", desc(0, 3));
        assertEquals("2-1-2031 - Light will turn OFF", desc(1, 3));
        assertEquals("Sun,Tue - Lamp will turn ON", desc(2, 3));
        assertTrue(((CompoundButton) row(0, 3).findViewById(R.id.sec_en_dis)).isChecked());
        assertFalse(((CompoundButton) row(1, 3).findViewById(R.id.sec_en_dis)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.no_schedue_text).getVisibility());
    }

    @Test
    public void fabAddsRepeatingAndOneDateSchedules() {
        open();
        activity.findViewById(R.id.fab).performClick();
        Harness.waitFor(() -> activity.findViewById(R.id.take_save) != null);
        activity.findViewById(R.id.take_time).performClick();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(7, 10);
        press(clock, DialogInterface.BUTTON_POSITIVE);
        activity.findViewById(R.id.take_repeat).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.take_date).getVisibility());
        LinearLayout days = activity.findViewById(R.id.take_days);
        assertEquals(View.VISIBLE, days.getVisibility());
        days.getChildAt(1).performClick();
        days.getChildAt(5).performClick();
        activity.findViewById(R.id.take_state).performClick();
        activity.findViewById(R.id.take_save).performClick();

        assertEquals("Mon,Fri - Fan will turn ON", desc(0, 1));
        stored(0, 1, "07:10 false#true#false#false#false#true#false " + REPEAT + " 1#ON#Fan enable");
        assertEquals(DEVICE, server.schedules.get("1").get("device_name"));

        activity.findViewById(R.id.fab).performClick();
        Harness.waitFor(() -> activity.findViewById(R.id.take_save) != null);
        activity.findViewById(R.id.take_date).performClick();
        String date = pickFutureDate();
        ((Spinner) activity.findViewById(R.id.take_switch)).setSelection(1);
        activity.findViewById(R.id.take_save).performClick();

        assertEquals(date + " - Light will turn OFF", desc(1, 2));
        String time = db.get_schedule(DEVICE).get(1).getMain_time();
        stored(1, 2, time + " date_selected " + date + " 2#OFF#Light enable");
    }

    @Test
    public void enableSwitchStoresAndSendsStateAndKeepsEachRowsDate() {
        long days = seed("06:30", "1#ON#Fan", "true#false#false#false#false#false#true", REPEAT, "enable");
        long dated = seed("07:00", "2#OFF#Light", "date_selected", "2-1-2031", "enable");
        open();
        row(0, 2).findViewById(R.id.sec_en_dis).performClick();
        stored(0, days, "06:30 true#false#false#false#false#false#true " + REPEAT + " 1#ON#Fan disable");
        row(1, 2).findViewById(R.id.sec_en_dis).performClick();
        stored(1, dated, "07:00 date_selected 2-1-2031 2#OFF#Light disable");

        expand(1, 2);
        stored(1, dated, "07:00 date_selected 2-1-2031 2#OFF#Light disable");
        row(1, 2).findViewById(R.id.sec_en_dis).performClick();
        stored(1, dated, "07:00 date_selected 2-1-2031 2#OFF#Light enable");
    }

    @Test
    public void eachRowSendsItsOwnDays() {
        String weekend = "true#false#false#false#false#false#true", weekdays = "false#true#true#true#true#true#false";
        long first = seed("06:10", "1#ON#Fan", weekend, REPEAT, "enable");
        seed("18:25", "2#OFF#Light", weekdays, REPEAT, "enable");
        open();
        row(0, 2).findViewById(R.id.sec_en_dis).performClick();
        stored(0, first, "06:10 " + weekend + " " + REPEAT + " 1#ON#Fan disable");

        View row = expand(0, 2);
        row.findViewById(R.id.sec_monday).performClick();
        row.findViewById(R.id.sec_save).performClick();
        assertEquals("Sun,Mon,Sat - Fan will turn ON", desc(0, 2));
        stored(0, first, "06:10 true#true#false#false#false#false#true " + REPEAT + " 1#ON#Fan disable");
        assertEquals(weekdays, db.get_schedule(DEVICE).get(1).getDaytobe());
    }

    @Test
    public void dayButtonsSaveAndDiscardKeepsOldDays() {
        long id = seed("06:30", "1#ON#Fan", SUN, REPEAT, "enable");
        open();
        View row = expand(0, 1);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.sec_save).getVisibility());
        row.findViewById(R.id.expand_close).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.linearLayout).getVisibility());

        row = expand(0, 1);
        row.findViewById(R.id.sec_monday).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.sec_save).getVisibility());
        row.findViewById(R.id.expand_close).performClick();
        Harness.waitForDialog("Changes you made are not saved !");
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, row.findViewById(R.id.linearLayout).getVisibility());
        assertEquals(SUN, db.get_schedule(DEVICE).get(0).getDaytobe());
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("schedule_updater")));
        row(0, 1).findViewById(R.id.sec_en_dis).performClick();
        stored(0, id, "06:30 " + SUN + " " + REPEAT + " 1#ON#Fan disable");
        row(0, 1).findViewById(R.id.sec_en_dis).performClick();

        row = expand(0, 1);
        row.findViewById(R.id.sec_monday).performClick();
        row.findViewById(R.id.sec_save).performClick();
        assertEquals("Changes Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Sun,Mon - Fan will turn ON", desc(0, 1));
        stored(0, id, "06:30 true#true#false#false#false#false#false " + REPEAT + " 1#ON#Fan enable");

        row = expand(0, 1);
        row.findViewById(R.id.sec_sunday).performClick();
        row.findViewById(R.id.expand_close).performClick();
        Harness.waitForDialog("Changes you made are not saved !");
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Mon - Fan will turn ON", desc(0, 1));
        stored(0, id, "06:30 false#true#false#false#false#false#false " + REPEAT + " 1#ON#Fan enable");
    }

    @Test
    public void datePickAndRepeatBoxSaveTheRow() {
        long id = seed("07:00", "2#OFF#Light", "date_selected", "2-1-2031", "enable");
        open();
        View row = expand(0, 1);
        row.findViewById(R.id.sce_date_taker).performClick();
        String date = pickFutureDate();
        assertEquals(date, text(row, R.id.sce_date));
        row.findViewById(R.id.sec_save).performClick();
        assertEquals(date + " - Light will turn OFF", desc(0, 1));
        stored(0, id, "07:00 date_selected " + date + " 2#OFF#Light enable");

        row = expand(0, 1);
        row.findViewById(R.id.sec_repeat).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.days_relative).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.sce_date).getVisibility());
        row.findViewById(R.id.sec_saturday).performClick();
        row.findViewById(R.id.sec_save).performClick();
        assertEquals("Sat - Light will turn OFF", desc(0, 1));
        stored(0, id, "07:00 false#false#false#false#false#false#true " + REPEAT + " 2#OFF#Light enable");
    }

    @Test
    public void timePickSnapsToFiveMinutesAndSavesAtOnce() {
        long id = seed("06:30", "1#ON#Fan", SUN, REPEAT, "enable");
        open();
        View row = expand(0, 1);
        row.findViewById(R.id.sec_main_time).performClick();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = clock.findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        for (int[] snap : new int[][] {{56, 0}, {9, 5}, {15, 15}, {21, 25}, {6, 10}}) {
            clock.updateTime(7, snap[0]);
            assertEquals(snap[1], picker.getMinute());
            assertEquals(7, picker.getHour());
        }
        press(clock, DialogInterface.BUTTON_POSITIVE);

        assertEquals("07:10", text(row, R.id.sec_main_time));
        stored(0, id, "07:10 " + SUN + " " + REPEAT + " 1#ON#Fan enable");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scrolledRowsKeepTheirOwnStateAndControls() {
        for (int i = 0; i < 10; i++) {
            if (i % 2 == 0) seed("06:30", "1#ON#Fan", SUN, REPEAT, "enable");
            else seed("07:00", "2#OFF#Light", "date_selected", "2-1-2031", "disable");
        }
        open();
        RecyclerView list = activity.findViewById(R.id.Schedule_RecyclerView);
        Harness.waitFor(() -> list.getChildCount() > 0);
        for (int k = 0; k < 6; k++) {
            list.scrollBy(0, k % 2 == 0 ? 700 : -700);
            Harness.waitFor(() -> true);
        }
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("schedule_updater")));
        for (Schedule_Details d : db.get_schedule(DEVICE)) assertEquals(d.getDate().equals(REPEAT) ? "enable" : "disable", d.getEn_dis());
        for (int c = 0; c < list.getChildCount(); c++) {
            View v = list.getChildAt(c);
            boolean repeat = list.getChildAdapterPosition(v) % 2 == 0;
            assertEquals(repeat, ((CompoundButton) v.findViewById(R.id.sec_en_dis)).isChecked());
            assertEquals(repeat ? View.VISIBLE : View.INVISIBLE, v.findViewById(R.id.days_relative).getVisibility());
            assertEquals(repeat ? View.INVISIBLE : View.VISIBLE, v.findViewById(R.id.sce_date).getVisibility());
        }
    }

    @Test
    public void deleteRemovesRowOnlyAfterTheServerAnswers() {
        long id = seed("06:30", "1#ON#Fan", SUN, REPEAT, "enable");
        server.schedules.put(String.valueOf(id), Map.of("email", EMAIL));
        open();
        View row = expand(0, 1);
        server.backendDown = true;
        row.findViewById(R.id.sce_delete_text).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        Harness.waitFor(() -> !progress.isShowing());
        assertEquals(1, db.get_schedule(DEVICE).size());
        assertTrue(server.schedules.containsKey(String.valueOf(id)));

        server.backendDown = false;
        row.findViewById(R.id.sce_delete_text).performClick();
        Harness.waitFor(() -> db.get_schedule(DEVICE).isEmpty());
        assertFalse(server.schedules.containsKey(String.valueOf(id)));
        Harness.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof Remote_Access_Page);
        Harness.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter() != null);
    }
}
