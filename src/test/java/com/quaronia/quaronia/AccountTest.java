/*
 * Robolectric tests that drive the account screens (login, registration, forgot password, change
 * password and logout) against the StandInServer that Harness provides. Each test takes a fresh
 * server from Harness.server(), seeds users and devices, fills views by id and clicks them, then
 * runs the main looper or polls with waitFor and waitForDialog. It then checks the server's
 * request log, the stored preferences, the local DatabaseHelper rows and the activity that was
 * started. The private helpers at the end share form filling, error reading, request counting and
 * started-activity lookup across the tests.
 */
package com.quaronia.quaronia;

import static com.quaronia.quaronia.Harness.dialogText;
import static com.quaronia.quaronia.Harness.prefs;
import static com.quaronia.quaronia.Harness.waitFor;
import static com.quaronia.quaronia.Harness.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.quaronia.quaronia.Device_Details_Adapter.Switch_Details;
import com.quaronia.quaronia.Fragments.Settings_Page;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static final String ANN = "ann@example.com";

    @Test
    public void loginStoresUserLoadsDevicesSendsTokenAndOpensMain() {
        StandInServer server = Harness.server();
        server.addUser(ANN, "secret77", "9876543210");
        server.addDevice(ANN, "IWS-HA-1234", "Hall", "4", true, "Lamp", "Fan");
        // The token must be stored before login so the login flow sends it. The waitFor below
        // polls until the server holds it and the device row exists.
        RuntimeEnvironment.getApplication().getSharedPreferences("fcm_pref", Context.MODE_PRIVATE)
                .edit().putString("fcm_token", "tok-1").commit();

        Login_Activity login = submitLogin(ANN, "secret77");
        waitFor(() -> "tok-1".equals(server.tokens.get(ANN)) && !devices(ANN).isEmpty());

        assertEquals(Main_Activity.class.getName(), started(login));
        // Request log entries start with their scheme, as the change-password check shows, so this
        // asserts that no request went over plain http.
        assertTrue(server.requests.toString(), server.requests.stream().noneMatch(r -> r.startsWith("http ")));
        assertEquals(ANN, prefs().get_sr("usr_email"));
        assertEquals("secret77", prefs().get_sr("usr_password"));
        assertEquals("9876543210", prefs().get_sr("usr_number"));
        assertEquals(server.users.get(ANN).id, prefs().get_sr("usr_id"));
        Switch_Details d = devices(ANN).get(0);
        // Six fields are joined into one string, so a mismatch shows all of them in the failure
        // message.
        assertEquals("IWS-HA-1234 Hall Lamp Fan 1 4", String.join(" ", d.getDevice_name(), d.getDevice_nickname(),
                d.getSwitch1_name(), d.getSwitch2_name(), d.getAdmin(), d.getDevice_type()));
    }

    @Test
    public void loginRejectsBadFieldsWrongPasswordAndServerError() {
        StandInServer server = Harness.server();
        server.addUser(ANN, "secret77", "9876543210");

        // ann@example lacks a dot and the password is empty, so both errors appear and nothing is
        // sent.
        Login_Activity login = submitLogin("ann@example", "");
        assertEquals("Enter Valid Email ID.", error(login, R.id.main_layout_input));
        assertEquals("Enter Valid Password.", error(login, R.id.main_layout_input2));

        ((EditText) login.findViewById(R.id.login_email)).setText(ANN);
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong77");
        login.findViewById(R.id.login_submit).performClick();
        waitForDialog("E-Mail or Password is incorrect");
        // Only one login request was logged, which shows the invalid first submit never reached
        // the server.
        assertEquals(1, sent(server, "userLogin.php"));
        assertFalse(login.isFinishing());
        assertEquals("", prefs().get_sr("usr_email"));

        // The server now fails calls, which takes the connection-error path.
        server.backendDown = true;
        login.findViewById(R.id.login_submit).performClick();
        waitForDialog("Connection Error Please Try Again");
    }

    @Test
    public void createAccountChecksFieldsRegistersAndNewAccountLogsIn() {
        StandInServer server = Harness.server();
        server.addUser(ANN, "secret77", "9876543210");
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        login.findViewById(R.id.login_create).performClick();
        // Registration is built from the intent Login_Activity just started.
        Registration_Activity reg = Robolectric.buildActivity(Registration_Activity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        fill(reg, "bob@example", "", "", "other");
        assertEquals("Enter Valid Email ID.", error(reg, R.id.reg_input_email));
        assertEquals("Enter Valid Mobile Number.", error(reg, R.id.reg_input_number));
        assertEquals("Enter Valid Password.", error(reg, R.id.reg_input_password));
        assertEquals("Passwords Do Not Match.", error(reg, R.id.reg_input_password2));

        // ANN already exists; one logged request shows the invalid first form was never sent.
        fill(reg, ANN, "5551234", "bobpass1", "bobpass1");
        waitForDialog("E-Mail Already Registered");
        assertEquals(1, sent(server, "userRegistration.php"));

        fill(reg, "bob@example.com", "5551234", "bobpass1", "bobpass1");
        waitForDialog("Account Created, Please Login");
        assertEquals("5551234", server.users.get("bob@example.com").number);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted on the main looper before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reg.isFinishing());

        Login_Activity again = submitLogin("bob@example.com", "bobpass1");
        waitFor(again::isFinishing);
        // A new account with no devices goes to Stepper_Activity, not Main_Activity.
        assertEquals(Stepper_Activity.class.getName(), started(again));
    }

    @Test
    public void forgotPasswordShowsServerAnswerOrConnectionError() {
        StandInServer server = Harness.server();
        server.addUser(ANN, "secret77", "9876543210");
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        login.findViewById(R.id.login_forget).performClick();
        Forget_pass forget = Robolectric.buildActivity(Forget_pass.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) forget.findViewById(R.id.email)).setText(ANN);
        forget.findViewById(R.id.b1).performClick();
        waitForDialog("A link to reset your password was sent to " + ANN);
        assertTrue(server.requests.toString(), server.requests.stream().noneMatch(r -> r.startsWith("http ")));

        server.backendDown = true;
        forget.findViewById(R.id.b1).performClick();
        waitForDialog("Connection Error Please Try Again");
    }

    @Test
    public void changePasswordChecksFieldsAndNewPasswordWorksForNextLogin() {
        StandInServer server = Harness.server();
        Harness.login(server, ANN, "secret77");
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        settingsItem(main, R.id.nav_change_pass);
        View page = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();

        changePass(page, "short", "newpass88", "newpass88");
        assertEquals("Please input a valid password", error(page, R.id.change_input_old));
        changePass(page, "wrongpass", "newpass88", "newpass88");
        assertEquals("This Password Is Incorrect", error(page, R.id.change_input_old));
        changePass(page, "secret77", "newpass88", "newpass99");
        assertEquals("Both Password Must Be Same", error(page, R.id.change_input_new2));
        // None of the three rejected attempts reached the server.
        assertEquals(0, sent(server, "change_password"));

        changePass(page, "secret77", "newpass88", "newpass88");
        waitForDialog("Password Successfully Updated.");
        assertEquals("newpass88", prefs().get_sr("usr_password"));
        assertEquals(1, sent(server, "https POST /device_interface/change_password.php"));

        page.findViewById(R.id.forget).performClick();
        assertEquals(Forget_pass.class.getName(), started(main));

        Login_Activity login = submitLogin(ANN, "newpass88");
        waitFor(login::isFinishing);
        assertEquals(Stepper_Activity.class.getName(), started(login));
    }

    @Test
    public void logoutSyncsUnsyncedDevicesThenClearsAllAndOpensLoginButNeedsInternet() throws Exception {
        StandInServer server = Harness.server();
        Harness.login(server, ANN, "secret77");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).add_device(
                new Switch_Details("IWS-HA-1234", "Hall", "Lamp", "", "", "", "", "", ANN, "1", "4"));
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();

        settingsItem(main, R.id.nav_logout);
        waitForDialog("If you logout once you have to login again");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Setting device_updated to false makes logout sync local devices before it asks, so the
        // wait covers both the flag and the dialog.
        prefs().set_sr("device_updated", "false");
        settingsItem(main, R.id.nav_logout);
        waitFor(() -> "true".equals(prefs().get_sr("device_updated")) && dialogText().contains("If you logout"));
        assertEquals(1, sent(server, "update_device_regularly"));
        assertEquals("Hall", server.userDevices.get(ANN).get("IWS-HA-1234").nickname);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens login, finishes Main_Activity, clears the stored user and
        // deletes the local devices.
        assertEquals(Login_Activity.class.getName(), started(main));
        assertTrue(main.isFinishing());
        assertEquals("", prefs().get_sr("usr_email"));
        assertTrue(devices(ANN).isEmpty());

        // Without internet (the check's host name does not resolve) nothing is synced and the user stays.
        Harness.login(server, ANN, "secret77");
        prefs().set_sr("device_updated", "false");
        Files.writeString(Harness.HOSTS, Harness.BASE_HOSTS.replace("127.0.0.1 www.quaronia.com\n", ""));
        settingsItem(Robolectric.buildActivity(Main_Activity.class).setup().get(), R.id.nav_logout);
        waitForDialog("You have to connect internet to logout !!");
        // The count stays at 1, so this attempt synced nothing.
        assertEquals(1, sent(server, "update_device_regularly"));
        assertEquals(ANN, prefs().get_sr("usr_email"));
    }

    @Test
    public void leavingDuringTheLogoutCheckKeepsTheAppUp() throws Exception {
        Harness.login(Harness.server(), ANN, "secret77");
        prefs().set_sr("device_updated", "false");
        ActivityController<Main_Activity> c = Robolectric.buildActivity(Main_Activity.class).setup();
        // Main shows this dialog on start while device_updated is false.
        waitForDialog("You Are Not Connected To IWS Device");
        // The logout item runs while holdLookup blocks Settings_Page's lookup, and the activity is
        // destroyed meanwhile. release lets the lookup finish, and the test expects it to return
        // an empty list.
        Thread check = Harness.holdLookup(Settings_Page.class, () -> settingsItem(c.get(), R.id.nav_logout));
        c.pause().stop().destroy();
        assertEquals(List.of(), Harness.release(check));
    }

    /**
     * Builds a fresh Login_Activity and submits without waiting; callers poll for the outcome.
     */
    private static Login_Activity submitLogin(String email, String password) {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
        return login;
    }

    /** Bottom navigation "settings", then the given item of the settings menu. */
    private static void settingsItem(Main_Activity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_settings);
        // Idling commits the settings page transaction before findFragmentById reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        ((NavigationView) settings.getView().findViewById(R.id.nav_view_settings)).getMenu().performIdentifierAction(item, 0);
        // Runs the work the menu action posted, such as dialogs and transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Also presses submit, so each call is one registration attempt.
     */
    private static void fill(Activity reg, String email, String number, String password, String password2) {
        ((EditText) reg.findViewById(R.id.reg_email)).setText(email);
        ((EditText) reg.findViewById(R.id.reg_number)).setText(number);
        ((EditText) reg.findViewById(R.id.reg_password)).setText(password);
        ((EditText) reg.findViewById(R.id.reg_password2)).setText(password2);
        reg.findViewById(R.id.reg_submit).performClick();
    }

    private static void changePass(View page, String old, String new1, String new2) {
        ((EditText) page.findViewById(R.id.old_pass)).setText(old);
        ((EditText) page.findViewById(R.id.new_pass)).setText(new1);
        ((EditText) page.findViewById(R.id.new_pass2)).setText(new2);
        page.findViewById(R.id.change_pass_submit).performClick();
    }

    private static String error(Activity activity, int id) {
        return error(activity.getWindow().getDecorView(), id);
    }

    private static String error(View root, int id) {
        CharSequence error = ((TextInputLayout) root.findViewById(id)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // and returns null when none is left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static long sent(StandInServer server, String call) {
        // Counts log entries containing the text, so a short call name matches any request that
        // includes it.
        return server.requests.stream().filter(r -> r.contains(call)).count();
    }

    private static List<Switch_Details> devices(String email) {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).get_device(email);
    }
}
