/*
 * Shrinks the activity's content view to the visible window height while the soft keyboard covers
 * much of the screen, and restores MATCH_PARENT otherwise. assistActivity builds one instance,
 * which adds a global-layout listener on the first child of android.R.id.content. Each layout pass
 * measures the visible frame again, but the code acts only when that height has changed since the
 * last pass.
 */
package com.xiao.xiao.controller.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 沉浸式界面软键盘弹出时 adjustResize 无效（Android bug 5497）：键盘弹出时把内容高度缩到可见区域。
 * 须在 setContentView 之后调用。
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        // The instance stays reachable through the listener it registers, so callers need not keep
        // the returned object.
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams layoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // With no child under the content frame this is null and the next line throws, hence the
        // setContentView precondition.
        mChildOfContent = content.getChildAt(0);
        layoutParams = mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // usableHeightPrevious starts at 0, so the first pass always acts. Later passes, including
        // the one triggered by requestLayout below, return early when the height is unchanged.
        if (usableHeightNow != usableHeightPrevious) {
            // The root view height stands for the height without a keyboard. Example: root 1920
            // and visible 1000 gives 920 > 480, so the height is set to 1000. Visible 1800 gives
            // 120, which is below 480, so the height returns to MATCH_PARENT.
            int heightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // 差值超过 1/4 屏视为键盘弹出
            if (heightSansKeyboard - usableHeightNow > heightSansKeyboard / 4) {
                layoutParams.height = usableHeightNow;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
