/*
 * Robolectric run that walks the app's start-up screens in order. Each loop builds the activity
 * named by the last started intent, idles the main looper until that activity starts another or
 * stays open, prints the screen and its texts, and then moves on to the next intent.
 */
package kr.co.mz.sevendays;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import kr.co.mz.sevendays.view.activity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does: mvn -q test -Dtest=StartApp
 * It starts SplashActivity with a MAIN/LAUNCHER intent, follows each activity the app starts,
 * grants the permissions the app asks for, and prints each screen reached with its visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// Grants every permission the manifest requests, so permission checks on the way pass.
		shadowOf(app).grantPermissions(info.requestedPermissions);

		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
		// Stops when a screen starts nothing, or after 10 screens if activities keep starting each
		// other.
		for (int screen = 0; intent != null && screen < 10; screen++) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
			Activity activity = controller.get();
			Intent next = null;
			// A screen that stays open and starts nothing ends the wait at once. A finishing
			// screen with no next intent yet is polled every 100 ms, up to 50 times (about 5 s),
			// for work done off the main thread.
			for (int wait = 0; wait < 50 && next == null; wait++) {
				ShadowLooper.idleMainLooper();
				next = shadowOf(app).getNextStartedActivity();
				if (next == null && !activity.isFinishing())
					break;
				if (next == null)
					Thread.sleep(100);
			}
			// Finished screens are named with a marker, but their texts are not printed.
			System.out.println("[StartApp] screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
			if (!activity.isFinishing())
				printTexts(activity.getWindow().getDecorView());
			intent = next;
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's explicit component; an intent without one has a null
		// component and fails here.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static void printTexts(View view) {
		// Hidden or gone views are skipped with their whole subtree, and empty TextViews print
		// nothing.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("[StartApp]   text: \"" + ((TextView) view).getText() + "\"");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
