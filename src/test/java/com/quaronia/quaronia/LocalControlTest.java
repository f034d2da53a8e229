/*
 * Exercises Main_Activity in local mode. A device row saved in the local database is listed when
 * the phone's SSID equals its name, follows the device's polled state, and sends switch,
 * all-on/off, seek bar and colour commands. Settings, erase, delete, the remote switch and the hub
 * paths are covered too. The StandInServer's channels array is both input and output: tests fill
 * it to feed the poll and read it to see commands. Here "1" is on and "2" is off. onDevice
 * prepares the device state, and waitChannels polls until chosen channels match.
 */
package com.quaronia.quaronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Fragments.Noremote_Access_Page;
import com.quaronia.quaronia.Fragments.Noremote_Access_Page_Hub;
import com.quaronia.quaronia.Fragments.Remote_Access_Page;
import com.quaronia.quaronia.Fragments.Switch_Settings;
import com.quaronia.quaronia.Fragments.Wifi_Switch_Settings;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;
import com.quaronia.quaronia.Utilization.WebAppInterface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocalControlTest {
    /**
     * Used both as the saved row's device name and as the phone's SSID, which is what makes local
     * mode list the row.
     */
    static final String DEVICE = "IWS-HA-1234";
    StandInServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    /**
     * Stores one row for DEVICE with nickname Hall and the given type; Lamp is the label the first
     * switch shows.
     */
    private static void saveDevice(String type) {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).add_device(new Switch_Details(DEVICE, "Hall",
                "Lamp", "Tube", "Plug", "Heater", "", "", "a@b.com", "1", type));
    }

    /** Main_Activity in local mode on the saved device's Wi-Fi, once its row shows and the first poll has answered. */
    private static Main_Activity onDevice(String type) {
        saveDevice(type);
        Harness.ssid(DEVICE);
        Main_Activity a = Robolectric.buildActivity(Main_Activity.class).setup().get();
        Harness.waitFor(() -> row(a) != null && !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /**
     * Null while the list or its adapter is missing, so waitFor conditions can poll it without
     * throwing before the page is built.
     */
    private static View row(Main_Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        return list == null || list.getAdapter() == null ? null : list.getChildAt(0);
    }

    private static ToggleButton toggle(Main_Activity a, int id) {
        return row(a).findViewById(id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * A null entry means "don't care", and channels past the array's length are ignored; e.g.
     * (null, null, "1") waits only for channels[2] to become "1".
     */
    private void waitChannels(String... want) {
        Harness.waitFor(() -> {
            for (int i = 0; i < want.length; i++) if (want[i] != null && !want[i].equals(server.channels[i])) return false;
            return true;
        });
    }

    @Test
    public void internetOnAsksOnceToTurnItOff() throws Exception {
        Harness.resolve("www.device-vendor.example");
        // With the flag "true" the internet prompt is shown once and the flag is then written
        // "false", so the later resume only refills the text.
        Harness.prefs().set_sr("first_time_over_offline", "true");
        ActivityController<Main_Activity> c = Robolectric.buildActivity(Main_Activity.class).setup();
        TextView connect = c.get().findViewById(R.id.connect_text);
        Harness.waitForDialog("To use your device please turn off your internet connection !!");
        assertEquals("You are connected to internet,\nplease turn off mobile data and connect with our device", connect.getText().toString());
        assertEquals("false", Harness.prefs().get_sr("first_time_over_offline"));

        c.pause();
        connect.setText("");
        c.resume();
        Harness.waitFor(() -> connect.length() > 0);
        // No second prompt appears after the resume, because the flag is now "false".
        assertEquals("", Harness.dialogText());
    }

    @Test
    public void leavingDuringTheInternetCheckKeepsTheAppUp() throws Exception {
        ActivityController<Main_Activity> c = Robolectric.buildActivity(Main_Activity.class);
        // holdLookup blocks the page's internet lookup while setup runs. The activity is then
        // destroyed under it, and release lets the lookup finish; an empty list means that thread
        // threw nothing once its page was gone.
        Thread check = Harness.holdLookup(Noremote_Access_Page.class, c::setup);
        c.pause().stop().destroy();
        assertEquals(List.of(), Harness.release(check, "www.device-vendor.example"));
    }

    @Test
    public void unknownDeviceOrForeignWifiIsRefused() {
        // The saved row does not match this SSID: the not-added dialog, hint and hidden list
        // follow. On a network that is not a device at all, another dialog shows.
        saveDevice("4ch");
        Harness.ssid("AES-HA-9999");
        ActivityController<Main_Activity> c = Robolectric.buildActivity(Main_Activity.class).setup();
        Harness.waitForDialog("This device is not added add this device first !!");
        View page = c.get().findViewById(R.id.main_container);
        assertEquals("This device is not added yet, please add it from below", text(page, R.id.connect_text));
        assertEquals(View.VISIBLE, page.findViewById(R.id.noremote_hint).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.recyclerview).getVisibility());

        Harness.ssid("HomeNet");
        c.pause().resume();
        Harness.waitForDialog("You Are Not Connected To IWS Device Make Sure Your Connection..");
    }

    @Test
    public void savedDeviceIsListedAndFollowsTheDevicePageEvery3s() {
        // Channel 0 "1" gives switch_1 checked, unset channel 1 gives switch_2 unchecked, channel
        // 2 "1" gives switch_3 checked, and channel 5 "2" sets fan4's seek bar to progress 2.
        server.channels[0] = "1";
        server.channels[2] = "1";
        server.channels[5] = "2";
        Main_Activity a = onDevice("fan4");
        View row = row(a);
        assertEquals(DEVICE, text(row, R.id.device_id));
        assertEquals("Hall", text(row, R.id.device_name));
        assertEquals("Lamp", text(row, R.id.switch1_text));
        assertTrue(toggle(a, R.id.switch_1).isChecked());
        assertFalse(toggle(a, R.id.switch_2).isChecked());
        assertTrue(toggle(a, R.id.switch_3).isChecked());
        SeekBar seek = row.findViewById(R.id.seekbar);
        assertEquals(2, seek.getProgress());

        server.channels[0] = "2";
        server.channels[1] = "1";
        server.channels[5] = "4";
        // Moving the clock 3 seconds triggers the next poll; its answer arrives asynchronously,
        // hence the polling wait for 0 off, 1 on and speed 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Harness.waitFor(() -> !toggle(a, R.id.switch_1).isChecked() && toggle(a, R.id.switch_2).isChecked() && seek.getProgress() == 4);
    }

    @Test
    public void controlsSendTheirCommandsToTheDevice() {
        Main_Activity a = onDevice("fan4");
        View row = row(a);
        // Each click flips switch_3 and sends the new state to channel 2; all_on and all_Off write
        // "1" or "2" to channels 0 to 3.
        row.findViewById(R.id.switch_3).performClick();
        waitChannels(null, null, "1");
        row.findViewById(R.id.switch_3).performClick();
        waitChannels(null, null, "2");
        row.findViewById(R.id.all_on).performClick();
        waitChannels("1", "1", "1", "1");
        row.findViewById(R.id.all_Off).performClick();
        waitChannels("2", "2", "2", "2");

        SeekBar seek = row.findViewById(R.id.seekbar);
        seek.setProgress(3);
        // setProgress from code does not call onStopTrackingTouch, so the test calls the listener;
        // only then is progress 3 sent to channel 5.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitChannels(null, null, null, null, null, "3");

        // With the server unreachable, the next command fails and the app shows the
        // connection-lost dialog.
        server.unreachable = true;
        row.findViewById(R.id.switch_2).performClick();
        Harness.waitForDialog("Connection Lost ! Try again\nMake Sure You Are Connected To Home Automation Device");
    }

    @Test
    public void singleOutputDevicesGetTheFourSwitchRow() {
        for (String type : new String[] {"ac", "16APlug"}) {
            // Clears the previous round's row so each type is saved alone; both types show the
            // four-switch row and drive channel 0.
            new DatabaseHelper(RuntimeEnvironment.getApplication()).deleteAll();
            Main_Activity a = onDevice(type);
            assertEquals("Lamp", text(row(a), R.id.switch1_text));
            toggle(a, R.id.switch_1).performClick();
            waitChannels("1");
            toggle(a, R.id.switch_1).performClick();
            waitChannels("2");
        }
    }

    @Test
    public void rgbToggleSwitchesTheOutputNotTheRedChannel() {
        Main_Activity a = onDevice("rgb");
        toggle(a, R.id.switch_1).performClick();
        // For rgb, switch_1 drives channel 4 (on "1", off "2") and sets channels 0 to 3 to "2".
        waitChannels("2", "2", "2", "2", "1");
        toggle(a, R.id.switch_1).performClick();
        waitChannels("2", "2", "2", "2", "2");
    }

    @Test
    public void remoteSwitchShowsTheHomePageOncePerFlip() {
        Main_Activity a = onDevice("4ch");
        List<Fragment> shown = new ArrayList<>();
        // Counts top-level fragment views created (false means children are not tracked), so two
        // flips must create exactly one Remote_Access_Page and then one Noremote_Access_Page.
        a.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle b) {
                shown.add(f);
            }
        }, false);
        Switch remote = a.findViewById(R.id.remote_switch);
        remote.performClick();
        Harness.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof Remote_Access_Page);
        assertEquals("true", Harness.prefs().get_sr("remote_access"));
        remote.performClick();
        Harness.waitFor(() -> row(a) != null);
        assertEquals(2, shown.size());
        assertTrue(shown.get(0) instanceof Remote_Access_Page);
        assertTrue(shown.get(1) instanceof Noremote_Access_Page);
    }

    @Test
    public void rgbPickerSendsThePickedColour() {
        Main_Activity a = onDevice("rgb");
        // Long-clicking the rgb toggle opens a list picker; item 7 sends 128, 64, 192 and 255 to
        // channels 0 to 3, turns channel 4 on and checks the toggle.
        toggle(a, R.id.switch_1).performLongClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(7);
        waitChannels("128", "64", "192", "255", "1");
        assertTrue(toggle(a, R.id.switch_1).isChecked());
    }

    @Test
    public void settingsOpenTheOfflineMenu() {
        Main_Activity a = onDevice("4ch");
        // The offline settings menu opens on Wifi_Switch_Settings, records DEVICE for the edit
        // pages and offers two items.
        row(a).findViewById(R.id.device_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof Switch_Settings);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.switch_container) instanceof Wifi_Switch_Settings);
        assertEquals(DEVICE, Harness.prefs().get_sr("temp_nicknamefor_editswitch"));
        Menu menu = ((BottomNavigationView) a.findViewById(R.id.switch_setting_navigation)).getMenu();
        assertEquals(2, menu.size());
        assertEquals("Change Wi-Fi", menu.getItem(0).getTitle().toString());
        assertEquals("Edit Switch", menu.getItem(1).getTitle().toString());
    }

    private static void openWifiSettings(Main_Activity a) {
        row(a).findViewById(R.id.device_settings).performClick();
        // The settings transaction commits asynchronously, so the inner page is polled for.
        Harness.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.switch_container) instanceof Wifi_Switch_Settings);
    }

    /** The local list is back, one page of it, with none left on the back stack, and its poll still follows the device. */
    private void backOnTheList(Main_Activity a) {
        // An empty back stack plus exactly one Noremote_Access_Page shows the return did not stack
        // a second list. Setting channel 1 and moving the clock 4 seconds then proves the poll
        // still runs.
        Harness.waitFor(() -> row(a) != null && a.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Noremote_Access_Page).count());
        server.channels[1] = "1";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Harness.waitFor(() -> toggle(a, R.id.switch_2).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.navigation).getVisibility());
    }

    @Test
    public void backFromDeviceSettingsReturnsToTheList() {
        Main_Activity a = onDevice("4ch");
        openWifiSettings(a);
        a.getOnBackPressedDispatcher().onBackPressed();
        backOnTheList(a);
    }

    @Test
    public void eraseWifiSendsEmptyValuesAndReturnsToTheList() {
        // The server starts with stored values, so the wait below can only pass if the confirmed
        // erase sends empty name and password.
        server.wifiName = "HomeNet";
        server.wifiPass = "secret123";
        Main_Activity a = onDevice("4ch");
        openWifiSettings(a);
        a.findViewById(R.id.reset_wifi_switch).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> server.wifiName.isEmpty() && server.wifiPass.isEmpty());
        backOnTheList(a);
    }

    @Test
    public void deleteRemovesTheDeviceAndReturnsToThePage() {
        // Logs in and registers DEVICE on the server so the delete can remove it there. Confirming
        // removes it from the server and the local table, sets device_deleted, and leaves the page
        // on Noremote_Access_Page, which shows the not-added dialog again since the phone is still
        // on DEVICE.
        Harness.login(server, "a@b.com", "secret1");
        server.addDevice("a@b.com", DEVICE, "Hall", "4ch", true);
        Main_Activity a = onDevice("4ch");
        row(a).findViewById(R.id.delete_device).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> !server.devices.containsKey(DEVICE) && Harness.prefs().get_sr("device_deleted").equals("true"));
        assertTrue(new DatabaseHelper(a).find_single_device(DEVICE).isEmpty());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof Noremote_Access_Page);
        Harness.waitForDialog("This device is not added add this device first !!");
    }

    @Test
    public void hubOutOfReachShowsTheHint() {
        Harness.prefs().set_sr("hub_option", "Active With Hub");
        // In hub mode with an unreachable hub, the page shows the hint text and hides the w1 web
        // view.
        Harness.prefs().set_sr("hub_ip", "hub.example"); // a hub name that does not resolve: the hub is not on the network
        Main_Activity a = Robolectric.buildActivity(Main_Activity.class).setup().get();
        TextView connect = a.findViewById(R.id.connect_text);
        Harness.waitFor(() -> connect.getVisibility() == View.VISIBLE);
        assertEquals("HUB is not connected to router", connect.getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.w1).getVisibility());
    }

    @Test
    public void hubMenuTurnsLocalModeIntoTheHubPage() {
        // No SSID is set in this class, so the page first shows its not-connected dialog.
        Main_Activity a = Robolectric.buildActivity(Main_Activity.class).setup().get();
        Harness.waitForDialog("You Are Not Connected To IWS Device");
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view_settings)).getMenu();
        // The hub item's title names the mode it switches to, not the current one.
        assertEquals("Active With Hub", menu.findItem(R.id.hub).getTitle().toString());

        menu.performIdentifierAction(R.id.hub, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("127.0.0.1");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1", Harness.prefs().get_sr("hub_ip"));
        assertEquals("Active With Hub", Harness.prefs().get_sr("hub_option"));
        assertEquals("Active Without Hub", menu.findItem(R.id.hub).getTitle().toString());
        // Leaving hub mode needs no dialog; the third action asks again, and the positive button
        // turns hub mode back on.
        menu.performIdentifierAction(R.id.hub, 0);
        assertEquals("Active Without Hub", Harness.prefs().get_sr("hub_option"));
        assertEquals("Active With Hub", menu.findItem(R.id.hub).getTitle().toString());
        menu.performIdentifierAction(R.id.hub, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        nav.setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof Noremote_Access_Page_Hub);
        WebView web = a.findViewById(R.id.w1);
        // The hub page loads its URL from the hub address entered earlier; calling wifisetting
        // through the "Android" JavaScript interface starts Stepper_Activity.
        Harness.waitFor(() -> "http://127.0.0.1/iws/smart/automation.php".equals(shadowOf(web).getLastLoadedUrl()));
        ((WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).wifisetting("");
        assertEquals(Stepper_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
