/*
 * Hosts one article screen that swaps a reader fragment and an editor fragment in a single
 * container, keyed by a view mode. The launching intent, or a result from the landscape screen,
 * supplies a date and an optional article id: with no id the screen opens a new article in insert
 * mode, and with an id it opens read mode. Each mode change replaces the fragment tagged with the
 * mode's name, then rebuilds the custom toolbar and the floating delete/edit/add menu for that
 * mode. The back key and the toolbar back button go through a save prompt while the editor's save
 * button is enabled, and saving or declining brings an edit back to read mode. State is shared
 * with other screens through static flags on MainActivity, and finish, onStop and onDestroy each
 * set a result whose "UpdateCheck" extra says whether an article changed.
 */
package kr.co.mz.sevendays.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.List;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.MediaPlayerManager;
import kr.co.mz.sevendays.common.TrackerManager;
import kr.co.mz.sevendays.receivers.CloseApplicationsBroadcastReceiver;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.view.fragments.ArticlesEditorFragment;
import kr.co.mz.sevendays.view.fragments.ArticlesReaderFragment;
import kr.co.mz.sevendays.viewbase.SensorSupportActivity;

/**
 * 게시글 작성 메인 화면
 */
public class ArticlesViewActivity extends SensorSupportActivity {

    /**
     * The constant names double as fragment tags and as the saved-state string, so renaming one
     * changes which tagged fragment is found after recreation.
     */
    public enum ViewMode {
        NONE,
        OnlyReadViewMode, // only read mode
        EditMode,  // 수정 mode (FloatingActionButton 출력
        NewInsertMode // 신규 등록 mode
    }

    /**
     * Starts as NONE, so the first changeViewMode call always takes the replacing branch, because
     * the reuse shortcut needs the current mode to already equal OnlyReadViewMode.
     */
    public ViewMode mCurrentViewMode = ViewMode.NONE; //현재 모드.
    /**
     * The fragment now in the container. The casts elsewhere assume it is an
     * ArticlesReaderFragment in OnlyReadViewMode and an ArticlesEditorFragment in edit and insert
     * modes.
     */
    private Fragment mLoadFragment = null; //article view 영역에 로드될 fragment

    /**
     * Read when the screen closes; deleteCurrentArticle sets it to true before finishing.
     */
    public boolean getIsArticleModified() {
        return mIsArticleModified;
    }

    public void setIsArticleModified(boolean modified) {
        mIsArticleModified = modified;
    }

    // 가로 보기 화면으로 전환하며 종료되는지 여부
    private boolean mToHorizontalView = false;

    // 열기에서 메인 화면으로 돌아가면서 refresh 체크가 필요할 경우 체크
    private boolean mIsArticleModified = false;

    /**
     * Refreshed from the lock-screen setting when the view is created and on every home or
     * recent-apps key.
     */
    private boolean mIsLockCheck = false;
    /**
     * Comes from the OPEN_HORIZONTAL extra. changeViewMode uses it to choose the orientation
     * handling and to set the MainActivity horizontal flags.
     */
    private boolean mIsHorizontalCall = false;

    // key define
    String key_save_view_mode = "KEY_SAVE_VIEW_MODE";
    /**
     * Written only when mOpenDate is non-null, so a restore can read back null here.
     */
    String key_save_open_date = "KEY_SAVE_OPEN_DATE";
    String key_save_open_id = "KEY_SAVE_OPEN_ID";

    //action bar controls
    private View m_AbsCustomView;

    /**
     * Comes from the OPEN_ALARM extra. When true, a successful save opens the weekly view instead
     * of returning to read mode, and initialization may open the lock screen.
     */
    private boolean mOpenAlarm = false;
    private ImageButton mAbs_HomeButton;
    private ImageButton mAbs_SaveButton;
    private TextView mAbs_DateText;
    /**
     * Date string for the article, set to today when the intent has none. It is passed to the
     * fragments, the landscape screen and the toolbar header.
     */
    private String mOpenDate = null; //외부에서 오픈할 날짜

    //floatingActionButton
    private FloatingActionsMenu mFloatingActionBarMenu;     // 플로팅 액션 버튼 메뉴 * 게시글의 '삭제, 편집, 추가'를 담당
    /**
     * Shown while the floating menu is expanded and hidden when it collapses; tapping it collapses
     * the menu.
     */
    private View mFloatingActionBarBackgroundView;           // 플로팅 액션 버튼 메뉴 배경
    private LinearLayout mRoot_LinearLayout;                  //root layout
    private FloatingActionButton deleteFloatingButton;
    private FloatingActionButton editFloatingButton;
    private FloatingActionButton addFloatingButton;

    // 홈 키, 최근 앱 키 입력 시 잠금 화면 표시 여부 설정
    CloseApplicationsBroadcastReceiver.HomeKeyListener mListener = new CloseApplicationsBroadcastReceiver.HomeKeyListener() {
        // The home key and the recent-apps key do the same thing: re-read the lock setting and, if
        // it is on, raise the shared flag that onRestart checks to show the lock screen when the
        // user comes back.
        @Override
        public void onRecentApps() {
            // The refreshed value is also stored in the field, so later checks see the current
            // setting.
            mIsLockCheck = getDataManager().getUsingLockScreen();
            if (mIsLockCheck && !MainActivity.mIsLockViewDisplay) {
                MainActivity.mIsLockViewDisplay = true;
            }
        }

        @Override
        public void onHomeKeyPressed() {
            mIsLockCheck = getDataManager().getUsingLockScreen();
            if (mIsLockCheck && !MainActivity.mIsLockViewDisplay) {
                MainActivity.mIsLockViewDisplay = true;
            }
        }

        // The power key needs no action here.
        @Override
        public void onPowerKeyPressed() {
        }
    };

    /**
     * Base-class hook: the sensor is active only with frame mode in use and the screen in read
     * mode, so editing or inserting never triggers run().
     */
    @Override
    protected boolean isSensorEnabled() {
        // Example: frame mode on and mode EditMode gives false; frame mode on and mode
        // OnlyReadViewMode gives true.
        return this.isUsedFrameMode() && mCurrentViewMode == ViewMode.OnlyReadViewMode;
    }

    @Override
    protected void run() {
        // Opens the landscape screen for the current date. Its outcome comes back through
        // onActivityResult.
        Intent i = new Intent(getApplicationContext(), HorizontalViewActivity.class);
        if (!StringUtility.IsNullOrEmpty(mOpenDate)) {
            //열기 전에서 날짜가 있으면 저장.
            i.putExtra("OPEN_DATE", mOpenDate);
            i.putExtra("OPEN_ID", 3);
        }
        // CLEAR_TOP with SINGLE_TOP brings back an existing landscape instance in the task rather
        // than stacking a new one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0. onActivityResult ignores the request code and branches only on the
        // result code.
        startActivityForResult(i, 0);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The mode is stored by enum name so onCreateView can rebuild it with valueOf and find the
        // fragment committed under that same tag.
        outState.putString(key_save_view_mode, mCurrentViewMode.toString());
        if (mOpenDate != null) {
            outState.putString(key_save_open_date, mOpenDate);
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Finish되는 activty에 대한 root activity setting
        if (getApplicationContext() instanceof SevenDaysApplication) {
            SevenDaysApplication appObj =
                    (SevenDaysApplication) getApplicationContext();
            if (appObj != null) {
                appObj.setCurrentActivity(this);
            }
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {

        //Layout 미리 설정.
        setContentView(R.layout.activity_articles_view);

        //lock screen check.
        mIsLockCheck = getDataManager().getUsingLockScreen();

        // On first creation the screen is built from the launching intent. After recreation the
        // mode, the date and the tagged fragment are restored and the action bar and floating
        // buttons are set up again, but no transaction is committed again.
        if (savedInstanceState == null) {
            // Initialization reads the launching intent's extras to choose between insert and read
            // mode.
            this.initArticlesViewActivity(this.getIntent());
        } else {
            String viewmodeString = savedInstanceState.getString(key_save_view_mode);
            if (!TextUtils.isEmpty(viewmodeString)) {
                // valueOf throws IllegalArgumentException on a name that is not a constant; when
                // the key is missing the mode stays NONE.
                mCurrentViewMode = ViewMode.valueOf(viewmodeString);
            }
            mOpenDate = savedInstanceState.getString(key_save_open_date);
            {
                //save되기 전에 fragment가 계속 활성화되어 있었을 경우,
                // 다시 fragment를 찾을 수 있도록 동작.(fragment 질의)
                List<Fragment> fragmentList =
                        this.getSupportFragmentManager().getFragments();
                // The tag lookup succeeds only if a fragment was committed under the restored mode
                // name. With mode NONE, or with no fragments, mLoadFragment stays null.
                if (fragmentList != null && fragmentList.size() > 0) {
                    mLoadFragment = this.getSupportFragmentManager().findFragmentByTag(mCurrentViewMode.toString());
                }
            }
            // The toolbar and floating buttons are rebuilt because the view fields are fresh after
            // recreation and need their listeners again.
            loadActionBarMenu(mCurrentViewMode);
            setFloatingActionButton(mCurrentViewMode);
        }
    }


    //Return call activity result.====================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result 0 changes nothing. Results 7 and 9 both rerun initialization with the returned
        // intent, so its OPEN_ID again chooses between read and insert mode.
        if (resultCode == 0) {
            //아무것도 안한 상태;
        } else if (resultCode == 7) {

            // data must be non-null here, since initialization reads extras from it without a
            // check.
            initArticlesViewActivity(data);

        } else if (resultCode == 9) {

            initArticlesViewActivity(data);

        } else if (resultCode == 8) {

            //가로모드 진입
            mToHorizontalView = true;
            finish();
        }
    }

    /**
     * 선택한 주간 뷰.
     *
     * @param data
     */
    private void initArticlesViewActivity(Intent data) {
        // The intent must not be null. Missing extras give null strings and false booleans.
        mOpenDate = data.getStringExtra("OPEN_DATE");
        String openID = data.getStringExtra("OPEN_ID");
        mIsHorizontalCall = data.getBooleanExtra("OPEN_HORIZONTAL", false); //가로모드 관련 처리
        mOpenAlarm = data.getBooleanExtra("OPEN_ALARM", false);

        // When called from landscape, the shared flags keep landscape available while the
        // orientation is forced to portrait first.
        if (mIsHorizontalCall) {
            // 가로 세로 회전 상태
            MainActivity.mToHorizontalView = true;

            // 가로 보기는 유지하되 세로 모드부터 보여지게 하기 위함
            MainActivity.mIsHorizontalClick = true;

            //가로 > 세로 변경
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Example: with no OPEN_DATE extra, the date becomes today's date formatted by
        // DateUtility.convertDateToString.
        if (StringUtility.IsNullOrEmpty(mOpenDate)) {
            //오늘 날짜를 화면에 표기
            mOpenDate = DateUtility.convertDateToString(DateUtility.getToday());
        }

        boolean isUpdate = true;
        // A null or empty OPEN_ID means no existing article, so the screen opens in insert mode.
        if (StringUtility.IsNullOrEmpty(openID)) {
            isUpdate = false;
        }

        //article View single tracking
        if (!isUpdate) {
            // The tracked view name is recorded before the mode switch.
            TrackerManager.getInstance().setView("ArticlesEditMode");
            changeViewMode(ArticlesViewActivity.ViewMode.NewInsertMode, false);
        } else {
            TrackerManager.getInstance().setView("ArticlesViewMode");
            // If the screen is already in read mode, for example after result 7, changeViewMode
            // reuses the loaded reader and only feeds it the new date and id.
            changeViewMode(ArticlesViewActivity.ViewMode.OnlyReadViewMode, false, openID);
        }

        // For an alarm-opened screen, the lock screen is launched only when the lock setting is on
        // and the shared display flag is already raised.
        if (mOpenAlarm) {
            //article view 보여질때 process 상태가 lockview 수행할 필요가 있으면 보여줌.
            boolean isLockCheck = getDataManager().getUsingLockScreen();
            if (isLockCheck && MainActivity.mIsLockViewDisplay) {
                Intent intent = new Intent(this, LockViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    public void finish() {
        // The result intent carries only the UpdateCheck extra; the class it names does not matter
        // to setResult.
        Intent i = new Intent(this, kr.co.mz.sevendays.view.activity.WeeksViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("UpdateCheck", mIsArticleModified);
        i.putExtras(bundle);
        // Result 8 tells the caller the screen closed to switch to landscape; otherwise RESULT_OK.
        if (!mToHorizontalView) {
            setResult(RESULT_OK, i);
        } else {
            setResult(8, i);
        }

        //Finish되는 activty에 대한 root activity setting
        if (getApplicationContext() instanceof SevenDaysApplication) {
            SevenDaysApplication appObj =
                    (SevenDaysApplication) getApplicationContext();
            if (appObj != null) {
                appObj.setCurrentActivity(null);
            }
        }

        super.finish();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The flag is cleared before launching the lock screen, so one home or recent-apps press
        // shows it only once.
        if (MainActivity.mIsLockViewDisplay) {
            MainActivity.mIsLockViewDisplay = false;
            //잠금 화면 표시
            Intent in = new Intent(ArticlesViewActivity.this, LockViewActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(in);
        }
    }

    @Override
    protected void onDestroy() {

        // Sets the same UpdateCheck result as finish.
        Intent i = new Intent(this, kr.co.mz.sevendays.view.activity.WeeksViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("UpdateCheck", mIsArticleModified);
        i.putExtras(bundle);
        if (!mToHorizontalView) {
            setResult(RESULT_OK, i);
        } else {
            setResult(8, i);
        }

        // 가로 세로 회전
        MainActivity.mIsWriteMode = false;
        MainActivity.mIsHorizontalClick = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR); //회전 설정 복원

        System.gc();
        super.onDestroy();
    }


    @Override
    protected void onStop() {

        // The same result is set on stop as well, so the caller gets the current modified flag
        // whichever of these paths runs.
        Intent i = new Intent(this, kr.co.mz.sevendays.view.activity.WeeksViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("UpdateCheck", mIsArticleModified);
        i.putExtras(bundle);
        if (!mToHorizontalView) {
            setResult(RESULT_OK, i);
        } else {
            setResult(8, i);
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Null until loadActionBarMenu has inflated the custom toolbar view.
     */
    public View getCustomActionbar() {
        return m_AbsCustomView;
    }

    // 뷰 모드를 변경한다.
    private void changeViewMode(ViewMode viewMode, boolean isUsedHistoryback) {
        this.changeViewMode(viewMode, isUsedHistoryback, null);
    }

    private void changeViewMode(ViewMode viewMode, boolean isUsedHistoryback, String openId) {

        // Reuse shortcut: already in read mode and asked for read mode again, so no transaction is
        // made. This needs mLoadFragment to be non-null.
        if (mCurrentViewMode == viewMode && viewMode == ViewMode.OnlyReadViewMode) {
            //현재의 viewmode가 정상이고, viewmode가 readmode인 경우는 이미 로딩 된 fragment를 활용. (data만 로드)

            Bundle bundle = null;
            // Arguments are attached only when none exist; otherwise the existing bundle is edited
            // in place and the fragment sees the new date and id through it.
            if (mLoadFragment.getArguments() == null) {
                bundle = new Bundle();
            } else {
                bundle = mLoadFragment.getArguments();
            }

            bundle.putString("OPEN_DATE", mOpenDate);
            bundle.putString("OPEN_ID", openId);

            if (mLoadFragment.getArguments() == null) {
                mLoadFragment.setArguments(bundle);
            }

            mLoadFragment.setHasOptionsMenu(true);
            // onStart is called directly, so the fragment already in place acts on the updated
            // arguments without being replaced.
            mLoadFragment.onStart();
        } else {

            // The mode is recorded first; the casts in the button handlers rely on it matching the
            // fragment committed below.
            mCurrentViewMode = viewMode;

            // Edit requested without an id takes it from the article shown in the reader; the cast
            // assumes the loaded fragment is a reader.
            if (viewMode == ViewMode.EditMode && StringUtility.IsNullOrEmpty(openId)) {
                ArticlesReaderFragment readViewFragment = null;
                if (mLoadFragment != null) {
                    readViewFragment = ((ArticlesReaderFragment) mLoadFragment);
                }
                if (readViewFragment != null) {
                    openId = readViewFragment.getViewControl().getViewingArticleId();
                }
            }

            // 작성 모드 여부 판단
            if (viewMode == ViewMode.OnlyReadViewMode && !mIsHorizontalCall && getDataManager().getIsUsedFrameMode()) {
                // 읽기 모드이며 손잡이 기능이 사용중일 때의 처리
                MainActivity.mIsWriteMode = false;

                //읽기 화면에서는 화면 회전을 지원하도록 설정
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else if (viewMode == ViewMode.EditMode || viewMode == ViewMode.NewInsertMode) {
                // Orientation rules: read mode with frame mode and no landscape call rotates
                // freely; edit and insert only raise the write flag; any other case, such as read
                // mode without frame mode, pins portrait.
                MainActivity.mIsWriteMode = true;
            } else {
                // 편집과 새글 작성이 아닌 경우 => 가로 모드 지원
                MainActivity.mToHorizontalView = true;

                //read mode는 portraite fix
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // 가로모드 관련 처리
            if (mIsHorizontalCall) {
                // 가로 세로 회전 시작
                MainActivity.mOnHorizontalView = true;
                // Whichever branch ran above, mToHorizontalView ends up equal to
                // mIsHorizontalCall, and mOnHorizontalView gets the same value.
                MainActivity.mToHorizontalView = true;
            } else {
                MainActivity.mOnHorizontalView = false;
                MainActivity.mToHorizontalView = false;
            }

            Fragment thisFragment = null;
            List<Fragment> fragmentList = this.getSupportFragmentManager().getFragments();
            // Looks for a fragment already committed under this mode's name so it is reused; a new
            // one is made only when none is found.
            if (fragmentList != null && fragmentList.size() > 0) {
                thisFragment = this.getSupportFragmentManager().findFragmentByTag(viewMode.toString());
            }

            if (thisFragment == null) {
                // Only read mode gets a reader; edit and insert both use the editor class.
                if (viewMode == ViewMode.OnlyReadViewMode) {
                    thisFragment = new ArticlesReaderFragment();
                } else {
                    thisFragment = new ArticlesEditorFragment();
                }
            }

            mLoadFragment = thisFragment;

            Bundle bundle = null;
            if (mLoadFragment.getArguments() == null) {
                bundle = new Bundle();
            } else {
                bundle = mLoadFragment.getArguments();
            }

            // Both keys are written on every switch. Insert mode passes a null id, so OPEN_ID
            // holds null.
            bundle.putString("OPEN_DATE", mOpenDate);
            bundle.putString("OPEN_ID", openId);
            if (mLoadFragment.getArguments() == null) {
                mLoadFragment.setArguments(bundle);
            }

            mLoadFragment.setHasOptionsMenu(true);

            //ArticleEditor/ArticleReader > Fragment replace =======================================
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction tr = fm.beginTransaction();
            tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Replaces the container content under the mode-name tag, the same tag that
            // onCreateView and the lookup above search for. commit only schedules the transaction,
            // so the fragment is not attached yet when the toolbar is rebuilt below.
            tr.replace(R.id.layout_AritcleViewModeFragment, mLoadFragment, viewMode.toString());
            tr.commit();

            // Toolbar and floating buttons are rebuilt for the new mode after the transaction is
            // scheduled.
            loadActionBarMenu(viewMode);
            setFloatingActionButton(viewMode);
        }
    }

    // 게시글 보기, 작성, 등록 할때 플로팅 버튼 컨트롤
    FloatingActionsMenu.OnFloatingActionsMenuUpdateListener onFloatingActionsMenuUpdateListener = new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {

        // Tracks the menu state so the dimming background appears exactly while the menu is open.
        @Override
        public void onMenuExpanded() {
            mFloatingActionBarBackgroundView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onMenuCollapsed() {
            mFloatingActionBarBackgroundView.setVisibility(View.GONE);
        }
    };

    /**
     * 게시글 보기, 작성, 등록 할때 플로팅 버튼 컨트롤
     */
    public void setFloatingActionButton(final ViewMode viewMode) {

        // Views are looked up and listeners bound again on every call. The handlers read
        // mLoadFragment at click time, so they follow later mode changes.
        mFloatingActionBarMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions_down);
        mFloatingActionBarBackgroundView = (View) findViewById(R.id.view_floatingactionbar_background);

        mFloatingActionBarMenu.setOnFloatingActionsMenuUpdateListener(onFloatingActionsMenuUpdateListener);

        // 메뉴 백그라운드 클릭
        mFloatingActionBarBackgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFloatingActionBarMenu.collapse();
                mFloatingActionBarBackgroundView.setVisibility(View.GONE);
            }
        });

        deleteFloatingButton = (FloatingActionButton) findViewById(R.id.at_btn_remove);
        editFloatingButton = (FloatingActionButton) findViewById(R.id.at_btn_edit);
        addFloatingButton = (FloatingActionButton) findViewById(R.id.at_btn_add);

        // Must run after the three button fields are assigned, because the icon setter
        // dereferences them.
        setFloatingActionBarButtonIcon();

        // EDIT 버튼
        editFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFloatingActionBarMenu.collapse();

                TrackerManager.getInstance().setAction(getClass().getName(), "Edit button");

                // The cast assumes a reader, which holds because the edit button is visible only
                // in read mode.
                ArticlesReaderFragment fragment = ((ArticlesReaderFragment) mLoadFragment);
                if (fragment != null) {
                    String id = fragment.getViewControl().getViewingArticleId();
                    // Opens the editor on the article being read, then stops any audio that is
                    // playing.
                    changeViewMode(ViewMode.EditMode, true, id);

                    // 음성 재생중일 때의 편집 전환
                    if (MediaPlayerManager.getInstance().isPlaying()) {
                        MediaPlayerManager.getInstance().stopPlay();
                    }
                }
            }
        });


        //ADD Button
        addFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFloatingActionBarMenu.collapse();

                TrackerManager.getInstance().setAction(getClass().getName(), "New button");
                // The add button opens a blank editor with a null id and also stops playing audio.
                changeViewMode(ViewMode.NewInsertMode, true);

                // 음성 재생중일 때의 편집 전환
                if (MediaPlayerManager.getInstance().isPlaying()) {
                    MediaPlayerManager.getInstance().stopPlay();
                }
            }
        });

        //delete Button
        deleteFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFloatingActionBarMenu.collapse();
                TrackerManager.getInstance().setAction(getClass().getName(), "Delete button");

                // Deletion happens only after the confirmation dialog's OK.
                showDeleteDialog();
            }
        });

        // Read mode shows all three buttons, edit mode shows only delete, and insert mode hides
        // the whole menu. NONE leaves visibility unchanged.
        if (viewMode == ViewMode.OnlyReadViewMode) {
            mFloatingActionBarMenu.setVisibility(View.VISIBLE);
            editFloatingButton.setVisibility(View.VISIBLE);
            deleteFloatingButton.setVisibility(View.VISIBLE);
            addFloatingButton.setVisibility(View.VISIBLE);
        } else if (viewMode == ViewMode.EditMode) {
            mFloatingActionBarMenu.setVisibility(View.VISIBLE);
            editFloatingButton.setVisibility(View.GONE);
            deleteFloatingButton.setVisibility(View.VISIBLE);
            addFloatingButton.setVisibility(View.GONE);
        } else if (viewMode == ViewMode.NewInsertMode) {
            mFloatingActionBarMenu.setVisibility(View.GONE);
            editFloatingButton.setVisibility(View.GONE);
            deleteFloatingButton.setVisibility(View.GONE);
            addFloatingButton.setVisibility(View.GONE);
        }
    }

    /**
     * 플로팅 버튼 아이콘 설정
     */
    public void setFloatingActionBarButtonIcon() {
        // Icons come from drawable resources through Utility.getDrawable with the application
        // context.
        deleteFloatingButton.setIconDrawable(Utility.getDrawable(getApplicationContext(), R.drawable.btn_floating_delete));
        editFloatingButton.setIconDrawable(Utility.getDrawable(getApplicationContext(), R.drawable.btn_floating_edit));
        addFloatingButton.setIconDrawable(Utility.getDrawable(getApplicationContext(), R.drawable.btn_floating_add));
    }

    public void loadActionBarMenu(ViewMode viewMode) {

        // The custom toolbar view is inflated and installed once per activity instance; later
        // calls reuse it and only rebind and reset its controls.
        if (m_AbsCustomView == null) {
            m_AbsCustomView = this.getLayoutInflater().inflate(R.layout.abs_custom_article, null);

            Toolbar toolbar = (Toolbar) findViewById(R.id.layout_toolbar);
            toolbar.removeAllViews();
            toolbar.addView(m_AbsCustomView);

            setSupportActionBar(toolbar);

            ActionBar ab = getSupportActionBar();
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        // Buttons are found and listeners rebound on every mode change.
        mAbs_HomeButton = (ImageButton) m_AbsCustomView.findViewById(R.id.btn_Back);
        mAbs_SaveButton = (ImageButton) m_AbsCustomView.findViewById(R.id.btn_Save);

        // 세이브버튼 최초 enable false 처리
        mAbs_SaveButton.setEnabled(false);

        //날짜 Text
        mAbs_DateText = (TextView) m_AbsCustomView.findViewById(R.id.text_ArticleDate);
        // The header shows the date as formatted by DateUtility.getArticleViewHeaderDispayName;
        // with no date the text keeps its previous value.
        if (!StringUtility.IsNullOrEmpty(mOpenDate)) {
            String viewDate = DateUtility.getArticleViewHeaderDispayName(mOpenDate);

            mAbs_DateText.setText(viewDate);
        }

        mAbs_HomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 소프트 키보드 숨기기
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // showSaveDialog returns true only when it opened a prompt, in which case the
                // prompt's buttons decide what happens next.
                boolean isMoveBackSkip = showSaveDialog();
                if (!isMoveBackSkip) {
                    if(mCurrentViewMode == ViewMode.EditMode)
                    {
                        //editmode에서 홈버튼을 누르면 edit에서 변경된 게시글을 read에 바로 반영되도록 수정.
                        ArticlesEditorFragment fragment = ((ArticlesEditorFragment)mLoadFragment);
                        // The cast assumes the editor is loaded; its article id is what read mode
                        // reopens.
                        String openId = fragment.getViewControl().getArticleModel().getSource().getId(); //이 값으로 read창 mode 변경

                        changeViewMode(ViewMode.OnlyReadViewMode,true,openId);
                    }
                    else {
                        finish();
                    }
                }
            }
        });

        // The save button is visible only in edit and insert modes, which is what the editor cast
        // below relies on.
        mAbs_SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // 소프트 키보드 숨기기
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    ArticlesEditorFragment editFragment = (ArticlesEditorFragment) mLoadFragment;
                    if (editFragment != null) {
                        // Save is given the current mode; on false the screen stays as it is.
                        boolean isSaved = editFragment.Save(mCurrentViewMode);
                        if (isSaved) {
                            // An alarm-opened screen goes to the weekly view and closes; otherwise
                            // the saved article's id reopens read mode, which for a new article
                            // shows what was just added.
                            if (mOpenAlarm) {
                                // 알람으로 열린 경우 주간뷰로 이동
                                Intent intent = new Intent(editFragment.getActivity(), WeeksViewActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                String openArticleId = editFragment.getViewControl().getArticleModel().getSource().getId(); //이 값으로 readview 초기화
                                changeViewMode(ViewMode.OnlyReadViewMode,true,openArticleId); //저장한 후 읽기모드로 변경. add인 경우는 해당 값을 읽어와서 출력.
                            }

                            // 작성 모드 해제
                            MainActivity.mIsWriteMode = false;
                        }
                    }
                }
                catch(Exception ex)
                {
                    // Any exception in the save path is logged and the screen stays in its current
                    // mode.
                    String errmsg = "error occur from article save. " + ex.getMessage();
                    Log.error("ArticlesEditModeViewFragment", errmsg);
                }
            }
        });

        // Read mode shows only the back button; edit and insert show back and save.
        if (viewMode == ViewMode.OnlyReadViewMode) {
            //viewmode 별 header 동작 다르게 설정.
            mAbs_HomeButton.setVisibility(View.VISIBLE);
            mAbs_SaveButton.setVisibility(View.GONE);
        } else if (viewMode == ViewMode.EditMode) {
            mAbs_HomeButton.setVisibility(View.VISIBLE);
            mAbs_SaveButton.setVisibility(View.VISIBLE);
        } else if (viewMode == ViewMode.NewInsertMode) {
            mAbs_HomeButton.setVisibility(View.VISIBLE);
            mAbs_SaveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the prompt was shown, telling callers to skip their own back
     * handling. In read mode it finishes the screen itself and returns false.
     */
    private boolean showSaveDialog()
    {
        boolean dialogShown = false;
        //저장 여부 확인창 Showing

        if (mCurrentViewMode == ViewMode.OnlyReadViewMode) {
            //view mode에서는 상태 변화에 따른 저장 여부 Dialog 생석 필요 X
            finish();
        } else {
            ArticlesEditorFragment editFragment = ((ArticlesEditorFragment) mLoadFragment);
            if (editFragment == null) {
                // Outside read mode the loaded fragment must be the editor; a null fragment makes
                // this throw.
                throw new NullPointerException("editFragment is null.");
            }

            boolean isModified = false;
            if (editFragment.getViewControl() != null
                    && editFragment.getViewControl().getArticleModel() != null) {
                isModified = editFragment.getViewControl().getArticleModel().IsModify;
            }

            // Whether the prompt appears depends only on the save button's enabled state. The
            // button is disabled on every mode change, so a fresh mode shows no prompt until it is
            // enabled again.
            if (mAbs_SaveButton.isEnabled()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.article_save_dialog_title));
                builder.setMessage(getResources().getString(R.string.article_save_dialog_msg));

                // Yes repeats the save button's path: on success, an alarm-opened screen goes to
                // the weekly view, and otherwise the screen returns to read mode with the saved
                // id. Unlike the save button there is no try/catch here.
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // 저장 후 이동
                        final ArticlesEditorFragment editFragment = ((ArticlesEditorFragment) mLoadFragment);

                        if (editFragment != null) {
                            boolean isSaved = editFragment.Save(mCurrentViewMode);

                            if (isSaved) {
                                if (mOpenAlarm) {
                                    // 알람으로 열린 경우 주간뷰로 이동
                                    Intent intent = new Intent(editFragment.getActivity(), WeeksViewActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    String openArticleId = editFragment.getViewControl().getArticleModel().getSource().getId(); //이 값으로 readview 초기화
                                    changeViewMode(ViewMode.OnlyReadViewMode, true, openArticleId); //저장한 후 읽기모드로 변경. add인 경우는 해당 값을 읽어와서 출력.
                                }
                            }
                        }
                    }
                });

                // No discards: edit mode returns to read mode on the stored article, and insert
                // mode cancels the draft and closes the screen.
                builder.setNegativeButton(getResources().getString(R.string.mnu_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // 저장 하지 않고 이동

                                if (mCurrentViewMode == ViewMode.EditMode) {
                                    // 수정 모드 일때
                                    // read 모드로 전환

                                    ArticlesEditorFragment editFragment = ((ArticlesEditorFragment) mLoadFragment);
                                    if (editFragment != null) {
                                        String openArticleId = editFragment.getViewControl().getArticleModel().getSource().getId();

                                        changeViewMode(ViewMode.OnlyReadViewMode, true, openArticleId); //읽기모드로 변경.
                                    }
                                } else if (mCurrentViewMode == ViewMode.NewInsertMode) {
                                    // 추가 모드 일때
                                    // 작성 취소 후 종료

                                    ArticlesEditorFragment editFragment = ((ArticlesEditorFragment) mLoadFragment);
                                    if (editFragment != null) {
                                        editFragment.getViewControl().cancel();
                                    }

                                    finish();
                                }
                            }
                        });

                // Cancel just closes the dialog and leaves the screen in its current mode.
                builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                dialogShown = true;
            }
        }

        return dialogShown;
    }

    private void showDeleteDialog()
    {
        // A confirmation dialog: OK deletes and Cancel does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.mnu_delete));
        builder.setMessage(getResources().getString(R.string.msg_delete));

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteCurrentArticle();
            }
        });

        builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void deleteCurrentArticle (){
        try {
            /* 설명 : 현재 게시글 삭제를 요청하고 화면을 종료함.
               ViewControl 함수 사용
             */
            if (mCurrentViewMode == ViewMode.OnlyReadViewMode) {
                ArticlesReaderFragment readFragment = ((ArticlesReaderFragment) (mLoadFragment));
                if (readFragment != null) {
                    String id = readFragment.getViewControl().getViewingArticleId();
                    boolean isSuccess = readFragment.getViewControl().deleteCurrentActicle();
                    // On success the screen is marked modified and the shared delete flag is
                    // raised before finishing, so finish reports UpdateCheck true.
                    if (isSuccess) {
                        ArrayList<String> idList = new ArrayList<>();
                        if (!StringUtility.IsNullOrEmpty(id)) {
                            idList.add(id);
                        }
                        setIsArticleModified(true);
                        MainActivity.mIsArticleDelete = true;
                        finish();
                    }
                }
            } else {
                // In edit mode the id comes from the editor's open id rather than from a viewed
                // article.
                ArticlesEditorFragment editFragment = ((ArticlesEditorFragment) (mLoadFragment));
                if (editFragment != null) {
                    String id = editFragment.getViewControl().getOpenId();
                    boolean isSuccess = editFragment.getViewControl().deleteCurrentActicle();
                    if (isSuccess) {
                        ArrayList<String> idList = new ArrayList<>();
                        if (!StringUtility.IsNullOrEmpty(id)) {
                            idList.add(id);
                        }
                        setIsArticleModified(true);
                        MainActivity.mIsArticleDelete = true;
                        finish();
                    }
                }
            }


        }
        catch (Exception ex){
            // A failed delete is logged and the screen stays open.
            String errmsg = "on delete occur error. : " + ex.getMessage() ;
            Log.error("ArticlesViewActivity > deleteCurrentArticle()", errmsg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        boolean isMoveBackSkip = false;
        // Only the back key can trigger the save prompt; other keys go straight to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Not saved check => Popup. While the prompt is shown, the key is not passed on.
            isMoveBackSkip = showSaveDialog();

            // 시스템 백버튼을 눌러도 정상 처리
        }

        if(!isMoveBackSkip) {
            return super.onKeyDown(keyCode, event);
        }
        else {
            // Returning false leaves the back key unhandled here, so the screen stays open while
            // the prompt decides.
            return false;
        }
    }

    /**
     * 읽기 화면 데이터 refresh.
     */
    public void refreshUI(){

        // Acts only when a reader is loaded; instanceof is already false for null, and editors are
        // left alone.
        if(mLoadFragment instanceof  ArticlesReaderFragment) {
            ArticlesReaderFragment fragment = ((ArticlesReaderFragment) mLoadFragment);
            if(fragment != null && fragment.getViewControl() != null) {
                // Reloads the reader's data asynchronously through its view control.
                fragment.getViewControl().loadDataAsync();
            }
        }
    }

}
