/*
 * Builds the about screen: it inflates the about layout, applies one custom font loaded from the
 * app assets to its four text views, and wires three icon images so each opens a social site in
 * whatever app handles web links. Nothing is kept between calls; every view and listener is
 * created again each time the view is built.
 */
package com.quaronia.quaronia.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaronia.quaronia.R;

public class Aboutus_Page extends Fragment {

    public Aboutus_Page() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.aboutus_page, container, false);
        // The font file is read from the activity's assets on every view creation, and
        // getActivity() is dereferenced directly, so the fragment has to be attached to an
        // activity when this runs.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "main_font.ttf");

        ImageView facebook = root.findViewById(R.id.facebook);
        ImageView instagram = root.findViewById(R.id.instagram);
        ImageView youtube = root.findViewById(R.id.youtube);

        TextView title = root.findViewById(R.id.aboutus_title);
        TextView desc = root.findViewById(R.id.aboutus_desc);
        TextView desc2 = root.findViewById(R.id.aboutus_desc2);
        TextView rights = root.findViewById(R.id.rights);

        title.setTypeface(typeface);
        desc.setTypeface(typeface);
        desc2.setTypeface(typeface);
        rights.setTypeface(typeface);

        // Each icon fires an ACTION_VIEW intent with a plain web address, so the system chooses a
        // browser or the matching app; the Facebook, YouTube and Instagram listeners differ only
        // in that address.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com"));
                startActivity(intent);
            }
        });

        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com"));
                startActivity(intent);
            }
        });

        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com"));
                startActivity(intent);
            }
        });

        return root;
    }
}
