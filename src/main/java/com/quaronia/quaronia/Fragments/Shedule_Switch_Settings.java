/*
 * Lists the saved schedules of one switch, read from the local database. The switch is keyed by
 * the stored "temp_nicknamefor_editswitch" value. The activity's floating button is made visible
 * here. Tapping it hides the button and swaps this fragment for Schedule_Takeing_Page inside
 * switch_container. When no schedules exist, the activity's no-schedule text is shown instead of
 * the list.
 */
package com.quaronia.quaronia.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quaronia.quaronia.Device_Details_Adapter.Schedule_Adapter;
import com.quaronia.quaronia.Device_Details_Adapter.Schedule_Details;
import com.quaronia.quaronia.Internal_Database.DatabaseHelper;
import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

import java.util.ArrayList;
import java.util.List;

public class Shedule_Switch_Settings extends Fragment {
    FragmentTransaction transaction;

    RecyclerView recyclerView;
    Schedule_Adapter adapter;
    List<Schedule_Details> data;
    DatabaseHelper dbHelper;
    common allFiles;
    TextView text;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview= inflater.inflate(R.layout.shedule_switch_settings, container, false);

        allFiles=new common(getContext());


        // Both the button and the empty-state text are looked up in the host activity, not in this
        // fragment's layout, so the activity must contain them.
        FloatingActionButton btn= (FloatingActionButton) getActivity().findViewById(R.id.fab);
        text=(TextView) getActivity().findViewById(R.id.no_schedue_text);

        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hidden before the swap so the button does not overlay the schedule entry page.
                getActivity().findViewById(R.id.fab).setVisibility(View.INVISIBLE);
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.switch_container, new Schedule_Takeing_Page());

                transaction.commit();
            }
        });

        recyclerView = (RecyclerView)rootview. findViewById(R.id.Schedule_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        dbHelper=new DatabaseHelper(getContext());

        data = new ArrayList<>();

        // The empty list above is replaced at once by the database result for the switch named in
        // the shared store.
        data=dbHelper.get_schedule(allFiles.get_sr("temp_nicknamefor_editswitch"));

        // Each branch sets the empty-state text explicitly, because that text lives in the
        // activity and may keep its visibility from an earlier page.
        if(data.size()!=0)
        {
            adapter=new Schedule_Adapter(getContext(),data);
            recyclerView.setAdapter(adapter);
            text.setVisibility(View.GONE);
        }
        else
        {
            text.setVisibility(View.VISIBLE);
        }



        return  rootview;
    }



}
