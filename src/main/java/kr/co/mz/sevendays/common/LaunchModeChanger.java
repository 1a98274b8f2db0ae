/*
 * Turns a view into a hidden switch: setTargetWidget installs a click listener that counts rapid
 * taps, and enough of them make changeRuntimeMode flip the app runtime mode between RELEASE and
 * TRACE and show a toast. The tap count and last tap time are fields shared across clicks.
 */
package kr.co.mz.sevendays.common;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.RuntimeEnv;
import kr.co.mz.sevendays.RuntimeEnv.RuntimeType;
import kr.co.mz.sevendays.util.Log;

/**
 * @class LaunchModeChanger.java
 * @comments 앱 런치모드에 대한 전환 담당
 */
public class LaunchModeChanger extends ObjectModel {

    View mTarget;
    int mAppVersionClickCount = 0;
    Date mClickTime;

    public LaunchModeChanger(Context context) {
        super(context);
    }


    public void setTargetWidget(View target)
    {
        mTarget = target;

        if(mTarget != null) {
            mTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no running count, the reference time is reset to now, so this tap gives
                    // dif near 0 and starts the count at 1.
                    if(mClickTime == null || mAppVersionClickCount == 0) {
                        mClickTime = Calendar.getInstance().getTime();
                    }

                    Date today = Calendar.getInstance().getTime();

                    // consecutive clicks less than 800ms apart are counted, otherwise the count resets
                    long dif = today.getTime() - mClickTime.getTime();
                    mAppVersionClickCount = (dif < 800) ? mAppVersionClickCount+1 : 0;
                    Log.debug("LaunchModeChanger", String.format("dif : %d(ms), mAppVersionClickCount : %d", dif, mAppVersionClickCount));

                    // Eleven taps, each under 800 ms after the previous one, reach 11 and trigger
                    // the switch; a slower tap sets the count to 0 and the next tap restarts at 1.
                    if(mAppVersionClickCount > 10){
                        mAppVersionClickCount = 0;
                        changeRuntimeMode();
                    }

                    // Updated after every tap, so each gap is measured from the previous tap, not
                    // from the start of the run.
                    mClickTime = Calendar.getInstance().getTime();
                }
            });
        }
    }


    private void changeRuntimeMode()
    {
        ConfigurationProvider cfg = new ConfigurationProvider(getContext());
        ConfigurationProvider.AppInfo appInfo = cfg.getAppInfoOption();

        // Any value other than RELEASE switches to RELEASE.
        RuntimeType type = (appInfo.AppRuntimeMode.getValue().equals(RuntimeType.RELEASE))? RuntimeType.TRACE : RuntimeType.RELEASE;
        appInfo.AppRuntimeMode.setValue(type);

        String message = (type == RuntimeType.RELEASE)? "If restart app, run relase mode." : "If restart app, run dev mode.";
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
