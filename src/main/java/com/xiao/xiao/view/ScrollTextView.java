/*
 * Cycles through a list of strings by sliding one line out and the next in, using two stacked
 * TextViews inside a frame. onLayout measures the frame, parks the second view just below (or to
 * the right of) the first, and turns the loop on. Each loop tick that finds at least two entries
 * and a visible view calls AnimTo. AnimTo first lets setValue put the current entry in the first
 * view and the next entry in the second, then animates the frame's scroll offset from zero to one
 * full height or width. The shared index current carries the position from one tick to the next.
 */
package com.xiao.xiao.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiao.xiao.xxc.R;

import java.util.ArrayList;
import java.util.List;

public class ScrollTextView extends FrameLayout {
    TextView top, bottom;
    /**
     * Set in onLayout; until the first layout both are 0, so an animation before then scrolls from
     * 0 to 0.
     */
    int height = 0;
    int width = 0;
    /**
     * Index of the entry that the next setValue puts in the top view; after setValue runs it
     * always lies inside the list.
     */
    int current = 0;

    public ScrollTextView(Context context) {
        super(context);
        init(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    List<String> list = new ArrayList<>();
    private long scrollAnimationTime = 500;

    private void init(Context context) {
        top = (TextView) LayoutInflater.from(context).inflate(R.layout.item_scroll_text_zvv, null);
        bottom = (TextView) LayoutInflater.from(context).inflate(R.layout.item_scroll_text_zvv, null);
        top.setText("");
        bottom.setText("");
        // Both children fill the frame and overlap at first; onLayout then moves bottom out of the
        // visible area.
        addView(top, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(bottom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Passes the flag to loop. When turning on, it shows the entry at current right away; with an
     * empty list get throws and the catch leaves the text as it was.
     */
    public void setLoop(boolean status) {
        loop.setLoop(status);
        if (status) {
            try {
                top.setText(list.get(current));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the list the view itself reads, so callers fill or change the scrolling entries
     * through it.
     */
    public List<String> getArray() {
        return list;
    }

    LoopHandler loop = new LoopHandler(4000) {
        @Override
        public void du() {
            try {
                // With fewer than two entries, or while the view is not VISIBLE, the tick calls
                // setLoop(false) instead of animating.
                if (list.size() >= 2 && getVisibility() == VISIBLE) {
                    AnimTo();


                } else {
                    setLoop(false);
                }
            } catch (Exception e) {

            }
        }
    };


    boolean vertical = true;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The parameters shadow the fields, hence this.top and this.bottom for the views. For
            // a frame laid out from y 100 to 160, height is 60, so bottom sits at y 60, just below
            // the visible area.
            height = bottom - top;
            width = Math.abs(right - left);
            this.top.setY(0);
            this.top.setX(0);
            if (vertical) {
                this.bottom.setY(height);
            } else {
                this.bottom.setX(width);
            }
            // Each layout change turns the loop on again and shows the current entry.
            setLoop(true);
        }
    }

    private void AnimTo() {
        setValue();
        ValueAnimator animator;
        if (vertical) {
            // Starting at 0 snaps the scroll back first. Top now holds the text that bottom showed
            // at the end of the last slide, so the reset does not show. With height 60 the scroll
            // eases from 0 to 60 over 500 ms.
            animator = ValueAnimator.ofInt(0, height);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        int amount = (int) animation.getAnimatedValue();
                        setScrollY(amount);
                    } catch (Exception e) {
                    }

                }
            });
        } else {
            animator = ValueAnimator.ofInt(0, width);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        int amount = (int) animation.getAnimatedValue();
                        setScrollX(amount);
                    } catch (Exception e) {
                    }

                }
            });
        }

        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(scrollAnimationTime);
        animator.start();
    }

    private void setValue() {
        // Puts the views back where onLayout placed them before the new texts are set.
        top.setY(0);
        top.setX(0);
        if (vertical) {
            bottom.setY(height);
        } else {
            bottom.setX(width);
        }
        // current wraps after the last entry. With three entries it goes 2 → 3 → 0, so bottom
        // always shows the entry after top. A list replaced by a shorter one starts again at 0.
        if (current >= list.size()) {
            current = 0;
        }
        if (vertical) {
            top.setText(list.get(current));
            current++;
            if (current >= list.size()) {
                current = 0;
            }
            bottom.setText(list.get(current));
        } else {
            top.setText(list.get(current));
            current++;
            if (current >= list.size()) {
                current = 0;
            }
            bottom.setText(list.get(current));
        }

    }


}
