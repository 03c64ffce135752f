/*
 * Lazily creates one Typeface from an asset and caches it in a static field, so every caller
 * reuses the same object.
 */
package com.xiao.xiao.controller.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 金额和倒计时数字用的字体，来自 assets/fonts/number.ttf（DejaVu Sans Mono Bold 的副本）。
 * 第一次调用时加载，之后所有调用共用同一个 Typeface。
 */
public class Font {
    private static Typeface typeface;

    public static Typeface getFont(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/number.ttf");
        }
        return typeface;
    }
}
