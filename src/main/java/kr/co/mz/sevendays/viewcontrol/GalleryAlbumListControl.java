/*
 * Holds the SevenDaysBaseFragmentActivity given at construction and returns it from getActivity;
 * it keeps no other state and does no work.
 */
package kr.co.mz.sevendays.viewcontrol;

import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragmentActivity;

/**
 * Gallery 앨범 목록 처리 Control Class
 */
public class GalleryAlbumListControl {

    SevenDaysBaseFragmentActivity mActivity;

    public GalleryAlbumListControl(SevenDaysBaseFragmentActivity activity) {
        mActivity = activity;
    }


    public SevenDaysBaseFragmentActivity getActivity() {
        return mActivity;
    }

}
