/*
 * Checks that the launcher intent for this package resolves to Login_Activity, and that submitting
 * the empty login form puts an error on both input layouts.
 */
package com.quaronia.quaronia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensLoginAndEmptyFieldsShowBothErrors() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setPackage limits resolution to this app's manifest, so the result names its
        // MAIN/LAUNCHER activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(Login_Activity.class.getName(), info.activityInfo.name);

        Login_Activity login = Robolectric.buildActivity(Login_Activity.class, launch).setup().get();
        login.findViewById(R.id.login_submit).performClick();

        assertEquals("Enter Valid Email ID.", ((TextInputLayout) login.findViewById(R.id.main_layout_input)).getError().toString());
        assertEquals("Enter Valid Password.", ((TextInputLayout) login.findViewById(R.id.main_layout_input2)).getError().toString());
    }
}
