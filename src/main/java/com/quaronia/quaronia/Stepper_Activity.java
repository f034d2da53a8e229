/*
 * Loads stepper_activity and puts Stepper_Page_1 in stepper_container on first creation only;
 * after recreation the fragment manager restores the current page.
 */
package com.quaronia.quaronia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quaronia.quaronia.Fragments.Stepper_Page_1;

public class Stepper_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stepper_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.stepper_container, new Stepper_Page_1()).commit();
        }
    }
}
