/*
 * Coordinates the article editor screen: it loads an article by id off the main thread, keeps an
 * edited copy and an original copy, and lets the fragment add gallery images or voice memos to and
 * remove them from the article's media list. loadDataAsync must run first, since most other
 * methods read mArticleModel, which is only assigned when the load task finishes.
 * createThumbnailListAdapter and setBackgroundView also depend on that loaded model. Saving and
 * deleting write through the article model, record a Dropbox sync action and hand the data to the
 * sync service or sender. When no stored article was found, a usage event can be posted to a
 * remote JSON endpoint on a background thread.
 */
package kr.co.mz.sevendays.viewcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.Date;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.adapter.ThumbnailListAdapter;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.ImageManagerV2;
import kr.co.mz.sevendays.common.PostData;
import kr.co.mz.sevendays.common.Size;
import kr.co.mz.sevendays.common.enums.DropboxSyncActionKinds;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.UpdateFileInfo;
import kr.co.mz.sevendays.data.media.ImageVO;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.data.media.VoiceRecordVO;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.db.model.SqliteDropboxSyncV1;
import kr.co.mz.sevendays.dropbox.ArticleSyncParser;
import kr.co.mz.sevendays.dropbox.DropboxAccount;
import kr.co.mz.sevendays.dropbox.DropboxSender;
import kr.co.mz.sevendays.interfaces.IDataLoader;
import kr.co.mz.sevendays.services.DropboxSyncService;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.GraphicUtility;
import kr.co.mz.sevendays.util.ImageUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;
import kr.co.mz.sevendays.view.fragments.ArticlesEditorFragment;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleEditorViewControl extends ObjectModel implements IDataLoader {

    /**
     * Working copy edited by the screen; null until DataLoadTask's onPostExecute runs.
     */
    ArticleModel mArticleModel;

    /**
     * Baseline copy: a date-only default from loadDataAsync, replaced by a clone of the stored
     * article when one is found; cancel() uses its id to tell new articles from stored ones.
     */
    ArticleModel mOriginalData;

    ImageView mBackgroundView;
    public ImageOptionMenuControl mMediaMenuOption;

    /**
     * The fragment is only softly held, so getFragment() throws once the reference has been
     * cleared.
     */
    SoftReference<ArticlesEditorFragment> smEditFragment = null;

    ThumbnailListAdapter mThumbnailListAdapter = null;

    /**
     * Becomes true only when the load finds no stored article; it gates
     * transmissionInformationCount.
     */
    Boolean mIsInsertMode = false;

    String openId = null;
    String openDate = null;
    DataLoadTask mTask = null;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String string = bundle.getString("RESULT");

            if (string.equals("success")) {
                Log.info("SendInformation", "성공적으로 전송하였습니다.");
            } else {
                Log.info("SendInformation", "서버 전송 실패!!!");
            }
        }
    };

    public ArticleEditorViewControl(Context context, ArticlesEditorFragment fragment) {
        super(context);
        this.smEditFragment = new SoftReference<ArticlesEditorFragment>(fragment);
    }

    /**
     * Built lazily once, so an imgSize passed on later calls is ignored; the model must already be
     * loaded, because the adapter is given its media list.
     */
    public ThumbnailListAdapter createThumbnailListAdapter(Size imgSize) {
        if (mThumbnailListAdapter == null) {
            mThumbnailListAdapter = new ThumbnailListAdapter(getContext(), mArticleModel.getMediaList().list(), imgSize);
        }

        return mThumbnailListAdapter;
    }

    public ThumbnailListAdapter getThumbnailListAdapter() {
        return mThumbnailListAdapter;
    }

    /**
     * Looks up the article for the first id argument in the background, then installs the models
     * and refreshes or closes the screen on the UI thread.
     */
    class DataLoadTask extends AsyncTask<String, String, SqliteArticleV6> {

        @Override
        protected SqliteArticleV6 doInBackground(String... params) {

            SqliteArticleV6 article = null;
            // With no arguments, the task yields null and the result is treated as a new article.
            if (params != null && params.length > 0) {
                String id = params[0];
                article = getService().getDataManager().getArticleItem(id);
            }
            return article;
        }

        @Override
        protected void onPostExecute(SqliteArticleV6 result) {
            ArticlesEditorFragment fragment = getFragment();

            // A found article is used as the working copy and is also cloned as the original, so
            // edits to one do not show up in the other.
            if (result != null) {
                mArticleModel = new ArticleModel(getContext(), result);
                mOriginalData = new ArticleModel(getContext(), result.clone());
            } else {
                mIsInsertMode = true;
                // No stored article: the working copy is cloned from the date-only default built
                // in loadDataAsync, and mOriginalData keeps that default.
                mArticleModel = new ArticleModel(getContext(), mOriginalData.getSource().clone());
            }

            // The UI is updated when the view exists or an article was found; only a new article
            // whose view is already gone finishes the activity.
            if (fragment.getView() != null || mIsInsertMode == false) {
                fragment.updateUI(fragment.getView());
            } else {
                fragment.getActivity().finish();
            }

        }
    }

    /**
     * Reads OPEN_DATE and OPEN_ID from the fragment arguments, prepares the default original
     * model, and then schedules DataLoadTask through a Handler.
     */
    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint("HandlerLeak")
    public void loadDataAsync() {
        if (smEditFragment == null) {
            throw new NullPointerException("smEditFragment is null.");
        }

        ArticlesEditorFragment fragment = smEditFragment.get();
        if (fragment == null) {
            throw new NullPointerException("fragment is null.");
        }

        Bundle args = fragment.getArguments();
        // Without arguments, openDate stays null and openId falls back to "empty" further below.
        if (args != null) {
            openDate = args.getString("OPEN_DATE");
            if (StringUtility.IsNullOrEmpty(openDate) == true) {
                //기본값으로 설정
                openDate = DateUtility.getTodayString();
            }
            openId = args.getString("OPEN_ID");
        }

        SqliteArticleV6 data = new SqliteArticleV6();
        data.setDate(openDate);

        mOriginalData = new ArticleModel(getContext(), data); //데이터가 널인 경우, 오브젝트 생성을 해서는 안되나 기본값 생성용으로 생성하여 사용한다.

        // The id "empty" is passed to the lookup when no id was supplied.
        if (StringUtility.IsNullOrEmpty(openId) == true) {
            openId = "empty";
        }

        // The task is created and executed from this handler's message callback on the current
        // thread's looper, rather than directly in this call.
        final Handler handler = new Handler () {
            @Override
            public void handleMessage(Message msg) {

                mTask = new DataLoadTask();
                mTask.execute(openId);
            }
        };

        handler.sendEmptyMessageAtTime(0, 100);
    }

    @Override
    public void stopLoaddataAsync() {
        // Only a running task that is not already cancelled is interrupted; a pending or finished
        // task is left alone.
        if (mTask != null) {
            boolean isCancel = mTask.isCancelled();
            AsyncTask.Status status = mTask.getStatus();

            if (isCancel == false && status == AsyncTask.Status.RUNNING) {
                mTask.cancel(true);
            }
        }
    }

    /**
     * Prefers the thumbnail adapter's image view size and falls back to the screen size of the
     * fragment's activity when the adapter or its size is missing.
     */
    private Size getDisplaySize() {
        Size displaySize = null;

        if (mThumbnailListAdapter != null && mThumbnailListAdapter.getImageViewSize() != null) {
            displaySize = mThumbnailListAdapter.getImageViewSize();
        }

        if (displaySize == null) {
            Context context = getFragment().getActivity();
            displaySize = GraphicUtility.getScreenSize(context);
        }

        return displaySize;
    }


    /**
     * Decodes the picked image scaled to the display size, rotates it by its EXIF angle, and
     * inserts it at the front of the media list.
     */
    public void addGallayImage(Uri imgUri) {

        ImageManagerV2 imageMgr = new ImageManagerV2(getContext());

        // A content:// image shared from another app is resolved to its file path first.
        String imgPath = "content".equals(imgUri.getScheme()) ? getFileNameByUri(imgUri) : imgUri.getPath();

        // A null bitmap means nothing is added to the list.
        Bitmap bitmap = imageMgr.makeBitmap(imgPath, getDisplaySize());

        if (bitmap != null) {
            int degree = ImageUtility.getDegreesFromEXIF(imgPath);

            if (bitmap != null && degree > 0) {
                bitmap = ImageUtility.rotate(bitmap, degree);
            }

            MediaModel item = new MediaModel.ImageMediaCreator()
                    .setFilePath(imgPath)
                    .create(getContext());
            item.setThumbnailBitmap(bitmap);

            String originalFileFullPath = imgUri.toString();
            // The stored name comes from the URI string, not the resolved path, so for a content
            // URI ending in "/42" the name is "T_42.png", where T is the current epoch
            // milliseconds.
            String saveFileName = makeThumbnailImageFileName(originalFileFullPath);
            DataFileStorage storage = new DataFileStorage();

            //썸네일 크기 이미지
            String thumbImageFileFullName = String.format("%s/%s"
                    , storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.ThumbnailFiles)
                    , saveFileName);
            //싱크용 이미지
            String syncImageFileFullName = String.format("%s/%s"
                    , storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.SyncFiles)
                    , saveFileName);

            // Both copies use the same generated name: the small thumbnail goes under the
            // thumbnail directory and the middle one under the sync directory, which deletion sync
            // later uploads.
            item.getSource().setSmallThumbnailPath(thumbImageFileFullName);
            item.getSource().setMiddleThumbnailPath(syncImageFileFullName);

            ImageVO vo = ((ImageVO) item.getSource());
            // The first media added to an empty list becomes the main image; the check runs before
            // the insert.
            vo.setMain(mArticleModel.getMediaList().size() == 0);

            mArticleModel.getMediaList().add(0, item);
        }
    }

    /**
     * For content URIs, returns the DATA column of the first row that the content resolver
     * returns; for file URIs, returns the scheme-specific part; for any other scheme, or when
     * there are no rows, returns "".
     */
    private String getFileNameByUri(Uri uri) {
        String fileName = "";
        if (uri.getScheme().toString().compareTo("content") == 0) {
            Cursor cursor = getFragment().getActivity().getContentResolver().query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                fileName = cursor.getString(column_index);
            }
        } else if (uri.getScheme().compareTo("file") == 0) {
            fileName = uri.getSchemeSpecificPart();
        }

        return fileName;
    }

    /**
     * Adds the recording at the front of the list and refreshes the adapter, so
     * createThumbnailListAdapter must have run first.
     */
    public void setRecFilePath(String path) {
        if (path == null) {
            throw new NullPointerException();
        }

        MediaModel addItem = new MediaModel.VoiceRecordMediaCreator().setFilePath(path).create(getContext());
        mArticleModel.getMediaList().add(0, addItem);

        mThumbnailListAdapter.notifyDataSetChanged(getArticleModel().getMediaList().list());
    }

    public String getRecFilePath() {
        // 이미 음성메모가 저장된 경우,
        String path = null;
        // The loop does not stop early, so when several voice memos exist, the path of the last
        // one in list order is returned.
        for (MediaModel media : mArticleModel.getMediaList().list()) {
            if (media.getSource() instanceof VoiceRecordVO) {
                path = media.getSource().getFilePath();
            }
        }

        return path;
    }

    public ArticlesEditorFragment getFragment() {
        ArticlesEditorFragment fragment = smEditFragment.get();

        if (fragment == null) {
            throw new NullPointerException("Fragment(ArticlesEditModeViewFragment type) is null.");
        }

        return fragment;
    }

    public ArticleModel getArticleModel() {
        return mArticleModel;
    }

    public ArticleModel getOriginalData() {
        return mOriginalData;
    }

    public void setArticleModel(ArticleModel article) {
        mArticleModel = article;
    }

    public void setOriginalData(ArticleModel article) {
        mOriginalData = article;
    }

    /**
     * Returns the id of the current working copy, or null before loading completes.
     */
    public String getOpenId() {
        return (mArticleModel != null) ? mArticleModel.getSource().getId() : null;
    }

    /**
     * Joins every media file path with "|||", e.g. "/a.jpg|||/b.m4a"; returns "" when there is no
     * media.
     */
    public String getOriginalImagePathInfo() {

        StringBuilder path = new StringBuilder();

        if (mArticleModel.getMediaList() != null && mArticleModel.getMediaList().size() > 0) {
            for (MediaModel info : mArticleModel.getMediaList().list()) {

                // A separator is added only once the builder already holds text.
                if (StringUtility.IsNullOrEmpty(path.toString()) == false) {
                    path.append("|||");
                }

                path.append(info.getSource().getFilePath());
            }
        }

        return path.toString();
    }

    public void updateIsStarred(boolean isChecked) {
        if(mArticleModel != null) {
            // Flags the article as modified so the star change is treated as an edit.
            mArticleModel.IsModify = true;
            mArticleModel.getSource().setStarDisplay(isChecked);
        }
    }

    /**
     * Deletes the article, records a Deleted sync entry, and, when a Dropbox login exists, starts
     * the sync service with upload data for the deleted article.
     */
    public boolean deleteCurrentActicle() {
        ArticlesEditorFragment fragment = getFragment();
        boolean isSuccess = false;
        if (mArticleModel != null) {
            isSuccess = mArticleModel.delete();

            // The removal toast is shown only when the article had an id and the deletion
            // succeeded.
            if (StringUtility.IsNullOrEmpty(mArticleModel.getSource().getId()) == false && isSuccess) {
                String msg = fragment.getResources().getString(R.string.msg_success_removed);
                Toast toast = Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        //드롭박스 싱크 관련 데이터 저장
        Date modifiedTime = DateUtility.getNow();
        if (isSuccess) {
            SqliteDropboxSyncV1 dropboxData = new SqliteDropboxSyncV1();
            dropboxData.setArticleId(mArticleModel.getSource().getId());
            dropboxData.setArticleDate(mArticleModel.getSource().getDate());
            dropboxData.setActionType(DropboxSyncActionKinds.Deleted);
            dropboxData.setModifiedTime(modifiedTime);
            dropboxData.setSync(false);

            //드랍박스 싱크 데이터 생성
            getService().getDataManager().updateDropBoxSyncItem(dropboxData);
        }

        //드롭박스로보내기
        DropboxAccount instance = DropboxAccount.getInstance();
        boolean isLogin = instance.isLogin(getContext());

        if (isLogin && isSuccess) {
            UpdateFileInfo sendData = new UpdateFileInfo();
            sendData.ArticleData = ArticleSyncParser.makeUploadData(getArticleModel(), true);
            sendData.ArticleDate = getArticleModel().getSource().getDate();
            sendData.ModifiedTime = DateUtility.convertDateToString(modifiedTime, "yyyy-MM-dd HH:mm:ss");
            sendData.ArticleID = getArticleModel().getSource().getId();

            // Has one slot per media item: images send their middle (sync-copy) path, voice memos
            // send their file path, and any other kind leaves its slot null.
            String[] mediafilePaths = new String[getArticleModel().getMediaList().size()];

            for (int index = 0; index < getArticleModel().getMediaList().size(); index++) {
                MediaModel media = getArticleModel().getMediaList().get(index);

                if (media.getMediaType() == MediaBaseVO.MediaKinds.Image) {
                    mediafilePaths[index] = media.getSource().getMiddleThumbnailPath();
                } else if (media.getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord) {
                    mediafilePaths[index] = media.getSource().getFilePath();
                }
            }
            sendData.MediafilePath = mediafilePaths;

            //드롭박스 데이터 동기화
            Intent intent = new Intent(getContext(), DropboxSyncService.class);
            intent.setAction("DROPBOX_UPLOAD_DATA");
            intent.putExtra("DROPBOX_UPLOAD_DATA", sendData);

            getContext().startService(intent);
        }

        return isSuccess;
    }

    /**
     * Saves the article data and files; on success it sends the article to Dropbox and shows a
     * toast.
     */
    public boolean save(ArticlesViewActivity.ViewMode viewMode) {
        if(this.mArticleModel == null) {
            throw new NullPointerException("save data is null in the save() methods.");
        }

        ArticlesEditorFragment fragment = getFragment();

        // Insert versus update is decided before saving, from whether the id is empty at that
        // moment, and that flag is passed to the sender.
        boolean isInsertMode = StringUtility.IsNullOrEmpty(this.mArticleModel.getSource().getId());

        boolean isSuccess = this.mArticleModel.saveDataAndFile();

        if(isSuccess) {
            DropboxSender sender = new DropboxSender(fragment.getAppContext());
            sender.send(getArticleModel(), isInsertMode);
        }

        if(isSuccess) {
            String msg = fragment.getResources().getString(R.string.msg_save_article);
            Toast toast = Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT);
            toast.show();
        }

        // The write count goes up for NewInsertMode whether or not the save succeeded.
        if(viewMode == ArticlesViewActivity.ViewMode.NewInsertMode ) {
            getService().getDataManager().accountArticleWriteCount();
        }

        return isSuccess;
    }

    /**
     * 원본 파일위치로부터 이미지 파일명 만들기 (썸네일 이미지명)
     */
    private String makeThumbnailImageFileName(String fullFilename) {
        // With no '/', lastIndexOf returns -1 and the whole string is kept as the name.
        int index = fullFilename.lastIndexOf('/');
        String filename = fullFilename.substring(index + 1);

        try {
            // A name without any '.' gets ".png", so "42" becomes "42.png" before the timestamp
            // prefix is added.
            if( filename.lastIndexOf('.') == -1)
                filename += ".png";

            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();

            filename = String.format("%d_%s", date.getTime(), filename);
        } catch( Exception e) {
            Log.printStackTrace(e);
        }

        return filename;
    }

    /**
     * Removes the media at the given list index, always refreshes the adapter, and only on success
     * updates the save button and shows a toast.
     */
    public boolean deleteImageOnUIThread(int position) {
        boolean isSuccess = deleteImage(getArticleModel().getMediaList().get(position));

        getThumbnailListAdapter().notifyDataSetChanged(mArticleModel.getMediaList().list());

        if (isSuccess) {
            getFragment().checkSaveButtonEnable();

            Toast.makeText(getFragment().getActivity(),
                    getFragment().getActivity().getResources().getString(R.string.msg_success_removed),
                    Toast.LENGTH_SHORT).show();
        }

        return isSuccess;
    }

    /**
     * Matches the first media whose file, middle or small path equals thumbPath; when nothing
     * matches, the overload below throws NullPointerException.
     */
    public boolean deleteImage(String thumbPath) {
        MediaModel deleteMedia = null;
        for (MediaModel media : getArticleModel().getMediaList()) {
            // Compared from thumbPath: a voice memo has no thumbnail paths (null).
            if (thumbPath.equals(media.getSource().getFilePath())
                    || thumbPath.equals(media.getSource().getMiddleThumbnailPath())
                    || thumbPath.equals(media.getSource().getSmallThumbnailPath())) {

                //삭제 객체
                deleteMedia = media;
                break;
            }
        }

        return deleteImage(deleteMedia);
    }

    /**
     * Removes the media from the list, deletes its files, and repairs the background and
     * main-image state; any exception is logged and the result is false.
     */
    public boolean deleteImage(MediaModel deleteMedia) {

        if(deleteMedia == null) {
            throw new NullPointerException("deleteMedia argument in deleteImage() value is null.");
        }

        boolean isSuccess = false;

        try {
            this.mArticleModel.getMediaList().remove(deleteMedia);

            //파일 삭제
            deleteMedia.deleteFiles();

            if(deleteMedia.getMediaType() == MediaBaseVO.MediaKinds.Image) {
                ImageVO vo = (ImageVO) deleteMedia.getSource();
                // Clearing the background view relies on setBackgroundView having been called
                // earlier.
                if(vo.isUsedBackground() == true) {
                    mBackgroundView.setImageBitmap(null);
                    mBackgroundView.setTag(null);
                }

                // When the removed image was the main one, the first remaining image in list order
                // becomes main; if only voice memos remain, no image is marked.
                if (mArticleModel.getMediaList().size() > 0 && vo.isMain()) {
                    //대표이미지 설정 처리
                    for (MediaModel m : mArticleModel.getMediaList().list()) {
                        if (m.getMediaType() == MediaBaseVO.MediaKinds.Image) {
                            ((ImageVO) m.getSource()).setMain(true);
                            break;
                        }
                    }
                }
            } else if (deleteMedia.getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord) {

            }
            
            isSuccess = true;

            //아티클 수정 처리
            this.mArticleModel.IsModify = true;
        } catch( Exception e) {
            Log.error(ArticleEditorViewControl.class, e.getMessage());
        }

        return isSuccess;
    }

    /**
     * 서버 전송을 위한 데이터 생성
     */
    private JSONObject makeJson(PostData postData) {
        // When put fails, the error is logged and the object is returned with only the fields set
        // before the failure.
        JSONObject jObject = new JSONObject();

        try {
            jObject.put("clientGuid", postData.getId());
            jObject.put("eventTime", postData.getDate());
            jObject.put("serviceType", postData.getType());
            jObject.put("crud", postData.getMode());
        } catch (JSONException e) {
            Log.error("SendInformation", "PostData list 작성 실패");
        }

        return jObject;
    }

    /**
     * 정보를 서버로 전송
     *
     * @param postData 전송용 객체
     */
    public void transmissionInformationCount(final PostData postData) {
        // Sends only when the load found no stored article; otherwise the call does nothing.
        if (mIsInsertMode) {

            // Converts the HTTP status into a RESULT string for the field handler: 200 gives
            // "success", and other codes give "failed : " plus the code. It returns null as the
            // response body.
            final ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
                @Override
                public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                    String result = null;

                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();

                    if (response == null) {
                        bundle.putString("RESULT", "failed");
                    } else {
                        if (response.getStatusLine().getStatusCode() == 200) {
                            bundle.putString("RESULT", "success");
                        } else {
                            bundle.putString("RESULT", "failed : " + response.getStatusLine().getStatusCode());
                        }
                    }

                    message.setData(bundle);
                    handler.sendMessage(message);
                    return result;
                }
            };

            // The network work runs on a new thread, which keeps the blocking HTTP call off the
            // caller's thread.
            new Thread() {
                public void run() {
                    JSONObject msg = makeJson(postData);
                    JSONArray list = new JSONArray();

                    // The body has the form {"usages":[{clientGuid, eventTime, serviceType,
                    // crud}]}.
                    JSONObject header = new JSONObject();

                    try {
                        list.put(msg);
                        header.put("usages", list);
                    } catch (JSONException e) {
                        Log.error("SendInformation", "헤더 작성 실패");
                    }

                    HttpClient client = new DefaultHttpClient();
                    HttpParams httpParams = client.getParams();
                    // Connecting and reading each time out after 5000 ms.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                    HttpConnectionParams.setSoTimeout(httpParams, 5000);

                    String url = "http://api.usage-stats.example/v1/usages";

                    HttpPost httpPost = new HttpPost(url);

                    try {
                        StringEntity ent = new StringEntity(header.toString(), HTTP.UTF_8);
                        ent.setContentType("application/json");
                        httpPost.setEntity(ent);
                        httpPost.setParams(httpParams);
                        client.execute(httpPost, responseHandler);
                    } catch (Exception e) {
                        Log.error("sendMessage()", e.getMessage());
                    }
                }
            }.start();
        }
    }

    /**
     * The option menu is built around the current working model, so it must be called after
     * loading completes and again whenever setArticleModel replaces the model.
     */
    public void setBackgroundView(ImageView backgroundView) {
        this.mBackgroundView = backgroundView;

        mMediaMenuOption = new ImageOptionMenuControl(getContext(), mArticleModel, mBackgroundView);
    }


    /**
     * For a new article whose editing is cancelled, deletes the files of every attached media; a
     * stored article keeps its files.
     */
    public void cancel() {
        //최초 위치에 본 데이터가 DB에 저장된 상태인지 아닌지
        //넘어온 데이터가 ID가 있으면 DB 데이터이고 없으면 신규
        boolean isInsertMode = StringUtility.IsNullOrEmpty(this.getOriginalData().getSource().getId());

        //신규 작성이면서 작성을 컨셀한 경우, 미디어(병잔음 음성, 녹음)파일 저장 로직에서 메모리상 작업한 파일을 삭제해 버린다.
        if (mArticleModel != null && isInsertMode && mArticleModel.getMediaList() != null && mArticleModel.getMediaList().size() > 0) {
            for (MediaModel media : mArticleModel.getMediaList()) {
                media.deleteFiles();
            }
        }
    }

}
