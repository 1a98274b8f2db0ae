/*
 * Shows a full-screen tutorial image sized to the screen. It is reached either at first start or
 * from settings, which the IS_OPEN_SETTINGS extra marks. When it comes from settings, the confirm
 * and skip buttons are hidden and back simply closes it. Otherwise both buttons open
 * FirstLaunchViewActivity and close the tutorial, and back asks whether to leave the app. When it
 * does not come from settings and the data manager reports the tutorial as skipped, it opens the
 * weekly view and finishes.
 */
package kr.co.mz.sevendays.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseActivity;

public class TutorialViewActivity extends SevenDaysBaseActivity {
    private Button mConfirmbtn;

    /**
     * The activity opened when the tutorial is already marked skipped. The field is protected, so
     * it can be reassigned.
     */
    protected Class<?> weeksViewAdaptorActivity = WeeksViewActivity.class;
    private boolean mIsFromSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full Mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_view);
        mIsFromSettings = getIntent().getBooleanExtra("IS_OPEN_SETTINGS", false);

        ImageView imgView = (ImageView) findViewById(R.id.img_Tutorial);

        // Tablets get a different tutorial drawable, and the sizing below applies to either image.
        if (Utility.isTablet(this))
        {
            imgView.setImageResource(R.drawable.tutorial_content_honeycomb);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        // The image fills the screen width, with a height of 5.416 times that width. A screen 1080
        // px wide gives a height of 5849 px after the int cast.
        params.width = w;
        params.height = (int) (w * 5.416);
        imgView.setLayoutParams(params);

        Boolean isFirstLaunch = false;

        // The skip check runs only when a data manager exists and the tutorial was not opened from
        // settings, so settings can always show it. finish() only schedules closing, so the button
        // setup below still runs.
        if (getDataManager() != null && !mIsFromSettings) {
            isFirstLaunch = getDataManager().getIsSkipTutorial();
            if (isFirstLaunch) {
                startActivity(new Intent(getApplicationContext(), weeksViewAdaptorActivity));
                finish();
            }
        }

        mConfirmbtn = (Button) findViewById(R.id.btn_Confirm);
        ImageButton mSkipBtn = (ImageButton) this.findViewById(R.id.btn_Skip);
        mSkipBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside settings, the tutorial is followed by FirstLaunchViewActivity. From
                // settings it just closes. The confirm button below does the same.
                if (!mIsFromSettings) {
                    startActivity(new Intent(getApplicationContext(), FirstLaunchViewActivity.class));
                }
                finish();
            }
        });

        mConfirmbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mIsFromSettings) {
                    startActivity(new Intent(getApplicationContext(), FirstLaunchViewActivity.class));
                }
                finish();
            }
        });

        if (mIsFromSettings) {
            mConfirmbtn.setVisibility(View.GONE);
            mSkipBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // mIsLockViewDisplay is static state shared through MainActivity. It is cleared before
        // LockViewActivity starts, so a single set flag opens the lock screen once.
        if (MainActivity.mIsLockViewDisplay) {
            MainActivity.mIsLockViewDisplay = false;
            Intent intent = new Intent(this, LockViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {

        if (mIsFromSettings) {
            super.onBackPressed();
        } else {
            // Id 1 is the exit confirmation built in onCreateDialog.
            showDialog(1);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Only id 1 is handled. The dialog is built and shown here, and null is returned for every
        // id.
        switch (id) {
            case 1:
                // 앱 종료 확인

                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_launcher)
                        .setTitle(getResources().getString(R.string.exit_app_dialog_title))
                        .setMessage(getResources().getString(R.string.exit_app_dialog_msg))
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK sends the whole task to the background and closes the
                                // tutorial. Cancel does nothing beyond the dialog's own dismissal.
                                moveTaskToBack(true);
                                finish();
                            }
                        })
                        .show();
                break;
        }

        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
