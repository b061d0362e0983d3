/*
 * Keeps the push service alive by re-arming itself. When the user is logged in, onCreate starts
 * the TPNS push service and sets a wake-up alarm that restarts this same service. The delay is 30
 * s in the foreground, 5 min when an activity exists in the background, and 15 min otherwise. Each
 * run schedules the next one and then stops itself, so the loop ends once the user is logged out,
 * or on Huawei devices in the two background cases. start() begins the loop.
 */
package com.oblafen.safeguard.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.tencent.android.tpush.service.XGVipPushService;
import com.oblafen.base.AppManager;
import com.oblafen.base.utils.DeviceHelper;

public class AliveAlarmService extends Service {
	/**
	 * Delays in milliseconds: 30,000, 300,000 and 900,000.
	 */
	private static int ALARM_TRIGGER_MILLIS_FOREGROUND = 1000 * 30;
	private static int
			ALARM_TRIGGER_MILLIS_BACKGROUND = 1000 * 60 * 5;
	private static int
			ALARM_TRIGGER_MILLIS_SERVICE = 1000 * 60 * 15;

	@Override
	public void onCreate() {
		super.onCreate();
		if (AppManager.isLoggedIn()) {
			startTpnsPushService(getApplicationContext());
			if (AppManager.isRunningInForeground()) {
				setAlarmAndAllowWhileIdle(getApplicationContext(), ALARM_TRIGGER_MILLIS_FOREGROUND);
			} else if (AppManager.isActivityCreated()) {
				// On Huawei devices neither background case sets an alarm, so the restart loop
				// stops there.
				if(!DeviceHelper.isHuawei()) {
					setAlarmAndAllowWhileIdle(getApplicationContext(), ALARM_TRIGGER_MILLIS_BACKGROUND);
				}
			} else {
				if(!DeviceHelper.isHuawei()) {
					setAlarmAndAllowWhileIdle(getApplicationContext(), ALARM_TRIGGER_MILLIS_SERVICE);
				}
			}
		}
		// Runs on every path; the service keeps no work of its own, and only the alarm brings it
		// back.
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static void setAlarmAndAllowWhileIdle(Context context, int triggerMillis) {
		// setAndAllowWhileIdle exists only from API 23, so on older systems nothing is scheduled
		// and the loop does not continue.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		AlarmManager manager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		if (null == manager) {
			return;
		}
		Intent i = new Intent(context, AliveAlarmService.class);
		// With request code 0 and FLAG_CANCEL_CURRENT, an earlier pending intent for this service
		// is cancelled and replaced, so only the newest schedule fires.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		// The elapsed-realtime clock wakes the device and is not moved by wall-clock changes; for
		// example, 30,000 ms means 30 s after now.
		manager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerMillis, pendingIntent);
	}

	private static void startTpnsPushService(Context context) {
		try {
			context.startService(new Intent(context, XGVipPushService.class));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Unlike onCreate, this does not check login; the service started by the alarm checks login
	 * itself before re-arming.
	 */
	public static void start(Context context) {
		setAlarmAndAllowWhileIdle(context,ALARM_TRIGGER_MILLIS_FOREGROUND);
		startTpnsPushService(context);
	}

}
