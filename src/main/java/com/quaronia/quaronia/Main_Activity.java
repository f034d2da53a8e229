/*
 * Main screen with bottom navigation, which swaps four pages in main_container, and a
 * remote-access switch whose state is stored in common. The home page depends on the stored
 * remote_access and hub_option strings, so toggling the switch reselects home to show the matching
 * page. Pages pushed on the back stack hide the navigation and the switch, and an empty back stack
 * shows them again.
 */
package com.quaronia.quaronia;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quaronia.quaronia.Fragments.Feedback_Page;
import com.quaronia.quaronia.Fragments.Noremote_Access_Page;
import com.quaronia.quaronia.Fragments.Noremote_Access_Page_Hub;
import com.quaronia.quaronia.Fragments.Offers_Update_Page;
import com.quaronia.quaronia.Fragments.Remote_Access_Page;
import com.quaronia.quaronia.Fragments.Settings_Page;
import com.quaronia.quaronia.Utilization.common;

public class Main_Activity extends AppCompatActivity {
    common allFiles;
    BottomNavigationView navigation;
    Switch remote_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        allFiles = new common(this);
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        remote_switch = (Switch) findViewById(R.id.remote_switch);

        // The saved state is restored before the listener is attached, so restoring it does not
        // store or navigate.
        remote_switch.setChecked(allFiles.get_sr("remote_access").equals("true"));
        remote_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allFiles.set_sr("remote_access", String.valueOf(isChecked));
                // Reselecting home goes through the listener below, which calls home_page again
                // with the new value.
                navigation.setSelectedItemId(R.id.navigation_home);
            }
        });

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // True marks the item as selected. Any other id returns false and leaves the page
                // as it is.
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        show(home_page());
                        return true;
                    case R.id.navigation_offers:
                        show(new Offers_Update_Page());
                        return true;
                    case R.id.navigation_feedback:
                        show(new Feedback_Page());
                        return true;
                    case R.id.navigation_settings:
                        show(new Settings_Page());
                        return true;
                }
                return false;
            }
        });

        // Pages opened on the back stack hide the navigation and the remote switch; leaving them brings both back.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    navigation.setVisibility(View.VISIBLE);
                    remote_switch.setVisibility(View.VISIBLE);
                }
            }
        });

        // This runs only on first creation; after recreation the fragment manager restores the
        // shown page.
        if (savedInstanceState == null) {
            show(home_page());
        }
    }

    /**
     * Remote access wins over the hub option, and both are compared as exact strings.
     */
    private Fragment home_page() {
        if (allFiles.get_sr("remote_access").equals("true")) {
            return new Remote_Access_Page();
        } else if (allFiles.get_sr("hub_option").equals("Active With Hub")) {
            return new Noremote_Access_Page_Hub();
        }
        return new Noremote_Access_Page();
    }

    /**
     * No addToBackStack, so tab pages never add back stack entries and never trigger the
     * back-stack listener. commit runs later on the main looper.
     */
    private void show(Fragment page) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, page).commit();
    }
}
