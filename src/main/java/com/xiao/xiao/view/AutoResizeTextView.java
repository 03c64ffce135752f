/*
 * TextView that, after each draw, shrinks its font when the text is wider than the space inside
 * its horizontal padding.
 */
package com.xiao.xiao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AutoResizeTextView extends TextView {
    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            scaleText(canvas.getWidth() - this.getPaddingRight() - this.getPaddingLeft());
        } catch (Exception e) {
        }
    }

    // 文字超出可用宽度时按比例缩小字号
    private void scaleText(int width ) throws Exception{
        // Ellipsizing is turned off so the full text is drawn rather than cut with an ellipsis.
        this.setEllipsize(null);
        float textWidth = getPaint().measureText(getText().toString());
        float availableWidth = width;
        if (textWidth <= availableWidth) {
            return;
        }
        // Scales the size by available/measured, e.g. 300 px of text in 200 px at size 30 gives
        // 20; setTextSize causes a redraw, which measures again and returns once the text fits,
        // and the size never grows back.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() * (availableWidth / textWidth));
    }

}
