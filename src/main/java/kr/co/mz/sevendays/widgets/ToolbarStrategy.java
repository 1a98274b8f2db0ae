/*
 * Keeps one fragment in a toolbar container view of an activity, replacing the container's content
 * when constructed and again on each setToolbarFragment call.
 */
package kr.co.mz.sevendays.widgets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * 툴바 설정 전략 패턴
 */
public class ToolbarStrategy {
    private FragmentActivity activity;
    private Fragment toolbarFragment;
    private int toolbarId;

    public ToolbarStrategy(FragmentActivity activity, int toolbarId) {
        // A plain empty Fragment fills the container until setToolbarFragment supplies one.
        this(activity, new Fragment(), toolbarId);
    }

    public ToolbarStrategy(FragmentActivity activity, Fragment toolbarFragment, int toolbarId) {
        this.activity = activity;
        this.toolbarFragment = toolbarFragment;
        this.toolbarId = toolbarId;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // commit only schedules the transaction, so the fragment is not yet attached when this
        // returns.
        fragmentManager.beginTransaction().replace(this.toolbarId, this.toolbarFragment).commit();
    }

    public void setToolbarFragment(Fragment toolbarFragment) {
        this.toolbarFragment = toolbarFragment;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(this.toolbarId, this.toolbarFragment).commit();
    }
}
