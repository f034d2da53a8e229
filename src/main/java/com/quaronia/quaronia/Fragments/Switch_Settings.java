/*
 * Switch settings screen that holds a bottom navigation bar and a child container. It hides the
 * activity's remote_switch and main navigation views, then reads "menu_type". "online" shows
 * Shedule_Switch_Settings with the online menu, "offline" shows Wifi_Switch_Settings with the
 * offline menu, and any other value leaves both the container and the menu as they are. Later menu
 * selections swap the container's content by item id.
 */
package com.quaronia.quaronia.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quaronia.quaronia.Main_Activity;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

public class Switch_Settings  extends Fragment {
    FragmentTransaction fragmentTransaction;
    Main_Activity main_activity;
    common allFiles;
    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * one must stay.
     */
    public Switch_Settings() {

    }
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.switch_settings, container, false);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "main_font.ttf");
        // Both views are looked up on the activity, so they are hidden for the whole screen rather
        // than only inside this fragment.
        getActivity().findViewById(R.id.remote_switch).setVisibility(View.GONE);
        TextView head = getActivity().findViewById(R.id.main_page_head);
        getActivity().findViewById(R.id.navigation).setVisibility(View.GONE);

        allFiles= new common(getContext());

        BottomNavigationView navigation = (BottomNavigationView) view.findViewById(R.id.switch_setting_navigation);
        // The first child fragment and the menu both follow the saved mode; none of these
        // replacements go on the back stack, so back does not step through them.
        if (allFiles.get_sr("menu_type").equals("online")){
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.switch_container, new Shedule_Switch_Settings());
            fragmentTransaction.commit();
            allFiles.onlinemenu(navigation);
        }else if (allFiles.get_sr("menu_type").equals("offline")){
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.switch_container, new Wifi_Switch_Settings());
            fragmentTransaction.commit();
            allFiles.offlinemenu(navigation);
        }

        // item ids 1..3 are assigned by the menus built in common
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Example: choosing item 2 loads Edit_Switch_Settings; an id outside 1..3 falls
                // through to return false, so the bar does not mark it as selected.
                switch (item.getItemId()) {

                    case 1:
                        fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.switch_container, new Shedule_Switch_Settings());
                        fragmentTransaction.commit();
                        // Returning true tells the bar to show the tapped item as selected.
                        return true;

                    case 2:
                        fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.switch_container,new Edit_Switch_Settings());
                        fragmentTransaction.commit();
                        return true;

                    case 3:

                        fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.switch_container, new Wifi_Switch_Settings());
                        fragmentTransaction.commit();
                        return true;

                }
                return false;
            }
        });


        return view;


    }

}
