package com.xiao.xiao.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager over a list of ready-made page views. With auto change on and two or more pages it
 * moves to the next page every 4 s, and from the last page back to the first. Every page selection
 * is reported to the OnItemSelectedListener.
 */
public class LoopViewPager extends ViewPager {
    private List<View> mList = new ArrayList<>();
    private boolean autoChange = false;
    private OnItemSelectedListener mListener;

    LoopHandler loop = new LoopHandler(4000) {
        @Override
        public void du() {
            if (mList.size() >= 2) {
                setCurrentItem(next(getCurrentItem(), mList.size()), true);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mListener != null && position < mList.size()) {
                    mListener.selected(position, mList.get(position));
                }
            }
        });
    }

    /**
     * The page after current, wrapping from the last page to the first.
     */
    static int next(int current, int count) {
        return (current + 1) % count;
    }

    /**
     * Replaces the pages and shows the first one. All pages stay attached, so the way back from the
     * last page to the first slides over real pages.
     */
    public void setList(List<View> list) {
        mList = new ArrayList<>(list);
        setOffscreenPageLimit(Math.max(1, mList.size()));
        setAdapter(new ViewListAdapter(mList));
        // setAdapter goes back to page 0 without a selection event.
        if (mListener != null && mList.size() > 0) {
            mListener.selected(0, mList.get(0));
        }
    }

    public void setAutoChange(boolean autoChange) {
        this.autoChange = autoChange;
        loop.setLoop(autoChange);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoChange) {
            loop.setLoop(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No ticks while the pager is off screen; they resume when it is attached again.
        loop.setLoop(false);
        super.onDetachedFromWindow();
    }

    private static class ViewListAdapter extends PagerAdapter {
        private final List<View> views;

        ViewListAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
