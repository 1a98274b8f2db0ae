/*
 * Base activity that chooses between a portrait lock and sensor-driven rotation, using the system
 * auto-rotate setting and static flags on MainActivity. onCreate calls the subclass's onCreateView
 * after super, then finds the orientation sensor and applies the current rotation mode. While
 * resumed, it listens to that sensor and to changes of the auto-rotate setting, and each setting
 * change reapplies the mode and stores it through the data manager. When frame mode is on, turning
 * to landscape calls the subclass's run() unless horizontal view is already active. Holding the
 * device upright again ends horizontal view and reopens full-sensor rotation.
 */
package kr.co.mz.sevendays.viewbase;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.view.activity.MainActivity;

/**
 * 센서를 지원하는 Activity 입니다.
 */
public abstract class SensorSupportActivity extends SevenDaysBaseFragmentActivity implements SensorEventListener {
    //region Member Variables

    private SensorManager mSensorManager;
    private Sensor mOrientationSensor;
    private boolean mIsUsedFrameMode = false;

    /**
     * The Handler is tied to the thread that constructs the activity, so onChange is delivered on
     * that thread.
     */
    private ContentObserver conterntObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            setFrameModeValue();
        }
    };

    //endregion

    //region Abstract Method

    /**
     * 레이아웃 세팅 및 Resource 정리.
     *
     * @param savedInstanceState
     */
    protected abstract void onCreateView(Bundle savedInstanceState);

    /**
     * 센서 사용 Flag 값을 가져온다.
     *
     * @return
     */
    protected abstract boolean isSensorEnabled();

    /**
     * 이벤트 등록을 하고 해야 할 동작을 구현한다.
     */
    protected abstract void run();

    //endregion

    //region Mehtod

    protected boolean isUsedFrameMode() {
        return mIsUsedFrameMode;
    }

    //endregion

    //region Method Overrding

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subclass's layout is set up before sensors are looked up and the rotation mode is
        // applied.
        onCreateView(savedInstanceState);

        try {
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

            if (mSensorManager != null) {
                // When the device has no orientation sensor this stays null, and the listener is
                // then never registered or removed.
                mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        //기존 모드 값을 관리한다.
        setFrameModeValue();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //현재 사용자 모드로 상태를 판단한다.
        if (!getDataManager().getIsUsedFrameMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // A landscape change while the camera flag is set only clears the flag, so run()
                // is skipped for that one rotation.
                if (MainActivity.mIsCameraOpen) {
                    MainActivity.mIsCameraOpen = false;
                }
                else {

                    // 가로 뷰가 된 상태인가?
                    if (!MainActivity.mToHorizontalView) {
                        Log.debug(getClass(), "onConfigurationChanged() > ORIENTATION_LANDSCAPE");
                        run();
                    }
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.debug(getClass(), "onConfigurationChanged() > ORIENTATION_PORTRAIT");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration happens on every resume and is undone in onPause. The mode is reapplied
        // afterwards because the auto-rotate setting may have changed while paused.
        addSensorEvent();
        registerContentObserver();
        setFrameModeValue();
    }

    @Override
    protected void onPause() {
        super.onPause();

        removeSensorEvent();
        unregisterContentObserver();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //endregion

    //region Event Method
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 기기가 세로 자세로 돌아오면 가로 뷰 상태를 해제하고 센서 회전을 허용한다.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                if (isSensorEnabled()) {
                    // Orientation values[1] is pitch and values[2] is roll, in degrees. The device
                    // counts as upright when pitch is strictly between -110 and -20 and roll is
                    // strictly between -45 and 45. For example, pitch -60 and roll 10 match, but
                    // this only happens while horizontal view is active.
                    if (event.sensor.getType() == Sensor.TYPE_ORIENTATION
                            && //상하 각도범위 -20 ~ -110
                            (-20.0f > event.values[1] && -110.0f < event.values[1])
                            && //좌우 각도범위 -45 ~ 45
                            (-45.0f < event.values[2] && 45.0f > event.values[2])
                            && MainActivity.mToHorizontalView) {
                        MainActivity.mToHorizontalView = false;
                        MainActivity.mOnHorizontalView = false;
                        MainActivity.mIsHorizontalClick = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

                        try {
                            // Blocks for 500 ms after the switch while still holding the lock on
                            // this activity.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            Log.printStackTrace(e);
                        }
                    }
                }
            }
        }
    }

    //endregion

    //region Method

    /**
     * SensorManager의 이벤트 핸들린 룰 정의한다.
     */
    private void addSensorEvent() {

        if (this.mOrientationSensor != null)
            mSensorManager.registerListener(this, mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);

        try {
            // If the data manager is missing, the NullPointerException is logged and the previous
            // flag value is kept.
            mIsUsedFrameMode = getDataManager().getIsUsedFrameMode();
        } catch (NullPointerException e) {
            Log.error(getClass(), e.getMessage());
        }
    }

    /**
     * SensorManager의 이벤트 해제
     */
    private void removeSensorEvent() {
        if (this.mOrientationSensor != null) {
            // Removes this listener from all sensors it was registered for.
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * Activity 에서 사용할 ContentObserver를 등록시킨다.
     */
    private final void registerContentObserver() {
        try {
            getContentResolver().registerContentObserver(
                    android.provider.Settings.System
                            .getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
                    conterntObserver);
        } catch (Exception e) {
            Log.error(getClass(), e.getMessage());
        }
    }

    /**
     * Activity 에서 사용할 ContentObserver를 해제한다.
     */
    private final void unregisterContentObserver() {
        getContentResolver().unregisterContentObserver(conterntObserver);
    }

    /**
     * With auto-rotate on, frame mode is stored as true. Rotation then follows the sensor unless
     * write mode or the horizontal-view button flag is set, in which case the screen is held in
     * portrait. With auto-rotate off, frame mode is stored as false and portrait is forced. Any
     * exception is logged and leaves the orientation unchanged.
     */
    private void setFrameModeValue() {
        try {
            // 자동회전이 체크된 상태일 경우
            if (getAccelerometerRotation()) {
                // Flag 값을 세팅한다.
                getDataManager().updateIsUsedFrameMode(true);

                // 글쓰기 상태가 아니고 가로/세로 보기 버튼을 누르지 않은 경우
                if (!MainActivity.mIsWriteMode && !MainActivity.mIsHorizontalClick)
                    // 회전에 따른 방향변화
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                else
                    // 고정시킨다.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getDataManager().updateIsUsedFrameMode(false);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            Log.error(getClass(), e.getMessage());
        }
    }

    private boolean getAccelerometerRotation() {
        // A missing setting defaults to 0, which counts as auto-rotate off.
        return android.provider.Settings.System
                .getInt(getContentResolver(),
                        android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
    }

    //endregion
}
