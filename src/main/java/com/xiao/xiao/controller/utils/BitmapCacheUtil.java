/*
 * Loads an image URL into an ImageView through Glide, rounding all four corners by the given
 * radius. It shows the placeholder while loading and the error resource on failure.
 */
package com.xiao.xiao.controller.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载：Glide 加载到 ImageView，带圆角、占位图和错误图
 */
public class BitmapCacheUtil {
    private Context mContext;

    public BitmapCacheUtil(Context context) {
        this.mContext = context;
    }

    /**
     * @param corner      圆角大小 px
     * @param placeholder 占位图资源 (color or drawable)
     * @param error       加载失败时的资源
     */
    public void display(int corner, ImageView view, String url, int placeholder, int error) {
        // Margin 0 places the rounded corners right at the bitmap edge.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(corner, 0, RoundedCornersTransformation.CornerType.ALL))
                .placeholder(placeholder)
                .error(error);
        // Glide.with(mContext) ties the request to that context's lifecycle.
        Glide.with(mContext).load(url).apply(options).into(view);
    }
}
