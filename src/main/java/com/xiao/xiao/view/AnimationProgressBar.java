/*
 * ProgressBar whose setAnimationSetProgress animates both the primary and the secondary progress
 * to a target through ObjectAnimator on the progress and secondaryProgress properties.
 */
package com.xiao.xiao.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 进度有变化的时候会有动画
 */
public class AnimationProgressBar extends ProgressBar{

    public AnimationProgressBar(Context context) {
        super(context);
    }

    public AnimationProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public AnimationProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public synchronized void setAnimationSetProgress(int progress)
    {
        // When rising, the secondary bar reaches the target in 300 ms and the primary follows over
        // 800 ms, so 20→60 shows a band running ahead; when falling, the primary drops in 300 ms
        // and the secondary trails over 800 ms.
        if(getProgress()<=progress) {
            ObjectAnimator.ofInt(this,"secondaryProgress",getSecondaryProgress(),progress).setDuration(300).start();
            ObjectAnimator.ofInt(this,"progress",getProgress(),progress).setDuration(800).start();
        }else{
            ObjectAnimator.ofInt(this,"secondaryProgress",getSecondaryProgress(),progress).setDuration(800).start();
            ObjectAnimator.ofInt(this,"progress",getProgress(),progress).setDuration(300).start();
        }
    }

}
