package kr.co.mz.sevendays.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import kr.co.mz.sevendays.R;

/**
 * 글 올리기 할 때 나오는 에디트 뷰<br />
 * 키보드 사용할 때 갤러리나 이모티콘 부분 없애준다.<br />
 */
public class KeybordDetectorRelativeLayout extends RelativeLayout {

	Context mContext;
	View mView;														// 에디트 뷰
	Activity mActivity;
	/** 하단 갤러리 부분 */
	LinearLayout mFooterLayout;
	View mFooterLine;
	ViewFlipper mEmoticonLayout;									// 이모티콘 레이아웃
	LinearLayout mInputLayout;										// 글 올리기 레이아웃
	ViewPager mEmoticonView;										// 이모티콘 뷰페이저
	RelativeLayout mKeyboardMenuBar;								// 키보드 상단 메뉴 바
	// 내용 입력 레이아웃의 layout parameter(키보드로 인해 비율이 update 되는 레이아웃)
	LinearLayout.LayoutParams mParams;

	public KeybordDetectorRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		LayoutInflater inflater =
				(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The edit layout is inflated with attachToRoot false and then added by hand, so the
		// findViewById lookups below search inside it.
		mView = inflater.inflate(R.layout.layout_edit_view, this, false);
		addView(mView);

		// The context must be an Activity; the window size is read from it in onMeasure.
		mActivity = (Activity)getContext();
		mFooterLayout = (LinearLayout)findViewById(R.id.layout_Gallery);
		mFooterLine = findViewById(R.id.line_top);
        mEmoticonLayout = (ViewFlipper) findViewById(R.id.Filpper_Emoticon);
        mInputLayout = (LinearLayout) findViewById(R.id.layout_InputArea);
        mEmoticonView = (ViewPager) findViewById(R.id.pager_Emoticon);
        mKeyboardMenuBar = (RelativeLayout) findViewById(R.id.layout_keyboard_top_area);
        // Reused by HideFooterLayout so the input area fills its parent whenever the footer is
        // hidden.
        mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Treats a shrink of the measured height as the keyboard opening and a grow or equal height as
	 * it closing; the visibility changes are made before super.onMeasure so they apply in this
	 * pass.
	 */
	@Override
	@SuppressLint("DrawAllocation")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// update 후 높이
		int heightAfterUpdate = MeasureSpec.getSize(heightMeasureSpec);
		// 기존 높이 (update 전 측정 값)
        int heightBeforeUpdate = getHeight();
        // 화면 전체 사이즈
        int screenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        // 전체 사이즈*75%
        int inputLayoutRate = (int)(screenHeight*0.75);

        // 높이가 줄어들었을 경우(키보드가 올라온 경우)
        if(heightBeforeUpdate > heightAfterUpdate) {
			// 키보드가 올라왔어요.onKeyboardInVisible
        	if(heightAfterUpdate <= inputLayoutRate) HideFooterLayout();
	    }
	    else {
	          // 여기 여러 조건 보면서 이모티콘 선택한 경우와 아닌 경우 처리해야 뷰 처리가 제대로 됨.
	          if((heightBeforeUpdate <= heightAfterUpdate) & (mEmoticonLayout != null && mEmoticonLayout.getVisibility() ==
					            View.GONE)){
				// 키보드가 내려갔어요.onKeyboardVisible
	            mFooterLayout.setVisibility(View.VISIBLE);
				mFooterLine.setVisibility(View.VISIBLE);
	            // Height 0 with weight 0.6 lets the input area share the space with the visible
	            // footer by weight.
	            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                                             ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.6f);
	            mInputLayout.setLayoutParams(params);

	            // Example: on a 1920px screen the threshold is 1440, so a measured height of 1400
	            // still counts as keyboard shown even after growing.
	            if (heightAfterUpdate <= inputLayoutRate){
	                HideFooterLayout();
	            }
	            else {
	                mKeyboardMenuBar.setVisibility(View.GONE);
	            }
	          }
	          else if (mEmoticonLayout != null && mEmoticonLayout.getVisibility() ==
	                          View.VISIBLE) {
	              // While the emoticon panel is showing, the footer stays hidden regardless of the
	              // height change.
	              HideFooterLayout();
	          }
	    }
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void HideFooterLayout() {
	    mFooterLayout.setVisibility(View.GONE);
		mFooterLine.setVisibility(View.GONE);
	    mKeyboardMenuBar.setVisibility(View.VISIBLE);
	    mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
	    mInputLayout.setLayoutParams(mParams);
	}
}
