/*
 * Plays a full-screen landscape slideshow of the articles stored for one date. Each time the
 * activity resumes, it loads articles from the database on a background task. It then starts a
 * Timer that fires every 8000 ms and sends message 0 through a WeakRefHandler. handleMessage
 * responds by picking an article and one of its images in shuffled order without repeats, then
 * shows it with moving and fading animations. The article list, the two play indexes, mIsImages
 * and the two shuffled index pools are shared between these steps. Pausing or stopping cancels the
 * timer, and turning to portrait finishes the screen. Tapping the photo opens the article view,
 * tapping the empty layer asks for a new diary post, and pressing back twice returns result 8.
 */
package kr.co.mz.sevendays.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.AnimationManager;
import kr.co.mz.sevendays.common.Size;
import kr.co.mz.sevendays.common.WeakRefHandler;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.OneDayModel;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.interfaces.IOnHandlerMessage;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.GraphicUtility;
import kr.co.mz.sevendays.util.ImageUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.viewbase.FullScreenActivity;

/**
 * The timer task sends message 0 through a WeakRefHandler built on this activity. handleMessage,
 * the IOnHandlerMessage method here, turns each message into one slideshow step.
 */
public class HorizontalViewActivity extends FullScreenActivity implements IOnHandlerMessage {

    // 일시 정지 상태
    private boolean mIsTaskPause = false;

    // Animation
    TimerTask timerTask = null;
    /**
     * Created together with timerTask in startWork and set back to null together in stopWork.
     * Because startWork only creates them when null, calling it again while playing keeps the
     * running schedule.
     */
    Timer timer = null;
    /**
     * Index into mAniArticleItems of the article on screen. The photo click handler reads it to
     * decide which article to open.
     */
    int mPlayArticleIndex = 0;
    /**
     * Index among the image-type media of the current article, not among all of its media.
     */
    int mPlayArticleImageIndex = 0;
    /**
     * Null until the first load finishes. onPostExecute replaces it with each new result, even a
     * null or empty one.
     */
    ArrayList<ArticleModel> mAniArticleItems = null;
    /**
     * Date used for the database query. It comes from the OPEN_DATE extra or, if that is missing,
     * today's date.
     */
    String mOpenDate = null;
    /**
     * Shuffled article indexes still to be drawn, stored as strings. getNoDuplicateRandomNum
     * consumes them from the front and refills the list when it is empty.
     */
    ArrayList<String> mArticleItemsRandomNumList = null; // Random Type
    ArrayList<String> mImagesRandomNumList = null;       // Random Type
    /**
     * True while the current article has several images and its shuffled image pool is not
     * exhausted. While it is true, nextRandomPlay stays on the same article and only draws a new
     * image.
     */
    boolean mIsImages = false;                           // Random Type
    /**
     * Images and image views are sized up to 1.5 times the screen. For example, a 1280x720 screen
     * gives a 1920x1080 limit, leaving room for the moving animation.
     */
    final float IMAGE_SIZE_SCALE = 1.5f;
    /**
     * Used both as the Timer period and as the moving animation's duration, so each image's
     * movement fills exactly one tick.
     */
    final int iAniCycleTime = 8000;
    /**
     * Tag that marks the placeholder image. playArticle always passes an empty tag, so the
     * file-decoding paths are the ones used there.
     */
    final String DEFAULT_TAG_NAME = "default";
    final int DEFAULT_RESOURCE_ID = R.drawable.horizontalview_img_path_none;
    final int DEFAULT_RESOURCE_MSG_ID = R.drawable.horizontalview_img_path_none_msg;
    AnimationManager mAniMgr = null;
    /**
     * Screen size and animation size are filled in on the first startAnimationOfImage call and
     * then reused.
     */
    Size mDeviceDisplaySize = null;
    Size mAniImageSize = null;

    // 종료
    private boolean doubleBackToExitPressedOnce;
    /**
     * Used only to clear the back-press flag 2000 ms after the first press.
     */
    private Handler mHandler = new Handler();

    // Layout(Layer)
    private RelativeLayout mSubRootLayout;
    private RelativeLayout mNoImagesLayout;
    private RelativeLayout mContainerTextArea;

    // Photo Area
    private ImageView mSourceImageView;
    private ImageView mBlurImageView;

    // Text Area
    private TextView mTitleTextView;
    private TextView mContentTextView;

    // 날짜
    private TextView mDate1TextView;
	private TextView mDate2TextView;
    
    // Shadow
    private ImageView mHorizontalShadow;
    private ImageView mPhotoShadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before findControl runs; otherwise each findViewById returns
        // null.
        setContentView(R.layout.activity_horizontal_view);

        // 객체 초기화
        mAniMgr = new AnimationManager(this);

        // Screen 항상 켜짐
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 호출한 화면이 넘겨준 날짜부터 보여준다. 없으면 오늘.
        mOpenDate = getIntent().getStringExtra("OPEN_DATE");
        // If the caller passed no date, the slideshow starts from today.
        if (mOpenDate == null) {
            mOpenDate = DateUtility.getTodayString();
        }

        // Control Bind
        findControl();

    }

    /**
     * 컨트롤 연결
     */
    private void findControl() {

        // imageView
        mSourceImageView = (ImageView) findViewById(R.id.img_Original);
        mBlurImageView = (ImageView) findViewById(R.id.img_Blurry);

        // TextView
        mTitleTextView = (TextView) findViewById(R.id.text_Title);
        mContentTextView = (TextView) findViewById(R.id.text_Content);
        mDate1TextView = (TextView) findViewById(R.id.text_YearDate);
        mDate2TextView = (TextView) findViewById(R.id.text_Date);

        mContainerTextArea = (RelativeLayout) findViewById(R.id.layout_TextArea);

        // Shadow
        mPhotoShadow = (ImageView) findViewById(R.id.img_PhotoShadow);
        mHorizontalShadow = (ImageView) findViewById(R.id.img_FrameShadow);
        mSubRootLayout = (RelativeLayout) findViewById(R.id.layout_ActualView);

        // NoImages Layer
        mNoImagesLayout = (RelativeLayout) findViewById(R.id.layout_Empty);

        // [이벤트] 이미지 클릭
        if (mSourceImageView != null) {
            // Opens the article currently on screen. Nothing happens before data is loaded or when
            // the index is out of range.
            mSourceImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mAniArticleItems == null || mAniArticleItems.size() <= 0) {
                        return;
                    }

                    if (mPlayArticleIndex < mAniArticleItems.size()) {

                        ArticleModel selectedArticle = mAniArticleItems.get(mPlayArticleIndex);

                        if (selectedArticle == null) {
                            return;
                        }

                        // The article view is opened only when both the date and the id of the
                        // shown article are non-empty.
                        String openDate = selectedArticle.getSource().getDate();
                        String openId = selectedArticle.getSource().getId();

                        if (!StringUtility.IsNullOrEmpty(openDate) && !StringUtility.IsNullOrEmpty(openId)) {

                            Intent articleIntent = new Intent(v.getContext(), ArticlesViewActivity.class);
                            articleIntent.putExtra("OPEN_DATE", openDate);
                            articleIntent.putExtra("OPEN_ID", openId);
                            articleIntent.putExtra("OPEN_HORIZONTAL", true);
                            articleIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // An int OPEN_ID extra of 3 on this activity's own intent means the
                            // request is handed back to the caller with result code 7 instead of
                            // being started here. The outgoing intent carries OPEN_ID as a string,
                            // which is separate from this incoming int.
                            boolean isFromPlayLife = false;
                            int iOpenID = -1;
                            Intent intent = getIntent();
                            if (intent != null && intent.getExtras() != null) {
                                iOpenID = intent.getExtras().getInt("OPEN_ID", -1);
                            }

                            if (iOpenID != -1 && iOpenID == 3) {
                                isFromPlayLife = true;
                            }

                            if (isFromPlayLife) {
                                // Life Post Activity
                                setResult(7, articleIntent);
                            }
                            else {
                                // ArticleViewActivity
                                startActivity(articleIntent);
                            }
                            // This screen finishes in both cases, whether the article view is
                            // started or returned as a result.
                            finish();
                        }
                    }
                }
            });
        }

        // NoImages Layer : Diary Post
        mNoImagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent articleIntent = new Intent(v.getContext(), ArticlesViewActivity.class);
                articleIntent.putExtra("NewDiary", true); // New Diary Post
                setResult(9, articleIntent);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {

        // Every resume reloads the data, so returning from another screen restarts playback from
        // the first tick with fresh shuffles. The pause flag is cleared before the load so that
        // its onPostExecute is allowed to start the timer.
        super.onResume();

        // 일시 정지 상태 해제
        mIsTaskPause = false;

        // 사용자 종료 의사 해제
        doubleBackToExitPressedOnce = false;

        // RangeDate DataLoad
        loadDataAsync();
    }

    @Override
    protected void onStop() {
        // Cancels the timer before stopping, so no tick reaches the views while the screen is not
        // visible.
        stopWork();
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Drops a pending back-press reset so the runnable cannot run after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }

        // Clears the MainActivity static flag on the way out.
        MainActivity.mOnHorizontalView = false;
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // The flag is set before stopWork, so a load still in flight will not restart the timer
        // when it finishes.
        mIsTaskPause = true;
        stopWork();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration pNewConfig) {
        super.onConfigurationChanged(pNewConfig);

        // Only landscape is supported; turning to portrait closes the screen.
        if (pNewConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.debug(getClass(), "onConfigurationChanged() > ORIENTATION_PORTRAIT");
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // 두 번 눌러 종료
        if (doubleBackToExitPressedOnce) {

            Intent intent = getIntent();
            setResult(8, intent);
            finish();
        } else {

            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.msg_back_key), Toast.LENGTH_SHORT).show();

            mHandler.postDelayed(mRunnable, 2000L);
        }
    }

	@Override
	protected Dialog onCreateDialog(int nDialogSubjectCode) {
        // For code 1, builds and shows an exit confirmation. Its OK button returns result 8 the
        // same way a double back press does.
        switch (nDialogSubjectCode) {
            case 1:
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_launcher)
                        .setTitle(getResources().getString(R.string.exit_app_dialog_title))
                        .setMessage(getResources().getString(R.string.exit_app_dialog_msg))
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel...
                                    }
                                })
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent intent = getIntent();
                                        setResult(8, intent);
                                        finish();
                                    }
                                })
                        .show();
                break;

        }
		return null;
	}

    /* *********************************************************
     * User-Method
     * *********************************************************
     */

    /**
     * 멀티스레드 데이타 로드
     */
    private void loadDataAsync() {

        // A new task is created for each load because an AsyncTask instance can be executed only
        // once.
        DataLoadAsyncTask loadTask = new DataLoadAsyncTask();
        loadTask.execute(mOpenDate);
    }

    /**
     * DB > ArticleModels
     * @param pDate
     */
    private ArrayList<ArticleModel> getData(String pDate) {

        // Returns null, not an empty list, when the database gives null or no rows. onPostExecute
        // treats both cases as "nothing to play".
        ArrayList<ArticleModel> playItems = null;
        ArrayList<SqliteArticleV6> dbList = getDataManager().getHorizontalViewDataFromDB(pDate);
        if (dbList != null && dbList.size() > 0) {
            playItems = new ArrayList<ArticleModel>();
            for (SqliteArticleV6 source : dbList) {
                ArticleModel data = new ArticleModel(getApplicationContext(), source);
                playItems.add(data);
            }
        }

        return playItems;
    }

    /**
     * 에니메이션 작업 중지
     */
    private void stopWork() {

        // A cancelled Timer or TimerTask cannot be scheduled again, so both are set to null here.
        // That makes the next startWork create new ones instead of failing.
        if(timer != null) {
            timer.cancel();
        }
        if(timerTask != null) {
            timerTask.cancel();
        }
        timer = null;
        timerTask = null;
    }

    /**
     * 데이타 > 에니메이션 작업 시작
     * @param pItems
     */
    private void startWork(ArrayList<ArticleModel> pItems) {
        // Resets the play indexes and drops both shuffled pools, so a reload starts with new
        // shuffles sized to the new list.
        if(pItems != null) {

            mPlayArticleIndex = 0;
            mPlayArticleImageIndex = 0;
            mIsImages = false;
            mImagesRandomNumList = null;
            mArticleItemsRandomNumList = null;

            // An empty list shows the no-images layer and leaves the timer unstarted.
            if (pItems.size() == 0) {
                mNoImagesLayout.setVisibility(View.VISIBLE);
                mSubRootLayout.setVisibility(View.GONE);
            }
            else  {

                // When called from onPostExecute, the field already holds this same list, so no
                // assignment happens.
                if (!mAniArticleItems.equals(pItems)) {
                        mAniArticleItems = pItems;
                }

                // The tick runs on the Timer's background thread and only sends message 0. All
                // view work is done in handleMessage rather than on the timer thread.
                final WeakRefHandler handler = new WeakRefHandler(this);

                if (timerTask == null) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                        }
                    };
                }

                if (timer == null) {
                    timer = new Timer();
                    // Initial delay 0 shows the first image right away, then one step every 8000
                    // ms.
                    timer.schedule(timerTask, 0, iAniCycleTime);
                }

            }
        }
    }

    /**
     * 데이타 > 에니메이션 작업 시작
     * @param pItems
     */

    @Deprecated
    private void startWork_old(ArrayList<OneDayModel> pItems) {
        // Older flow that took per-day models and kept only the articles that have image media. It
        // resets both play indexes first.
        if(pItems != null) {

            mPlayArticleIndex = 0;
            mPlayArticleImageIndex = 0;

            if(mAniArticleItems == null)   {
                mAniArticleItems = new ArrayList<ArticleModel>();
            }
            else  {
                mAniArticleItems.clear();
            }

            // 이미지가 있는 Article만 모은다
            for (OneDayModel item : pItems) {
                if(item.hasItems()) {
                    for (ArticleModel child : item.getItems()) {

                        // 하루치 데이터에 이미지가 없으면 빈 화면
                        if (pItems.size() == 1) {
                            if (!child.hasImageMedia()) {

                                mNoImagesLayout.setVisibility(View.VISIBLE);
                                mSubRootLayout.setVisibility(View.GONE);

                                return;
                            }
                        }

                        if (child.hasImageMedia()) {
                            mAniArticleItems.add(child);
                        }
                    }
                }
            }

            // 이미지가 하나도 없으면 기본 이미지 Article 추가
            if(mAniArticleItems.size() == 0) {
                // If no article had an image, a placeholder article tagged "default" is added. Its
                // image path is the drawable resource id written as text.
                String drawableImgFullPath = String.valueOf(R.drawable.horizontalview_img_path_none);

                SqliteArticleV6 noDrawableArticle = new SqliteArticleV6();
                noDrawableArticle.setDate(DateUtility.getTodayString());
                noDrawableArticle.setTag("default");

                ArticleModel defaultArticle= new ArticleModel(getApplicationContext(), noDrawableArticle);
                defaultArticle.getMediaList().add(new MediaModel.ImageMediaCreator()
                        .setFilePath(drawableImgFullPath).create(getApplicationContext()));
                mAniArticleItems.add(defaultArticle);
            }

            final WeakRefHandler handler = new WeakRefHandler(this);

            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                };
            }

            if (timer == null) {
                timer = new Timer();
                timer.schedule(timerTask, 0, iAniCycleTime);
            }
        }
    }

    /**
     * The message contents are not read; every message advances the slideshow by one step.
     */
    @Override
    public void handleMessage(Message message) {
        nextRandomPlay();
    }

    @Deprecated
    private void nextPlay()  {


        // Sequential order. Each call shows the next image of the current article; once the image
        // index reaches the image count, it moves to the next article, wrapping to 0. With three
        // images, the calls show 0, 1, 2 and then the following article's image 0.
        if(mAniArticleItems.size() != 0) {

            if (mAniArticleItems.size() < mPlayArticleIndex) {
                mPlayArticleIndex = 0;
            }

            ArticleModel nextArticle = mAniArticleItems.get(mPlayArticleIndex);
            ArrayList<MediaModel> imageList = null;

            if (nextArticle.getMediaList() != null && nextArticle.getMediaList().size() > 0) {
                imageList = new ArrayList<MediaModel>();

                for (MediaModel item : nextArticle.getMediaList().list()) {
                    if (item.getMediaType() == MediaBaseVO.MediaKinds.Image) {
                        imageList.add(item);
                    }
                }
            }

            if (imageList != null && imageList.size() > 0) {
                int maxCount = imageList.size();

                if (maxCount <= mPlayArticleImageIndex) {
                    mPlayArticleIndex++;
                    mPlayArticleImageIndex = 0;

                    if (mAniArticleItems.size() <= mPlayArticleIndex) {
                        mPlayArticleIndex = 0;
                    }

                    nextArticle = mAniArticleItems.get(mPlayArticleIndex);
                }

                playArticle(nextArticle, mPlayArticleImageIndex);
                mPlayArticleImageIndex++;
            }
            else  {
                // An article with no image media switches the screen to the empty layer.
                mNoImagesLayout.setVisibility(View.VISIBLE);
                mSubRootLayout.setVisibility(View.GONE);
            }
        }
    }

    private void nextRandomPlay() {

        // Does nothing for an empty list. Each call either continues the current multi-image
        // article or draws a new article.
        if(mAniArticleItems.size() != 0) {

            boolean isThereToImage = false;             // 이미지 찾음 여부
            int playRandomArticleIndex = -1;            // getNoDuplicateRandomNum(size, true)
            ArticleModel nextArticle = null;            // mAniArticleItems.get(playRandomArticleIndex)
            ArrayList<MediaModel> imageModelList = null;// nextArticle.getMediaList() 중 이미지

            // 이미지가 여러개 일 때 처리
            if (mIsImages) {

                nextArticle = mAniArticleItems.get(mPlayArticleIndex);

                if (nextArticle.getMediaList() != null && nextArticle.getMediaList().size() > 0) {
                    imageModelList = new ArrayList<MediaModel>();

                    for (MediaModel item : nextArticle.getMediaList().list()) {
                        if (item.getMediaType() == MediaBaseVO.MediaKinds.Image) {
                            imageModelList.add(item);
                        }
                    }
                }

                // The image filter here must match the one in playArticle, because the chosen
                // index is used against playArticle's own filtered list.
                if (imageModelList == null || imageModelList.size() == 0) {
                    mNoImagesLayout.setVisibility(View.VISIBLE);
                    mSubRootLayout.setVisibility(View.GONE);
                } else {
                    mPlayArticleImageIndex = getNoDuplicateRandomNum(imageModelList.size(), false);
                    playArticle(nextArticle, mPlayArticleImageIndex);
                }
            } else {

                // 1개만 있을 경우
                if (mAniArticleItems.size() == 1) {
                    playRandomArticleIndex = 0;
                    mPlayArticleIndex = playRandomArticleIndex;
                    nextArticle = mAniArticleItems.get(mPlayArticleIndex);

                    //중복에니 방지
                    mIsImages = false;

                    if (nextArticle.getMediaList() != null && nextArticle.getMediaList().size() > 0) {
                        imageModelList = new ArrayList<MediaModel>();

                        for (MediaModel item : nextArticle.getMediaList().list()) {
                            if (item.getMediaType() == MediaBaseVO.MediaKinds.Image) {
                                imageModelList.add(item);
                            }
                        }
                    }

                    if (imageModelList == null || imageModelList.size() == 0) {
                        mNoImagesLayout.setVisibility(View.VISIBLE);
                        mSubRootLayout.setVisibility(View.GONE);
                        return;
                    }

                    // 1개만 있을 경우
                    if (imageModelList.size() == 1) {
                        mPlayArticleImageIndex = 0;
                        isThereToImage = true;
                    }
                    // Articles OK - Image File EA > 1
                    else if (imageModelList.size() > 1) {
                        mIsImages = true;
                        mPlayArticleImageIndex = getNoDuplicateRandomNum(imageModelList.size(), false);
                        isThereToImage = true;
                    }
                    // Image Error
                    else {
                        nextArticle = null;
                    }
                }
                //Articles 2개 이상
                else if (mAniArticleItems.size() > 1) {
                    // Makes up to one attempt per article. Each attempt takes the next index from
                    // the shuffled article pool and stops at the first article that has an image.
                    // Articles without images are skipped, and because the pool persists across
                    // ticks, each article is drawn once before any repeats.
                    for (int i = 0; isThereToImage == false && i < mAniArticleItems.size(); i++) {

                        playRandomArticleIndex = getNoDuplicateRandomNum(mAniArticleItems.size(), true);

                        nextArticle = mAniArticleItems.get(playRandomArticleIndex);

                        if (nextArticle.getMediaList() != null && nextArticle.getMediaList().size() > 0) {
                            imageModelList = new ArrayList<MediaModel>();

                            for (MediaModel item : nextArticle.getMediaList().list()) {
                                if (item.getMediaType() == MediaBaseVO.MediaKinds.Image) {
                                    imageModelList.add(item);
                                }
                            }

                            if (imageModelList != null) {

                                // 1개만 있을 경우
                                if (imageModelList.size() == 1) {
                                    mPlayArticleImageIndex = 0;
                                    isThereToImage = true;
                                }
                                // Articles OK - Image File EA > 1
                                else if (imageModelList.size() > 1) {
                                    mIsImages = true;
                                    mPlayArticleImageIndex = getNoDuplicateRandomNum(imageModelList.size(), false);
                                    isThereToImage = true;
                                }
                                // Image Error
                                else {
                                    // An article with media but no images leaves nextArticle null,
                                    // and the loop tries another.
                                    nextArticle = null;
                                }
                            }
                        }

                        // 찾기작업 스톱
                        if (isThereToImage) {
                            break;
                        }

                    }
                }

                // Last Result
                if (isThereToImage == true) {
                    mPlayArticleIndex = playRandomArticleIndex;
                } else {
                    if (mPlayArticleIndex >= 0) {
                        nextArticle = mAniArticleItems.get(mPlayArticleIndex);
                    }
                }

                // 애니메이션 시작
                if (nextArticle != null && mPlayArticleIndex >= 0 && mPlayArticleImageIndex >= 0) {
                    playArticle(nextArticle, mPlayArticleImageIndex);
                }
            }
        }
    }

    /**
     *
     * @param pMaxCount
     * @param pIsArticles   true : ArticleModel ListItems, false : MediaModel ListItems
     * @return
     */
    private int getNoDuplicateRandomNum(int pMaxCount, boolean pIsArticles) {

        // Keeps separate pools for articles and for images, so drawing an image does not disturb
        // the article order.
        ArrayList<String> indexNumList = null;

        if(pIsArticles) {
            indexNumList = mArticleItemsRandomNumList;
        } else {
            indexNumList = mImagesRandomNumList;
        }

        // A list saved for a larger or smaller count is used until it is empty; startWork clears
        // both lists whenever the articles are loaded again.
        if (indexNumList == null || indexNumList.size() == 0) {
            indexNumList = new ArrayList<String>();

            for (int i = 0; i < pMaxCount; i++) {
                indexNumList.add(String.valueOf(i));
            }

            // Refills with 0 to pMaxCount-1 in random order.
            Collections.shuffle(indexNumList);
        }

        // Takes the front element. For example, with pMaxCount 3 shuffled to ["2","0","1"], it
        // returns 2 and leaves ["0","1"] for the next calls.
        int returnValue = Integer.valueOf(indexNumList.get(0));
        indexNumList.remove(0);

        // 임시 데이타 저장
        if(pIsArticles) {
            mArticleItemsRandomNumList = indexNumList;
        } else {
            // An empty image pool ends the multi-image run by clearing mIsImages.
            if (indexNumList.size() == 0) {
                mIsImages = false;
            }

            mImagesRandomNumList = indexNumList;
        }

        return returnValue;
    }

    private void playArticle(ArticleModel pArticle, int pImagesFileIndex)  {

        String titleText = StringUtility.checkEmptyString(pArticle.getSource().getTitle());
        String contentText = StringUtility.checkEmptyString(pArticle.getSource().getExplanation());

        // 일기 쓰는 날짜나오게
        String date1Text = String.valueOf(pArticle.getSource().getDate().substring(0, 4));
        // The rest of the date is formatted by DateUtility without the year, using the device
        // locale.
        String date2Text = DateUtility.getDateDisplayName(pArticle.getSource().getDate(), Locale.getDefault(), DateUtility.DateFormatKinds.Without_Year_Non_Dot, 2);

        if (mTitleTextView != null) {
            mTitleTextView.setText(titleText);
        }

        if (mContentTextView != null) {
            mContentTextView.setText(contentText);
        }

        // When both title and content are empty, the text area and the photo shadow are hidden so
        // that only the image shows.
        if (StringUtility.IsNullOrEmpty((String) mTitleTextView.getText())
                && StringUtility.IsNullOrEmpty((String) mContentTextView.getText())) {
            mContainerTextArea.setVisibility(View.GONE);
            mPhotoShadow.setVisibility(View.GONE);
        } else {
            mContainerTextArea.setVisibility(View.VISIBLE);
            mPhotoShadow.setVisibility(View.VISIBLE);
        }

        if (mDate1TextView != null) {
            mDate1TextView.setText(date1Text);
        }
        if (mDate2TextView != null) {
        	mDate2TextView.setText(date2Text);
        }

        // Image : 미디어별 하나씩 나오도록
        ArrayList<MediaModel> imagelist = new ArrayList<MediaModel>();

        for (MediaModel item : pArticle.getMediaList().list()) {
            if(item.getMediaType() == MediaBaseVO.MediaKinds.Image) {
                imagelist.add(item);
            }
        }

        if(imagelist == null || imagelist.size() == 0) {
            mNoImagesLayout.setVisibility(View.VISIBLE);
            mSubRootLayout.setVisibility(View.GONE);

            return;

        }

        // Plays the middle thumbnail of the chosen image. The empty tag sends both decoders down
        // their file path.
        String imagePath = imagelist.get(pImagesFileIndex).getSource().getMiddleThumbnailPath();
        startAnimationOfImage(imagePath, "");
    }

    /**
     * ImagePlay
     * @param imgFullPath 이미지 풀 패스
     * @param tag 이미지가 PlaceHolder인지 텍스트 None값이면 String.Empty
     */
    private void startAnimationOfImage(String imgFullPath, String tag) {

        Context context = getApplicationContext();

        mHorizontalShadow.setVisibility(View.VISIBLE); // Shadow 활성화

        // Bitmap Ver1
        Bitmap ogBitmap = getBitmap(imgFullPath, tag);

        // Bitmap Ver2
        Bitmap blurryBitmap = null;
        // The background is decoded at a quarter of the resolution, then blurred with 15 by
        // ImageUtility.
        Bitmap blurryBitmap1 = getInSampleSizingBitmap(imgFullPath, tag);
        Bitmap blurryBitmap2 = ImageUtility.createBlurBitmap(blurryBitmap1, 15);

        blurryBitmap = blurryBitmap2;

        // Image Bind
        mSourceImageView.setImageBitmap(ogBitmap);
        mBlurImageView.setImageBitmap(blurryBitmap);

        if(mDeviceDisplaySize == null) {
            mDeviceDisplaySize = GraphicUtility.getScreenSize(context);
        }

        // For Animation Image Size
        if(mAniImageSize == null) {
            int aniImgWidth = 0;
            int aniImgHeight = 0;

            if (!tag.equals(DEFAULT_TAG_NAME)) {
                aniImgWidth = (int) (mDeviceDisplaySize.getWidth() * IMAGE_SIZE_SCALE);
                aniImgHeight = (int) (mDeviceDisplaySize.getHeight() * IMAGE_SIZE_SCALE);
            }
            else {
                aniImgWidth = mDeviceDisplaySize.getWidth();
                aniImgHeight = mDeviceDisplaySize.getHeight();
            }

            mAniImageSize = new Size(aniImgWidth, aniImgHeight);
        }

        // 애니메이션 Part1
        Animation alphaAnimation = mAniMgr.createMovingAnimation(mAniImageSize);
        alphaAnimation.setDuration(iAniCycleTime);

        // 애니메이션 Part2
        Animation fadeInAnimation = mAniMgr.createFadeInAnimation();
        fadeInAnimation.setDuration(4000);
        fadeInAnimation.setRepeatCount(2);
        fadeInAnimation.setRepeatMode(Animation.REVERSE);

        // Animation Start
        mSourceImageView.setLayoutParams(new FrameLayout.LayoutParams(mAniImageSize.getWidth(), mAniImageSize.getHeight()));
        mBlurImageView.setLayoutParams(new FrameLayout.LayoutParams(mAniImageSize.getWidth(), mAniImageSize.getHeight()));

        // The placeholder is not moved, only faded with the layout.
        if (!tag.equals(DEFAULT_TAG_NAME)) {
            mSourceImageView.startAnimation(alphaAnimation);
            mBlurImageView.startAnimation(alphaAnimation);
        }

        mSubRootLayout.startAnimation(fadeInAnimation);
    }

    private Bitmap getInSampleSizingBitmap(String imgPath, String tag) {
        Bitmap imageBitmap = null;

        BitmapFactory.Options opt = new BitmapFactory.Options();

        // Decodes at a quarter of the width and height. For example, a 4000x3000 file becomes
        // 1000x750, which is small enough to blur cheaply.
        opt.inSampleSize = 4;

        // An empty tag decodes the file; any non-empty tag decodes the DEFAULT_RESOURCE_ID
        // drawable instead.
        if(StringUtility.IsNullOrEmpty(tag)) {
            imageBitmap = BitmapFactory.decodeFile(imgPath, opt);
        }
        else  {
            imageBitmap = BitmapFactory.decodeResource(getResources(), DEFAULT_RESOURCE_ID, opt);
        }

        return imageBitmap;
    }


    private Bitmap getBitmap(String imgPath, String tag) {

        Bitmap imageBitmap = null;

        Context context = getApplicationContext();

        try {

            // Two passes: the first reads only the bounds, and the second decodes pixels with the
            // same options object.
            int resourceId = -1;
            // 디코딩만 하기 위해 먼저 Options을 만든다
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // The default tag uses the DEFAULT_RESOURCE_MSG_ID drawable in both passes.
            if(!StringUtility.IsNullOrEmpty(tag) && tag.equals(DEFAULT_TAG_NAME)) {
                resourceId = DEFAULT_RESOURCE_MSG_ID;
                BitmapFactory.decodeResource(getResources(), resourceId, options);
            }
            else {
                // 파일을 읽어서 decode만 한다(bitmap 객체로 만들지 않음)
                BitmapFactory.decodeFile(imgPath, options);

                // 파일을 읽지 못하면 기본 이미지 크기를 사용
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    BitmapFactory.decodeResource(getResources(), DEFAULT_RESOURCE_MSG_ID, options);
                }
            }

            // bitmap object를 생성하지 않고도 이미지의 폭과 크기를 얻는다
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            Size screenSize = GraphicUtility.getScreenSize(context);

            // 스크린 width(or height) * 1.5를 기준으로 생각한것
            // 스크린 비율에 비해 이미지가 작으면 해당 이미지 그래도 사용
            final int imgMaxWidth = (int) (screenSize.getWidth() * IMAGE_SIZE_SCALE);
            final int imgMaxHeight = (int) (screenSize.getHeight() * IMAGE_SIZE_SCALE);

            // decode시 bitmap 객체를 만들도록 옵션 변경
            options.inJustDecodeBounds = false;

            // 해당 옵션을 기반으로 이미지를 생성한다.
            if(!StringUtility.IsNullOrEmpty(tag) && tag.equals(DEFAULT_TAG_NAME)) {
                imageBitmap = BitmapFactory.decodeResource(getResources(), resourceId, options);
            } else {
                // If the file cannot be decoded, the DEFAULT_RESOURCE_ID drawable is used instead.
                imageBitmap = BitmapFactory.decodeFile(imgPath, options);

                if (imageBitmap == null) {
                    imageBitmap = BitmapFactory.decodeResource(getResources(), DEFAULT_RESOURCE_ID, options);
                }
            }

            // Max Size보다 크면
            if (imgMaxWidth < imageWidth || imgMaxHeight < imageHeight) {
                float sc = getScale(imageWidth, imageHeight, imgMaxWidth, imgMaxHeight);
                int imgResizeWidth = (int) (imageWidth * sc);
                int imgResizeHeight = (int) (imageHeight * sc);

                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, imgResizeWidth, imgResizeHeight, true);
            }

        } catch (Exception e) {
            Log.error(HorizontalViewActivity.class, e.getMessage());
        }

        return imageBitmap;
    }

    /**
     * 가로형보기 화면 > 화면에 맞게 Image Resize(줄이기)
     * @param srcWidth      원본 가로
     * @param srcHeight     원본 세로
     * @param destWidth     변경 할 가로
     * @param destHeight    변경 할 세로
     * @return float        1, 이하 (100% 이하)
     */
    private float getScale(int srcWidth, int srcHeight, int destWidth, int destHeight) {

        // A portrait source (height greater than width) is fitted by height; landscape and square
        // sources are fitted by width. For example, 3000x4000 with a 1080 target height gives
        // 0.27.
        float sc;
        if (srcHeight > srcWidth) {
            sc = (float) destHeight / (float) srcHeight;
        } else sc = (float) destWidth / (float) srcWidth;

        return sc;
    }

    /**
     * doInBackground runs the database query off the UI thread, and onPostExecute applies the
     * result on the UI thread.
     */
    class DataLoadAsyncTask extends AsyncTask<String, String, ArrayList<ArticleModel>> {

        @Override
        protected ArrayList<ArticleModel> doInBackground(String... params) {

            ArrayList<ArticleModel> playArticleItems = null;

            // With no date argument, the result is null and the empty layer is shown.
            if(params != null && params.length > 0) {
                String openDate = params[0];

                playArticleItems = getData(openDate);
            }

            return playArticleItems;
        }

        @Override
        protected void onPostExecute(ArrayList<ArticleModel> pResult) {

            // Assigned before the checks so that the click handler and nextRandomPlay always see
            // the latest result.
            mAniArticleItems = pResult;

            // A null or empty result, or a load that finishes while paused, shows the empty layer
            // instead of starting playback.
            if(pResult == null || pResult.size() <= 0 || mIsTaskPause) {

                mNoImagesLayout.setVisibility(View.VISIBLE);
                mSubRootLayout.setVisibility(View.GONE);
            }
            else {
                startWork(pResult);
            }
            super.onPostExecute(pResult);
        }
    }

    /**
     * ================================================================================
     * 종료
     * ================================================================================
     */
    private final Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;
        }
    };
}
