/*
 * Serves as the launch entry point: it reads the runtime mode from configuration, drops a
 * duplicate launcher start, clears notifications, sizes the two splash images to the screen,
 * starts the Dropbox service, then routes and closes itself. Routing goes through checkUpgrade,
 * which either hands off to the data migration screen or records the app version, creates the
 * storage directory and calls goMainPage. goMainPage picks the tutorial, the lock screen or the
 * weekly view from stored settings. Both onCreate and handleMessage finish the splash right after
 * routing, so it does not remain behind the screen it opens.
 */
package kr.co.mz.sevendays.view.activity;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Date;
import java.util.Locale;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.Const;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.RuntimeEnv;
import kr.co.mz.sevendays.common.AlarmRegister;
import kr.co.mz.sevendays.common.enums.LogKinds;
import kr.co.mz.sevendays.data.migration.DataMigrationManager;
import kr.co.mz.sevendays.dropbox.DropboxServiceStarter;
import kr.co.mz.sevendays.interfaces.IOnHandlerMessage;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.viewbase.FullScreenActivity;

public class SplashActivity extends FullScreenActivity implements IOnHandlerMessage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 런타임 모드 설정 및 타입에 따른 처리 UI 표시.
        ConfigurationProvider.AppInfo option = new ConfigurationProvider(this).getAppInfoOption();
        RuntimeEnv.setRuntimeMode(option.AppRuntimeMode.getValue());
        // Any mode other than RELEASE is announced with a short toast.
        if(RuntimeEnv.getRuntimeMode() != RuntimeEnv.RuntimeType.RELEASE)
            Toast.makeText(this, "Run Dev mode.", Toast.LENGTH_SHORT).show();

        // 런처에서 다시 실행된 경우 새로 띄우지 않고 종료
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            // Only a launcher MAIN intent counts as a relaunch. The null check keeps equals from
            // being called on an intent with no action, and other intents that reach a non-root
            // splash carry on normally.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                Log.info(SplashActivity.class.getSimpleName(), "Main Activity is not the root.  Finishing Main Activity instead of launching.");
                finish();
                return;
            }
        }

        // 풀 스크린 설정.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // 로딩 애니메이션
        AnimationUtils.loadAnimation(this, R.anim.slpash_7days);
        ImageView Splash7days = (ImageView) findViewById(R.id.img_Splash_7days);

        AnimationUtils.loadAnimation(this, R.anim.slpash_logo);
        ImageView Splashlogo = (ImageView) findViewById(R.id.img_Splash_logo);

        // 노티피케이션 해제
        AlarmRegister alertSrv = new AlarmRegister(this);
        alertSrv.cancelNotification();

        // 스플레쉬 기기에 따라 크기 조절
        ViewGroup.LayoutParams paramslogo = Splashlogo.getLayoutParams();
        ViewGroup.LayoutParams params7days = Splash7days.getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Both images take the full screen width and 1.7 times that width as height, so a screen
        // 1080 px wide gives images of 1080 by 1836.
        paramslogo.width = width;
        paramslogo.height = (int) (width * 1.7);
        params7days.width = width;
        params7days.height = (int) (width * 1.7);

        Splashlogo.setLayoutParams(paramslogo);
        Splash7days.setLayoutParams(params7days);

        // 어플리케이션 Locale 타입 설정.
        Const.KEY_LOCALE_TYPE = Locale.getDefault();

        // The Dropbox service is started on the application context, before any routing, on every
        // launch that gets past the relaunch check.
        DropboxServiceStarter serviceStarter = new DropboxServiceStarter(getApplicationContext());
        serviceStarter.tryStartService();
        // checkUpgrade starts the next activity, and finish then closes the splash so that going
        // back from that screen does not return here.
        checkUpgrade();
        finish();
    }

    // 데이터 Upgrade.
    @Override
    public void handleMessage(Message msg) {
        // Runs the same routing and closing as the end of onCreate.
        checkUpgrade();
        finish();
    }

    /**
     * Chooses between data migration and the normal start, depending on what DataMigrationManager
     * reports for this context.
     */
    private void checkUpgrade() {
        DataMigrationManager dm = new DataMigrationManager(this);

        // DataMigration 매니저에게 업그레이드 여부 질의
        boolean isUpgrade = dm.getUpgradeEnable(this);
        getLogger().write(LogKinds.INFO, "[DataMigration]",String.format("[SplashActivity] DataMigrationManager.getUpgradeEnable() : %b ", isUpgrade));

        // 결과에 따라 분기처리
        if (isUpgrade) {
            //기존 데이터가 있으니. 업그레이드 작업을 진행해야 한다.
            Intent intent = new Intent(SplashActivity.this, DataMigrationActivity.class);
            startActivity(intent);
        } else {
            ConfigurationProvider configuration = new ConfigurationProvider(getApplicationContext());
            ConfigurationProvider.AppInfo option = configuration.getAppInfoOption();
            // The stored version code is raised only when the installed one is higher, and only
            // then is the config file saved. A stored 5 with an installed 7 becomes 7, while an
            // equal or higher stored value leaves the file untouched.
            if(option.getNativeAppVersionCode() > option.AppVersionCode.getValue()){
                option.AppVersionCode.setValue(option.getNativeAppVersionCode());
                configuration.saveConfigFile();
            }
            // 저장소 디렉토리 생성.
            getStorage().createDirectory();

            // 메인 페이지로 이동
            goMainPage();
        }
    }


    /**
     * Both flags default to false. If reading them throws SQLException, the error is logged and
     * the tutorial is opened.
     */
    private void goMainPage() {
        boolean isSkipTutorial = false;
        boolean isLock = false;
        try {
            isSkipTutorial = getDataManager().getIsSkipTutorial();
            isLock = getDataManager().getUsingLockScreen();
        } catch (SQLException e) {
            getLogger().write(e);
        }
        Context context = getApplicationContext();
        if (!isSkipTutorial)
            startActivity(new Intent(context, TutorialViewActivity.class));
        else if (isLock) {
            Intent intent = new Intent(context, LockViewActivity.class);
            intent.putExtra("isApplicationStart", true);
            Intent intents = getIntent();
            // OPEN_ALARM from the launching intent is copied onto the lock screen intent, and it
            // defaults to false when absent.
            if (intents != null) {
                boolean openAlarm = intents.getBooleanExtra("OPEN_ALARM", false);
                intent.putExtra("OPEN_ALARM", openAlarm);
            }
            startActivity(intent);

        } else {
            // 메인 액티비티로 이동
            Date today = DateUtility.getToday();
            String todayString = DateUtility.convertDateToString(today);
            Intent intent = new Intent(context, WeeksViewActivity.class);
            intent.putExtra("OPEN_DATE", todayString);
            Intent intents = getIntent();
            if (intents != null) {
                boolean openAlarm = intents.getBooleanExtra("OPEN_ALARM",false);
                intent.putExtra("OPEN_ALARM", openAlarm);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
