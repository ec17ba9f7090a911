/*
 * Shows a grey-backed row of eight equal-width swatches, with the caller's initial colour first
 * and seven fixed colours after it. Tapping a swatch passes its colour to the listener and then
 * closes the dialog. The row is built in onCreate, when the dialog is first shown.
 */
package com.zennenor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of colour swatches, the initial colour first; a tap reports that colour and closes.
 */
public class ColorPickerDialog extends Dialog {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int[] colors;
    private final OnColorSelectedListener listener;

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        // Index 0 holds the initial colour and index 1 black, so Color.RED sits at index 2.
        this.colors = new int[]{initialColor, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA};
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Color");
        LinearLayout row = new LinearLayout(getContext());
        row.setBackgroundColor(Color.GRAY);
        // 40 dp converted to pixels: 80 at density 2, with any fraction truncated by the cast.
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        for (int color : colors) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            // Width 0 with weight 1 gives each of the eight swatches an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            // These margins are raw pixels, and the grey row background shows through them as gaps
            // between swatches.
            params.setMargins(2, 2, 2, 2);
            swatch.setOnClickListener(v -> {
                listener.onColorSelected(color);
                dismiss();
            });
            row.addView(swatch, params);
        }
        setContentView(row);
    }
}
