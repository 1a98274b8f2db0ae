/*
 * Shows the images of one article in a swipeable pager and lets the user delete an image, toggle
 * it as the article background, set it as the device wallpaper, or make it the starred
 * (representative) image. onCreate builds the custom toolbar and button handlers, then
 * InitialSetting loads the article named by the OPEN_ID extra, keeps only its image media in
 * mImageList and opens the page given by POSITION_INDEX. Each edit changes ImageVO flags, saves
 * the article model to the database at once and raises one of three change flags. setDataPackage
 * returns those flags with result code 5 and closes the screen; the back button and the back key
 * both call it.
 */
package kr.co.mz.sevendays.view.activity;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.adapter.ImageViewerAdapter;
import kr.co.mz.sevendays.common.NoScrollViewPager;
import kr.co.mz.sevendays.common.TrackerManager;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.media.ImageVO;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.receivers.CloseApplicationsBroadcastReceiver;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.ImageUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.Utility;
import kr.co.mz.sevendays.view.fragments.ArticlesReaderFragment;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseActivity;

/**
 * 이미지를 보여주는 화면
 */
public class ImageViewerActivity extends SevenDaysBaseActivity {

    /**
     * One page per entry of mImageList, so mPager.getCurrentItem() is the index every menu and
     * delete action uses on that list.
     */
    public NoScrollViewPager mPager;
    ImageViewerAdapter mAdapter;

    /**
     * Holds only the Image entries of the article's media list, so its indices differ from the
     * article's media indices whenever other media kinds are present.
     */
    private ArrayList<MediaModel> mImageList;
    private ArticleModel mAtricleModel = null;

    /**
     * Set after any delete; returned to the caller by setDataPackage together with the two flags
     * below.
     */
    boolean isImageDeleteCheck = false;
    /**
     * Set when the background choice changes or when the deleted image was the background.
     */
    boolean isBackgrounImageModify = false;

    // 대표이미지가 변경 되었는지 여부
    boolean isChangedStarredImage = false;

    /**
     * Refreshed from the lock screen setting here and in the home and recent-apps callbacks.
     */
    private boolean mIsLockCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_viewer);

        mIsLockCheck = getDataManager().getUsingLockScreen();
        mPager = (NoScrollViewPager)findViewById(R.id.pager_ImageViewer);

        // The custom layout replaces the toolbar's own children; the buttons and date text below
        // are looked up only after it is added, so this must come first.
        View ToolbarView= LayoutInflater.from(this).inflate(R.layout.abs_custom_imageviewer, null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.layout_toolbar);
        toolbar.removeAllViews();
        toolbar.addView(ToolbarView);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        ImageButton backButton = (ImageButton)findViewById(R.id.btn_Back);
        ImageButton menuButton = (ImageButton)findViewById(R.id.btn_Export);
        ImageButton deleteButton = (ImageButton)findViewById(R.id.btn_Delete);

        Intent intent = getIntent();
        // The article is read here only for the date header; InitialSetting reads it again to
        // build the model.
        String dateCurrent = getDataManager().getArticleItem(intent.getStringExtra("OPEN_ID")).getDate();
        String headerTitle = DateUtility.getArticleViewHeaderDispayName(dateCurrent);

        TextView dateText =(TextView)findViewById(R.id.text_Date);
        dateText.setText(headerTitle);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDataPackage();
            }
        });
        menuButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu is built for the current page because its items depend on that image's
                // flags; the switch indices follow the order in getImageOptionMenu.
                final String[] menuItmes = getImageOptionMenu(mPager.getCurrentItem());

                new AlertDialog.Builder(ImageViewerActivity.this)
                        .setTitle(getResources().getString(R.string.img_option_dialog_title))
                        .setItems(menuItmes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int selectedIndex) {

                                switch (selectedIndex) {
                                    // Passes the negation of the current flag, so the same item
                                    // either sets or cancels the background, matching the label
                                    // getImageOptionMenu chose.
                                    case 0: {
                                        TrackerManager.getInstance().setAction(getClass().getName(),"set Background image");

                                        int index = mPager.getCurrentItem();
                                        ImageVO vo = (ImageVO) mImageList.get(index).getSource();
                                        boolean isBackground = vo.isUsedBackground();
                                        changeBackgroundimg(index, !isBackground);
                                    }break;
                                    case 1:
                                        TrackerManager.getInstance().setAction(getClass().getName(), "set Device wallpaper");

                                        settingDeviceWallpaper(mPager.getCurrentItem());
                                        break;
                                    // Index 2 exists only when the current image is not starred,
                                    // since getImageOptionMenu omits that item otherwise.
                                    case 2:{
                                            TrackerManager.getInstance().setAction(getClass().getName(), "set Stared image");

                                            changeStaredImage(mPager.getCurrentItem(), true);
                                        }
                                        break;

                                    default:
                                        break;
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });

        // Deleting always asks for confirmation first; the index is read when the user confirms,
        // not when the dialog opens.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(ImageViewerActivity.this)
                        .setTitle(getResources().getString(R.string.delete_photo_dialog_title))
                        .setMessage(getResources().getString(R.string.delete_photo_dialog_msg) )
                        .setPositiveButton(getResources().getString(R.string.mnu_delete), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                TrackerManager.getInstance().setAction(getClass().getName(), "Delete image");

                                onDeleteButtonClicked(mPager.getCurrentItem());
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.mnu_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        dialog.cancel();
                                    }
                                }).show();
            }
        });

		/*StatusBar Color*/
        if (Build.VERSION.SDK_INT > 19){
            // Runs only on API level 21 and up, where Window.setStatusBarColor exists; the bar
            // background flag must be on and the translucent flag off for the color to show.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Utility.getColor(getApplicationContext(), R.color.StatusColor));
        }

        // Called last because it needs mPager, which is looked up above.
        InitialSetting();
    }

    /**
     * Builds the model and the pager from the intent extras; any exception is only logged, leaving
     * the screen open with whatever was set up before it.
     */
    private void InitialSetting() {
        Intent intent = getIntent();

        try {
            String articleID = intent.getStringExtra("OPEN_ID");

            int pageIndex = intent.getIntExtra("POSITION_INDEX", 0);
            // With no article ID, mImageList, mAdapter and mAtricleModel all stay null and the
            // pager has no adapter.
            if(!StringUtility.IsNullOrEmpty(articleID)) {
                SqliteArticleV6 data = getDataManager().getArticleItem(articleID);
                mAtricleModel = new ArticleModel(this, data);
                mImageList = new ArrayList<>();
                if(mAtricleModel.getMediaList() != null && mAtricleModel.getMediaList().size() > 0) {
                    for(MediaModel media : mAtricleModel.getMediaList().list()) {
                        if(media.getMediaType() == MediaBaseVO.MediaKinds.Image) {
                            mImageList.add(media);
                        }
                    }
                }

                mAdapter = new ImageViewerAdapter(this, mPager, mImageList);
                mPager.setAdapter(mAdapter);

                // Index 0 needs no adjustment, since the pager already starts on its first page.
                if(pageIndex > 0) {
                    if(mAtricleModel.getMediaList() != null && mAtricleModel.getMediaList().size() > 0) {
                        // POSITION_INDEX counts over the whole media list, but the pager holds
                        // images only; when a voice record comes before the requested position the
                        // index is moved back by one. Example: media [image, voice, image] with
                        // POSITION_INDEX 2 finds the voice record at 1, 2 > 1, so the pager opens
                        // page 1, the second image. Only the first voice record is counted.
                        int voiceRcodeItemIndex = -1;
                        for(int i = 0; i < mAtricleModel.getMediaList().size(); i++) {
                            if(mAtricleModel.getMediaList().get(i).getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord) {
                                voiceRcodeItemIndex = i;
                                break;
                            }
                        }

                        if(voiceRcodeItemIndex > -1 && pageIndex > voiceRcodeItemIndex)
                            pageIndex--;
                    }

                    mPager.setCurrentItem(pageIndex);
                }
            }
        } catch(Exception e) {
            Log.error(ImageViewerActivity.class, e.getMessage());
        }
    }

    /**
     * When the lock screen is enabled, pressing home or opening recent apps sets the shared flag
     * that onRestart later turns into the lock screen.
     */
    CloseApplicationsBroadcastReceiver.HomeKeyListener mListener = new CloseApplicationsBroadcastReceiver.HomeKeyListener() {
        @Override
        public void onRecentApps() {
            mIsLockCheck = getDataManager().getUsingLockScreen();
            if(mIsLockCheck && !MainActivity.mIsLockViewDisplay) {
                MainActivity.mIsLockViewDisplay = true;
            }
        }

        @Override
        public void onHomeKeyPressed() {
            mIsLockCheck = getDataManager().getUsingLockScreen();
            if(mIsLockCheck && !MainActivity.mIsLockViewDisplay) {
                MainActivity.mIsLockViewDisplay = true;
            }
        }

        @Override
        public void onPowerKeyPressed() {

        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();

        // The flag is cleared before the lock screen starts, so a single home press launches it
        // once.
        if(MainActivity.mIsLockViewDisplay) {
            MainActivity.mIsLockViewDisplay = false;

            Intent intent = new Intent(this, LockViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Decodes the chosen image at full size (sample size 1): content URIs with authority "media"
     * through a file descriptor, other content URIs through a stream, and anything else through
     * ImageUtility.getBitmap with the path. A missing file is only logged, the bitmap stays null
     * and nothing is shown to the user.
     */
    private void settingDeviceWallpaper(int position) {

        String selectOriginalImagePath = mImageList.get(position).getSource().getFilePath();
        Uri imgUri=Uri.parse(selectOriginalImagePath);
        Bitmap bitmap = null;

        // The EXIF rotation is read from the scheme-specific part of the URI, before and apart
        // from decoding.
        int degree = ImageUtility.getDegreesFromEXIF(imgUri.getSchemeSpecificPart());

        try
        {
            if (imgUri.getScheme() != null && imgUri.getScheme().toLowerCase().equals("content"))
            {
                AssetFileDescriptor afd = getContentResolver().openAssetFileDescriptor(imgUri, "r");
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPurgeable = true;
                opt.inDither = true;
                opt.inSampleSize = 1;

                if (imgUri.getAuthority().equals("media"))
                    bitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, opt);
                else
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imgUri), null, opt);
            }
            else
            {
                bitmap = ImageUtility.getBitmap(imgUri.getPath(), 1);
            }

        }
        catch (FileNotFoundException e)
        {
            Log.printStackTrace(e);
        }

        // 카메라에서 찍은 사진(사진의 회전 필요)
        if (bitmap != null && degree > 0) {
            bitmap = ImageUtility.rotate(bitmap, degree);
        }

        if (bitmap != null)
        {
            WallpaperManager wm = WallpaperManager.getInstance(this);
            try {
                wm.setBitmap(bitmap);
                // The bitmap is recycled only after the wallpaper manager has taken it.
                bitmap.recycle();
                Toast toast = Toast.makeText(this, getResources().getString(R.string.msg_success_apply), Toast.LENGTH_SHORT);
                toast.show();
            } catch (Exception e) {
                // A failed wallpaper change is only logged; no toast appears.
                Log.error("settingDeviceWallpaper", e.getMessage());
            }
        }
    }

    /**
     * 선택된 이미지 삭제
     */
    private void onDeleteButtonClicked(int iSelectedIndex) {

        // The flags are read before the entry is removed from the list, because they decide what
        // has to be repaired afterwards.
        ImageVO deleteImage = (ImageVO) mImageList.get(iSelectedIndex).getSource();
        boolean isStarImage = deleteImage.isMain();
        boolean isBackground = deleteImage.isUsedBackground();

        mImageList.remove(iSelectedIndex);
        // When the starred image is deleted, the first remaining image becomes starred; if none
        // remain, no image is starred.
        if(isStarImage) {
            if(mImageList.size() > 0) {
                MediaModel media = mImageList.get(0);
                ((ImageVO)media.getSource()).setMain(true);
            }
        }

        MediaModel deleteMedia = null;
        for(MediaModel media : mAtricleModel.getMediaList().list()) {
            // The matching entry in the article's full media list is found by equals on the source
            // object and then removed from the article and its files deleted; if none matches,
            // only the pager list changes.
            if(media.getSource().equals(deleteImage)) {
                deleteMedia = media;
                break;
            }
        }

        if(deleteMedia != null) {
            deleteMedia.deleteFiles();
            mAtricleModel.getMediaList().remove(deleteMedia);
        }

        if(isBackground)
            isBackgrounImageModify = true;

        isImageDeleteCheck = true;

        // Keeps the pager on the same index, which now shows the image that followed the deleted
        // one; deleting the last page leaves the index to the pager.
        if(iSelectedIndex < mImageList.size())
            mPager.setCurrentItem(iSelectedIndex);

        // 바로 DB 저장 필요
        boolean isSuccess = mAtricleModel.saveOnlyDB();

        String message;
        if(isSuccess)
            message = getResources().getString(R.string.msg_success_removed);
        else
            message = "Delete fail.";

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // With no images left the screen closes and reports the changes; otherwise the pager is
        // refreshed to drop the deleted page.
        if(mImageList.size() == 0) {
            setDataPackage();
        }
        else {
            mPager.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * 대표 이미지로 변경
     */
    private void changeStaredImage(int iSelectedIndex, boolean isChecked) {
        // Called from the menu only with isChecked true, so exactly one image ends up starred. The
        // change flag is set before saving, so a failed save is still reported as a change.
        try {
            // 모든 이미지의 대표 설정을 해제하고
            // 선택된 이미지의 대표 여부를 isChecked 로 설정
            isChangedStarredImage = true;
            for(MediaModel meida : mImageList) {
                ((ImageVO)meida.getSource()).setMain(false);
            }
            ((ImageVO)mImageList.get(iSelectedIndex).getSource()).setMain(isChecked);

            // 바로 DB 저장 필요
            boolean isSuccess = mAtricleModel.saveOnlyDB();
            // A failed save still shows a message, unlike changeBackgroundimg.
            Toast.makeText(this, isSuccess ? getResources().getString(R.string.msg_success_apply) : "Apply fail.", Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
            Log.error("changeStaredImage", e.getMessage());
        }
    }

    /**
     * 배경 이미지로 변경
     */
    private void changeBackgroundimg(int iSelectedIndex, boolean usedBackground) {
        // The modify flag is set before saving, so the caller is told of a change even when the
        // save fails.
        try {
            // 모든 이미지의 대표/배경 설정을 해제하고
            // 선택된 이미지의 배경 여부를 usedBackground 로 설정
            isBackgrounImageModify = true;
            ImageVO vo;
            for(MediaModel meida : mImageList) {
                vo = (ImageVO)meida.getSource();
                vo.setMain(false);
                vo.setUsedBackground(false);
            }
            vo = (ImageVO)mImageList.get(iSelectedIndex).getSource();
            vo.setUsedBackground(usedBackground);

            // 바로 DB 저장 필요
            boolean isSuccess = mAtricleModel.saveOnlyDB();
            // Only a successful save shows a message; a failed save shows nothing.
            if(isSuccess)
                Toast.makeText(this, usedBackground ? getResources().getString(R.string.msg_success_apply) : getResources().getString(R.string.msg_success_apply_cancel), Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
            Log.error("changeBackgroundimg", e.getMessage());
        }
    }

    /**
     * 변경 사항을 결과로 전달하고 화면을 닫음.
     */
    void setDataPackage()
    {
        // Packs the article ID and the three change flags as result code 5 and finishes the
        // activity.
        Intent data = new Intent(this, ArticlesReaderFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("OPEN_ID", mAtricleModel.getSource().getId());
        bundle.putBoolean("isImageDeleteCheck", isImageDeleteCheck);
        bundle.putBoolean("isBackgrounImageModify", isBackgrounImageModify);
        bundle.putBoolean("isChangedStarredImage", isChangedStarredImage);
        data.putExtras(bundle);

        // When this activity runs inside a parent activity, the result is set on the parent
        // instead.
        if (getParent() == null)
        {
            setResult(5, data);
        }
        else
        {
            getParent().setResult(5, data);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // The back key goes through setDataPackage so the caller always receives the change
            // flags.
            case KeyEvent.KEYCODE_BACK:
                setDataPackage();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 이미지 뷰어 옵션 메뉴 항목
     */
    private String[] getImageOptionMenu(int index)
    {
        final String IMAGE_OPTION_SET_BACKGROUND = getResources().getString(R.string.articles_background_dialog_msg_apply);
        final String IMAGE_OPTION_CANCEL_BACKGROUND = getResources().getString(R.string.articles_background_dialog_msg_cancel);
        final String IMAGE_OPTION_SET_DEVICE_BACKGROUND = getResources().getString(R.string.device_wallpaper_dialog_msg_apply);
        final String IMAGE_OPTION_SET_STARED_IMAGE = getResources().getString(R.string.representative_photo_dialog_msg_apply);

        // The items depend on the current image: the first toggles between set and cancel
        // background, the device wallpaper item is always second, and the starred item is added
        // only for an image that is not yet starred.
        ImageVO vo = (ImageVO)mImageList.get(index).getSource();
        boolean isBackground = vo.isUsedBackground();
        boolean isStared = vo.isMain();
        ArrayList<String> list = new ArrayList<String>();
        list.add(isBackground ? IMAGE_OPTION_CANCEL_BACKGROUND : IMAGE_OPTION_SET_BACKGROUND);
        list.add(IMAGE_OPTION_SET_DEVICE_BACKGROUND);

        // 대표 이미지 적용은 해당 이미지가 대표 이미지가 아닌 경우에만 메뉴에 추가
        if(!isStared) {
            list.add(IMAGE_OPTION_SET_STARED_IMAGE);
        }

        String[] mImageOptionItems = new String[list.size()];
        list.toArray(mImageOptionItems);

        return mImageOptionItems;
    }
}
