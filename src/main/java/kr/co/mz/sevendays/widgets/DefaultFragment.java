package kr.co.mz.sevendays.widgets;

import android.support.v4.app.Fragment;

/**
 * 기본 프래그먼트.<br />
 */
public class DefaultFragment extends Fragment {
}
