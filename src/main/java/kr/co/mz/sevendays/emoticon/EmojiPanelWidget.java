/*
 * Shows an emoji keyboard in a non-focusable PopupWindow at the bottom of a parent view, sized to
 * the soft keyboard height that a global-layout listener measures. Category tabs refill one
 * GridView adapter with emoji strings from EmojiProvider. Tapping an emoji inserts its text at the
 * cursor of whichever target EditText has focus and pushes it onto the provider's recent queue.
 * That queue is read from the "RecentEmoticon" key of the "Setting" preferences at construction
 * and by load(). It is written back by save(), which close() runs after dismissing the popup.
 */
package kr.co.mz.sevendays.emoticon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.adapter.EmoticonGridViewAdapter;
import kr.co.mz.sevendays.common.enums.EmojiCategoryKinds;
import kr.co.mz.sevendays.interfaces.listener.SystemKeyboardStateChangedListener;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public class EmojiPanelWidget {

    //region Class variable

    View mRootView;

    Context mContext;

    ImageButton mTabRecent;
    ImageButton mTabSentiment;
    ImageButton mTabArtifact;
    ImageButton mTabNature;
    ImageButton mTabSymbol;
    ImageButton mTabObject;
    ImageButton mBackspaceButton;

    /**
     * These mark the selected tab among six. The category listener finds one by the clicked tab's
     * tag, so each needs the same tag as its tab in the layout.
     */
    RadioButton mTabBackground1;
    RadioButton mTabBackground2;
    RadioButton mTabBackground3;
    RadioButton mTabBackground4;
    RadioButton mTabBackground5;
    RadioButton mTabBackground6;

    //레이아웃
    private LinearLayout emoticonsCover;
    private LinearLayout parentLayout;

    //팝업 윈도우 표시 기준 뷰
    private View mAnchorView;

    //창크기(팝업윈도우를 위한 거)
    private int mKeyboardHeight;
    /**
     * Baseline height difference between root view and parent, taken from the first layout pass
     * and taken again while it is still 0. Later differences subtract it, so only the keyboard's
     * height remains.
     */
    private int mKeyboardBasicHeight = 0;

    //팝업 윈도우
    PopupWindow mPopupWindow;

    //이모지 입력될 widget(텍스트 에딧 박스)
    EditText[] mTarget;

    //이모지 프로바이더 인터페이스
    EmojiProvider mEmoticonHelper = new EmojiProvider();

    //그리드 뷰에 표시될 이모지 상수들
    ArrayList<String> mEmoticons = new ArrayList<>();


    private SystemKeyboardStateChangedListener mKeyboardStatusListener;
    /**
     * Keeps a single listener and replaces any earlier one; changeKeyboardHeight notifies it on
     * every global layout pass with whether the keyboard counts as open.
     */
    public void regsiterSystemKeyBoardStateChangedListener(SystemKeyboardStateChangedListener listener){
        mKeyboardStatusListener = listener;
    }

    //endregion


    //region Initialize

    public EmojiPanelWidget(Context context, View parentView, EditText... target) {
        // initialize is handed context directly because mContext is only assigned afterwards.
        // mTarget is also set later, but only click handlers read it.
        initialize(context, parentView);

        mContext = context;
        this.mTarget = target;
    }


    void initialize(Context context, final View parentView) {
        mAnchorView = parentView;

        //키보드 상태 변경 핸들러
        ViewTreeObserver observer = parentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Worked example: a root of 1920 and a parent of 1800 on the first pass store a
                // baseline of 120. When the keyboard later shrinks the parent to 1000, the
                // difference of 920 minus 120 gives a keyboard height of 800.
                int heightDiff = parentView.getRootView().getHeight() - parentView.getHeight();

                if (mKeyboardBasicHeight == 0) mKeyboardBasicHeight = heightDiff;
                else heightDiff -= mKeyboardBasicHeight;

                if (heightDiff == 0) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    }
                }

                // Runs on every layout pass, including passes where the keyboard is hidden and the
                // adjusted difference is 0 or small.
                changeKeyboardHeight(heightDiff);
            }
        });

        // Initial popup height; if the parent has not been laid out yet this can be 0, and
        // showEmoticonPopup later re-applies the value that changeKeyboardHeight keeps updating.
        int heightDiff = parentView.getRootView().getHeight() - parentView.getHeight();
        mKeyboardHeight = heightDiff;

        //기존의 최근 사용 이모티콘 로드
        SharedPreferences pref = context.getSharedPreferences("Setting", Activity.MODE_PRIVATE);
        // When nothing has been saved yet, an empty string is passed to the provider.
        String value = pref.getString("RecentEmoticon", "");
        mEmoticonHelper.setRecentQueue(value);
        Log.debug(getClass().toString(), "SharedPreferences : " + value);


        //이모지 전환 용 포파업윈도우 생성
        View v = getEmojiPanelView(context, mKeyboardHeight);
        this.mRootView = v;
        // Passing false for focusable keeps input focus in the EditText, which
        // getSelectedTargetWidget relies on through isFocused.
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, mKeyboardHeight, false);
    }

    private View getEmojiPanelView(Context context, int currentHeightOfKeyboard) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Only popUpView, inflated from emoticons_popup, is returned and becomes the popup
        // content. This first inflation only supplies parentLayout and emoticonsCover, which
        // changeKeyboardHeight and showEmoticonPopup use.
        View emojiPanel = layoutInflater.inflate(R.layout.fragment_emoticon_main, null);

        parentLayout = (LinearLayout) emojiPanel.findViewById(R.id.list_parent);
        emoticonsCover = (LinearLayout) emojiPanel.findViewById(R.id.footer_for_emoticons);

        View popUpView = layoutInflater.inflate(R.layout.emoticons_popup, null);

        // The height comes from the value measured in initialize, not from the popup's later
        // setHeight calls.
        popUpView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentHeightOfKeyboard));

        //이모지 버튼
        mTabRecent = (ImageButton) popUpView.findViewById(R.id.btn_emoticon_recent);       // 최근사용
        mTabSentiment = (ImageButton) popUpView.findViewById(R.id.btn_emoticon_sentiments);       // 감정
        mTabArtifact = (ImageButton) popUpView.findViewById(R.id.btn_emoticon_artifacts);       // 장식
        mTabNature = (ImageButton) popUpView.findViewById(R.id.btn_emoticon_nature);         // 자연
        mTabObject = (ImageButton) popUpView.findViewById(R.id.btn_emoticon_objects);         // 물건
        mTabSymbol = (ImageButton) popUpView.findViewById(R.id.btn_emoticon_symbols);         // 기호
        mBackspaceButton = (ImageButton) popUpView.findViewById(R.id.btn_emoticon_backspace);    // 백스페이스

        //체크들..
        mTabBackground1 = (RadioButton) popUpView.findViewById(R.id.img_checked_tab_1);
        mTabBackground2 = (RadioButton) popUpView.findViewById(R.id.img_checked_tab_2);
        mTabBackground3 = (RadioButton) popUpView.findViewById(R.id.img_checked_tab_3);
        mTabBackground4 = (RadioButton) popUpView.findViewById(R.id.img_checked_tab_4);
        mTabBackground5 = (RadioButton) popUpView.findViewById(R.id.img_checked_tab_5);
        mTabBackground6 = (RadioButton) popUpView.findViewById(R.id.img_checked_tab_6);

        //버튼에 리스너들 붙이기..
        mTabRecent.setOnClickListener(emojiCategoryButtonClickListener);
        mTabSentiment.setOnClickListener(emojiCategoryButtonClickListener);
        mTabArtifact.setOnClickListener(emojiCategoryButtonClickListener);
        mTabNature.setOnClickListener(emojiCategoryButtonClickListener);
        mTabObject.setOnClickListener(emojiCategoryButtonClickListener);
        mTabSymbol.setOnClickListener(emojiCategoryButtonClickListener);
        // The backspace button is optional in the layout. When present, it sends one ACTION_DOWN
        // KEYCODE_DEL event to the focused target, and it does nothing if no target has focus.
        if (mBackspaceButton != null) {
            mBackspaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText edittext = getSelectedTargetWidget();

                    if (edittext == null) return;

                    edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DEL));
                }
            });
        }

        //그리드 헬퍼..
        GridView gridView = (GridView) popUpView.findViewById(R.id.emoticons_grid);
        // The adapter starts with the empty mEmoticons list; showEmoticonPopup and the category
        // listener later swap in new items with setItems.
        final EmoticonGridViewAdapter gridAdapter = new EmoticonGridViewAdapter(mEmoticons, 1, emojiButtonClickListener);
        gridView.setAdapter(gridAdapter);

        return popUpView;
    }

    //endregion



    //region Public, Private Method
    public boolean isShowing(){
        return this.mPopupWindow.isShowing();
    }

    /**
     * Saves the recent queue only when the popup was actually showing, so calling close twice
     * writes only once.
     */
    public void close(){
        if(this.mPopupWindow.isShowing()){
            this.mPopupWindow.dismiss();
            save();
        }
    }


    /**
     * Rereads the preference key that initialize also reads and save writes; emoji pushed since
     * the last save are not in the stored string.
     */
    public void load() {
        SharedPreferences pref = mContext.getSharedPreferences("Setting", Activity.MODE_PRIVATE);
        String value = pref.getString("RecentEmoticon", "");
        mEmoticonHelper.setRecentQueue(value);
        Log.debug(getClass().toString(), "SharedPreferences : " + value);
    }

    public void save() {
        SharedPreferences pref = mContext.getSharedPreferences("Setting", Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        String value = mEmoticonHelper.getRecentEmojiValue();
        ed.putString("RecentEmoticon", value);
        // commit writes the preference synchronously on the calling thread.
        ed.commit();
    }


    public void showEmoticonPopup() {
        // Re-applies the latest keyboard height, because the popup was built with the height
        // measured at construction.
        mPopupWindow.setHeight(mKeyboardHeight);
        if (emoticonsCover == null) {
            Log.error("mKeyboardBarShowEmoticonButton.onClick()", "emoticonsCover(layout) is null!");
        } else {
            emoticonsCover.setVisibility(View.VISIBLE);

            mTabBackground1.setChecked(true);
            mTabBackground2.setChecked(false);
            mTabBackground3.setChecked(false);
            mTabBackground4.setChecked(false);
            mTabBackground5.setChecked(false);
            mTabBackground6.setChecked(false);

            changeEmojiCategoryButtonResource(EmojiCategoryKinds.RECENT);

            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xBAFFFFFF));
            mPopupWindow.showAtLocation(mAnchorView, Gravity.BOTTOM, 0, 0);

            // The grid is refilled after the popup is shown. makeEmoticonItems also assigns
            // mEmoticons itself, and it returns null if building the list throws.
            mEmoticons = makeEmoticonItems(EmojiCategoryKinds.RECENT);
            GridView gridView = (GridView) mRootView.findViewById(R.id.emoticons_grid);
            if (gridView.getAdapter() instanceof EmoticonGridViewAdapter) {
                EmoticonGridViewAdapter gridAdapter = (EmoticonGridViewAdapter) gridView.getAdapter();
                gridAdapter.setItems(mEmoticons);
                gridAdapter.notifyDataSetChanged();
            }
        }

    }
    //endregion

    //region Event

    /**
     * 이모지(버튼) 클릭시.. 이모지 입력시 호출됨.
     */
    View.OnClickListener emojiButtonClickListener = new View.OnClickListener() {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            // Emoji cells are Buttons whose text is the emoji; cells with empty text are ignored.
            Button comp = (Button) v;
            if (StringUtility.IsNullOrEmpty(comp.getText()) == false) {
                // The labeled do-while(false) lets a missing focused target break out before
                // anything is inserted or recorded.
                $Click:
                do {
                    EditText edittext = getSelectedTargetWidget();

                    if (edittext == null) break $Click;

                    int cursor_pos = edittext.getSelectionStart();
                    String emoticonString = comp.getText().toString();
                    // Inserts at the selection start, so when a range is selected the emoji goes
                    // in before it rather than replacing it.
                    edittext.getText().insert(cursor_pos, emoticonString);

                    //최근사습 이모지 목록에 추가
                    if (mEmoticonHelper != null &&
                            mEmoticonHelper.getEmptyStringList().contains(emoticonString) == false) {
                        // Strings listed by getEmptyStringList are not recorded. The recent queue
                        // changes only in memory here and reaches preferences on save.
                        mEmoticonHelper.pushToRecentQueue(emoticonString);
                    }
                } while (false);
            }
        }
    };

    View.OnClickListener emojiCategoryButtonClickListener = new View.OnClickListener() {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            // The tab's tag picks both the radio button, searched for in mRootView, and the
            // category, through EmojiCategoryKinds.toTag. The block runs only when that radio
            // button exists and is unchecked, so tapping the current tab does nothing.
            String tag = (String) v.getTag();

            // 클릭된 객체와 동일한 태그를 가진 라디오 버튼을 찾는다.
            RadioButton rb = (RadioButton) mRootView.findViewWithTag(tag);
            // 해당 라디오 버튼이 존재하고, 체크가 안 되어 있는 경우..
            if ((rb == null || rb.isChecked()) == false) {
                rb.setChecked(true);
                // The radio button is checked before loading, so if loading fails the error is
                // logged, the tab still shows as selected, and its icon is still switched below.
                try {
                    mEmoticons = makeEmoticonItems(EmojiCategoryKinds.toTag(tag));

                    GridView gridView = (GridView) mRootView.findViewById(R.id.emoticons_grid);
                    if (gridView.getAdapter() instanceof EmoticonGridViewAdapter) {
                        EmoticonGridViewAdapter gridAdapter = (EmoticonGridViewAdapter) gridView.getAdapter();
                        gridAdapter.setItems(mEmoticons);
                        gridAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.error(getClass(), e);
                }

                if (rb.isChecked() == true) {
                    changeEmojiCategoryButtonResource(EmojiCategoryKinds.toTag(tag));
                }
            }
        }
    };

    //endregion


    //region Private Method

    /**
     * 이모지 카테고리 선택에 따른 화면 바인딩 아이템 생성.
     */
    private ArrayList<String> makeEmoticonItems(EmojiCategoryKinds category) {
        try {
            this.mEmoticons = new ArrayList<String>();
            Queue<String> emoticonQue = new LinkedList<String>();//기존에 저장되어 있던 이모티콘.

            // Recent items are copied in queue iteration order and then reversed, so the element
            // at the queue's tail shows first: a queue of A, B, C fills the grid as C, B, A.
            if (category == EmojiCategoryKinds.RECENT) {
                emoticonQue = mEmoticonHelper.getRecentQueue();
                Iterator<String> its = emoticonQue.iterator();
                while (its.hasNext()) {
                    this.mEmoticons.add(its.next());
                }
                Collections.reverse(this.mEmoticons);
            } else {
                // Other categories arrive as an int array from getEmojiOfUnicode1, and
                // convertToUtf16Code turns each element into a string in array order.
                int[] arrEmoji = mEmoticonHelper.getEmojiOfUnicode1(category);
                for (int i = 0; i < arrEmoji.length; i++) {
                    int unicodeValue = arrEmoji[i];
                    String uncode = mEmoticonHelper.convertToUtf16Code(unicodeValue);
                    this.mEmoticons.add(uncode);
                }

                Log.debug("makeEmoticonItems() UTF-16로 변환된 총 이모티콘 갯수 ", Integer.toString(mEmoticons.size()));
            }

            if (emoticonQue != null)
                Log.debug("makeEmoticonItems() emoticonQue에 저장되어있던 이모티콘 갯수", Integer.toString(emoticonQue.size()));

        } catch (Exception e) {
            // Any exception yields null instead of a partial list, though this.mEmoticons keeps
            // whatever was added before the failure.
            Log.error("makeEmoticonItems ", e);
            return null;
        }

        return mEmoticons;
    }

    /**
     * 선택된 카테고리 탭에 따라서 해당 버튼의 썸네일을 바꿔 준다.<br>
     * 즉, 선택된 이미지로 바꿈.
     */
    private void changeEmojiCategoryButtonResource(EmojiCategoryKinds category) {
        // Exactly one of the six tab icons gets its _c drawable and the other five get the plain
        // one; a category outside these cases leaves every icon unchanged.
        switch (category) {
            case RECENT:
                mTabRecent.setImageResource(R.drawable.img_emoticon_tab_recent_c);
                mTabSentiment.setImageResource(R.drawable.img_emoticon_tab_sentiment);
                mTabArtifact.setImageResource(R.drawable.img_emoticon_tab_artifact);
                mTabNature.setImageResource(R.drawable.img_emoticon_tab_nature);
                mTabObject.setImageResource(R.drawable.img_emoticon_tab_object);
                mTabSymbol.setImageResource(R.drawable.img_emoticon_tab_symbol);
                break;
            case SENTIMENTS:
                mTabRecent.setImageResource(R.drawable.img_emoticon_tab_recent);
                mTabSentiment.setImageResource(R.drawable.img_emoticon_tab_sentiment_c);
                mTabArtifact.setImageResource(R.drawable.img_emoticon_tab_artifact);
                mTabNature.setImageResource(R.drawable.img_emoticon_tab_nature);
                mTabObject.setImageResource(R.drawable.img_emoticon_tab_object);
                mTabSymbol.setImageResource(R.drawable.img_emoticon_tab_symbol);
                break;
            case ARTIFACTS:
                mTabRecent.setImageResource(R.drawable.img_emoticon_tab_recent);
                mTabSentiment.setImageResource(R.drawable.img_emoticon_tab_sentiment);
                mTabArtifact.setImageResource(R.drawable.img_emoticon_tab_artifact_c);
                mTabNature.setImageResource(R.drawable.img_emoticon_tab_nature);
                mTabObject.setImageResource(R.drawable.img_emoticon_tab_object);
                mTabSymbol.setImageResource(R.drawable.img_emoticon_tab_symbol);
                break;
            case NATURE:
                mTabRecent.setImageResource(R.drawable.img_emoticon_tab_recent);
                mTabSentiment.setImageResource(R.drawable.img_emoticon_tab_sentiment);
                mTabArtifact.setImageResource(R.drawable.img_emoticon_tab_artifact);
                mTabNature.setImageResource(R.drawable.img_emoticon_tab_nature_c);
                mTabObject.setImageResource(R.drawable.img_emoticon_tab_object);
                mTabSymbol.setImageResource(R.drawable.img_emoticon_tab_symbol);
                break;
            case OBJECTS:
                mTabRecent.setImageResource(R.drawable.img_emoticon_tab_recent);
                mTabSentiment.setImageResource(R.drawable.img_emoticon_tab_sentiment);
                mTabArtifact.setImageResource(R.drawable.img_emoticon_tab_artifact);
                mTabNature.setImageResource(R.drawable.img_emoticon_tab_nature);
                mTabObject.setImageResource(R.drawable.img_emoticon_tab_object_c);
                mTabSymbol.setImageResource(R.drawable.img_emoticon_tab_symbol);
                break;
            case SYMBOLS:
                mTabRecent.setImageResource(R.drawable.img_emoticon_tab_recent);
                mTabSentiment.setImageResource(R.drawable.img_emoticon_tab_sentiment);
                mTabArtifact.setImageResource(R.drawable.img_emoticon_tab_artifact);
                mTabNature.setImageResource(R.drawable.img_emoticon_tab_nature);
                mTabObject.setImageResource(R.drawable.img_emoticon_tab_object);
                mTabSymbol.setImageResource(R.drawable.img_emoticon_tab_symbol_c);
                break;
        }
    }


    private void changeKeyboardHeight(int currentHeight) {
        // Differences above 100 count as an open keyboard. For example, 800 is stored and resizes
        // emoticonsCover, while 0 only reports the keyboard as closed. mKeyboardHeight then keeps
        // its last value, so a popup opened while the keyboard is hidden still uses the last
        // keyboard height.
        if (currentHeight > 100) {
            mKeyboardHeight = currentHeight;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, currentHeight);
            emoticonsCover.setLayoutParams(params);
        }
        // 키보드가 표시되어 있는 상태이면..
        if (mKeyboardStatusListener != null) {
            boolean isOpenedKeyboard = (currentHeight > 100) ? true : false;
            mKeyboardStatusListener.changeStatus(isOpenedKeyboard);
        }

    }

    /**
     * Returns the first focused EditText in constructor-argument order, or null when there are no
     * targets or none of them has focus.
     */
    private EditText getSelectedTargetWidget() {

        EditText edittext = null;

        if (this.mTarget == null || this.mTarget.length <= 0) return edittext;

        for (int i = 0; i < this.mTarget.length; i++) {

            if (this.mTarget[i].isFocused()) {
                edittext = this.mTarget[i];
                break;
            }
        }
        return edittext;
    }

    //endregion
}
