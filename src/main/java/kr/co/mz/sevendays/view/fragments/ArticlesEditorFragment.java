/*
 * Lets the user write or edit one diary article. It binds the title and body editors to an article
 * model held by the view control, and adds photos, a voice recording and shared content from other
 * apps. Text watchers copy typed text into the model's source record and recompute the save button
 * by comparing the edited record with an original snapshot. Photos and recordings come in through
 * permission checks, activity results and background tasks that refresh the thumbnail list. On
 * recreation, onSaveInstanceState serializes both records and onCreateView puts them back before
 * onStart calls updateUI; without a saved state, onStart asks the view control to load the data
 * asynchronously instead.
 */
package kr.co.mz.sevendays.view.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.Const;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.RuntimeEnv;
import kr.co.mz.sevendays.adapter.ThumbnailListAdapter;
import kr.co.mz.sevendays.common.PostData;
import kr.co.mz.sevendays.common.Size;
import kr.co.mz.sevendays.common.TrackerManager;
import kr.co.mz.sevendays.common.enums.NetworkModes;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.media.ImageVO;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.emoticon.EmojiPanelWidget;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.FileUtility;
import kr.co.mz.sevendays.util.GraphicUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;
import kr.co.mz.sevendays.view.activity.GalleryAlbumListActivity;
import kr.co.mz.sevendays.view.activity.MainActivity;
import kr.co.mz.sevendays.view.dialog.VoiceRecodeDialog;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragment;
import kr.co.mz.sevendays.viewcontrol.ArticleEditorViewControl;
import kr.co.mz.sevendays.widgets.HorizontalListView;

/**
 * DefaultLocale is suppressed because openCamera builds file names with String.format without
 * passing a Locale.
 */
@SuppressLint("DefaultLocale")
public class ArticlesEditorFragment extends SevenDaysBaseFragment {

    /**
     * Host activity, cast and stored by updateUI. mSaveButton is assigned only inside the branch
     * where this is non-null, so the save-button methods can use it whenever mSaveButton is set.
     */
    private ArticlesViewActivity mArticleActivity = null;

    /**
     * Stays true until the body watcher sees its first change. While true, both watchers ignore
     * edits, so the initial setText calls in updateUI do not mark the article as modified.
     */
    private boolean mIsArticleFirstOpen = true;

    /**
     * 카메라 캡쳐해서 저장할 임시 파일 uri
     */
    private Uri mTmpCameraFileUri = null;


    /**
     * Set when text shared from another app has been put into the body. updateUI then keeps that
     * text instead of the stored explanation and enables saving.
     */
    private boolean mIsReciveData = false;

    /**
     * 이미지 목록
     */
    ThumbnailListAdapter mGalleryAdapter;
    /**
     * Thumbnail strip and its adapter; updateGallary creates them once and later calls reuse them.
     */
    HorizontalListView mGallery;
    ImageButton mAddImage;
    ImageView mBackgroundView;
    ImageButton mSaveButton;
    ToggleButton mIsStaredToggleButton;
    EditText mTitleEditView;
    EditText mContentEditView;
    /**
     * Progress dialog shared by both background tasks; each task replaces it in onPreExecute and
     * dismisses it in onPostExecute.
     */
    ProgressDialog mLoadDialog;

    ImageButton mKeyboardBarAddImageButton;
    ImageButton mKeyboardBarShowRecPopupButton;
    ImageButton mKeyboardBarShowEmoticonButton;

    ImageButton mAddRec;

    /**
     * Rec MediaPlayer
     */
    MediaPlayer mPlayer;


    /**
     * Recreated by updateUI and by openRecDialog; its dismiss listener reads getResult to decide
     * whether a recording was kept.
     */
    VoiceRecodeDialog mRecordPopupDialog = null;

    /**
     * 제목, 내용 입력창에 이모지를 넣는 패널
     */
    EmojiPanelWidget mEmojiPanel = null;

    /**
     * Set by Save once a save has been attempted, whatever the result; read by onDestroyView.
     */
    boolean mIsSaved = false;
    /**
     * Set when a voice recording is removed from the article. Together with mIsSaved and
     * mIsChanged, it decides whether onDestroyView deletes the view control's recording file.
     */
    boolean mIsRecDelete = false;

    boolean mIsEditMode = false;
    /**
     * Set when a new recording is accepted in openRecDialog; this stops onDestroyView from
     * deleting the recording file.
     */
    boolean mIsChanged = false;

    /**
     * 뷰 컨트롤러
     */
    public ArticleEditorViewControl mArticleEditorControl = null;


    /**
     * Bundle keys for the original record, the edited record and the pending camera file path.
     */
    String key_save_org_data   = "KEY_SAVE_ORG_DATA";
    String key_save_edit_data  = "KEY_SAVE_EDIT_DATA";
    String key_save_open_camera  = "KEY_SAVE_OPEN_CAMERA_DATA";

    /**
     * True after onSaveInstanceState or when onCreateView receives a bundle. onStart then redraws
     * from the restored models instead of reloading.
     */
    boolean isRestored = false;

    /**
     * Checks view control, model and source for null in turn, then writes the title into the
     * source, flags the model as modified and recomputes the save button. Events that arrive while
     * mIsArticleFirstOpen is true change nothing.
     */
    TextWatcher titleTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if( getViewControl() == null ){
                Log.debug(ArticlesEditorFragment.class, "getViewControl() == null ");
            }else if( getViewControl().getArticleModel() == null ){
                Log.debug(ArticlesEditorFragment.class, "getViewControl().getArticleModel() == null");
            }else if( getViewControl().getArticleModel().getSource()  == null ){
                Log.debug(ArticlesEditorFragment.class, "getViewControl().getArticleModel().getSource() == null");
            }else{
                SqliteArticleV6 saveData = getViewControl().getArticleModel().getSource();
                if (!mIsArticleFirstOpen) {
                    if (saveData != null) {
                        getViewControl().getArticleModel().IsModify = true;
                        saveData.setTitle(s.toString());
                    } else {
                        System.out.print("titleTextWatcher > saveData is null.");
                    }
                    checkSaveButtonEnable();
                }
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Same as the title watcher but for the explanation. It clears mIsArticleFirstOpen after every
     * event, so the first body change is not recorded. Save copies both editors' text directly, so
     * that text still reaches the saved record.
     */
    TextWatcher contentTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            SqliteArticleV6 saveData = getViewControl().getArticleModel().getSource();
            if (!mIsArticleFirstOpen) {
                if (saveData != null) {
                    getViewControl().getArticleModel().IsModify = true;
                    saveData.setExplanation(s.toString());
                } else {
                    System.out.print("contentTextWatcher > saveData is null.");
                }
                checkSaveButtonEnable();
            }

            // Because updateUI sets the title before the body, the title's initial setText is also
            // ignored: the flag is still true at that point.
            mIsArticleFirstOpen = false;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) {}
    };


    /**
     * Sync settings, read from ConfigurationProvider the first time isConnectedNetwork runs and
     * cached after that.
     */
    ConfigurationProvider.DropboxSyncOption option = null;

    /**
     * 녹음 재생이 끝나면 플레이어를 해제하는 핸들러
     */
    @SuppressLint("HandlerLeak")
    Handler mMediaPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg ) {
            // Polls the player every 100 ms. While it is playing, the message is re-posted; once
            // playback ends, the player is released and cleared, so the next playRec creates a
            // fresh one. Exceptions are only logged.
            if( mPlayer != null ){

                try {
                    if( mPlayer.isPlaying() ) {
                        mMediaPlayerHandler.sendEmptyMessageDelayed(0, 100);
                    }else{
                        mPlayer.release();
                        mPlayer = null;
                    }
                } catch (IllegalStateException e) {
                    Log.error("ArticleReadSectionFragment", e.getMessage());
                } catch (Exception e){
                    Log.error("ArticleReadSectionFragment", e.getMessage());
                }

            }
        }
    };

    @Override
    public void onStart() {
        // A fresh start loads the article through the view control. A restored start already has
        // its models from onCreateView, so it redraws and recomputes the save button directly.
        if( !isRestored ){
            Log.debug("1111", "onStart(), isRestored == false");
            if( getViewControl() != null )
                getViewControl().loadDataAsync();

        }else{
            Log.debug("1111", "onStart(), isRestored == true");
            updateUI(getView());
            checkSaveButtonEnable();
        }
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Marks the fragment as restored, so that if the same instance starts again, onStart
        // redraws instead of reloading.
        isRestored = true;

        // Both records are taken through updateSource, so the bundle holds their current state,
        // including the media JSON.
        SqliteArticleV6 saveOrgData = getViewControl().getOriginalData().updateSource();
        SqliteArticleV6 saveEditData = getViewControl().getArticleModel().updateSource();

        Log.debug("1111", "onSaveInstanceState(), saveEditData > MediaJson : " +  saveEditData.getMediaJson() );

        outState.putSerializable(key_save_org_data,saveOrgData );
        outState.putSerializable(key_save_edit_data,saveEditData );

        // The pending camera path is kept so that a photo taken while the activity was recreated
        // can still be found in onActivityResult.
        if( mTmpCameraFileUri != null ){
            outState.putString(key_save_open_camera, mTmpCameraFileUri.getPath() );
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores both models into the view control before the layout is inflated, so updateUI
        // can fill the editors from them. A missing edited record is replaced with an empty
        // SqliteArticleV6.
        if( savedInstanceState != null ){

            Log.debug("1111", "onCreateView() : savedInstanceState != null" );
            isRestored = true;

            SqliteArticleV6 saveOrgData = (SqliteArticleV6)savedInstanceState.getSerializable(key_save_org_data );
            SqliteArticleV6 saveEditData = (SqliteArticleV6)savedInstanceState.getSerializable(key_save_edit_data );

            String cameraFilePath = savedInstanceState.getString(key_save_open_camera);
            if( TextUtils.isEmpty(cameraFilePath) == false ){
                // Uri.parse on a bare path gives a Uri without a scheme whose getPath returns the
                // same path. For example, "/sdcard/DCIM/7Days/1.png" comes back unchanged, so
                // onActivityResult can still build a File from it.
                mTmpCameraFileUri = Uri.parse( cameraFilePath );
            }

            Log.debug("1111", "onCreateView(), saveEditData > MediaJson : " +  saveEditData.getMediaJson() );
            if( saveEditData == null )
                saveEditData = new SqliteArticleV6();

            getViewControl().setArticleModel(new ArticleModel(getActivity(), saveEditData ));

            getViewControl().setOriginalData(new ArticleModel(getActivity(), saveOrgData ));
        }else{
            Log.debug("1111", "onCreateView() : savedInstanceState == null" );
        }

        final View rootView = inflater.inflate(R.layout.fragment_articles_edit_view, container, false);

        return rootView;
    }

    /**
     * Returns EXTRA_TEXT from a text share; this may be null when the sender put no text.
     */
    private String handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        return sharedText;    }

    /**
     * Wraps a single shared stream in a one-element list, or returns null when there is none, so
     * updateUI starts no task.
     */
    private ArrayList<Uri> handleSendImage(Intent intent) {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            imageUris.add(imageUri);
        }else{
            imageUris = null;
        }
        return imageUris;
    }

    /**
     * Returns the shared stream list from a multi-image share, or null when absent.
     */
    private ArrayList<Uri> handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if( imageUris == null )
            imageUris = null;
        return imageUris;
    }

    @Override
    public void onDestroyView() {
        // The recording file is deleted only when a save happened, a recording was removed and no
        // new recording was made afterwards.
        super.onDestroyView();
        if( mPlayer != null && mPlayer.isPlaying() ) {
            // 녹음 파일 중지
            stopRec();
        }
        if( mEmojiPanel != null )
            mEmojiPanel.close();

        if( mIsSaved && mIsRecDelete && mIsChanged == false){
            mIsRecDelete = false;
            // 녹음 파일 삭제
            FileUtility.deleteFile(getViewControl().getRecFilePath());
        }
        Log.debug("onDestroyView() 일기 편집  프래그 먼트 종료 ", "ArticlesEditModeViewFragment가 종료 되었습니다." );
    }

    /**
     * Creates the view control lazily on first use and reuses it, so models set in onCreateView
     * survive until onStart and updateUI.
     */
    public ArticleEditorViewControl getViewControl(){
        if( mArticleEditorControl == null ){
            mArticleEditorControl = new ArticleEditorViewControl(getActivity(), this);
        }

        return mArticleEditorControl;
    }

    @Override
    public void onPause() {
        // Stops playback and hides the soft keyboard, using the body editor's window token, when
        // the fragment leaves the foreground.
        super.onPause();

        if( mPlayer != null && mPlayer.isPlaying() ) {
            // 녹음 파일 중지
            stopRec();
        }

        if( mContentEditView != null ) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mContentEditView.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        // stopRec assumes a live player; the isPlaying check keeps it from running on a released
        // or idle one.
        super.onDestroy();
        if( mPlayer != null && mPlayer.isPlaying() ) {
            // 녹음 파일 중지
            stopRec();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same playback stop as onPause and onDestroy, for when the fragment becomes invisible.
        if( mPlayer != null && mPlayer.isPlaying() ) {
            // 녹음 파일 중지
            stopRec();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.debug("1111", "onActivityResult()" );
        // Becomes true when an image was added or a gallery change was returned; the save button
        // is then enabled at the end.
        boolean isAdd = false;

        // Camera result. Whatever the result code, the media scanner is told about the target
        // file, and the image is added only if the camera actually wrote a photo there: the platform
        // may create the file, empty, before the camera starts, so an empty file is no photo.
        if (requestCode  == REQUEST_CAMERA ) {
            if (mTmpCameraFileUri != null) {
                // 앨범으로 추가할 이미지 파일을 가지고 옴
                Uri imgUri = mTmpCameraFileUri;

                Context context = getActivity();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mTmpCameraFileUri);
                context.sendBroadcast(intent);

                File file = new File(imgUri.getPath());
                if( file.exists() && file.isFile() && file.length() > 0 ) {

                    getViewControl().addGallayImage(imgUri);
                    mGalleryAdapter.notifyDataSetChanged(getViewControl().getArticleModel().getMediaList().list());
                    getViewControl().getArticleModel().IsModify = true;
                    isAdd =true;
                }
            }

            // Cleared for every camera result; openCamera sets it before launching the camera.
            MainActivity.mIsCameraOpen = false;
        } else if( requestCode == Const.RequestCode.GALLERY_LIST_SELECTED_FOLDER_CALL ){
            // The album screen returns two string arrays: paths to add and paths to remove. If
            // both are missing or empty, nothing changes and the save button is left as it is.
            if( data == null ) return;

            final String[] arrAddImageUri = data.getStringArrayExtra("KEY_OPEN_ARTICLE_ADD_IMAGES_PATH");
            final String[] arrRemoveImageUri = data.getStringArrayExtra("KEY_OPEN_ARTICLE_REMOVE_IMAGES_PATH");

            if( (arrAddImageUri != null && arrAddImageUri.length > 0) ||
                    (arrRemoveImageUri != null && arrRemoveImageUri.length > 0) ){
                getViewControl().getArticleModel().IsModify = true;
            }else{
                return;
            }

            // The task starts about one second later from a Handler on this thread's looper.
            // Removals are passed first, matching the parameter order AddGallayTask expects.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    new AddGallayTask().execute(arrRemoveImageUri, arrAddImageUri);
                }
            }.sendEmptyMessageDelayed(0, 1000);

            // Saving is enabled at once, before the background task has run; the task enables it
            // again when it finishes.
            isAdd = true;
        }

        if( isAdd )
            setSaveButtonEnable(true);
    }

    /**
     * Does nothing until updateUI has found the save button. Otherwise it sets the button and
     * mirrors the state into the activity's modified flag.
     */
    public void setSaveButtonEnable( boolean isEnable ){
        if( mSaveButton != null ){
            mSaveButton.setEnabled(isEnable);
            mArticleActivity.setIsArticleModified(isEnable);
        }
    }

    /**
     * Enables saving when the title, explanation or media JSON differs from the original snapshot,
     * after each value is normalized with StringUtility.checkEmptyString. Later comparisons are
     * skipped once one difference is found.
     */
    public void checkSaveButtonEnable(){
        SqliteArticleV6 originalData = getViewControl().getOriginalData().getSource();
        SqliteArticleV6 mData = getViewControl().getArticleModel().updateSource();

        boolean isEnabled = false;

        String orgTitle = StringUtility.checkEmptyString(originalData.getTitle());
        String newTitle = StringUtility.checkEmptyString(mData.getTitle());
        if( orgTitle.equals(newTitle) == false ){
            isEnabled = true;
        }

        String orgExplanation = StringUtility.checkEmptyString(originalData.getExplanation());
        String newExplanation = StringUtility.checkEmptyString(mData.getExplanation());
        if( isEnabled == false && orgExplanation.equals(newExplanation) == false ){
            isEnabled = true;
        }

        String orgMediaData = StringUtility.checkEmptyString(originalData.getMediaJson());
        String newMediaData = StringUtility.checkEmptyString(mData.getMediaJson());
        if( isEnabled == false && orgMediaData.equals(newMediaData) == false  ){
            isEnabled = true;
        }

        // Even with differences, an article whose three new values are all empty under
        // IsNullOrEmpty cannot be saved. For example, clearing the title "Trip" when the body and
        // media were already empty leaves the button disabled.
        if( StringUtility.IsNullOrEmpty(newTitle) &&
                StringUtility.IsNullOrEmpty(newExplanation) &&
                StringUtility.IsNullOrEmpty(newMediaData)){
            isEnabled = false;
        }

        if( mSaveButton != null ){
            mArticleActivity.setIsArticleModified(isEnabled);
            mSaveButton.setEnabled(isEnabled);
        }
    }

    /**
     * Needs updateUI to have run, since it reads both editors. It returns the view control's save
     * result for the given view mode.
     */
    public boolean Save(ArticlesViewActivity.ViewMode viewMode) {

        TrackerManager.getInstance().setAction(getClass().getName(), "Write Diary");

        final SqliteArticleV6 saveData = getViewControl().getArticleModel().getSource();
        // The editors are copied straight into the source because the watchers skip the first
        // events after opening.
        saveData.setTitle(mTitleEditView.getText().toString());
        saveData.setExplanation(mContentEditView.getText().toString());

        boolean isSuccess = getViewControl().save(viewMode);
        mIsSaved = true;

        // A usage record is posted through the view control only outside DEBUG runtime mode.
        if (RuntimeEnv.getRuntimeMode() != RuntimeEnv.RuntimeType.DEBUG) {
            PostData postData = new PostData(Const.MAC_ADDRESS, DateUtility.getISO8601StringForDate(), "Diary", "Create");
            getViewControl().transmissionInformationCount(postData);
        }

        return isSuccess;
    }



    /**
     * In WIFI mode only Wi-Fi counts. In MOBILE mode either Wi-Fi or mobile data counts; the
     * non-short-circuit | evaluates both checks. Any other mode returns false.
     */
    public boolean isConnectedNetwork(){

        if( option == null )
            option = new ConfigurationProvider(getActivity()).getDropboxSyncOption();


        NetworkModes syncNetworkType = option.DropboxSyncConnMode.getValue();
        return syncNetworkType == NetworkModes.WIFI ? Utility.isConnectedWIFI(getActivity()) :
                syncNetworkType == NetworkModes.MOBILE ? Utility.isConnectedWIFI(getActivity()) |
                        Utility.isConnectedMobile(getActivity()) : false;

    }

    private static final int REQUEST_CAMERA = 1;


    /**
     * Sets the shared camera flag, builds a target file in DCIM/7Days, stores its Uri in
     * mTmpCameraFileUri and launches the capture intent with that file as EXTRA_OUTPUT.
     */
    void openCamera() {
        MainActivity.mIsCameraOpen = true;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The default name is a millisecond timestamp, for example "1700000000000.png". If the
        // first entry listed in DCIM ends in .jpg or .png, that name follows the timestamp instead.
        // File.listFiles() gives no order guarantee, so which entry comes first can vary.
        String filename = String.format("%d.png", System.currentTimeMillis());
        File[] listFiles = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()).listFiles();
        if( listFiles != null && listFiles.length > 0 && ( listFiles[0].getName().endsWith(".jpg") || listFiles[0].getName().endsWith(".png") )){
            filename = String.format("%d_%s", System.currentTimeMillis(), listFiles[0].getName());
        }

        // Target folder is the public DCIM directory plus "7Days", created when it is not yet a
        // directory. A result looks like ".../DCIM/7Days/1700000000000.png".
        String DCIMPath = String.format("%s/%s", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString(), "7Days");
        File file = new File(DCIMPath);
        if (!file.isDirectory())
            file.mkdirs();

        File file1 = new File(DCIMPath, filename );
        // Kept in a field so onActivityResult and onSaveInstanceState can reach the same file
        // after the camera returns.
        mTmpCameraFileUri = Uri.fromFile(file1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));

        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Opens the album picker with the view control's original image path info. The picker's add
     * and remove arrays come back in onActivityResult under the gallery request code.
     */
    void openPhotoAlbum(){
        Intent intent = new Intent(getActivity(), GalleryAlbumListActivity.class );
        intent.putExtra("KEY_OPEN_ARTICLE_ORGINAL_IMAGES_PATH", getViewControl().getOriginalImagePathInfo());
        startActivityForResult(intent, Const.RequestCode.GALLERY_LIST_SELECTED_FOLDER_CALL);
    }



    /**
     * Multiplies the screen height by the layout weight of layout_Gallery; for example, 1920 px
     * with weight 0.2 gives 384. The parent's layout params must be LinearLayout params for the
     * cast to work.
     */
    private float getImageListHeight( View view ){

        LinearLayout rootLinearLayout = (LinearLayout)view.findViewById(R.id.layout_Gallery);
        LinearLayout.LayoutParams rootLayoutParams = (LinearLayout.LayoutParams)rootLinearLayout.getLayoutParams();

        float galleryWeight = rootLayoutParams.weight;
        float imgaeListHeight = (float) GraphicUtility.getScreenHeight(view.getContext()) * galleryWeight;

        return imgaeListHeight;
    }

    public void updateUI(View view){

        Log.debug("1111", "updateUI()" );

        final ArticleModel aritcleModel = getViewControl().getArticleModel();
        // Without a view there is nothing to bind, so the host activity is finished.
        if( view == null ){
            Log.error(getActivity().toString(), "view is null" );
            getActivity().finish();
        }else {
            final LinearLayout  article_edit_layout = (LinearLayout) view.findViewById(R.id.layout_ActualView);

            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });

            // The action bar menu and floating button follow the activity's current view mode. The
            // save button starts disabled until an edit or a check enables it.
            mArticleActivity = (ArticlesViewActivity) getActivity();
            if (mArticleActivity != null) {
                mArticleActivity.loadActionBarMenu(mArticleActivity.mCurrentViewMode);
                mArticleActivity.setFloatingActionButton(mArticleActivity.mCurrentViewMode);
                View m_AbsCustomView = mArticleActivity.getCustomActionbar();
                if (m_AbsCustomView != null) {
                    mSaveButton = (ImageButton) m_AbsCustomView.findViewById(R.id.btn_Save);
                    mSaveButton.setEnabled(false);
                }
            }

            mTitleEditView = (EditText) view.findViewById(R.id.edit_InputTitle);
            mContentEditView = (EditText) view.findViewById(R.id.edit_InputContent);
            if (mEmojiPanel == null)
                mEmojiPanel = new EmojiPanelWidget(getActivity(), view, mTitleEditView, mContentEditView);
            mBackgroundView = (ImageView) view.findViewById(R.id.img_ArticleBackground);
            mIsStaredToggleButton = (ToggleButton) article_edit_layout.findViewById(R.id.tgb_Starred);
            mIsStaredToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getViewControl().updateIsStarred(isChecked);
                }
            });

            // Removing before adding keeps repeated updateUI calls, such as onStart after
            // restoration, from stacking duplicate watchers.
            mTitleEditView.removeTextChangedListener(titleTextWatcher);
            mContentEditView.removeTextChangedListener(contentTextWatcher);

            mTitleEditView.addTextChangedListener(titleTextWatcher);
            mContentEditView.addTextChangedListener(contentTextWatcher);

            if (mArticleActivity != null) {
                Intent intent = mArticleActivity.getIntent();
                String action = intent.getAction();
                String type = intent.getType();
                intent.setAction(null); // a share fills only the first editor this screen opens

                // Text shares fill the body. Image shares, single or multiple, are added by a
                // background task; other types and actions are ignored.
                if (Intent.ACTION_SEND.equals(action) && type != null) {
                    if ("text/plain".equals(type)) {
                        String str = handleSendText(intent); // Handle text being sent
                        if (mContentEditView != null) {
                            mIsReciveData = true;
                            mContentEditView.setText(str);
                        }
                    } else if (type.startsWith("image/")) {
                        ArrayList<Uri> imageUris = handleSendImage(intent); // Handle single image being sent
                        if (imageUris != null) {
                            new AddGallayFromOtherAppsTask().execute(imageUris);
                        }
                    }
                } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                    if (type.startsWith("image/")) {
                        ArrayList<Uri> imageUris = handleSendMultipleImages(intent); // Handle multiple images being sent
                        if (imageUris != null) {
                            new AddGallayFromOtherAppsTask().execute(imageUris);
                        }
                    }
                }
            }   // if (mArticleActivity != null) {


            // A fresh record dialog is created on every redraw; openRecDialog replaces it again
            // before showing.
            mRecordPopupDialog = new VoiceRecodeDialog(mArticleActivity);
            mRecordPopupDialog.setCancelable(false);

            if (mKeyboardBarShowRecPopupButton == null) {
                mKeyboardBarShowRecPopupButton = (ImageButton) (article_edit_layout.findViewById(R.id.btn_add_record_file));
            }

            mAddRec = (ImageButton) article_edit_layout.findViewById(R.id.btn_AddRec);
            mAddRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkRecodePermission();
                }
            });

            // Fills the editors from the model's source. When shared text was received, the body
            // keeps it and saving is enabled instead.
            if (aritcleModel != null) {
                mTitleEditView.setText(StringUtility.checkEmptyString(aritcleModel.getSource().getTitle()));
                if (mIsReciveData == false)
                    mContentEditView.setText(StringUtility.checkEmptyString(aritcleModel.getSource().getExplanation()));
                else
                    setSaveButtonEnable(true);

                mIsStaredToggleButton.setChecked(aritcleModel.getSource().isStarDisplay());

                if (mKeyboardBarShowRecPopupButton == null)
                    mKeyboardBarShowRecPopupButton = (ImageButton) (view.findViewById(R.id.btn_add_record_file));

                // An article that already has a voice recording hides both record buttons;
                // deleteRecFile and openRecDialog switch them back.
                if (mAddRec != null && aritcleModel.hasVoiceRecordMedia()) {
                    mAddRec.setVisibility(View.GONE);
                    mKeyboardBarShowRecPopupButton.setVisibility(View.GONE);
                } else {
                    mAddRec.setVisibility(View.VISIBLE);
                    mKeyboardBarShowRecPopupButton.setVisibility(View.VISIBLE);
                }

            }   // if( aritcleModel != null ){


            mKeyboardBarAddImageButton = (ImageButton) view.findViewById(R.id.btn_add_images);
            mKeyboardBarAddImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTapByAddImageButton(v);
                }
            });

            // Looked up again here and given its click listener, which runs the record permission
            // check like the in-layout record button.
            mKeyboardBarShowRecPopupButton = (ImageButton) view.findViewById(R.id.btn_add_record_file);
            mKeyboardBarShowRecPopupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkRecodePermission();
                }
            });

            mKeyboardBarShowEmoticonButton = (ImageButton) view.findViewById(R.id.btn_show_emoticon);
            mKeyboardBarShowEmoticonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button toggles the emoji panel: it closes the panel if it is
                    // showing, and opens it otherwise.
                    if (mEmojiPanel.isShowing())
                        mEmojiPanel.close();
                    else
                        mEmojiPanel.showEmoticonPopup();
                }
            });


            // The background view is handed to the view control before the media menu applies the
            // article's background.
            getViewControl().setBackgroundView(mBackgroundView);
            if (aritcleModel != null) {
                updateGallary(view, aritcleModel);

                getViewControl().mMediaMenuOption.applayArticleBackground(aritcleModel);
            }


        }//if(view == null){

    }

    /**
     * 갤러리 업데이트.
     *
     * @param article
     */
    private void updateGallary(View container, ArticleModel article ) {
        // Throws NullPointerException for a null article. The strip, its click handler, sizing and
        // adapter are set up only the first time; the add-photo button is wired once as well.
        Log.debug("1111", "updateGallary()" );

        if(article == null){
            throw new NullPointerException("article is null.");

        }

        if (mGallery == null) {

            mGallery = (HorizontalListView) container.findViewById(R.id.lv_Gallery);
            mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0) {
                        onTapByGallayItem(view, position);
                    }
                }
            });

            // Items take 60% of the strip height, and the remaining height divided by 2.5 becomes
            // top and bottom padding. For a 384 px strip, the item is 230.4, padding
            // (384-230.4)/2.5 = 61 and the thumbnail size is 288 x 230.
            float imgaeListHeight = getImageListHeight(container);
            float itemHeight = (float)(imgaeListHeight * 0.6);
            int imageListPadding = (int)((float)(imgaeListHeight - itemHeight)/2.5);
            mGallery.setPadding(0, imageListPadding, 0,  imageListPadding);

            Size imgSize = new Size( (int)(itemHeight * 1.25), (int)itemHeight );
            if (mGalleryAdapter == null) {
                mGalleryAdapter = getViewControl().createThumbnailListAdapter(imgSize);
                mGallery.setAdapter(mGalleryAdapter);
            }

            mGallery.setVisibility(View.VISIBLE);

        }

        if (mAddImage == null) {
            mAddImage = (ImageButton) container.findViewById(R.id.btn_AddPhoto);
            mAddImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTapByAddImageButton(view);
                }
            });
        }
    }


    /**
     * Looks up the tapped media and shows a menu by media type. For images, selection indexes 0 to
     * 3 mean background toggle, device wallpaper, delete and star display, so getImageOptionMenu
     * must list its labels in that order.
     */
    private void onTapByGallayItem( View view, final int position){
        final MediaModel media = getViewControl().getArticleModel().getMediaList().get(position);
        if( media.getMediaType() == MediaBaseVO.MediaKinds.Image ) {

            String title = getResources().getString(R.string.img_option_dialog_title);
            String[] menuItmes = getViewControl().mMediaMenuOption.getImageOptionMenu(media);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title)
                    .setItems(menuItmes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedIndex) {
                            switch (selectedIndex) {
                                case 0:
                                {
                                    if (media.getMediaType() == MediaBaseVO.MediaKinds.Image) {

                                        ImageVO vo = (ImageVO)media.getSource();
                                        if( vo != null ) {

                                            // Passes the negation of the current background flag,
                                            // so choosing the item turns the background on when it
                                            // was off and off when it was on.
                                            boolean is = vo.isUsedBackground() == false;
                                            getViewControl().mMediaMenuOption.applayArticleBackground(position, is, true);
                                            checkSaveButtonEnable();
                                        }

                                    }
                                }
                                break;

                                case 1:
                                {
                                    // Setting the device wallpaper does not change the article, so
                                    // the save state is not rechecked.
                                    getViewControl().mMediaMenuOption.applyDeviceWallpaper(position);
                                    break;
                                }

                                case 2:
                                {
                                    getViewControl().deleteImageOnUIThread(position);
                                    checkSaveButtonEnable();
                                }
                                break;

                                case 3:
                                {
                                    getViewControl().mMediaMenuOption.applyStarDisplay(position);
                                    checkSaveButtonEnable();
                                    break;
                                }
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    dialog.cancel();
                                }
                            }).show();
        }else if( media.getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord ){
            String title = getResources().getString(R.string.title_sound_memo_option_popup);
            String[] ss;
            // The first label is chosen when the menu opens: stop while the player is playing,
            // play otherwise. Index 1 always deletes.
            ss = mPlayer != null && mPlayer.isPlaying() ? new String[]{getResources().getString(R.string.mnu_stop), getResources().getString(R.string.btn_delete_sound_meno)} :
                    new String[]{getResources().getString(R.string.mnu_play), getResources().getString(R.string.btn_delete_sound_meno)};

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title)
                    .setItems(ss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedIndex) {
                            switch (selectedIndex) {
                                case 0:
                                    if (!StringUtility.IsNullOrEmpty(media.getSource().getFilePath())) {
                                        if (mPlayer != null && mPlayer.isPlaying())
                                            stopRec();
                                        else
                                            playRec(media.getSource().getFilePath());

                                    } else {
                                        Log.debug("ArticleReadSectionFragment", "playRec : Rec file is null");
                                    }
                                    break;

                                case 1:
                                    if (!StringUtility.IsNullOrEmpty(media.getSource().getFilePath())) {
                                        deleteRecFile(media);
                                    } else {
                                        Log.debug("ArticleReadSectionFragment", "deleteRecFile : Rec file is null");
                                    }
                                    break;
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    dialog.cancel();
                                }
                            }).show();

        }
    }


    /**
     * Index 0 opens the album and index 1 the camera, each only after its permission check passes;
     * the order must match getImageAddButtonMenu.
     */
    private void onTapByAddImageButton( View view ){
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.add_image_title))
                .setItems(getViewControl().mMediaMenuOption.getImageAddButtonMenu(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedIndex) {

                                switch (selectedIndex) {
                                    case 0:
                                        TrackerManager.getInstance().setAction(getClass().getName(), "Open Album");
                                        checkReadAlbumPermission();
                                        break;
                                    case 1:
                                        TrackerManager.getInstance().setAction(getClass().getName(), "Open Camera");
                                        checkCameraPermission();
                                        break;
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                dialog.cancel();
                            }
                        })
                .show();
    }

    /**
     * A dialog result of 0 means a recording was kept. Its path goes to the view control, saving
     * is enabled, both record buttons hide and mIsChanged keeps onDestroyView from deleting the
     * file.
     */
    private void openRecDialog() {
        mRecordPopupDialog = new VoiceRecodeDialog(mArticleActivity);
        mRecordPopupDialog.setCancelable(false);
        mRecordPopupDialog.setTitle(mArticleActivity.getResources().getString(R.string.title_rec_dialog_popup));
        mRecordPopupDialog.show();
        mRecordPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mRecordPopupDialog = (VoiceRecodeDialog) dialog;
                if (mRecordPopupDialog != null && mRecordPopupDialog.getResult() == 0) {
                    Log.debug(mArticleActivity.getClass().getName(), "isSaveFile is true~~~~~~~~~~~~");
                    Log.debug(mArticleActivity.getClass().getName(), mRecordPopupDialog.getRecFilePath());

                    getViewControl().setRecFilePath(mRecordPopupDialog.getRecFilePath());
                    setSaveButtonEnable(true);
                    if( mAddRec !=null && mKeyboardBarShowRecPopupButton != null ) {
                        mAddRec.setVisibility(View.GONE);
                        mKeyboardBarShowRecPopupButton.setVisibility(View.GONE);
                    }

                    mIsChanged = true;

                } else {
                    Log.debug(mArticleActivity.getClass().getName(), "isSaveFile is false~~~~~~~~~~~");
                }
            }
        });
    }

    /**
     * Reuses an existing player or creates one, starts playback and begins the 100 ms polling that
     * releases the player when playback ends. Any of the four caught exceptions is logged and
     * playback does not start.
     */
    private void playRec(String path){
        if( mPlayer == null ) {
            mPlayer = new MediaPlayer();
        }

        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
            mMediaPlayerHandler.sendEmptyMessageDelayed(0, 100);
        } catch (IllegalArgumentException e) {
            Log.error(getClass(), e);
        } catch (SecurityException e) {
            Log.error(getClass(), e);
        } catch (IllegalStateException e) {
            Log.error(getClass(), e);
        } catch (IOException e) {
            Log.error(getClass(), e);
        }
    }

    /**
     * Requires a non-null player; each caller checks mPlayer and isPlaying first. Afterwards the
     * field is null, so a later playRec creates a new player.
     */
    private void stopRec(){
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;
    }

    /**
     * Stops playback, shows the record buttons again and marks the deletion for onDestroyView. It
     * then deletes the media files, removes the entry from the list, refreshes the strip and
     * recomputes the save button.
     */
    private void deleteRecFile(MediaModel media){

        if( mPlayer != null && mPlayer.isPlaying() )
            stopRec();

        if( mAddRec !=null ) {
            mAddRec.setVisibility(View.VISIBLE);
            mKeyboardBarShowRecPopupButton.setVisibility(View.VISIBLE);
        }

        mIsRecDelete = true;
        media.deleteFiles();
        getViewControl().getArticleModel().getMediaList().remove(media);
        mGalleryAdapter.notifyDataSetChanged(getViewControl().getArticleModel().getMediaList().list());


        checkSaveButtonEnable();
    }


    /**
     * Needs camera and both storage permissions. When granted, the listener opens the camera; when
     * denied, nothing happens here beyond TedPermission's denied message.
     */
    private void checkCameraPermission(){
        TedPermission tedPermission = new TedPermission(getActivity())
                .setPermissionListener(cameraPermissionListener)
                .setDeniedMessage(getAppContext().getResources().getString(R.string.msg_permission_alert))
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tedPermission.check();

    }
    PermissionListener cameraPermissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            openCamera();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }
    };

    /**
     * Needs both storage permissions before the album picker opens through
     * albumPermissionListener.
     */
    private void checkReadAlbumPermission(){
        TedPermission tedPermission = new TedPermission(getActivity())
                .setPermissionListener(albumPermissionListener)
                .setDeniedMessage(getAppContext().getResources().getString(R.string.msg_permission_alert))
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tedPermission.check();
    }
    PermissionListener albumPermissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            openPhotoAlbum();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }
    };

    /**
     * Needs audio recording and both storage permissions before openRecDialog runs through
     * recodePermissionListener.
     */
    private void checkRecodePermission(){
        TedPermission tedPermission = new TedPermission(getActivity())
                .setPermissionListener(recodePermissionListener)
                .setDeniedMessage(getResources().getString(R.string.msg_permission_alert))
                .setPermissions(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
        tedPermission.check();
    }
    PermissionListener recodePermissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            openRecDialog();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }
    };


    /**
     * Adds images shared from other apps while a cancelable progress dialog is shown. Only the
     * first argument list is used, and saving is enabled only if every image was added.
     */
    private class AddGallayFromOtherAppsTask extends AsyncTask<ArrayList<Uri>, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadDialog = ProgressDialog.show(getActivity(), null,
                    getString(R.string.msg_loading), true, true);
        }

        @Override
        protected Boolean doInBackground(ArrayList<Uri>... arrUris) {
            boolean result  = true;
            try {
                // One exception ends the loop, so images after the failing one are not added and
                // the result is false.
                for (Uri element : arrUris[0])
                    getViewControl().addGallayImage(element);
            }catch( Exception e ) {
                result = false;
                Log.error(ArticlesEditorFragment.class, e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mLoadDialog.dismiss();
            if( result )
                setSaveButtonEnable(true);
        }
    }


    /**
     * Applies the album picker's changes in the background behind a non-cancelable progress
     * dialog. It expects exactly two arrays, removals then additions, and throws
     * IllegalArgumentException otherwise.
     */
    private class AddGallayTask extends AsyncTask< String[], Void, Void > {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadDialog = ProgressDialog.show(getActivity(), null,
                    getString(R.string.msg_loading), true, false);
        }

        @Override
        protected Void doInBackground(String[]... arrayLists) {

            if( arrayLists == null || arrayLists.length != 2 )
                throw new IllegalArgumentException();

            String[] removeImages = arrayLists[0];
            String[] addImages = arrayLists[1];

            // Removals run before additions. Either array may be null or empty, and each added
            // path is parsed into a Uri.
            if( removeImages != null && removeImages.length > 0 ){
                for( String path : removeImages ){
                    getViewControl().deleteImage(path);
                }
            }

            if( addImages != null && addImages.length > 0 ){
                for (String path : addImages) {
                    Uri imgUri = Uri.parse(path );
                    getViewControl().addGallayImage(imgUri);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Back on the UI thread, it refreshes the strip from the model's media list, closes
            // the dialog and enables saving.
            mGalleryAdapter.notifyDataSetChanged(getViewControl().getArticleModel().getMediaList().list());
            mLoadDialog.dismiss();

            setSaveButtonEnable(true);
        }
    }



}
