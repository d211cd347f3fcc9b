/*
 * Shows a countdown as two-digit hour, minute and second TextViews. When a Handler is set, it also
 * posts stage messages during the last hour. Call a set method before ticks arrive; any view left
 * null is skipped.
 */
package com.garrozo.round_trip.util;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.garrozo.round_trip.find.util.AdvancedCountdownTimer;

public class MyCount extends AdvancedCountdownTimer{

	private TextView hour,minute,second;
	
	private Handler handler;
	
	public void set(TextView hour,TextView min,TextView sed,Handler handler){
		this.hour =hour;
		this.minute = min;
		this.second = sed;
		this.handler = handler;
	}
	
	/**
	 * Sets only the seconds view; hour and minute keep whatever an earlier set call gave them.
	 */
	public void set(TextView sed,Handler handler){
		this.second = sed;
		this.handler = handler;
	}
	
	public MyCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	
	//倒计时结束后调用
	@Override
	public void onFinish() {
		if(hour!=null){
			hour.setText("00");
		}
		if(minute!=null){
			minute.setText("00");
		}
		if(second!=null){
			second.setText("00");
		}
	}

	//倒计时过程中调用
	@Override
	public void onTick(long millisUntilFinished,int percent) {
		// Example: 3725000 ms is 3725 s, giving hour 1, minute (3725 - 3600) / 60 = 2 and second
		// 5; hours are not capped at 99.
		long myhour = (millisUntilFinished / 1000)/3600;
		long myminute = (millisUntilFinished/1000 - 3600*myhour)/60;
		long mysecond = (millisUntilFinished/1000 - 3600*myhour - 60*myminute);
		
		if(hour!=null){
			hour.setText(String.format("%02d", myhour));
		}
		if(minute!=null){
			minute.setText(String.format("%02d", myminute));
		}
		if(second!=null){
			second.setText(String.format("%02d", mysecond));
		}
		
		
		// Nothing is sent while an hour or more remains. Under an hour, what 0 means whole minutes
		// are left, 1 means 16 to 59 seconds, 2 means 1 to 15, and 3 means zero; obj carries the
		// seconds as a Long.
		if(handler!=null){
			if(myhour ==0){
				if(myminute>0){
					handler.sendEmptyMessage(0);
				}
				else if(myminute==0 && mysecond >=0){
					if(mysecond<=59 && mysecond >15){
						Message message = new Message();
						message.what = 1;
						message.obj = mysecond;
						handler.sendMessage(message);
					}
					else if(mysecond<=15&&mysecond>0){
						
						Message message = new Message();
						message.what = 2;
						message.obj = mysecond;
						handler.sendMessage(message);
					}
					else if(mysecond ==0){
						handler.sendEmptyMessage(3);
					}
				}
			}
		}
	}
}
