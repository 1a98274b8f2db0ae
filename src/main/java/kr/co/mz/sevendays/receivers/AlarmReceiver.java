/*
 * Handles two kinds of broadcast for the diary-writing alarm. On BOOT_COMPLETED it cancels the
 * existing alarm through AlarmRegister, builds and initializes a DataManager if needed, and
 * re-registers the alarm from the stored alert time when the write alert is enabled, then returns.
 * Any other intent posts a notification through AlarmRegister for the hour and minute extras, or
 * for the current time when they are missing.
 */
package kr.co.mz.sevendays.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import kr.co.mz.sevendays.common.AlarmRegister;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

/**
 * Broadcast receiver
 *  - 알람을 생성하기 위해 Broadcast 메시지를 받음.
 *  - 디바이스 재부팅 시 알람 등록을 위해 BOOT_COMPLETED메시지도 받음
 * */

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Created on the first boot broadcast and reused if this receiver instance handles another
     * one.
     */
    DataManager dbMgr = null;

    @Override
    public void onReceive(Context context, final Intent intent) {

        //부팅시 알람 등록 처리
        try {
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                AlarmRegister ar = new AlarmRegister(context);
                //이전 알람 비활성화
                ar.cancelAlarm();
                if (dbMgr == null) {
                    dbMgr = new DataManager(context);
                }

                if (dbMgr.getStatus() != DataManager.StatusKinds.Initialized) {
                    dbMgr.initialize(context);
                }
                if (dbMgr.getIsUsedWriteAlert()) {
                    // The stored time must split on ':' into exactly two parts, e.g. "21:30" gives
                    // hour 21 and minute 30; any other shape skips registration, and a non-numeric
                    // part throws and is logged below.
                    String[] alertTimeArr = dbMgr.getAlertTime().split(":");
                    if (alertTimeArr.length == 2) {
                        ar.registerAlarm(Integer.parseInt(alertTimeArr[0]), Integer.parseInt(alertTimeArr[1]));
                        Log.debug(getClass(), "재부팅 후 일기 쓰기 등록 : " + alertTimeArr[0] + ":" + alertTimeArr[1]);

                    }
                }

                return;
            }
        }catch(Exception e) {
            // An exception in the boot branch, including one from a null action, is logged without
            // returning, so control goes on to the notification step below.
            Log.error(getClass(), e.getMessage());
        }
        try {
            //전달받은 인텐트 파라미터의 시간(없으면 현재 시간)으로 notification 메시지 발송처리.
            String hour = intent.getStringExtra("hour");
            String minute = intent.getStringExtra("minute");
            Calendar c = Calendar.getInstance();
            // An absent or empty extra falls back to the current hour or minute; a non-numeric
            // value throws and is logged below.
            int iAlertHour = !StringUtility.IsNullOrEmpty(hour)? Integer.valueOf(hour) : c.get(Calendar.HOUR_OF_DAY);
            int iAlertMin = !StringUtility.IsNullOrEmpty(minute)? Integer.valueOf(minute) : c.get(Calendar.MINUTE);
            AlarmRegister alertSrv = new AlarmRegister(context);
            alertSrv.sendNotification(iAlertHour, iAlertMin);
        }catch(Exception e) {
            Log.error("AlarmReceiver", e.getMessage());
        }
    }
}
