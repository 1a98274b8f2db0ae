/*
 * Hosts GalleryAlbumListFragment in a single fragment area under a custom toolbar titled with the
 * gallery string. When a child activity returns the GALLERY_SELECTED_IMAGES result code, it copies
 * the returned extras into its own result with the same code and closes, passing the selection
 * back to its caller. The toolbar's back button just finishes.
 */
package kr.co.mz.sevendays.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import kr.co.mz.sevendays.Const;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.FragmentNavigater;
import kr.co.mz.sevendays.interfaces.IFragmentNavigater;
import kr.co.mz.sevendays.view.fragments.ArticlesEditorFragment;
import kr.co.mz.sevendays.view.fragments.GalleryAlbumListFragment;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragmentActivity;

public class GalleryAlbumListActivity extends SevenDaysBaseFragmentActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode, so any child returning this code has its extras
		// forwarded; other codes are ignored.
		switch(resultCode)
		{
		case Const.ResponseCode.GALLERY_SELECTED_IMAGES:
			Intent resultData = new Intent(this, ArticlesEditorFragment.class);
			// Only the copied extras carry the selection back to the caller.
			resultData.putExtras(data.getExtras());
			setResult(Const.ResponseCode.GALLERY_SELECTED_IMAGES, resultData);
			GalleryAlbumListActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_one_fragment_view);		

		initActionBar();

		try{
			// The builder is given the activity, the fragment and the container id before build;
			// loadFirstFragment then shows the gallery fragment in layout_fragment_area.
			IFragmentNavigater navi = new FragmentNavigater.NavigaterBuilder().setActivity(this).setFragments(new GalleryAlbumListFragment())
					.setFragmentViewID(R.id.layout_fragment_area).build();
			navi.loadFirstFragment();

		}catch(Exception e){
			// A failure is only printed, and the activity stays open with an empty fragment area.
			System.out.println(e.getMessage());
		}

	}

	private void initActionBar(){

		final LayoutInflater inflater = LayoutInflater.from(this);
		View toolbarView = inflater.inflate(R.layout.abs_custom_default, null);		
		Toolbar toolbar = (Toolbar) findViewById(R.id.layout_toolbar);		
		// Existing toolbar children are cleared so only the custom layout shows.
		toolbar.removeAllViews();				
		toolbar.addView(toolbarView);	
		setSupportActionBar(toolbar);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		// The built-in title is off because the title comes from the custom view's text_Title.
		ab.setDisplayShowTitleEnabled(false);
		// Looked up after toolbarView is added to the toolbar, so the search through the
		// activity's views reaches the custom title.
		TextView titleTextView = (TextView) findViewById(R.id.text_Title);
		titleTextView.setText(getResources().getString(R.string.gallery_title));

		ImageButton mBackBtn = (ImageButton)toolbarView.findViewById(R.id.btn_Back);		
		mBackBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				GalleryAlbumListActivity.this.finish();
			}
		});		

	}

}
