package com.xiao.xiao.view;

import android.view.View;

/**
 * Page-selected callback of LoopViewPager: the index in the list given to setList and its view.
 */
public interface OnItemSelectedListener {
    void selected(int position, View v);
}
