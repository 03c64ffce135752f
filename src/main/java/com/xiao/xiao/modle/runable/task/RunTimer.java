/*
 * TimerTask that drives a 60-second countdown on a TextView: each tick runs on the Timer thread,
 * decrements count and posts the remaining seconds to a Handler that updates the view on the UI
 * thread. When the count is used up, the handler cancels the timer, re-enables the view and arms a
 * one-shot click that schedules a fresh task on a new Timer and then calls restSend.
 */
package com.xiao.xiao.modle.runable.task;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class RunTimer extends TimerTask {

	private TextView timeBtn;
	private Timer timer;
	private int count = 60;

	/**
	 * Built with no Looper argument, so the task must be created on a thread with a looper; arg1
	 * picks a tick (0) or the finish (1).
	 */
	@SuppressLint("HandlerLeak")
	private Handler hand = new Handler() {
		@SuppressLint("SetTextI18n")
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
				case 0:
					timeBtn.setEnabled(false);
					timeBtn.setTextColor(0xff415ff4);
					initTextColor(msg.arg2+"s 后重新获取");
					break;
				case 1:
					// A cancelled Timer rejects new tasks, so a new Timer goes into the field for
					// the click listener to use.
					timer.cancel();
					timer = new Timer();
					timeBtn.setEnabled(true);
					timeBtn.setText("重新获取");
					timeBtn.setTextColor(0xff1a80ff);
					timeBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							timer.schedule(new RunTimer(timeBtn, timer), 1000, 1000);
							// Clearing the listener stops a second click from starting another
							// countdown.
							timeBtn.setOnClickListener(null);
							restSend();
						}
					});
					break;
			}
			super.handleMessage(msg);
		};
	};
    /**
     * Empty hook run after a restart click; subclasses override it.
     */
    protected void restSend() {
		
	}
    public RunTimer(TextView timeBtn, Timer timer) {
		super();
		this.timeBtn = timeBtn;
		this.timer = timer;
	}
	@Override
	public void run() {
		// Example: starting at 60, the first tick shows "59s", the sixtieth shows "0s", and the
		// sixty-first sends the finish message.
		if (count != 0) {
			count--;
			Log.i("ds", "time:" + count);
			android.os.Message msg = new android.os.Message();
				msg.arg1 = 0;
				msg.arg2 = count;
			hand.sendMessage(msg);
		} else {
			android.os.Message msg = new android.os.Message();
				msg.arg1 = 1;
				msg.arg2 = 0;
			hand.sendMessage(msg);
		}
	}

	/**
	 * 改变验证码颜色
	 * 
	 * @param text
	 */
	private void initTextColor(String text) {
		SpannableString ss = new SpannableString(text);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
		// The grey span runs from where "重新获取" begins to the end, e.g. index 5 in "59s 后重新获取"
		// and 4 in "9s 后重新获取".
		ss.setSpan(colorSpan, text.indexOf("重新获取"), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		timeBtn.setText(ss);
	}

}
