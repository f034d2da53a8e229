/*
 * Drives the add-device stepper and the device Wi-Fi settings page under Robolectric. Each test
 * clicks views by id, then checks which fragment sits in a container, what was written through the
 * prefs wrapper and the local database, which dialog or toast showed, and what the StandInServer
 * received. setUp resets the server, sets the phone's connected SSID and offers one scan result,
 * so the Wi-Fi name field has a suggestion. toPage2 and toPage3 click the stepper forward so later
 * tests can start mid-flow. Delayed work after a Wi-Fi submit is reached by advancing the main
 * looper clock 13 seconds, and asynchronous checks are awaited with Harness.waitFor, which idles
 * the looper and polls.
 */
package com.quaronia.quaronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Fragments.Edit_Switch_Settings;
import com.quaronia.quaronia.Fragments.Stepper_Page_1;
import com.quaronia.quaronia.Fragments.Stepper_Page_2;
import com.quaronia.quaronia.Fragments.Stepper_Page_3;
import com.quaronia.quaronia.Fragments.Stepper_Page_4;
import com.quaronia.quaronia.Fragments.Switch_Settings;
import com.quaronia.quaronia.Fragments.Wifi_Switch_Settings;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * Reset in each setUp; tests read wifiName, wifiPass and requests from it to see what the app
     * actually sent.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Harness.server();
        // Default connection for every test; a test that needs another SSID calls Harness.ssid
        // again, which replaces the connection info.
        Harness.ssid("IWS-HA-1234");
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // A single scan result named HomeNet; the Wi-Fi name fields are expected to offer it as
        // adapter item 0.
        List<ScanResult> scan = Arrays.asList(ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "", -50, 2412));
        shadowOf(wm).setScanResults(scan);
    }

    /**
     * Returns whatever fragment currently occupies the container (null if none), so tests tell the
     * shown step apart by its class.
     */
    private static Fragment page(FragmentActivity a, int container) {
        return a.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Runs only tasks already due on the main looper without moving its clock, so delayed tasks
     * such as the post-submit countdown stay pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events; AutoCompleteTextView is an EditText, so the
     * Wi-Fi name field can be filled this way too.
     */
    private static void type(FragmentActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks the op2 tile, then side2back1, then step1_submit; idle lets the fragment transaction
     * commit so page 2 is in the container. The first test shows this path stores "rgb" as
     * current_device.
     */
    private static ActivityController<Stepper_Activity> toPage2() {
        ActivityController<Stepper_Activity> c = Robolectric.buildActivity(Stepper_Activity.class).setup();
        Stepper_Activity a = c.get();
        a.findViewById(R.id.op2).performClick();
        a.findViewById(R.id.side2back1).performClick();
        a.findViewById(R.id.step1_submit).performClick();
        idle();
        return c;
    }

    /**
     * The step-2 check completes asynchronously, so one idle is not enough and the test polls
     * until page 3 replaces page 2.
     */
    private static Stepper_Activity toPage3() {
        Stepper_Activity a = toPage2().get();
        a.findViewById(R.id.step2_submit).performClick();
        Harness.waitFor(() -> page(a, R.id.stepper_container) instanceof Stepper_Page_3);
        return a;
    }

    @Test
    public void addDeviceThroughTheFourSteps() {
        // The saved device row is keyed by this email; get_device below reads it back with the
        // same value.
        Harness.prefs().set_sr("usr_email", "ann@example.com");
        // An SSID of this form is accepted on page 2. It later becomes temp_ssid and the saved
        // device name.
        Harness.ssid("AES-HA-5150");
        ActivityController<Stepper_Activity> c = toPage2();
        Stepper_Activity a = c.get();
        assertEquals("rgb", Harness.prefs().get_sr("current_device"));
        assertTrue(page(a, R.id.stepper_container) instanceof Stepper_Page_2);
        assertEquals("next", ((Button) a.findViewById(R.id.step2_submit)).getText().toString());
        assertEquals("You are connected to : AES-HA-5150", ((TextView) a.findViewById(R.id.step2_desc3)).getText().toString());

        a.findViewById(R.id.step2_submit).performClick();
        Harness.waitFor(() -> page(a, R.id.stepper_container) instanceof Stepper_Page_3);
        assertEquals("AES-HA-5150", Harness.prefs().get_sr("temp_ssid"));
        AutoCompleteTextView name = a.findViewById(R.id.wifi_name);
        assertEquals("HomeNet", name.getAdapter().getItem(0));

        name.setText("HomeNet");
        type(a, R.id.wifi_password, "secret123");
        a.findViewById(R.id.step3_submit).performClick();
        // Submitting sends name and password to the server, but the page stays on step 3 until the
        // delay runs out.
        Harness.waitFor(() -> server.wifiName.equals("HomeNet"));
        assertEquals("secret123", server.wifiPass);
        assertTrue(page(a, R.id.stepper_container) instanceof Stepper_Page_3);
        // idleFor moves the looper clock, so the posted delayed step runs and page 4 replaces page
        // 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertTrue(page(a, R.id.stepper_container) instanceof Stepper_Page_4);

        type(a, R.id.changed_name, "Hall");
        a.findViewById(R.id.step4_submit).performClick();
        // Expected row: SSID as device name, typed nickname, type chosen on page 1, admin flag 1,
        // and default labels Switch 1 to Switch 6.
        List<Switch_Details> saved = new DatabaseHelper(a).get_device("ann@example.com");
        assertEquals(1, saved.size());
        Switch_Details d = saved.get(0);
        assertEquals("AES-HA-5150|Hall|rgb|1", d.getDevice_name() + "|" + d.getDevice_nickname() + "|" + d.getDevice_type() + "|" + d.getAdmin());
        assertEquals(Arrays.asList("Switch 1", "Switch 2", "Switch 3", "Switch 4", "Switch 5", "Switch 6"), Arrays.asList(d.getSwitch1_name(),
                d.getSwitch2_name(), d.getSwitch3_name(), d.getSwitch4_name(), d.getSwitch5_name(), d.getSwitch6_name()));
        // Finishing step 4 starts Main_Activity and finishes the stepper itself.
        assertEquals(Main_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void page1NeedsADeviceTile() {
        // The op4 click leaves no device type chosen: step 1 shows a toast, stays on page 1 and
        // writes no current_device.
        Stepper_Activity a = Robolectric.buildActivity(Stepper_Activity.class).setup().get();
        a.findViewById(R.id.op4).performClick();
        a.findViewById(R.id.step1_submit).performClick();
        idle();
        assertEquals("Select Device Type", ShadowToast.getTextOfLatestToast());
        assertTrue(page(a, R.id.stepper_container) instanceof Stepper_Page_1);
        assertEquals("", Harness.prefs().get_sr("current_device"));
    }

    @Test
    public void page2RefusesInternetAndOtherWifi() throws Exception {
        // Putting this name in the hosts file lets the page's internet lookup succeed, so the app
        // sees internet as on.
        Harness.resolve("www.vendor.example");
        ActivityController<Stepper_Activity> c = toPage2();
        Stepper_Activity a = c.get();
        a.findViewById(R.id.step2_submit).performClick();
        // With internet on, page 2 shows the dialog, stays in place and never writes temp_ssid.
        Harness.waitForDialog("Please turn off your internet connection");
        assertTrue(page(a, R.id.stepper_container) instanceof Stepper_Page_2);
        assertEquals("", Harness.prefs().get_sr("temp_ssid"));

        Harness.ssid("AES-HA-77");
        // pause().resume() reruns the page's resume logic, which rereads the SSID and refreshes
        // the description and button.
        c.pause().resume();
        assertEquals("next", ((Button) a.findViewById(R.id.step2_submit)).getText().toString());
        assertEquals("You are connected to : AES-HA-77", ((TextView) a.findViewById(R.id.step2_desc3)).getText().toString());

        // On an unrelated network the text changes, and the same submit button opens the system
        // Wi-Fi picker instead of advancing.
        Harness.ssid("HomeNet");
        c.pause().resume();
        assertEquals("You are not connected to our device", ((TextView) a.findViewById(R.id.step2_desc3)).getText().toString());
        a.findViewById(R.id.step2_submit).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, pick.getAction());
    }

    @Test
    public void page3RejectsShortValuesAndSkipLeadsToPage4WhichNeedsAName() {
        Stepper_Activity a = toPage3();
        type(a, R.id.wifi_name, "HomeNet");
        // A 7-character password is refused, while the 9-character one used elsewhere passes.
        type(a, R.id.wifi_password, "1234567");
        a.findViewById(R.id.step3_submit).performClick();
        assertEquals("Enter values properly !!", Harness.dialogText());
        // After the refusal no countdown starts: 13 seconds later page 3 is still shown and no
        // /wificonfig request reached the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertTrue(page(a, R.id.stepper_container) instanceof Stepper_Page_3);
        assertFalse(server.requests.toString().contains("/wificonfig"));
        // With the phone on HomeNet, the same submit now gets the not-connected dialog instead.
        Harness.ssid("HomeNet");
        a.findViewById(R.id.step3_submit).performClick();
        assertEquals("You are not connected with IWS-HA-***", Harness.dialogText());

        // Skip asks for confirmation; the positive button moves to page 4 without configuring
        // Wi-Fi.
        a.findViewById(R.id.step3_skip).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(page(a, R.id.stepper_container) instanceof Stepper_Page_4);

        // With the name empty, step 4 only sets a field error. No usr_email is set in this test,
        // so an empty key finds no saved row, and no activity starts.
        a.findViewById(R.id.step4_submit).performClick();
        assertEquals("This Field Is Mandatory", ((TextView) a.findViewById(R.id.step4_device_name)).getError().toString());
        assertEquals(0, new DatabaseHelper(a).get_device("").size());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void page3CountdownRunsOncePerPageAndStopsWhenLeft() {
        Stepper_Activity a = toPage3();
        type(a, R.id.wifi_name, "HomeNet");
        type(a, R.id.wifi_password, "secret123");
        a.findViewById(R.id.step3_submit).performClick();
        // A second click while the first countdown runs; if it queued another, a second page 4
        // would be stacked and back would not land on page 3.
        a.findViewById(R.id.step3_submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        a.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(page(a, R.id.stepper_container) instanceof Stepper_Page_3);

        type(a, R.id.wifi_name, "HomeNet");
        type(a, R.id.wifi_password, "secret123");
        a.findViewById(R.id.step3_submit).performClick();
        // Leaving page 3 before the delay ends must cancel it, so page 2 is still shown after 13
        // seconds.
        a.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertTrue(page(a, R.id.stepper_container) instanceof Stepper_Page_2);
    }

    /**
     * Main_Activity first shows its not-added dialog because the setUp SSID has no saved row. The
     * test then sets temp_nicknamefor_editswitch and menu_type before creating Switch_Settings;
     * with "offline" the inner container holds Wifi_Switch_Settings.
     */
    private static Main_Activity openWifiSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Main_Activity m = Robolectric.buildActivity(Main_Activity.class).setup().get();
        Harness.waitForDialog("This device is not added");
        Harness.prefs().set_sr("temp_nicknamefor_editswitch", "IWS-HA-1234");
        Harness.prefs().set_sr("menu_type", "offline");
        m.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new Switch_Settings()).addToBackStack(null).commit();
        idle();
        assertTrue(page(m, R.id.switch_container) instanceof Wifi_Switch_Settings);
        return m;
    }

    @Test
    public void wifiSettingsCheckValuesThenUpdateTheDevice() {
        Main_Activity m = openWifiSettings();
        AutoCompleteTextView name = m.findViewById(R.id.wifi_name);
        assertEquals("HomeNet", name.getAdapter().getItem(0));
        type(m, R.id.wifi_password, "secret123");
        // Password alone is refused because the name field is still empty.
        m.findViewById(R.id.wifi_switch_submit).performClick();
        assertEquals("Enter values properly !!", Harness.dialogText());

        name.setText("HomeNet");
        m.findViewById(R.id.wifi_switch_submit).performClick();
        Harness.waitFor(() -> server.wifiName.equals("HomeNet"));
        assertEquals("secret123", server.wifiPass);
        // Nothing is started yet when the server has the values; the relaunch waits for the delay.
        assertEquals(null, shadowOf(m).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(Main_Activity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
        // After the delay Main_Activity is restarted, this one finishes, and the new Wi-Fi name is
        // kept in prefs.
        assertEquals("HomeNet", Harness.prefs().get_sr("device_wifi_name"));
    }

    @Test
    public void wifiSettingsLeftForEditSwitchDuringTheCountdownStayLeft() {
        Main_Activity m = openWifiSettings();
        ((AutoCompleteTextView) m.findViewById(R.id.wifi_name)).setText("HomeNet");
        type(m, R.id.wifi_password, "secret123");
        m.findViewById(R.id.wifi_switch_submit).performClick();
        ((BottomNavigationView) m.findViewById(R.id.switch_setting_navigation)).setSelectedItemId(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertTrue(page(m, R.id.switch_container) instanceof Edit_Switch_Settings);
        assertEquals(null, shadowOf(m).getNextStartedActivity());
        assertFalse(m.isFinishing());
    }
}
