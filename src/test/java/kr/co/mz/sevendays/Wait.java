package kr.co.mz.sevendays;

import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.function.BooleanSupplier;

import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity.ViewMode;
import kr.co.mz.sevendays.view.fragments.ArticlesEditorFragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tests' looper steps: background work runs on real threads, the main looper is paused. */
public final class Wait {

	private Wait() {
	}

	public static void idle() {
		// The main looper is paused in these tests; this runs everything queued on it up to now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, up to 5 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 250 rounds of 20 ms is about 5 s; the sleep lets background threads move on between
		// idles.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		// The condition is checked once more, so one that became true on the last idle passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Waits until the diary screen shows its editor in this mode, with its diary loaded. */
	public static void waitEditor(ArticlesViewActivity a, ViewMode mode) throws InterruptedException {
		waitFor(() -> {
			// The editor fragment is tagged with the mode's name; the cast assumes that tag always
			// holds an ArticlesEditorFragment.
			Fragment f = a.getSupportFragmentManager().findFragmentByTag(mode.toString());
			return a.mCurrentViewMode == mode && f != null && f.getView() != null
					&& ((ArticlesEditorFragment) f).getViewControl().getArticleModel() != null;
		});
	}
}
