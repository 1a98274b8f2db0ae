/*
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into HomeKeyListener calls by reading the "reason"
 * extra: "homekey", "recentapps" and "lock" map to the home, recent-apps and power-key callbacks.
 * Any other reason, a missing reason or a missing listener produces no call.
 */
package kr.co.mz.sevendays.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseApplicationsBroadcastReceiver extends BroadcastReceiver {
    final String SYSTEM_DIALOG_REASON_KEY = "reason";
    final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    final String SYSTEM_DIALOG_REASON_POWER_KEY = "lock";

    public CloseApplicationsBroadcastReceiver() {

    }

    /**
     * The listener can be given here or later through setOnHomeKeyListener; whichever is set last
     * receives the calls.
     */
    public CloseApplicationsBroadcastReceiver(HomeKeyListener listener) {
        mListener = listener;
    }

    /**
     * Stays null with the no-argument constructor until a listener is set, and broadcasts are
     * ignored meanwhile.
     */
    HomeKeyListener mListener;


    public void setOnHomeKeyListener(HomeKeyListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        String action = arg1.getAction();
        if( action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = arg1.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if( reason != null  && mListener != null) {
                if( reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY) ) {
                    mListener.onHomeKeyPressed();
                } else if( reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS) ) {
                    mListener.onRecentApps();
                } else if( reason.equals(SYSTEM_DIALOG_REASON_POWER_KEY) ) {
                    mListener.onPowerKeyPressed();
                }
            }
        }
    }

    public interface HomeKeyListener {
        void onHomeKeyPressed();
        void onRecentApps();
        void onPowerKeyPressed();
    }
}
