/*
 * First step of a device setup stepper, where the user picks a device type. Four tabs, op1 to op4,
 * each reveal one side panel and hide the other three. The panels hold the tiles kept in
 * alldevice. Tapping a tile highlights it and records its view tag as current_device. One onClick
 * handles both tabs and tiles. Submit refuses until a tile is chosen, then stores the choice under
 * "current_device" and moves to Stepper_Page_2.
 */
package com.quaronia.quaronia.Fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quaronia.quaronia.R;
import com.quaronia.quaronia.Utilization.common;

public class Stepper_Page_1 extends Fragment implements View.OnClickListener{

    RelativeLayout op1,op2,op3,op4;
    /**
     * Jagged array where row i holds the tiles of panel side(i+1). The row sizes 5, 1, 1 and 2 are
     * set in onCreateView.
     */
    RelativeLayout[][] alldevice;
    /**
     * Index of the visible tab, from 0 for op1 to 3 for op4.
     */
    int selected_row_option;
    /**
     * The tag of the highlighted tile, or empty while nothing is chosen. Submit checks for empty.
     */
    String current_device;
    common allFiles;
    ImageView img1,img2,img3,img4;
    LinearLayout side1,side2,side3,side4;
    FragmentTransaction ft1;

    /**
     * Rows are allocated here, but each row's length is set only in onCreateView, once the views
     * exist.
     */
    public Stepper_Page_1() {
        alldevice=new RelativeLayout[4][];
        selected_row_option=0;
        current_device="";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.stepper_page_1, container, false);

        //font
        Typeface face=Typeface.createFromAsset(getActivity().getAssets(),"main_font.ttf");

        //object
        allFiles=new common(getContext());

        //button
        Button btn= (Button)rootView. findViewById(R.id.step1_submit);

        //textview
        TextView step1_desc2=(TextView)rootView. findViewById(R.id.step1_desc2);
        TextView step1_title=(TextView)rootView. findViewById(R.id.step1_title);

        //ImageView
        img1=(ImageView)rootView. findViewById(R.id.img1);
        img2=(ImageView)rootView. findViewById(R.id.img2);
        img3=(ImageView)rootView. findViewById(R.id.img3);
        img4=(ImageView)rootView. findViewById(R.id.img4);

        //LinearLayout
        side1=(LinearLayout)rootView. findViewById(R.id.side1);
        side2=(LinearLayout)rootView. findViewById(R.id.side2);
        side3=(LinearLayout)rootView. findViewById(R.id.side3);
        side4=(LinearLayout)rootView. findViewById(R.id.side4);

        // The initial state matches the op1 case in onClick: its panel is shown and its tab is
        // white.
        side1.setVisibility(View.VISIBLE);
        side2.setVisibility(View.GONE);
        side3.setVisibility(View.GONE);
        side4.setVisibility(View.GONE);

        //RelativeLayout
        op1=(RelativeLayout)rootView.findViewById(R.id.op1);
        op2=(RelativeLayout)rootView.findViewById(R.id.op2);
        op3=(RelativeLayout)rootView.findViewById(R.id.op3);
        op4=(RelativeLayout)rootView.findViewById(R.id.op4);
        // Each row's length must equal the number of tiles filled in below. The loop after this
        // calls setOnClickListener on every slot, so an unfilled slot would be null.
        alldevice[0]=new RelativeLayout[5];
        alldevice[1]=new RelativeLayout[1];
        alldevice[2]=new RelativeLayout[1];
        alldevice[3]=new RelativeLayout[2];
        alldevice[0][0]=(RelativeLayout)rootView.findViewById(R.id.side1back1);
        alldevice[0][1]=(RelativeLayout)rootView.findViewById(R.id.side1back2);
        alldevice[0][2]=(RelativeLayout)rootView.findViewById(R.id.side1back3);
        alldevice[0][3]=(RelativeLayout)rootView.findViewById(R.id.side1back4);
        alldevice[0][4]=(RelativeLayout)rootView.findViewById(R.id.side1back5);
        alldevice[1][0]=(RelativeLayout)rootView.findViewById(R.id.side2back1);
        alldevice[2][0]=(RelativeLayout)rootView.findViewById(R.id.side3back1);
        alldevice[3][0]=(RelativeLayout)rootView.findViewById(R.id.side4back1);
        alldevice[3][1]=(RelativeLayout)rootView.findViewById(R.id.side4back2);

        // Registers this fragment as the listener for all nine tiles, so tile taps reach the
        // shared onClick.
        for(int i=0;i<alldevice.length;i++){
            for(int j=0;j<alldevice[i].length;j++){
                alldevice[i][j].setOnClickListener(this);
            }
        }

        // White marks the active tab and light gray the inactive ones. The same scheme is used in
        // onClick.
        op1.setBackgroundColor(Color.WHITE);
        op2.setBackgroundColor(Color.LTGRAY);
        op3.setBackgroundColor(Color.LTGRAY);
        op4.setBackgroundColor(Color.LTGRAY);

        op1.setOnClickListener(this);
        op2.setOnClickListener(this);
        op3.setOnClickListener(this);
        op4.setOnClickListener(this);

        //Applying Font
        btn.setTypeface(face);
        step1_title.setTypeface(face);
        step1_desc2.setTypeface(face);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No navigation until a tile has set current_device.
                if(current_device.equals(""))
                    Toast.makeText(getContext(),"Select Device Type",Toast.LENGTH_LONG).show();
                else
                {
                    // Saved to the shared store before the transaction, so the value is in place
                    // when the next step is created.
                    allFiles.set_sr("current_device",current_device);
                    Log.e("current_device",allFiles.get_sr("current_device"));
                    ft1=getFragmentManager().beginTransaction();
                    ft1.replace(R.id.stepper_container,new Stepper_Page_2());
                    // Back-stack entry so Back returns to this step with its state rebuilt by
                    // onCreateView.
                    ft1.addToBackStack(null);
                    ft1.commit();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View view) {

        // Only the four tab ids have cases here. Tile taps match none and are handled by the block
        // after the switch.
        switch (view.getId())
        {
            case R.id.op1:
                side1.setVisibility(View.VISIBLE);
                side2.setVisibility(View.GONE);
                side3.setVisibility(View.GONE);
                side4.setVisibility(View.GONE);

                op1.setBackgroundColor(Color.WHITE);
                op2.setBackgroundColor(Color.LTGRAY);
                op3.setBackgroundColor(Color.LTGRAY);
                op4.setBackgroundColor(Color.LTGRAY);

                // Changing tabs leaves current_device and the tile highlight alone, so a tile
                // picked in another panel stays chosen.
                selected_row_option=0;
                break;
            case R.id.op2:
                side2.setVisibility(View.VISIBLE);
                side1.setVisibility(View.GONE);
                side3.setVisibility(View.GONE);
                side4.setVisibility(View.GONE);

                op1.setBackgroundColor(Color.LTGRAY);
                op2.setBackgroundColor(Color.WHITE);
                op3.setBackgroundColor(Color.LTGRAY);
                op4.setBackgroundColor(Color.LTGRAY);

                selected_row_option=1;
                break;
            case R.id.op3:
                side3.setVisibility(View.VISIBLE);
                side2.setVisibility(View.GONE);
                side1.setVisibility(View.GONE);
                side4.setVisibility(View.GONE);

                op1.setBackgroundColor(Color.LTGRAY);
                op2.setBackgroundColor(Color.LTGRAY);
                op3.setBackgroundColor(Color.WHITE);
                op4.setBackgroundColor(Color.LTGRAY);

                selected_row_option=2;
                break;
            case R.id.op4:
                side4.setVisibility(View.VISIBLE);
                side2.setVisibility(View.GONE);
                side3.setVisibility(View.GONE);
                side1.setVisibility(View.GONE);

                op1.setBackgroundColor(Color.LTGRAY);
                op2.setBackgroundColor(Color.LTGRAY);
                op3.setBackgroundColor(Color.LTGRAY);
                op4.setBackgroundColor(Color.WHITE);

                selected_row_option=3;
                break;
        }
        // a device tile was tapped: highlight it and remember its tag
        if(view.getId()!=op1.getId() && view.getId()!=op2.getId() &&  view.getId()!=op3.getId() && view.getId()!=op4.getId() ) {
            for (int i = 0; i < alldevice.length; i++) {
                for (int j = 0; j < alldevice[i].length; j++) {
                    // Every tile other than the tapped one is reset to white, across all panels,
                    // so only one stays highlighted. For example, tapping side1back2 and then
                    // side4back1 turns side1back2 white, tints side4back1 and sets current_device
                    // to its tag.
                    if (alldevice[i][j].getId() == view.getId()) {
                        // An alpha of 30 out of 255 gives roughly a 12% black tint over the tile.
                        alldevice[i][j].setBackgroundColor(Color.argb(30, 0, 0, 0));
                        // Concatenating with "" converts the tag with toString. A tile with no tag
                        // yields the text "null".
                        current_device=""+alldevice[i][j].getTag();
                    } else {
                        alldevice[i][j].setBackgroundColor(Color.WHITE);
                    }
                }
            }

        }
    }
}
