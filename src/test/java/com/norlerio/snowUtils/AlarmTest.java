/*
 * Robolectric tests for the reminder chain. AlarmService schedules a first RTC_WAKEUP alarm whose
 * intent reaches AlarmReceiver with index 0. AlarmReceiver posts notification 1000, with a message
 * chosen by the index, that opens AppActivity, and then schedules the next alarm. The time is
 * fixed through SystemClock so trigger times compare exactly. Each check reads the alarm manager's
 * next scheduled alarm.
 */
package com.norlerio.snowUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sportsgame.goldenbeachvolleyball.free.R;

import java.util.Calendar;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Extra key that carries the reminder's index from one alarm to the receiver that handles it.
     */
    static final String INDEX = "com.sportsgame.badmintonstar2.index";
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a local-time instant for a day of January; clear() zeroes the milliseconds and other
     * fields, so the result is exact.
     */
    private static long at(int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2027, Calendar.JANUARY, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void serviceSchedulesTheFirstReminder() {
        // Evening (20-23 h): next morning; night (0-6 h): later that morning; day: in 4 hours.
        long[][] cases = {
                {at(5, 21, 30, 0), at(6, 9, 1, 0)},
                {at(6, 3, 15, 20), at(6, 10, 1, 0)},
                {at(6, 12, 0, 0), at(6, 16, 0, 0)},
        };
        // Worked example: 21:30 on the 5th falls in the evening, so the alarm is at 09:01 on the
        // 6th; 12:00 falls in the day, so the alarm is at 16:00 the same day.
        for (long[] c : cases) {
            SystemClock.setCurrentTimeMillis(c[0]);
            Robolectric.buildService(AlarmService.class, new Intent()).create().startCommand(0, 1);
            ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(c[1], alarm.getTriggerAtMs());
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
            assertEquals(0, fired.getIntExtra(INDEX, -1));
        }
    }

    @Test
    public void receiverNotifiesAndSchedulesTheNext() {
        // index received, message shown, days to the next alarm, its index
        int[][] cases = {{0, 1, 1, 1}, {1, 2, 2, 2}, {2, 3, 3, 3}, {3, 4, 3, 3}, {7, 1, 3, 3}};
        // Indexed by message number, with slot 0 unused, so message n is messages[n].
        int[] messages = {0, R.string.app_message1, R.string.app_message2, R.string.app_message3, R.string.app_message4};
        long now = at(6, 12, 0, 0);
        SystemClock.setCurrentTimeMillis(now);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reading the rows: indexes 0 to 2 step up by one, with a gap of days equal to the new
        // index. Index 3 shows message 4, and index 7 wraps to message 1; both wait 3 days and
        // schedule index 3 again.
        for (int[] c : cases) {
            new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class).putExtra(INDEX, c[0]));

            // Every post uses id 1000, so each pass reads the notification just posted.
            Notification notification = shadowOf(notifications).getNotification(1000);
            assertEquals(context.getString(R.string.app_name), shadowOf(notification).getContentTitle());
            assertEquals(context.getString(messages[c[1]]), shadowOf(notification).getContentText());
            Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());

            ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
            // Now is fixed at noon, so the trigger is exactly now plus the gap, for example 3 *
            // DAY = 259,200,000 ms later.
            assertEquals(now + c[2] * DAY, alarm.getTriggerAtMs());
            assertEquals(c[3], shadowOf(alarm.operation).getSavedIntent().getIntExtra(INDEX, -1));
        }
    }
}
