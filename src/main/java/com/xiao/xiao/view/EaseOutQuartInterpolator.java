package com.xiao.xiao.view;

import android.view.animation.Interpolator;

/**
 * Ease-out quart: f(t) = 1 - (1 - t)^4, fast start and soft stop.
 */
public class EaseOutQuartInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float r = 1f - t;
        return 1f - r * r * r * r;
    }
}
