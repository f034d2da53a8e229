/*
 * Shows a fixed offers and updates screen: the fragment only inflates its layout, with no views
 * bound, no listeners and no data loaded.
 */
package com.quaronia.quaronia.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quaronia.quaronia.R;

public class Offers_Update_Page extends Fragment {

    public  Offers_Update_Page() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.offers_update_page, container, false);
    }
}
