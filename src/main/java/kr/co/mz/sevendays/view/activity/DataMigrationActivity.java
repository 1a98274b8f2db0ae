package kr.co.mz.sevendays.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.enums.LogKinds;
import kr.co.mz.sevendays.data.migration.DataMigrationManager;
import kr.co.mz.sevendays.interfaces.listener.IWorkStatusChangedListener;
import kr.co.mz.sevendays.viewbase.FullScreenActivity;

/**
 * 이전 버전의 데이터를 새 형식으로 옮기는 화면.
 * SplashActivity starts it when DataMigrationManager.getUpgradeEnable reports old data. It runs the
 * migration, shows that it is working, and when it ends records the installed version code (as
 * SplashActivity does) and goes on to UpgradeNoticeActivity.
 */
public class DataMigrationActivity extends FullScreenActivity {

    private ProgressBar mProgressBar;
    private TextView mStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 풀 스크린 설정.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_data_migration);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_Migration);
        mStatusText = (TextView) findViewById(R.id.text_MigrationStatus);

        // 업데이트 전 버전(저장된 버전 코드)과 설치된 버전 코드로 Migration 을 시작한다.
        ConfigurationProvider.AppInfo option = new ConfigurationProvider(getApplicationContext()).getAppInfoOption();
        // The code stored before the update; the installed one comes from the package.
        int oldVersion = option.AppVersionCode.getValue();
        int newVersion = option.getNativeAppVersionCode();

        getLogger().write(LogKinds.INFO, "[DataMigration]", String.format("[DataMigrationActivity] start. oldVersion : %d, newVersion : %d", oldVersion, newVersion));

        DataMigrationManager manager = new DataMigrationManager(this);
        // Progress and the end arrive only through mWorkListener.
        manager.startDataUpgradeAsync(oldVersion, newVersion, mWorkListener);
    }

    /**
     * Records the installed version code, so the next start does not come back into migration, and
     * goes on to the upgrade notice.
     */
    private void onMigrationFinished() {
        // A new provider reads the values the migration has just stored.
        ConfigurationProvider configuration = new ConfigurationProvider(getApplicationContext());
        ConfigurationProvider.AppInfo option = configuration.getAppInfoOption();
        // The stored code is only raised. If it is already equal or higher, nothing is written, so
        // a repeated finish leaves the file as it is.
        if (option.getNativeAppVersionCode() > option.AppVersionCode.getValue()) {
            option.AppVersionCode.setValue(option.getNativeAppVersionCode());
            configuration.saveConfigFile();
        }
        // 저장소 디렉토리 생성.
        getStorage().createDirectory();

        startActivity(new Intent(getApplicationContext(), UpgradeNoticeActivity.class));
        // Finishing keeps the back key from returning to the migration screen.
        finish();
    }

    IWorkStatusChangedListener mWorkListener = new IWorkStatusChangedListener() {

        @Override
        public void progress(int percent) {
        }

        @Override
        public void onWorkChanged(WorkStatus status) {
            // Statuses other than PROCESS, FINISHED and FAIL are only logged.
            getLogger().write(LogKinds.INFO, "[DataMigration]", String.format("[DataMigrationActivity] status : %s", status.toString()));

            if (status == WorkStatus.PROCESS) {
                // The bar shows only while the migration runs; FAIL hides it again.
                mProgressBar.setVisibility(View.VISIBLE);
                mStatusText.setText(R.string.msg_data_migration_process);
            } else if (status == WorkStatus.FINISHED) {
                onMigrationFinished();
            } else if (status == WorkStatus.FAIL) {
                // The version code is not raised, so the next start tries the migration again.
                mProgressBar.setVisibility(View.GONE);
                mStatusText.setText(R.string.msg_data_migration_fail);
            }
        }
    };
}
