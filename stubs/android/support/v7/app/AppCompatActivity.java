/*
 * Stand-in for android.support.v7.app.AppCompatActivity of the Android Support Library
 * (appcompat-v7), which Maven Central does not serve. Only the members this project calls: it is
 * the v4 FragmentActivity with the Toolbar set as the framework action bar (Activity.setActionBar)
 * and an ActionBar wrapper over the framework one. The theme must have no window action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
	private ActionBar mActionBar;

	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
		mActionBar = null;
	}

	public ActionBar getSupportActionBar() {
		if (mActionBar == null) {
			android.app.ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				mActionBar = new ActionBar(actionBar);
			}
		}
		return mActionBar;
	}
}
