/*
 * Robolectric tests for the remote-access device list of Main_Activity: showing one row per
 * device, polling the server for live switch state, sending switch, fan and colour commands, and
 * renaming, deleting, syncing and sharing devices. Each test logs in and turns remote access on in
 * setUp, saves devices to both the StandInServer and SQLite through device(), and only then opens
 * the activity with open(), because the list is built at start-up. The tall default screen keeps
 * every row attached to the RecyclerView, so row(i) can read it. Because work finishes in the
 * background, results are checked through Harness.waitFor and Harness.waitForDialog on server
 * state, preferences or toggles.
 */
package com.quaronia.quaronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Fragments.Edit_Switch_Settings;
import com.quaronia.quaronia.Fragments.Remote_Access_Page;
import com.quaronia.quaronia.Fragments.Share_Device_Page;
import com.quaronia.quaronia.Fragments.Shedule_Switch_Settings;
import com.quaronia.quaronia.Fragments.Switch_Settings;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;
import com.warkiz.widget.IndicatorSeekBar;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class RemoteControlTest {
    /**
     * EMAIL and PW are used for the login, for every saved device, and for the direct takeold_data
     * request in the sync test.
     */
    static final String EMAIL = "ann@example.com", PW = "secret1";
    StandInServer server;
    /**
     * Set by open(); helpers that read rows or fragments need open() to have run first.
     */
    Main_Activity main;

    @Before
    public void setUp() {
        server = Harness.server();
        Harness.login(server, EMAIL, PW);
        Harness.prefs().set_sr("remote_access", "true");
    }

    /**
     * Adds the device to the server and to SQLite with the same name, nickname "Room <name>",
     * type, admin flag and six switch names, so the list and the server agree.
     */
    void device(String name, String type, boolean admin) {
        String nick = "Room " + name;
        server.addDevice(EMAIL, name, nick, type, admin, "Light", "Fan", "Plug", "Lamp", "Switch 5", "Switch 6");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).add_device(new Switch_Details(name, nick,
                "Light", "Fan", "Plug", "Lamp", "Switch 5", "Switch 6", EMAIL, admin ? "1" : "0", type));
    }

    void open() {
        main = Robolectric.buildActivity(Main_Activity.class).setup().get();
    }

    /**
     * Returns the server's switch array itself, so writing into it changes what the next poll
     * answers.
     */
    String[] sw(String name) {
        return server.devices.get(name).switches;
    }

    /**
     * Joins the server's switch values with commas, e.g. "0,0,0,0,1,3" after the fan is set to
     * speed 3.
     */
    String state(String name) {
        return String.join(",", sw(name));
    }

    /**
     * Waits for the adapter to be attached and for exactly rows children, since the list is filled
     * after a background check.
     */
    void list(int rows) {
        Harness.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.recyclerview);
            return list != null && list.getAdapter() != null && list.getChildCount() == rows;
        });
    }

    View row(int i) {
        return ((RecyclerView) main.findViewById(R.id.recyclerview)).getChildAt(i);
    }

    static boolean on(View row, int id) {
        return ((ToggleButton) row.findViewById(id)).isChecked();
    }

    /**
     * Matches a logged request that contains both the endpoint name and the given text.
     */
    void waitRequest(String call, String part) {
        Harness.waitFor(() -> server.requests.stream().anyMatch(r -> r.contains(call) && r.contains(part)));
    }

    Fragment page(int id) {
        return main.getSupportFragmentManager().findFragmentById(id);
    }

    @Test
    public void noDevicesShowsHintAndPlusOpensStepper() {
        open();
        assertEquals("No device added yet, please add device first",
                ((TextView) main.findViewById(R.id.remote_line_hint)).getText().toString());
        // With no saved devices the hint icon starts Stepper_Activity.
        main.findViewById(R.id.remote_hinticon_remote).performClick();
        assertEquals(Stepper_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedInternetCheckShowsNoInternetAndTryAgainRetries() throws Exception {
        device("IWS-1", "4ch", true);
        // Removing the hosts entry for one host makes the internet check fail to resolve it, so no
        // adapter is set and the no-internet dialog is shown.
        Files.writeString(Harness.HOSTS, Harness.BASE_HOSTS.replace("127.0.0.1 www.smarthome-vendor.example", ""));
        open();
        Harness.waitForDialog("No internet connection try again !!");
        assertNull(((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter());
        ShadowDialog.getLatestDialog().dismiss();

        // After going offline, tapping the hint retries the check and shows the same dialog again.
        Harness.offline();
        main.findViewById(R.id.remote_hint_remote).performClick();
        Harness.waitForDialog("No internet connection try again !!");
    }

    @Test
    public void leavingDuringTheInternetCheckKeepsTheAppUp() throws Exception {
        device("IWS-1", "4ch", true);
        ActivityController<Main_Activity> c = Robolectric.buildActivity(Main_Activity.class);
        // The lookup made by Remote_Access_Page is held while setup runs, so the activity is torn
        // down while the check is still pending; releasing it must leave an empty list from
        // Harness.release.
        Thread check = Harness.holdLookup(Remote_Access_Page.class, c::setup);
        c.pause().stop().destroy();
        assertEquals(List.of(), Harness.release(check));
    }

    @Test
    public void listShowsOneLayoutPerTypeAndPollShowsOfflineAndLiveState() {
        device("IWS-1", "4ch", true);
        device("IWS-2", "6ch", true);
        device("IWS-3", "fan5", true);
        device("IWS-4", "rgb", true);
        // IWS-1 gets switch 2 on, IWS-2 gets switch 6 on, and IWS-3 is offline, so one poll covers
        // on, off and offline rows.
        sw("IWS-1")[1] = "1";
        sw("IWS-2")[5] = "1";
        server.setOnline("IWS-3", false);
        open();
        list(4);
        // Each type has its own row layout: 4ch has no fifth switch, 6ch has a sixth, fan5 has the
        // IndicatorSeekBar and rgb has no seek bar.
        assertNull(row(0).findViewById(R.id.switch_5));
        assertNotNull(row(1).findViewById(R.id.switch_6));
        assertTrue(row(2).findViewById(R.id.seekbar) instanceof IndicatorSeekBar);
        assertNull(row(3).findViewById(R.id.seekbar));

        // Advancing the clock by two seconds lets the poll run; its request lists every device
        // name joined by '#', in list order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitRequest("switch_timer_updater.php", "IWS-1#IWS-2#IWS-3#IWS-4");
        TextView last = row(2).findViewById(R.id.cardview_lastconneted);
        Harness.waitFor(() -> last.getText().toString().startsWith("Last Connected On: "));
        // The offline row shows its last-connected time and hides its controls.
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.switch_1).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.seekbar).getVisibility());
        assertTrue(on(row(0), R.id.switch_2));
        assertFalse(on(row(0), R.id.switch_1));
        assertTrue(on(row(1), R.id.switch_6));
    }

    @Test
    public void switchesAllOnOffReachBackendAndTogglesFollowAnswer() throws Exception {
        device("IWS-1", "4ch", true);
        device("IWS-2", "4ch", true);
        // IWS-2 starts with switch 1 on, and the wait below makes sure the poll has shown it
        // before IWS-1 is touched.
        sw("IWS-2")[0] = "1";
        open();
        list(2);
        View row = row(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Harness.waitFor(() -> on(row(1), R.id.switch_1));
        // Switch 3 is set on the server only, so seeing it checked after clicking switch 1 proves
        // the toggles follow the server's answer and not just the click.
        sw("IWS-1")[2] = "1";
        row.findViewById(R.id.switch_1).performClick();
        Harness.waitFor(() -> on(row, R.id.switch_3));
        assertEquals("1", sw("IWS-1")[0]);
        assertTrue(on(row, R.id.switch_1));

        row.findViewById(R.id.all_Off).performClick();
        // All-off clears every slot; all-on sets the first five slots of this four-switch device
        // and leaves the sixth at 0.
        Harness.waitFor(() -> state("IWS-1").equals("0,0,0,0,0,0"));
        assertFalse(on(row, R.id.switch_3));
        row.findViewById(R.id.all_on).performClick();
        Harness.waitFor(() -> state("IWS-1").equals("1,1,1,1,1,0"));
        assertTrue(on(row, R.id.switch_4));

        // With the server unreachable the failed command shows the connection dialog and this
        // row's first two toggles end up off, while the other row keeps its state.
        server.unreachable = true;
        row.findViewById(R.id.switch_2).performClick();
        Harness.waitForDialog("Connection Lost ! Try again");
        assertFalse(on(row, R.id.switch_1));
        assertFalse(on(row, R.id.switch_2));
        assertTrue(on(row(1), R.id.switch_1));
        assertTrue(server.requests.stream().filter(r -> r.contains("/switch_")).allMatch(r -> r.startsWith("https ")));
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void scrolledRowsShowOnlyTheirOwnDevice() {
        for (int i = 1; i <= 8; i++) device("IWS-" + i, "4ch", true);
        // Devices 5 to 8 are offline; scrolling down and up by 5000px twice makes recycled rows
        // pass through offline devices before returning to the top.
        for (int i = 5; i <= 8; i++) server.setOnline("IWS-" + i, false);
        open();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        Harness.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        for (int k = 0; k < 4; k++) {
            list.scrollBy(0, k % 2 == 0 ? 5000 : -5000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        for (int i = 1; i <= 4; i++) sw("IWS-" + i)[1] = "1";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Harness.waitFor(() -> on(row(0), R.id.switch_2) && on(row(1), R.id.switch_2));
        // The top two rows belong to online devices, so they must show their switches and hide the
        // last-connected text carried over by any recycled view.
        for (int c = 0; c < 2; c++) {
            assertEquals(View.VISIBLE, row(c).findViewById(R.id.switch_1).getVisibility());
            assertEquals(View.INVISIBLE, row(c).findViewById(R.id.cardview_lastconneted).getVisibility());
        }
    }

    @Test
    public void fanSeekBarAndRgbPickerReachBackend() {
        device("IWS-3", "fan5", true);
        device("IWS-4", "rgb", true);
        open();
        list(2);
        IndicatorSeekBar seek = row(0).findViewById(R.id.seekbar);
        // setProgress alone does not send anything; the command goes out on onStopTrackingTouch,
        // so the test calls the listener itself.
        var listener = shadowOf(seek).getOnSeekBarChangeListener();
        seek.setProgress(3);
        listener.onStopTrackingTouch(seek);
        // Speed 3 is stored as slot five set to 1 and slot six set to 3; speed 0 clears both.
        Harness.waitFor(() -> state("IWS-3").equals("0,0,0,0,1,3"));
        seek.setProgress(0);
        listener.onStopTrackingTouch(seek);
        Harness.waitFor(() -> state("IWS-3").equals("0,0,0,0,0,0"));

        ToggleButton light = row(1).findViewById(R.id.switch_1);
        // A long press opens the colour list; the third item yields the stored state checked next,
        // with slot five set to 1 and the light toggle on.
        light.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Harness.waitFor(() -> state("IWS-4").equals("0,0,255,255,1,0"));
        Harness.waitFor(() -> Harness.dialogText().isEmpty());
        assertTrue(light.isChecked());
        light.performClick();
        // A plain click on the lit toggle turns it off by clearing slot five only.
        Harness.waitFor(() -> sw("IWS-4")[4].equals("0"));
        assertFalse(light.isChecked());
    }

    /**
     * Tapping the settings icon of row i pushes Switch_Settings into main_container.
     */
    void openSettings(int i) {
        row(i).findViewById(R.id.device_settings).performClick();
        Harness.waitFor(() -> page(R.id.main_container) instanceof Switch_Settings);
    }

    @Test
    public void settingsShowOnlineMenuWithScheduleAndEditSwitch() {
        device("IWS-1", "4ch", true);
        open();
        list(1);
        openSettings(0);
        BottomNavigationView nav = main.findViewById(R.id.switch_setting_navigation);
        // An online device's settings menu has Schedule and Edit Switch, with the schedule page
        // shown first; item ids 2 and 1 switch between the two pages.
        assertEquals("Schedule", nav.getMenu().getItem(0).getTitle().toString());
        assertEquals("Edit Switch", nav.getMenu().getItem(1).getTitle().toString());
        Harness.waitFor(() -> page(R.id.switch_container) instanceof Shedule_Switch_Settings);
        nav.setSelectedItemId(2);
        Harness.waitFor(() -> page(R.id.switch_container) instanceof Edit_Switch_Settings);
        nav.setSelectedItemId(1);
        Harness.waitFor(() -> page(R.id.switch_container) instanceof Shedule_Switch_Settings);
    }

    @Test
    public void renameShowsFieldsPerTypeAndSavesToSqlite() {
        // Each pair is a device type and the expected visibility of the six name fields, e.g.
        // "111001" for fan5 means fields 1 to 3 and 6 are shown.
        String[][] cases = {{"4ch", "111100"}, {"fan5", "111001"}, {"rgb", "100000"}, {"ac", "100000"}};
        for (int i = 0; i < 4; i++) device("IWS-" + i, cases[i][0], true);
        open();
        int[] fields = {R.id.switch1_edit, R.id.switch2_edit, R.id.switch3_edit, R.id.switch4_edit, R.id.switch5_edit, R.id.switch6_edit};
        for (int i = 0; i < 4; i++) {
            String[] c = cases[i];
            list(4);
            openSettings(i);
            ((BottomNavigationView) main.findViewById(R.id.switch_setting_navigation)).setSelectedItemId(2);
            Harness.waitFor(() -> page(R.id.switch_container) instanceof Edit_Switch_Settings);
            StringBuilder shown = new StringBuilder();
            for (int id : fields) shown.append(main.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0");
            assertEquals(c[0], c[1], shown.toString());
            if (c[0].equals("fan5")) assertEquals("fan", ((EditText) main.findViewById(R.id.switch6_edit)).getText().toString());
            // The last case is not popped, so the edit page of IWS-3 (type ac) stays open and is
            // the device renamed below.
            if (i < 3) main.getSupportFragmentManager().popBackStackImmediate();
        }
        ((EditText) main.findViewById(R.id.switch_editnickname)).setText("Garage");
        ((EditText) main.findViewById(R.id.switch1_edit)).setText("Heater");
        main.findViewById(R.id.switch_update_submit).performClick();
        Harness.waitForDialog("Your Device Is Updated");
        List<Switch_Details> saved = new DatabaseHelper(main).find_single_device("IWS-3");
        assertEquals("Garage", saved.get(0).getDevice_nickname());
        assertEquals("Heater", saved.get(0).getSwitch1_name());
        // Saving a rename marks device_updated as "false", which is the flag the sync test expects
        // the app to set back to "true".
        assertEquals("false", Harness.prefs().get_sr("device_updated"));
    }

    /** Renames one switch of row i on the Edit Switch page, in the field that page shows, and goes back to the list. */
    void rename(int i, int field, String name) {
        openSettings(i);
        ((BottomNavigationView) main.findViewById(R.id.switch_setting_navigation)).setSelectedItemId(2);
        Harness.waitFor(() -> page(R.id.switch_container) instanceof Edit_Switch_Settings);
        assertEquals(View.VISIBLE, main.findViewById(field).getVisibility());
        ((EditText) main.findViewById(field)).setText(name);
        main.findViewById(R.id.switch_update_submit).performClick();
        Harness.waitForDialog("Your Device Is Updated");
        main.getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Reads the text of the label with the given id in a row.
     */
    static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void renamedSwitch6KeepsItsNameAfterThePoll() {
        device("IWS-2", "6ch", true);
        open();
        list(1);
        rename(0, R.id.switch6_edit, "Pump");
        list(1);
        assertEquals("Pump", label(row(0), R.id.switch6_text));
        // The poll that turns switch 6 on must not overwrite the renamed label.
        sw("IWS-2")[5] = "1";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Harness.waitFor(() -> on(row(0), R.id.switch_6));
        assertEquals("Pump", label(row(0), R.id.switch6_text));
    }

    @Test
    public void renamedRgbStripShowsOnItsRow() {
        device("IWS-4", "rgb", true);
        open();
        list(1);
        rename(0, R.id.switch1_edit, "Strip");
        list(1);
        assertEquals("Strip", label(row(0), R.id.switch1_text));
    }

    @Test
    public void syncSendsDeviceListAndBackendKeepsNewNames() throws Exception {
        device("IWS-1", "4ch", true);
        // Renaming in SQLite and setting device_updated to "false" makes the start-up sync send
        // the local names; it sets the flag to "true" when done.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).update_device("IWS-1", "Lounge", "Lamp", "b", "c", "d", "e", "f", "4ch");
        Harness.prefs().set_sr("device_updated", "false");
        open();
        Harness.waitFor(() -> Harness.prefs().get_sr("device_updated").equals("true"));
        // Reads the backend's stored device data directly, to check that it now holds the new
        // nickname and switch name.
        String old = new String(new URL("http://www.switchcloud.example/device_interface/takeold_data.php?usr_email="
                + EMAIL + "&usr_password=" + PW).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(old, old.contains("\"device_nickname\":\"Lounge\"") && old.contains("\"switch_1\":\"Lamp\""));
    }

    @Test
    public void deleteAfterConfirmLeavesSqliteAndReachesBackend() {
        device("IWS-1", "4ch", true);
        device("IWS-2", "6ch", true);
        open();
        list(2);
        row(0).findViewById(R.id.delete_device).performClick();
        AlertDialog no = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling keeps both devices in SQLite.
        no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.waitFor(() -> !no.isShowing());
        assertEquals(2, new DatabaseHelper(main).get_device(EMAIL).size());

        row(0).findViewById(R.id.delete_device).performClick();
        AlertDialog yes = (AlertDialog) ShadowDialog.getLatestDialog();
        yes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> !yes.isShowing());
        // Confirming removes the row from SQLite, sets device_deleted to "true" and deletes the
        // device on the server; the list then reloads with one row.
        assertTrue(new DatabaseHelper(main).find_single_device("IWS-1").isEmpty());
        Harness.waitFor(() -> Harness.prefs().get_sr("device_deleted").equals("true"));
        waitRequest("delete_device_forever_byuser.php", "IWS-1");
        assertFalse(server.devices.containsKey("IWS-1"));
        list(1);

        // IWS-1 is stored again but the list on screen is not rebuilt, so row 0 still shows IWS-2;
        // the checks require the delete to hit the device that row shows.
        device("IWS-1", "4ch", true);
        row(0).findViewById(R.id.delete_device).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> Harness.prefs().get_sr("device_deleted").equals("true"));
        assertFalse(server.devices.containsKey("IWS-2"));
        assertTrue(server.devices.containsKey("IWS-1"));
    }

    @Test
    public void shareOpensSharePageForAdminOnly() {
        device("IWS-1", "4ch", true);
        device("IWS-2", "4ch", false);
        open();
        list(2);
        // A non-admin device only gets a toast; the admin device opens the share page and stores
        // its name as shared_device.
        row(1).findViewById(R.id.share_device).performClick();
        assertEquals("You are not admin", ShadowToast.getTextOfLatestToast());
        assertFalse(page(R.id.main_container) instanceof Share_Device_Page);

        row(0).findViewById(R.id.share_device).performClick();
        Harness.waitFor(() -> page(R.id.main_container) instanceof Share_Device_Page);
        assertEquals("IWS-1", Harness.prefs().get_sr("shared_device"));
        assertEquals("IWS-1 is shared with", ((TextView) main.findViewById(R.id.share_ttile)).getText().toString());
    }
}
