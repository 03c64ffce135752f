/*
 * Builds a row of dot views in a given LinearLayout and recolours them so that one dot marks the
 * current position. The constructor creates the dots, then setFocus repaints every child.
 */
package com.xiao.xiao.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Banner indicator: fills the given LinearLayout with one round dot per page. The focused dot is
 * dark, the others light grey. The first dot starts focused.
 */
public class PointViewBlack {
    private static final int COLOR_FOCUS = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private LinearLayout container;

    public PointViewBlack(Context context, LinearLayout container, int count) {
        this.container = container;
        container.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 6 dp and 3 dp to pixels with rounding; at density 2.0, size is 12 px and margin
        // is 6 px.
        int size = (int) (6 * density + 0.5f);
        int margin = (int) (3 * density + 0.5f);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(lp);
            container.addView(dot);
        }
        setFocus(0);
    }

    /**
     * A position outside 0..count-1 leaves every dot light; each call builds a new drawable for
     * each child.
     */
    public void setFocus(int position) {
        for (int i = 0; i < container.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? COLOR_FOCUS : COLOR_NORMAL);
            container.getChildAt(i).setBackground(d);
        }
    }
}
