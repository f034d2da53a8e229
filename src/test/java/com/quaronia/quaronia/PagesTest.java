/*
 * Robolectric tests for the share-device page, the settings drawer pages and the bottom navigation
 * of Main_Activity, each run against a StandInServer built by Harness. The static helpers build
 * the activity, open pages and fill dialogs, and most of them idle the main looper so queued
 * fragment work has run before anything is read. Tests that need device rows save them to SQLite
 * first, and owner() sets up the server-side account, device and share list that the share page
 * loads. Results that arrive after network work are checked through Harness.waitFor or
 * Harness.waitForDialog rather than read at once.
 */
package com.quaronia.quaronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Fragments.Feedback_Page;
import com.quaronia.quaronia.Fragments.Noremote_Access_Page;
import com.quaronia.quaronia.Fragments.Offers_Update_Page;
import com.quaronia.quaronia.Fragments.Remote_Access_Page;
import com.quaronia.quaronia.Fragments.Settings_Page;
import com.quaronia.quaronia.Fragments.Share_Device_Page;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * OWNER is the logged-in account and the email stored with every saved device; DEVICE is the
     * one device owner() registers on the server.
     */
    static final String OWNER = "owner@mail.com", DEVICE = "IWS-HA-1";

    /**
     * Runs the tasks queued on the main looper, so commits, clicks and posted callbacks have taken
     * effect before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and first
     * fragment exist when this returns.
     */
    static Main_Activity main() {
        return Robolectric.buildActivity(Main_Activity.class).setup().get();
    }

    /**
     * Idles first because a fragment transaction committed by a click is only applied once the
     * main looper runs.
     */
    static Fragment page(Main_Activity a) {
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Opens the Settings page through the bottom navigation; tests reach the drawer items from
     * there with menu().
     */
    static Main_Activity settings() {
        Main_Activity a = main();
        a.findViewById(R.id.navigation_settings).performClick();
        idle();
        return a;
    }

    /**
     * Triggers a drawer item by its menu id without opening the drawer, then idles so the page it
     * commits is shown.
     */
    static void menu(Main_Activity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view_settings)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Stores a device row in SQLite with the name used as the nickname as well, four switch names,
     * OWNER as the email and admin as the admin flag ("1" in every test here).
     */
    static void saveDevice(String name, String admin) {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).add_device(
                new Switch_Details(name, name, "A", "B", "C", "D", "", "", OWNER, admin, "4ch"));
    }

    /**
     * Logs OWNER in, registers DEVICE and makes each listed address a user with password "pw" and
     * a share of DEVICE; with no arguments the share set is empty but present, which later tests
     * add to directly.
     */
    static StandInServer owner(String... shared) {
        StandInServer s = Harness.server();
        Harness.login(s, OWNER, "pw1");
        s.addDevice(OWNER, DEVICE, "Hall", "4ch", true, "A", "B", "C", "D");
        for (String p : shared) s.addUser(p, "pw", "1");
        s.shares.put(DEVICE, new LinkedHashSet<>(List.of(shared)));
        return s;
    }

    /**
     * With remote access on and shared_device naming DEVICE, the share page is pushed on the back
     * stack as the app would, so back navigation leaves it.
     */
    static Main_Activity sharePage() {
        Harness.prefs().set_sr("remote_access", "true");
        Harness.prefs().set_sr("shared_device", DEVICE);
        Main_Activity a = main();
        a.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new Share_Device_Page()).addToBackStack(null).commit();
        idle();
        return a;
    }

    /**
     * Collects the person_email text of each attached row; if the recycler is not in the view tree
     * yet it returns an empty list, which lets waitFor keep retrying.
     */
    static List<String> people(Main_Activity a) {
        RecyclerView rv = a.findViewById(R.id.device_details_recycler);
        List<String> out = new ArrayList<>();
        for (int i = 0; rv != null && i < rv.getChildCount(); i++)
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.person_email)).getText().toString());
        return out;
    }

    /**
     * Opens the add-person dialog, types the two email fields and submits; the dialog is returned
     * so a test can retype into it after a refused submit.
     */
    static Dialog addDialog(Main_Activity a, String one, String two) {
        a.findViewById(R.id.add_person).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.add_per_email_one)).setText(one);
        ((EditText) d.findViewById(R.id.add_per_email_two)).setText(two);
        d.findViewById(R.id.add_per_submit).performClick();
        return d;
    }

    @Test
    public void shareRowOpensListAndAddingAPersonReloadsIt() {
        StandInServer s = owner("friend@mail.com");
        s.addUser("new@mail.com", "pw", "2");
        saveDevice(DEVICE, "1");
        Harness.prefs().set_sr("remote_access", "true");
        Main_Activity a = main();
        RecyclerView devices = a.findViewById(R.id.recyclerview);
        // The device list fills in after background work, so the row is only clicked once the one
        // saved device is shown.
        Harness.waitFor(() -> devices.getChildCount() == 1);
        devices.getChildAt(0).findViewById(R.id.share_device).performClick();
        Harness.waitFor(() -> people(a).equals(List.of("friend@mail.com")));
        assertEquals(DEVICE + " is shared with", ((TextView) a.findViewById(R.id.share_ttile)).getText().toString());
        // The share page hides the bottom navigation while it is open.
        assertEquals(View.GONE, a.findViewById(R.id.navigation).getVisibility());

        addDialog(a, "new@mail.com", "new@mail.com");
        Harness.waitForDialog(DEVICE + " shared to new@mail.com");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> people(a).equals(List.of("friend@mail.com", "new@mail.com")));
        assertTrue(s.userDevices.get("new@mail.com").containsKey(DEVICE));
        // Every sharing request must have been sent over https.
        assertTrue(s.requests.stream().filter(r -> r.contains("shar")).allMatch(r -> r.startsWith("https ")));
    }

    @Test
    public void leavingBeforeTheShareAnswerKeepsTheAppUp() {
        StandInServer s = owner();
        s.addUser("new@mail.com", "pw", "2");
        Main_Activity a = sharePage();
        addDialog(a, "new@mail.com", "new@mail.com");
        Dialog progress = ShadowDialog.getLatestDialog();
        // Going back while the progress dialog is showing must not crash; the dialog must still
        // close and the share must still reach the backend.
        a.getOnBackPressedDispatcher().onBackPressed();
        Harness.waitFor(() -> !progress.isShowing());
        assertTrue(s.userDevices.get("new@mail.com").containsKey(DEVICE));
    }

    @Test
    public void deleteIconRemovesThePersonAtTheBackendAndReloads() {
        StandInServer s = owner("friend@mail.com", "other@mail.com");
        Main_Activity a = sharePage();
        Harness.waitFor(() -> people(a).size() == 2);
        RecyclerView rv = a.findViewById(R.id.device_details_recycler);
        rv.getChildAt(0).findViewById(R.id.delete_person).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second check requires a new recycler view, so the list is rebuilt after the delete
        // rather than edited in place.
        Harness.waitFor(() -> people(a).equals(List.of("other@mail.com")) && a.findViewById(R.id.device_details_recycler) != rv);
        assertEquals(List.of("other@mail.com"), new ArrayList<>(s.shares.get(DEVICE)));
    }

    @Test
    public void addDialogChecksAndBackendAnswers() {
        StandInServer s = owner();
        s.addUser("already@mail.com", "pw", "3");
        Main_Activity a = sharePage();
        // With no one shared the page shows the "Nobody" label once the empty answer is in.
        TextView nobody = a.findViewById(R.id.no_shared);
        Harness.waitFor(() -> nobody.getVisibility() == View.VISIBLE);
        assertEquals("Nobody", nobody.getText().toString());

        // Each refused submit shows its own toast: both empty, then only the first field, then two
        // different addresses, then a pair without a full domain; the dialog stays open and no
        // share_person request is sent.
        Dialog d = addDialog(a, "", "");
        assertEquals("Enter Valid E-Mail Id", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.add_per_email_one)).setText("x@mail.com");
        d.findViewById(R.id.add_per_submit).performClick();
        assertEquals("Re-enter E-mail Id", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.add_per_email_two)).setText("y@mail.com");
        d.findViewById(R.id.add_per_submit).performClick();
        assertEquals("E-mail Not Match", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.add_per_email_one)).setText("bad@mail");
        ((EditText) d.findViewById(R.id.add_per_email_two)).setText("bad@mail");
        d.findViewById(R.id.add_per_submit).performClick();
        assertEquals("Enter Valid E-Mail Id", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertFalse(s.requests.toString().contains("share_person"));

        s.shares.get(DEVICE).add("already@mail.com");
        addDialog(a, "already@mail.com", "already@mail.com");
        Harness.waitForDialog("already@mail.com already have " + DEVICE);
        addDialog(a, "stranger@mail.com", "stranger@mail.com");
        Harness.waitForDialog("Failed to share ! Try again");
        // An address with a multi-part domain has to pass the local check and be shared.
        s.addUser("bob@yahoo.co.in", "pw", "4");
        addDialog(a, "bob@yahoo.co.in", "bob@yahoo.co.in");
        Harness.waitForDialog(DEVICE + " shared to bob@yahoo.co.in");
    }

    @Test
    public void complaintNeedsAnIwsDeviceAndIsRegistered() {
        StandInServer s = owner();
        saveDevice(DEVICE, "1");
        saveDevice("AES-HA-2", "1");
        Main_Activity a = settings();
        menu(a, R.id.nav_complain);
        EditText device = a.findViewById(R.id.complain_device);
        EditText desc = a.findViewById(R.id.complain_complain);
        // The complaint form fills the email from the logged-in account.
        assertEquals(OWNER, ((EditText) a.findViewById(R.id.complain_email)).getText().toString());

        device.performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Both saved devices are offered in the picker, DEVICE first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(DEVICE, list.getAdapter().getItem(0));
        list.performItemClick(null, 1, 1);
        assertEquals("AES-HA-2", device.getText().toString());
        // With AES-HA-2 picked, submit is refused with the device error and no complaint reaches
        // the server; picking DEVICE below is accepted.
        a.findViewById(R.id.complain_submit).performClick();
        assertEquals("Please select device", ((TextInputLayout) a.findViewById(R.id.complain_input_device)).getError().toString());
        assertTrue(s.complaints.isEmpty());

        device.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        desc.setText("Fan hums");
        a.findViewById(R.id.complain_submit).performClick();
        Harness.waitForDialog("Complaint Successfully Registered");
        // After success the device and description fields are cleared, and the server has stored
        // both values under the keys shown.
        assertEquals("", device.getText().toString());
        assertEquals("", desc.getText().toString());
        assertEquals(DEVICE, s.complaints.get(0).get("device_name"));
        assertEquals("Fan hums", s.complaints.get(0).get("usr_complaint"));
        assertTrue(s.requests.stream().anyMatch(r -> r.startsWith("https POST /device_interface/usr_complaint.php")));
    }

    @Test
    public void cctvShowsBundledPageAndSavesANewUrl() {
        Harness.server();
        Main_Activity a = settings();
        menu(a, R.id.cctv);
        WebView web = a.findViewById(R.id.w1);
        // Before any URL is saved the CCTV page shows the bundled asset page.
        assertEquals("file:///android_asset/cctv.html", shadowOf(web).getLastLoadedUrl());

        String url = "http://camera.example/live";
        // The second pass submits an empty field: the popup still closes, but the page and the
        // saved cctvurl keep the URL from the first pass.
        for (String typed : new String[] {url, ""}) {
            a.findViewById(R.id.camera_add).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((EditText) popup.getContentView().findViewById(R.id.e1)).setText(typed);
            popup.getContentView().findViewById(R.id.b1).performClick();
            assertFalse(popup.isShowing());
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            assertEquals(url, Harness.prefs().get_sr("cctvurl"));
        }
    }

    @Test
    public void helpPagesLoadAssetsAndLeavingRestoresNavigation() {
        Harness.server();
        Main_Activity a = settings();
        View nav = a.findViewById(R.id.navigation), remote = a.findViewById(R.id.remote_switch);
        Object[][] pages = {
                {R.id.settings_iwshelp, R.id.iws_webview, "file:///android_asset/iws_help/iws_help.html"},
                {R.id.settings_alexahelp, R.id.alexa_webview, "file:///android_asset/alexa.html"},
                {R.id.nav_faq, R.id.faq_webview, "file:///android_asset/faqs.html"}};
        // Two help pages open from buttons on the Settings page and the FAQ from the drawer; each
        // hides the bottom navigation and remote switch, and back returns to Settings_Page with
        // both shown again.
        for (Object[] p : pages) {
            if ((int) p[0] == R.id.nav_faq) menu(a, R.id.nav_faq);
            else a.findViewById((int) p[0]).performClick();
            idle();
            assertEquals(p[2], shadowOf((WebView) a.findViewById((int) p[1])).getLastLoadedUrl());
            assertEquals(View.GONE, nav.getVisibility());
            assertEquals(View.GONE, remote.getVisibility());
            a.onBackPressed();
            assertTrue(page(a) instanceof Settings_Page);
            assertEquals(View.VISIBLE, nav.getVisibility());
            assertEquals(View.VISIBLE, remote.getVisibility());
        }
    }

    @Test
    public void aboutUsOpensTheThreeLinks() {
        Harness.server();
        Main_Activity a = settings();
        menu(a, R.id.nav_aboutus);
        int[] icons = {R.id.facebook, R.id.instagram, R.id.youtube};
        String[] links = {"https://www.facebook.com", "https://www.instagram.com", "https://www.youtube.com"};
        // Each icon starts an ACTION_VIEW intent for its link; getNextStartedActivity removes the
        // intent it returns, so each pass reads the intent from its own click.
        for (int i = 0; i < 3; i++) {
            a.findViewById(icons[i]).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(links[i], intent.getDataString());
        }
    }

    @Test
    public void bottomNavigationAndRemoteSwitchChangePages() {
        Harness.server();
        Main_Activity a = main();
        // No remote_access preference has been set, so the home page is the no-remote page.
        assertTrue(page(a) instanceof Noremote_Access_Page);
        int[] items = {R.id.navigation_offers, R.id.navigation_feedback, R.id.navigation_settings, R.id.navigation_home};
        Class<?>[] shown = {Offers_Update_Page.class, Feedback_Page.class, Settings_Page.class, Noremote_Access_Page.class};
        for (int i = 0; i < items.length; i++) {
            a.findViewById(items[i]).performClick();
            assertEquals(shown[i], page(a).getClass());
        }
        // Toggling the remote switch from the offers page flips remote_access and swaps the home
        // fragment; after two toggles the bottom navigation is left on the home item.
        a.findViewById(R.id.navigation_offers).performClick();
        a.findViewById(R.id.remote_switch).performClick();
        assertTrue(page(a) instanceof Remote_Access_Page);
        assertEquals("true", Harness.prefs().get_sr("remote_access"));
        a.findViewById(R.id.remote_switch).performClick();
        assertTrue(page(a) instanceof Noremote_Access_Page);
        assertEquals("false", Harness.prefs().get_sr("remote_access"));
        assertEquals(R.id.navigation_home, ((BottomNavigationView) a.findViewById(R.id.navigation)).getSelectedItemId());
    }
}
