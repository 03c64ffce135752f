/*
 * Notice ticker that cycles short text chunks through two stacked TextViews. setList turns each
 * bean with non-empty info into chunks of about 25 characters, each holding text, keyword and url
 * joined by "&&&". On layout the second view sits one view-height below the first. Each
 * LoopHandler callback puts the current chunk on top and the next below, then animates the frame's
 * scroll from 0 to full height so the next chunk slides in. initText decodes a chunk and makes the
 * first keyword occurrence a white, underlined link that opens TbsWebActivity when the url starts
 * with "http".
 */
package com.xiao.xiao.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiao.xiao.modle.entity.javabeans.AppInformation;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.TbsWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息通知
 */
public class AppInformationScrollTextView extends FrameLayout {
    /**
     * top shows the current chunk at offset 0; bottom holds the next chunk one height (or width)
     * beyond it.
     */
    TextView top;
    TextView bottom;
    int height = 0;
    int width = 0;
    /**
     * Index in list of the chunk shown on top; it wraps back to 0 after the last chunk.
     */
    int current = 0;
    /**
     * mList keeps the source beans; list keeps the encoded chunks that are displayed.
     */
    List<AppInformation.DataBean> mList = new ArrayList<>();
    List<String> list = new ArrayList<>();
    private long scrollAnimationTime = 500;

    boolean vertical = true;

    public AppInformationScrollTextView(Context context) {
        super(context);
        init(context);

    }

    public AppInformationScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppInformationScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        top = (TextView) LayoutInflater.from(context).inflate(R.layout.item_scroll_text_zvv, null);
        bottom = (TextView) LayoutInflater.from(context).inflate(R.layout.item_scroll_text_zvv, null);
        top.setText("");
        bottom.setText("");
        addView(top, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(bottom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Built with 4000, with du as its callback; a callback scrolls only when there are at least
     * two chunks and the view is visible, and otherwise switches the loop off until setLoop(true)
     * is called again, for example from onLayout.
     */
    LoopHandler loop = new LoopHandler(4000) {
        @Override
        public void du() {
            try {
                if (list.size() >= 2 && getVisibility() == VISIBLE) {
                    AnimTo();
                } else {
                    setLoop(false);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Turning the loop on shows the current chunk on top at once; on an empty list get throws, the
     * throw is ignored, and top keeps its text.
     */
    public void setLoop(boolean loops) {
        loop.setLoop(loops);
        if (loops) {
            try {
                initText(top, list.get(current));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the live chunk list, not a copy.
     */
    public List<String> getArray() {
        return list;
    }

    /**
     * current is reset to 0 only when the new list is too short for it; otherwise rotation carries
     * on from the same index.
     */
    public void setList(List<AppInformation.DataBean> beans) {
        mList.clear();
        mList.addAll(beans);
        list.clear();
        initData(mList);
        if (current >= list.size())
            current = 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when size or position changed: height sets both the scroll distance and the
        // bottom view's offset, and the loop restarts.
        if (changed) {
            height = bottom - top;
            width = Math.abs(right - left);
            this.top.setY(0);
            this.top.setX(0);
            if (vertical)
                this.bottom.setY(height);
            else
                this.bottom.setX(width);
            setLoop(true);
        }
    }

    private void AnimTo() {
        // setValue runs before the animator starts; the scroll still sits at the previous end, but
        // the first frame sets it back to 0, where top now holds the chunk that was just visible
        // at the bottom.
        setValue();
        ValueAnimator animator;
        if (vertical) {
            animator = ValueAnimator.ofInt(0, height);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    try {
                        int currentY = (int) animation.getAnimatedValue();
                        setScrollY(currentY);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            animator = ValueAnimator.ofInt(0, width);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    try {
                        int currentX = (int) animation.getAnimatedValue();
                        setScrollX(currentX);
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
        top.setY(0);
        top.setX(0);
        if (vertical)
            bottom.setY(height);
        else
            bottom.setX(width);
        // Trace with chunks [A,B,C] and current 0: top A, bottom B, current 1; next top B, bottom
        // C; then top C, current wraps to 0, bottom A.
        if (vertical) {
            initText(top, list.get(current));
            current++;
            if (current >= list.size())
                current = 0;
            initText(bottom, list.get(current));
        } else {

            initText(top, list.get(current));
            current++;
            if (current >= list.size())
                current = 0;
            initText(bottom, list.get(current));
        }
    }

    private void initData(List<AppInformation.DataBean> list) {
        for (int i = 0; i < list.size(); i++) {
            // Entries whose info is null or empty produce no chunks.
            if (null != list.get(i).getInfo() && !"".equals(list.get(i).getInfo())) {
                this.list.addAll(splitString(25, list.get(i)));
            }
        }
    }

    /**
     * The first chunk takes lenght characters; later chunks take one fewer and follow on without a
     * gap, as many as the text needs. With lenght 25 and 60 characters: [0,25), [25,49), [49,60).
     */
    private List<String> splitString(int lenght, AppInformation.DataBean mAppInformation) {
        List<String> list = new ArrayList<>();
        String data = mAppInformation.getInfo();
        String keyWord = mAppInformation.getKeyWord();
        String url = mAppInformation.getUrl();
        // Empty parts become "@" so that each of the three parts is non-empty; String.split drops
        // trailing empty strings, and initText reads split[1] and split[2].
        data = data == null || data.isEmpty() ? "@" : data;
        keyWord = keyWord == null || keyWord.isEmpty() ? "@" : keyWord;
        url = url == null || url.isEmpty() ? "@" : url;
        // Example: 26 characters give 1 + 24/24 = 2 chunks, [0,25) and [25,26); 25 characters give
        // 1 + 23/24 = 1.
        int chunkCount = 1 + (data.length() - 2) / (lenght - 1);
        for (int it = 0; it < chunkCount; it++) {
            String s = "";
            if (it == 0)
                s = substring(data, it * lenght, (it + 1) * lenght);
            else s = substring(data, it * lenght - it + 1, (it + 1) * lenght - it);
            // A null chunk (start past the end) or an empty one is skipped.
            if (null != s && !"".equals(s))
                list.add(s + "&&&" + keyWord + "&&&" + url);

        }
        return list;

    }

    /**
     * Clamps end to the string length, and returns null only when start lies beyond the end.
     */
    private String substring(String data, int st, int end) {
        if (st > data.length()) return null;
        if (end > data.length()) return data.substring(st, data.length());
        return data.substring(st, end);
    }

    public void initText(final TextView tv, String data) {
        String[] split = data.split("&&&");
        // A keyword that straddles two chunks is found in neither, so neither chunk gets a link.
        if (split[0].contains(split[1])) {
            int index_st = split[0].indexOf(split[1]);
            int index_end = index_st + split[1].length();
            SpannableString spannableString = new SpannableString(split[0]);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), index_st, index_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The "@" placeholder never starts with "http", so an entry without a url is
                    // highlighted but does not navigate.
                    if (split[2].startsWith("http")) {
                        try {
                            getContext().startActivity(new Intent(getContext(), TbsWebActivity.class).putExtra("title", split[1]).putExtra("url", split[2]));
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            }, index_st, index_end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // LinkMovementMethod passes touches to the ClickableSpan; the transparent highlight
            // hides the press background.
            tv.setHighlightColor(Color.TRANSPARENT);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(spannableString);
        } else {
            tv.setText(split[0]);
        }
    }
}
