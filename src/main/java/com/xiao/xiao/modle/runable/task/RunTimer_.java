/*
 * Same 60-second countdown as RunTimer, but styled as a filled button. While counting, the view is
 * disabled with a grey rectangle background and text such as "重新获取 59s". On finish it gets the
 * theme background, the text "重新获取" and a one-shot click that restarts the countdown on a fresh
 * Timer and calls restSend. Ticks run on the Timer thread and reach the view only through Handler
 * messages.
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

import com.xiao.xiao.xxc.R;

import java.util.Timer;
import java.util.TimerTask;

public class RunTimer_ extends TimerTask {
	private TextView timeBtn;
	private Timer timer;
	private int count = 60;
	@SuppressLint("HandlerLeak")
	private Handler hand = new Handler() {
		@SuppressLint("SetTextI18n")
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
				case 0:
					timeBtn.setEnabled(false);
					timeBtn.setTextColor(0xffffffff);
					timeBtn.setBackgroundResource(R.drawable.drawable_rectangle_dcdcdc);
					// arg2 holds the seconds left that run() sends, e.g. 59 on the first tick and
					// 0 on the sixtieth.
					timeBtn.setText("重新获取 "+msg.arg2+"s");
					break;
				case 1:
					// Cancelling ends this finished task's schedule, and a cancelled Timer accepts
					// no new tasks, hence the replacement.
					timer.cancel();
					timer = new Timer();
					timeBtn.setEnabled(true);
					timeBtn.setText("重新获取");
					timeBtn.setTextColor(0xffffffff);
					timeBtn.setBackgroundResource(R.drawable.drawable_rectangle_themecolor0_themecolor1_r6);
					timeBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The restarted task counts from 60 again, with its first tick after
							// one second and then one tick each second.
							timer.schedule(new RunTimer_(timeBtn, timer), 1000, 1000);
							timeBtn.setOnClickListener(null);
							restSend();
						}
					});
					break;
			}
			super.handleMessage(msg);
		};
	};
    protected void restSend() {
		
	}
    public RunTimer_(TextView timeBtn, Timer timer) {
		super();
		this.timeBtn = timeBtn;
		this.timer = timer;
	}
	@Override
	public void run() {
		// Sixty ticks decrement the count, and the sixty-first sends the finish message.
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
		int index = text.indexOf("重");
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#1A80FF"));
		ss.setSpan(colorSpan, 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		timeBtn.setText(ss);
	}
}
