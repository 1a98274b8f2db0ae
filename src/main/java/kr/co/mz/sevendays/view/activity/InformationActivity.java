/*
 * Shows an information screen whose heading is the app name followed by the installed version name
 * read from the package manager. onCreate sets the status bar color, swaps in a custom toolbar
 * with a back button that finishes the screen, and hands the heading to a LaunchModeChanger. When
 * the shared lock flag is set, onRestart clears it and opens the lock screen.
 */
package kr.co.mz.sevendays.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.LaunchModeChanger;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseActivity;

public class InformationActivity extends SevenDaysBaseActivity
{
    Intent intent = new Intent();
    TextView mTitle;
    ImageButton mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_settings_information);

        // 상태바 색조정
        if (Build.VERSION.SDK_INT > 19){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Utility.getColor(getApplicationContext(), R.color.StatusColor));
        }

        View toolbarView= LayoutInflater.from(this).inflate(R.layout.abs_custom_default, null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.layout_toolbar);
        toolbar.removeAllViews();
        toolbar.addView(toolbarView);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        mTitle = (TextView) findViewById(R.id.text_Title);
        mTitle.setText(getResources().getString(R.string.info_title));

        TextView contentTitle = (TextView)findViewById(R.id.contentTitleTextView);
        // If the version lookup fails, getApplicationVersion returns null and String.format prints
        // the text null after the v.
        String title = String.format("%s    v%s", getResources().getString(R.string._7days), getApplicationVersion());
        contentTitle.setText(title);

        mBackButton = (ImageButton) findViewById(R.id.btn_Back);
        mBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LaunchModeChanger modeChanger = new LaunchModeChanger(this);
        modeChanger.setTargetWidget(contentTitle);
    }


    /**
     * Returns the versionName of this app's own package, or null when the lookup throws
     * NameNotFoundException, which is only logged.
     */
    private String getApplicationVersion()
    {
        String version = null;
        try
        {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.printStackTrace(e);
        }
        return version;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Same lock handling as the other screens: the flag is cleared before the lock screen
        // starts, so it opens once per flag set.
        if(MainActivity.mIsLockViewDisplay) {
            MainActivity.mIsLockViewDisplay = false;
            Intent intent = new Intent(this, LockViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
