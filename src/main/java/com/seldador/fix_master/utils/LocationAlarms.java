/*
 * Schedules and cancels wakeups that start LocationService through AlarmManager, choosing the
 * alarm call by Android version. Both methods build the same PendingIntent, so cancelAlarm matches
 * and removes what startAlarm scheduled.
 */
package com.seldador.fix_master.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.seldador.fix_master.ui.LocationService;

/**
 * 定时定位操作类
 */
public class LocationAlarms {
    /**
     * 5 × 60 × 1000 = 300,000 ms.
     */
    private static final int INTERVAL_MILLIS = 5 * 60 * 1000;    // 5分钟定位一次

    /**
     * 开启闹铃提醒操作
     */
    public static void startAlarm(Context context) {
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent locationIntent = new Intent(context, LocationService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent,
        // and a new alarm set for it replaces the earlier one instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, locationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Below KitKat one repeating alarm covers every interval; from KitKat on the alarm fires
        // once, one interval from now, and LocationService calls startAlarm again after each run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {   // 4.4以下版本
            // The first run is immediate, then one follows every 300,000 ms.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), INTERVAL_MILLIS, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The first run is 300,000 ms from now.
            manager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL_MILLIS, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on, this variant also fires while the device is idle in Doze.
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL_MILLIS, pendingIntent);
        }
    }

    /**
     * 取消闹钟提醒操作
     */
    public static void cancelAlarm(Context context) {
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent locationIntent = new Intent(context, LocationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, locationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);
    }
}
