package kr.co.mz.sevendays.view.activity;

import android.content.Intent;
import android.os.Bundle;

import kr.co.mz.sevendays.viewbase.SevenDaysBaseActivity;
import kr.co.mz.sevendays.viewbase.SevenDaysPreferenceFragment;

/**
 * 설정 화면. SevenDaysPreferenceFragment 를 담는다.
 */
public class ApplicationSettingsActivity extends SevenDaysBaseActivity
{
	SevenDaysPreferenceFragment mSettingsFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The framework fragment manager restores the fragment itself when the activity is
		// recreated, so it is added only on the first creation.
		if (savedInstanceState == null) {
			mSettingsFragment = new SevenDaysPreferenceFragment();
			// replace on android.R.id.content, the activity's root view, so no layout file is
			// needed.
			getFragmentManager().beginTransaction().replace(android.R.id.content, mSettingsFragment).commit();
		} else {
			// After recreation the field refers to the restored fragment, so results below still
			// reach it.
			mSettingsFragment = (SevenDaysPreferenceFragment) getFragmentManager().findFragmentById(android.R.id.content);
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		// A home or recent-apps press while the lock is on makes this screen show the lock view on
		// return, as the other screens do; the fragment checks the flag only when its view is made.
		if (MainActivity.mIsLockViewDisplay) {
			// Cleared before starting the lock view, so one return shows it only once.
			MainActivity.mIsLockViewDisplay = false;
			Intent intent = new Intent(this, LockViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Results of requests the fragment started itself go to the fragment directly. Requests started
	 * with this activity, such as the Dropbox link (8, DbxAccountManager.startLink), arrive here and
	 * are handed on to the fragment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The fragment is null only if findFragmentById found nothing; results are then dropped.
		super.onActivityResult(requestCode, resultCode, data);
		if (mSettingsFragment != null) {
			mSettingsFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
