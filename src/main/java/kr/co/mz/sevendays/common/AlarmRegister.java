/*
 * Schedules a daily alarm broadcast to AlarmReceiver at a given hour and minute, and posts or
 * cancels the single alert notification. registerAlarm(String) parses an "H:mm" string and hands
 * off to registerAlarm(int, int), which builds the broadcast PendingIntent; cancelAlarm rebuilds
 * an identical one so AlarmManager can match and remove it. On KitKat and later the alarm is
 * one-shot, so posting the notification through sendNotification_forJellybin also registers the
 * next day's alarm. Both notification paths share ALERT_TIME_ID, which cancelNotification uses to
 * remove whichever one is showing.
 */
package kr.co.mz.sevendays.common;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.receivers.AlarmReceiver;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;
import kr.co.mz.sevendays.view.activity.SplashActivity;

@TargetApi(19)
public class AlarmRegister {

	/** 알람 노티피케이션 ID */
	static final int ALERT_TIME_ID = 1;

	public static final String OPEN_ALARM = "OPEN_ALARM";

	Context mContext = null;
	NotificationManager mNotificationMgr = null;

	public AlarmRegister(Context context) {
		mContext = context;
		mNotificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 설정된 알람을 등록한다.
	 */
	public void registerAlarm(String alertTime) throws NullPointerException {
		// A null or empty time is rejected up front with NullPointerException, before any parsing.
		if (StringUtility.IsNullOrEmpty(alertTime) == true) {
			throw new NullPointerException("alertTime value is null or empty.");
		}

		String[] arr = null;
		if (false == StringUtility.IsNullOrEmpty(alertTime)) {
			arr = alertTime.split(":");
		}

		int iHour = 0;
		int iMinute = 0;
		// Any string that does not split into exactly two parts leaves hour and minute at 0. For
		// example, "7" gives one part, so the alarm is set for 00:00. Non-numeric parts such as
		// "7:xx" make Integer.valueOf throw NumberFormatException.
		if (arr != null && arr.length == 2) {
			iHour = Integer.valueOf(arr[0]);
			iMinute = Integer.valueOf(arr[1]);
		}

		registerAlarm(iHour, iMinute);
	}

	public void registerAlarm(int iHour, int iMinute) throws NullPointerException {
		/* Get the AlarmManager service */
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		if (am == null) {
			throw new NullPointerException("AlarmManager is null.");
		}

		/* 알람 등록 */
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.putExtra("hour", String.valueOf(iHour));
		intent.putExtra("minute", String.valueOf(iMinute));
		// Request code 0 and the AlarmReceiver target must stay identical to cancelAlarm's.
		// FLAG_UPDATE_CURRENT makes a second registration reuse the pending intent and replace its
		// hour and minute extras, rather than adding another alarm.
		int requestCode = 0;
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		PendingIntent sender = PendingIntent.getBroadcast(mContext, requestCode, intent, flags);

		/* 알람 등록 시간 설정 */
		Calendar c = Calendar.getInstance();
		Log.debug(getClass(), "현재 시각 : " + c.get(Calendar.HOUR_OF_DAY) + "시" + c.get(Calendar.MINUTE) + "분");
		// The time is reset to now before the hour, minute and second are overwritten.
		// Milliseconds are kept from the current instant.
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, iHour);
		c.set(Calendar.MINUTE, iMinute);
		c.set(Calendar.SECOND, 0);
		Log.debug(getClass(), "알람 시각 : " + c.get(Calendar.HOUR_OF_DAY) + "시" + c.get(Calendar.MINUTE) + "분");

		Date toDay = new Date();
		// If the chosen time today has already passed, it is handed to DateUtility.getTomorrow.
		// For example, at 09:00 a request for 08:30 builds today 08:30:00, which is earlier than
		// now, so tomorrow's date is used.
		if (toDay.getTime() > c.getTimeInMillis()) {
			c.setTime(DateUtility.getTomorrow(c.getTimeInMillis()));
		}

		int type = AlarmManager.RTC;
		long triggerAtMillis = c.getTimeInMillis();
		long intervalMillis = AlarmManager.INTERVAL_DAY; // 1 * 24 60 * 60 * 1000 = 1일
		// setExact fires once, so later days depend on registerAlarm being called again. Only the
		// pre-KitKat branch repeats every INTERVAL_DAY.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(type, triggerAtMillis, sender);
		}
		else {
			am.setRepeating(type, triggerAtMillis, intervalMillis, sender);
		}
	}

	/**
	 * 알람을 취소합니다.
	 */
	public void cancelAlarm() {
		/* Get the AlarmManager service */
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		if (am == null) {
			throw new NullPointerException("AlarmManager is null.");
		}

		/* 등록된 알람의 PendingIntent */
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		int requestCode = 0;
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// The extras are left out here because PendingIntent matching ignores extras. The same
		// component and request code are enough to find the registered alarm.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, requestCode, intent, flags);

		am.cancel(sender);
	}

	/**
	 * 노티피케이션 추가
	 *
	 * @param alertTime
	 */
	public void sendNotification(String alertTime) throws NullPointerException {
		if (false == StringUtility.IsNullOrEmpty(alertTime)) {
			String[] arr = alertTime.split(":");
			if (arr != null && arr.length == 2) {
				int iAlertHour = Integer.valueOf(arr[0]);
				int iAlertMin = Integer.valueOf(arr[1]);
				sendNotification(iAlertHour, iAlertMin);
			}
		}
	}

	public void sendNotification(int iAlertHour, int iAlertMin) throws NullPointerException {
		// API 16 is the JELLY_BEAN level. Older devices get the simpler notification, which has no
		// OPEN_ALARM extra, no auto-cancel and no re-registration of the alarm.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			sendNotification_forJellybin(iAlertHour, iAlertMin);
		}
		else {
			sendNotification_forV3(iAlertHour, iAlertMin);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void sendNotification_forJellybin(int iAlertHour, int iAlertMin) throws NullPointerException {
		if (mNotificationMgr == null) {
			throw new NullPointerException("NotificationManager is null.");
		}

		int requestCode = 0;
		int flags = 0;

		Intent intents;
		// When this app's task is in front, ArticlesViewActivity is opened directly. Otherwise
		// SplashActivity starts in a fresh task, with NEW_TASK and CLEAR_TASK clearing any old
		// back stack.
		if (isRunSenvenDays()) {
			intents = new Intent(mContext, ArticlesViewActivity.class);
		}
		else {
			intents = new Intent(mContext, SplashActivity.class);
			intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		// OPEN_ALARM = true marks the launch as coming from the alarm notification.
		intents.putExtra(OPEN_ALARM, true);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, requestCode, intents, flags);

		String title = mContext.getResources().getString(R.string.alarm_noti_title);
		String text = mContext.getResources().getString(R.string.alarm_noti_subtitle);

		Notification noti = new Notification.Builder(mContext) //
			.setTicker(title) //
			.setContentTitle(title) //
			.setContentText(text) //
			.setSmallIcon(R.drawable.ic_noti) //
			.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_alert)) //
			.setContentIntent(contentIntent) //
			.build();

		// DEFAULT_SOUND plays the default sound. FLAG_AUTO_CANCEL dismisses the notification when
		// it is tapped.
		noti.defaults |= Notification.DEFAULT_SOUND;
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		// Using the fixed ALERT_TIME_ID means a new alert replaces the previous one instead of
		// stacking.
		mNotificationMgr.notify(ALERT_TIME_ID, noti);

		// This re-registers the one-shot KitKat alarm for the same hour and minute. Because that
		// time has just passed, registerAlarm moves it to the next day.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			registerAlarm(iAlertHour, iAlertMin);
		}

	}

	/**
	 * Jelly Bean 미만 버전용 노티피케이션 추가
	 *
	 * @param iAlertHour
	 * @param iAlertMin
	 */
	@SuppressWarnings("deprecation") public void sendNotification_forV3(int iAlertHour, int iAlertMin) throws NullPointerException {
		if (mNotificationMgr == null) {
			throw new NullPointerException("NotificationManager is null.");
		}
		int requestCode = 0;
		int flags = 0;

		Intent intents = new Intent(mContext, SplashActivity.class);
		intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		String title = mContext.getResources().getString(R.string.alarm_noti_title);
		String text = mContext.getResources().getString(R.string.alarm_noti_subtitle);

		PendingIntent content = PendingIntent.getActivity(mContext, requestCode, intents, flags);
		Notification.Builder builder = new Notification.Builder(mContext) //
			.setContentIntent(content) //
			.setSmallIcon(R.drawable.ic_noti) //
			.setContentTitle(title) //
			.setContentText(text) //
			.setWhen(System.currentTimeMillis());

		Notification noti = builder.build();
		mNotificationMgr.notify(ALERT_TIME_ID, noti);
	}

	public void cancelNotification() throws NullPointerException {
		if (mNotificationMgr == null) {
			throw new NullPointerException("NotificationManager is null.");
		}

		mNotificationMgr.cancel(ALERT_TIME_ID);
	}

	/**
	 * 현재 App 가 실행되고 있는가를 체크 한다.
	 *
	 * @return
	 */
	private boolean isRunSenvenDays() {
		boolean isRunning = false;

		String packageName = mContext.getPackageName();

		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single foreground task is fetched. The app counts as running only when that
		// task's top activity belongs to this package.
		List<ActivityManager.RunningTaskInfo> tList = am.getRunningTasks(1);

		for (Iterator<ActivityManager.RunningTaskInfo> iterator = tList.iterator(); iterator.hasNext(); ) {
			ActivityManager.RunningTaskInfo runningTaskInfo = iterator.next();
			if (runningTaskInfo.topActivity.getPackageName().equals(packageName)) {
				isRunning = true;
			}
		}

		return isRunning;
	}
}
