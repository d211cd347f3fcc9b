/*
 * Countdown timer driven by messages to its own Handler. start fixes an end moment from the
 * remaining time. Each message measures the time left against that moment, reschedules itself, and
 * calls onTick, or calls onFinish once the time runs out. pause saves what is left, and cancel
 * restores the full length. The Handler is built when the timer is constructed, so the timer must
 * be created on a thread with a Looper, and the callbacks run there.
 */
package com.garrozo.round_trip.find.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 可暂停的倒计时：pause后再start从剩余时间继续，cancel后再start从头开始
 */
public abstract class AdvancedCountdownTimer {
	private static final int MSG_RUN = 1;
	private final long mCountdownInterval;
	private final long mTotalTime;
	/** 未运行时的剩余时间 */
	private long mRemainTime;
	/** 运行时的结束时刻 */
	private long mStopTime;

	public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
		mTotalTime = millisInFuture;
		mCountdownInterval = countDownInterval;
		mRemainTime = millisInFuture;
	}

	public final void start() {
		// Measured on elapsedRealtime, so changes to the wall clock do not affect it.
		mStopTime = SystemClock.elapsedRealtime() + mRemainTime;
		mHandler.sendEmptyMessage(MSG_RUN);
	}

	/** 暂停，保留剩余时间 */
	public final void pause() {
		// Acts only while a tick is pending. A timer that has finished or is paused keeps its
		// saved remaining time.
		if (mHandler.hasMessages(MSG_RUN)) {
			mHandler.removeMessages(MSG_RUN);
			// Clamped at 0 so a late pause cannot store a negative remainder.
			mRemainTime = Math.max(0, mStopTime - SystemClock.elapsedRealtime());
		}
	}

	/** 停止，剩余时间回到开始时的长度 */
	public final void cancel() {
		mHandler.removeMessages(MSG_RUN);
		// The next start then runs the full length again.
		mRemainTime = mTotalTime;
	}

	/**
	 * @param millisUntilFinished 剩余毫秒
	 * @param percent 已走过的百分比
	 */
	public abstract void onTick(long millisUntilFinished, int percent);

	public abstract void onFinish();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long left = mStopTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				// Remaining time becomes 0, so a later start without cancel finishes on its first
				// message.
				mRemainTime = 0;
				onFinish();
			} else {
				// 按结束时刻计算剩余时间，消息的延迟不会累积
				sendEmptyMessageDelayed(MSG_RUN, Math.min(left, mCountdownInterval));
				// The next tick is scheduled before onTick runs, so pause or cancel called inside
				// onTick still removes it. With a total of 60000 ms and 15000 ms left, the percent
				// is 45000 × 100 / 60000 = 75. A zero total never reaches this line, because left
				// is then not positive on the first message.
				onTick(left, (int) ((mTotalTime - left) * 100 / mTotalTime));
			}
		}
	};
}
