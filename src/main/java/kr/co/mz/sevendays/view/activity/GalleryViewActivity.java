package kr.co.mz.sevendays.view.activity;

import android.os.Bundle;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.FragmentNavigater;
import kr.co.mz.sevendays.interfaces.IFragmentNavigater;
import kr.co.mz.sevendays.view.fragments.GalleryViewFragment;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragmentActivity;

/**
 * Hosts the photo grid of one album folder. The fragment's control reads this activity's extras
 * (KEY_OPEN_FOLDER_NAME, KEY_OPEN_FOLDER_IMAGE_COUNT, KEY_OPEN_ARTICLE_ORGINAL_IMAGES_PATH), sets
 * the toolbar, and returns result 16 with the added and removed paths.
 */
public class GalleryViewActivity extends SevenDaysBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before the fragment build, which places the fragment into layout_fragment_area
		// of this layout.
		setContentView(R.layout.activity_one_fragment_view);

		// A failed fragment build is only printed, leaving the screen with an empty fragment area.
		try{
			// The fragment area id must exist in the content view set above.
			IFragmentNavigater navi = new FragmentNavigater.NavigaterBuilder().setActivity(this).setFragments(new GalleryViewFragment())
					.setFragmentViewID(R.id.layout_fragment_area).build();
			navi.loadFirstFragment();

		}catch(Exception e){
			System.out.println(e.getMessage());
		}
	}
}
