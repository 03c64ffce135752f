package com.xiao.xiao.controller.view_control.page_init;

import android.content.Context;
import android.view.View;

/**
 * Base of a pager page controller: keeps the Context and the page's root view. Subclasses build
 * the page into that view and may override onRequestData() to load data.
 */
public class PageView {
    protected Context context;
    private View view;

    public PageView(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }

    protected void onRequestData() {
    }
}
