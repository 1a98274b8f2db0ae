/*
 * Shows an upgrade notice over the splash layout and leads from it to the weekly view. The notice
 * offers to import a backup through DataBackupSettingsControl. The import reports its status
 * through workListener, and any status other than PROCESS opens the weekly view at today.
 * Cancelling the notice, or a notice that is already checked, goes straight to the weekly view.
 */
package kr.co.mz.sevendays.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.Date;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.interfaces.listener.IDialogButtonClickListener;
import kr.co.mz.sevendays.interfaces.listener.IWorkStatusChangedListener;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragmentActivity;
import kr.co.mz.sevendays.viewcontrol.NoticeViewControl;
import kr.co.mz.sevendays.viewcontrol.setting.DataBackupSettingsControl;

public class UpgradeNoticeActivity extends SevenDaysBaseFragmentActivity {

    /**
     * Stays null until the first OK, then is reused, so its busy state keeps a second import from
     * starting.
     */
    DataBackupSettingsControl mBackupControl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 풀 스크린 설정.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set after requestWindowFeature, which Android requires to be called before content is
        // added.
        setContentView(R.layout.activity_splash);

        showNotice();
    }

    public void showNotice() {

        final NoticeViewControl notice = new NoticeViewControl(this);

        // The notice appears only while NoticeViewControl reports it unchecked. Otherwise the
        // notice ends at once in the weekly view.
        if (!notice.isCheck()) {
            notice.showDialog(new IDialogButtonClickListener() {

                @Override
                public void onOKButtonClick() {
                    // The first OK creates the backup control and starts an import with the prompt.
                    // A later OK starts another import only when the control is not busy.
                    if (mBackupControl == null) {
                        mBackupControl = new DataBackupSettingsControl(UpgradeNoticeActivity.this);
                        mBackupControl.onImportButtonClick("불러올 일기를 선택해 주십시오.\n파일의 날짜로 저장된 시간을 확인할 수 있습니다.\n취소할 경우, \'설정 > 데이터 관리\'에서 일기를 불러올 수 있습니다.", workListener);
                    } else if (!mBackupControl.isBusy()) {
                        mBackupControl.onImportButtonClick(workListener);
                    }
                }

                @Override
                public void onCloseButtonClick() {

                }

                @Override
                public void onCancelButtonClick() {
                    goWeeksView();
                }
            });
        } else {
            goWeeksView();
        }
    }

    /**
     * Opens the weekly view at today and closes this notice.
     */
    private void goWeeksView() {
        Date today = DateUtility.getToday();
        String todayString = DateUtility.convertDateToString(today);
        Intent intent = new Intent(UpgradeNoticeActivity.this, WeeksViewActivity.class);
        intent.putExtra("OPEN_DATE", todayString);
        startActivity(intent);

        // finish() keeps the notice off the back stack behind the weekly view.
        finish();
    }

    /**
     * Any status other than PROCESS ends the notice in the weekly view, and progress values are
     * ignored.
     */
    IWorkStatusChangedListener workListener = new IWorkStatusChangedListener() {

        public void progress(int value){
        }

        @Override
        public void onWorkChanged( WorkStatus status) {

            if (status != WorkStatus.PROCESS) {
                goWeeksView();
            }

        }
    };
}
