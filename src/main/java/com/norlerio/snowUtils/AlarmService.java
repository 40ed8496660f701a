/*
 * Schedules the first reminder broadcast to AlarmReceiver, with index 0, each time the service is
 * started with a non-null intent. The delay depends on the current local hour. When started in the
 * evening or at night, the reminder lands in the morning; otherwise it comes four hours later.
 * AlarmReceiver reschedules every later reminder itself.
 */
package com.norlerio.snowUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.Time;

public class AlarmService extends Service {

	private Time lastTime = null;
	private final long oneDayMillisecond = 24 * 60 * 60 * 1000;
	
	private boolean isStart = false;

	@Override
	public IBinder onBind(Intent i) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			setAlarmService();
		}
		super.onStartCommand(intent, flags, startId);
		// START_REDELIVER_INTENT asks the system to restart a killed service with its last intent,
		// which runs setAlarmService again.
		return Service.START_REDELIVER_INTENT;
	}

	public void setAlarmService() {
		Time nowTime = new Time();
		   nowTime.setToNow();
		   
		int nHour = nowTime.hour;
		int nMinute = nowTime.minute;
		int nSecond = nowTime.second;
		   
		if(nHour >= 20 && nHour <= 23){
			// From 20:00 to 23:59 the target is next morning; 21:30:15 adds 11 h, 30 min and 45 s,
			// giving 09:01:00.
			int nHourNum = (23 - nHour) + 9;
			int nMinuteNum = 60 - nMinute;
			int nSecondNum = 60 - nSecond;
			nowTime.second += (nHourNum * 60 * 60);
			nowTime.second += (nMinuteNum * 60);
			nowTime.second += nSecondNum;
			
		}else if(nHour >= 0 && nHour <= 6){
			
			// From 00:00 to 06:59 the target is later the same morning; 02:10:20 adds 7 h, 50 min
			// and 40 s, giving 10:01:00.
			int nHourNum = (6 - nHour) + 3;
			int nMinuteNum = 60 - nMinute;
			int nSecondNum = 60 - nSecond;
			nowTime.second += (nHourNum * 60 * 60);
			nowTime.second += (nMinuteNum * 60);
			nowTime.second += nSecondNum;
			
		}else{

			// From 07:00 to 19:59 the reminder comes four hours on, e.g. 13:20 gives 17:20.
			int nHourNum = 4;
			int nMinuteNum = 0;
			int nSecondNum = 0;
			nowTime.second += (nHourNum * 60 * 60);
			nowTime.second += (nMinuteNum * 60);
			nowTime.second += nSecondNum;
			
		}
		
		// toMillis normalizes the overflowed seconds field into a real date and time.
		long triggerAtTime = nowTime.toMillis(true);
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("com.sportsgame.badmintonstar2.index", 0);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		AlarmManager am;
		am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// Cancelling first and using the receiver's request code means a restart replaces any
		// pending reminder and resets the chain to index 0.
		am.cancel(sender);
		am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
	}
}
