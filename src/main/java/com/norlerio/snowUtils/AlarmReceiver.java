/*
 * Runs a chain of reminder notifications. Each broadcast shows a notification whose text depends
 * on the index extra, then reschedules the same intent with the index raised by one and a longer
 * delay. AlarmService starts the chain at index 0, and the index stops rising at 3, so from then
 * on the last message repeats every three days. Every reminder uses notification id 1000, so each
 * one replaces the one before.
 */
package com.norlerio.snowUtils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.util.Log;

import com.sportsgame.goldenbeachvolleyball.free.R;

import org.cocos2dx.cpp.AppActivity;

public class AlarmReceiver extends BroadcastReceiver {
	static final String AlarmReceiverTag = "AlarmReceiver";
	private boolean DEBUG = true;
	private Context mContext = null;
	private final int[] szDays = {3, 3, 7};
	public void onReceive(Context context, Intent intent) {
		// 初始化全局变量
		mContext = context;

		// 显示通知
		showReceive(context, intent);
		// 设置下一次通知
		nextReceive(context, intent);
	}
	
	// 显示通知信息
	private void showReceive(Context context, Intent intent){
		showDebugInfo("showReceive begin");
		NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the earlier reminder, which uses the same id 1000 as the notify call below.
		notificationMgr.cancel(1000);
		int nIcon = R.drawable.icon;
		CharSequence tickerText = context.getString(R.string.app_name);
		
		// The index is written by AlarmService and by nextReceive; a missing extra counts as 0.
		int nIndex = intent.getIntExtra("com.sportsgame.badmintonstar2.index", 0);
		CharSequence contentText;
		if(nIndex == 1){
			contentText = context.getString(R.string.app_message2);
		}else if(nIndex == 2){
			contentText = context.getString(R.string.app_message3);
		}else if(nIndex == 3){
			contentText = context.getString(R.string.app_message4);
		}else{
			// Index 0, and any value other than 1 to 3, shows the first message.
			contentText = context.getString(R.string.app_message1);
		}
		
		long when = System.currentTimeMillis();
		
		Notification notification = new Notification(nIcon, tickerText, when);
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(context, AppActivity.class);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// A tap opens AppActivity as a launcher entry; FLAG_ACTIVITY_NEW_TASK is needed because a
		// receiver context has no activity task of its own.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, tickerText, contentText, contentIntent);
		notification.contentIntent = contentIntent;
		notificationMgr.notify(1000, notification);
		showDebugInfo("showReceive end");
	}
	
	// 设置下一次的通知
	private void nextReceive(Context context, Intent intent) {
		showDebugInfo("nextReceive begin");
		
		 // 提醒间隔
		int[] szSeconds = {4 * 60 * 60,
						   24 * 60 * 60, 
						   2 * 24 * 60 * 60,
						   3 * 24 * 60 * 60,};
		
		// 增加提醒时间
		int nIndex = intent.getIntExtra("com.sportsgame.badmintonstar2.index", 0);
		// 最后一次固定提醒   
		if(nIndex >= 2){
			// The cap makes 3 the highest index ever written and szSeconds[3], three days, the
			// longest delay; index 2 and index 3 both schedule three days ahead with index 3.
			nIndex = 2;
		}
		Time nowTime = new Time();
		nowTime.setToNow();
		// The seconds field may pass 59, and toMillis normalizes it into later minutes, hours and
		// days; index 0 waits szSeconds[1], one day, and index 1 waits two days.
		nowTime.second = nowTime.second + szSeconds[nIndex + 1];
		long triggerAtTime = nowTime.toMillis(true);
		// The received intent is reused with its new index, so the next broadcast carries it.
		intent.putExtra("com.sportsgame.badmintonstar2.index", nIndex + 1);
		
		// 设置下一次的提醒
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT matches the PendingIntent AlarmService builds,
		// so cancel drops any pending reminder and only one stays scheduled.
		alarmManager.cancel(sender);
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
		
		showDebugInfo("nextReceive end");
	}
	
	// 显示调试信息
	private void showDebugInfo(String debugInfo){
		// DEBUG is set to true, so every step is logged under the AlarmReceiver tag.
		if(DEBUG){
			Log.d(AlarmReceiverTag, debugInfo);
		}
	}
}
