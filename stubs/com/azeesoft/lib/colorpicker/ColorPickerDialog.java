// Stand-in for the colour picker library (not served by any registry): a dialog listing colours to pick from.
package com.azeesoft.lib.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

public class ColorPickerDialog {
    static final String[] NAMES = {"Red", "Green", "Blue", "Yellow", "Cyan", "Magenta", "Orange", "Purple", "White"};
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
            0xFFFF8000, 0xFF8040C0, Color.WHITE};

    public interface OnColorPickedListener {
        void onColorPicked(int color, String hexVal);
    }

    private final Context context;
    private OnColorPickedListener listener;

    private ColorPickerDialog(Context context) {
        this.context = context;
    }

    public static ColorPickerDialog createColorPickerDialog(Context context) {
        return new ColorPickerDialog(context);
    }

    public void setOnColorPickedListener(OnColorPickedListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle("Pick a colour").setItems(NAMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onColorPicked(COLORS[which], String.format("#%08X", COLORS[which]));
                }
            }
        }).show();
    }
}
