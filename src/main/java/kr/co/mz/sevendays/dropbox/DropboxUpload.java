package kr.co.mz.sevendays.dropbox;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileInfo;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;
import com.dropbox.sync.android.DbxRuntimeException;
import com.dropbox.sync.android.DbxSyncStatus;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.enums.DropboxSyncActionKinds;
import kr.co.mz.sevendays.common.enums.LogKinds;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.DropboxUploadFile;
import kr.co.mz.sevendays.data.UpdateFileInfo;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.db.model.SqliteDropboxSyncV1;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

/**
 * 기 작성된 기록을 드롭박스에 업로드 하는 기능 제공 클래스
 */
public class DropboxUpload extends ObjectModel {
    // 업로드 프로그래스 바를 보여주기 위한 필드 선언
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotiBuilder;

    /**
     * 삭제 리스트를 담고 잇는 드롭박스 파일명
     */
    final String DROPBOX_DELETED_LIST_NAME = "do not edit N remove";

    DropboxSyncManager mDropboxSyncManager;

    /**
     * 관리되는 업로드 태스크 객체 리스트
     */
    ArrayList<DropboxFilesUoloadAsyncTask> mUploadTaskList = new ArrayList<DropboxFilesUoloadAsyncTask>();

    public DropboxUpload(final Context context) {
        super(context);
    }
    public DropboxUpload(final Context context, DropboxSyncManager manager) {
        super(context);
        mDropboxSyncManager = manager;
    }
    /**
     * 전달받은 데이터를 업로드 작업으로 만들어 비동기로 드롭박스에 업로드
     *
     * @param uploadDatas Uplad할 데이터 (ArticleData, ArticleID, MediafilePath)
     */
    public void uploadDatas(final List<UpdateFileInfo> uploadDatas) {
        final ArrayList<DropboxUploadFile> uploadFileList = new ArrayList<DropboxUploadFile>();
        for (UpdateFileInfo updateFileInfo : uploadDatas) {
            for (DropboxUploadFile file : setUploadData(updateFileInfo)) {
                uploadFileList.add(file);
            }

        }

        if (uploadFileList.size() > 0) {
            final DropboxFilesUoloadAsyncTask task = new DropboxFilesUoloadAsyncTask();
            mUploadTaskList.add(task);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        uploadFileList);
            else
                task.execute(uploadFileList);
        }
    }

    /**
     * UploadData를 분석해 업로드할 이미지가 있다면 이미지 업로드 작업도 설정
     *
     * @param uploadData - UpdateFileInfo(ArticleData, ArticleID, MediafilePath)
     */
    private ArrayList<DropboxUploadFile> setUploadData(
            final UpdateFileInfo uploadData) {
        final ArrayList<DropboxUploadFile> uploadFileList = new ArrayList<DropboxUploadFile>();

        final String articleData = uploadData.ArticleData;
        final String strDate = uploadData.ArticleDate;
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = dateFormat.parse(strDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        final SqliteDropboxSyncV1 dropboxSyncV1 = this.getService()
                .getDataManager()
                .getDropboxAllDataNotAsync(uploadData.ArticleID);
        if (dropboxSyncV1 != null) {
            final String id = uploadData.ArticleID;
            final String[] mediaFiles = uploadData.MediafilePath;

            if (dropboxSyncV1.getActionType() == DropboxSyncActionKinds.Deleted) {
                final DropboxUploadFile uploadDeleteDataFile = new DropboxUploadFile();
                uploadDeleteDataFile.ArticleDate = date;
                uploadDeleteDataFile.ArticleID = id;
                uploadDeleteDataFile.IsJASON = true;
                uploadDeleteDataFile.IsDeleted = true;
                uploadFileList.add(uploadDeleteDataFile);

                if (mediaFiles != null && mediaFiles.length > 0) {
                    for (int i = 0; i < mediaFiles.length; i++) {
                        final DropboxUploadFile uploadDeleteMediaFile = new DropboxUploadFile();
                        uploadDeleteMediaFile.ArticleDate = date;
                        uploadDeleteMediaFile.ArticleID = id;
                        uploadDeleteMediaFile.IsJASON = false;
                        uploadDeleteMediaFile.IsDeleted = true;
                        uploadDeleteMediaFile.MediaFilePath = mediaFiles[i];
                        uploadFileList.add(uploadDeleteMediaFile);
                    }
                }
            } else {
                if (mediaFiles != null && mediaFiles.length > 0) {
                    for (int i = 0; i < mediaFiles.length; i++) {
                        final DropboxUploadFile uploadMediaFile = new DropboxUploadFile();
                        uploadMediaFile.ArticleDate = date;
                        uploadMediaFile.ArticleID = id;
                        uploadMediaFile.MediaFilePath = mediaFiles[i];
                        uploadMediaFile.IsJASON = false;
                        uploadFileList.add(uploadMediaFile);
                    }
                }
                final DropboxUploadFile uploadDataFile = new DropboxUploadFile();
                uploadDataFile.ArticleData = articleData;
                uploadDataFile.ArticleDate = date;
                uploadDataFile.ArticleID = id;
                uploadDataFile.IsJASON = true;
                uploadFileList.add(uploadDataFile);
            }
        }

        return uploadFileList;
    }

    private void waitingNotificationBar(final DbxFileSystem fs)
            throws DbxRuntimeException, DbxException {
        this.getService()
                .getLogger()
                .write("DropboxUpload > waitingNotificationBar() start!!!",
                        LogKinds.INFO);

        DbxSyncStatus syncStatus = null;

        if (fs != null && !fs.isShutDown()) {
            syncStatus = fs.getSyncStatus();
        }

        // 진행 중인 동기화 작업이 끝날 때까지 대기
        if (syncStatus != null) {
            do {
                if (fs == null) {
                    break;
                }

                if (fs.isShutDown() || !syncStatus.anyInProgress()) {
                    break;
                }

                if (fs != null && !fs.isShutDown()) {
                    syncStatus = fs.getSyncStatus();
                }
            } while (syncStatus.anyInProgress());
        }

        this.getService()
                .getLogger()
                .write("DropboxUpload > waitingNotificationBar() finish!!!",
                        LogKinds.INFO);
    }

    /**
     * 드롭박스에 삭제데이터 파싱한 json 데이터로 데이터 업로드
     *
     * @param data json 형태
     */
    private void uploadDeletedFileListData(final String data) {
        final DbxFileSystem fs = DropboxAccount.getInstance()
                .getDbxFileSystem();
        if (fs != null) {
            DbxFile dbxFile = null;
            final String dropboxPath = String.format("/%s%s",
                    DROPBOX_DELETED_LIST_NAME, ".json");
            final DbxPath dbxPath = new DbxPath(dropboxPath);

            try {
                if (fs.exists(dbxPath)) {
                    dbxFile = fs.open(dbxPath);
                } else {
                    dbxFile = fs.create(dbxPath);
                }

                if (dbxFile != null) {
                    dbxFile.writeString(data);
                }
            } catch (final DbxException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                if (dbxFile != null) {
                    dbxFile.close();
                }
            }
        }
    }

    /**
     * 포스팅에서 삭제된 리스트를 담고 있는 글이 존재 할 경우, 해당 글 삭제 진행 후 삭제 리스트에도 자료 추가
     *
     * @param deletedArticleList 포스팅에서 삭제 처리 된 리스트
     * @return 드롭박스에 업로드 할 삭제 리스트 json 문자열
     */
    private String makeDeletedListNDeleteArticlesToDropbox(
            final ArrayList<DropboxUploadFile> deletedArticleList) {
        String uploadDeletedData = null;

        final DbxFileSystem fs = DropboxAccount.getInstance()
                .getDbxFileSystem();
        if (fs == null) {
            Log.error(getClass(), "isDeletedListToDropbox() :DbxFileSystem is null.");
        } else {
            List<DbxFileInfo> dirList = null;
            try {
                dirList = fs.listFolder(DbxPath.ROOT);
            } catch (final DbxException e) {
                e.printStackTrace();
            }

            if (dirList != null) {
                for (final DbxFileInfo dbxFileInfo : dirList) {
                    final boolean isFolder = dbxFileInfo.isFolder;
                    DbxFile file = null;

                    if (!isFolder && (DROPBOX_DELETED_LIST_NAME + ".json").equalsIgnoreCase(dbxFileInfo.path.getName())) {
                        String data = null;

                        try {
                            file = fs.open(dbxFileInfo.path);
                            data = file.readString();
                        } catch (final IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (file != null) {
                                file.close();
                            }
                        }

                        if (!StringUtility.IsNullOrEmpty(data)) {
                            uploadDeletedData = DeletedArticleSyncParser
                                    .addDeletedArticleListData(
                                            getContext(),
                                            data,
                                            uploadFileListToArticleModelList(deletedArticleList));
                        }
                    } else if (isFolder && uploadDeletedData == null) {
                        uploadDeletedData = DeletedArticleSyncParser
                                .makeDeleteListData(uploadFileListToArticleModelList(deletedArticleList));
                    }
                }
            }
        }

        return uploadDeletedData;
    }

    /**
     * upload data to ArticleModel
     *
     * @param uploadFileList upload data list
     * @return {@link kr.co.mz.sevendays.data.ArticleModel} List
     */
    private ArrayList<ArticleModel> uploadFileListToArticleModelList(
            final ArrayList<DropboxUploadFile> uploadFileList) {
        final ArrayList<ArticleModel> articleModels = new ArrayList<ArticleModel>();

        for (final DropboxUploadFile uploadFile : uploadFileList) {
            final SqliteDropboxSyncV1 sqliteDrop = this
                    .getService()
                    .getDataManager()
                    .getDropboxAllDataNotAsync(
                            uploadFile.ArticleID);

            if (sqliteDrop != null) {
                final SqliteArticleV6 article = new SqliteArticleV6();
                article.setId(sqliteDrop.getArticleId());
                article.setDate(sqliteDrop.getArticleDate());
                article.setModifiedTime(DateUtility.convertDateToString(
                        sqliteDrop.getModifiedTime(), "MM-dd HH:mm:ss"));

                if (article != null) {
                    final ArticleModel articlemodel = new ArticleModel(
                            getContext(), article);
                    articleModels.add(articlemodel);
                }
            }
        }

        return articleModels;
    }

    /**
     * 드롭박스 uplad <br>
     * 년도/월 경로에 글 데이터 및 첨부 파일 업로드
     *
     * @param uploadFile 업로드 할 데이터
     * @return 삭제 대상 파일이 드롭박스에 존재하면 true
     */
    private boolean uploadDataToDropbox(final DropboxUploadFile uploadFile) {
        boolean isDelete = false;

        if (uploadFile != null) {
            final String id = uploadFile.ArticleID;
            final String articleData = uploadFile.ArticleData;
            final String mediaFilePath = uploadFile.MediaFilePath;
            final Date date = uploadFile.ArticleDate;
            final boolean isJason = uploadFile.IsJASON;

            if (StringUtility.IsNullOrEmpty(id)) {
                Log.error(getClass(), "uploadDataToDropbox : id is null or empty.");
                return false;
            }

            final DbxFileSystem fs = DropboxAccount.getInstance().getDbxFileSystem();
            if (fs != null) {
                DbxFile dbxFile = null;
                Calendar c = Calendar.getInstance();
                c.setTime(date);

                String dropboxPath = null;

                if (isJason) {
                    dropboxPath = String.format("/%s/%s/%s%s", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, id, ".json");
                } else {
                    if (!StringUtility.IsNullOrEmpty(mediaFilePath)) {
                        final String[] tempArr = mediaFilePath.split("/");
                        if (tempArr != null && tempArr.length > 1) {
                            final String fileName = tempArr[tempArr.length - 1];
                            dropboxPath = String.format("/%s/%s/%s/%s",c.get(Calendar.YEAR),c.get(Calendar.MONTH) + 1, id, fileName);
                        } else {
                            return false;
                        }
                    }
                }

                try {
                    final DbxPath dbxPath = new DbxPath(dropboxPath);

                    try {
                        if (!uploadFile.IsDeleted) {
                            if (fs.exists(dbxPath)) {
                                dbxFile = fs.open(dbxPath);
                            } else {
                                dbxFile = fs.create(dbxPath);
                            }
                        } else if (fs.exists(dbxPath)) {
                            isDelete = true;
                            return isDelete;
                        }
                    } catch (DbxException.NotFound notFoundException) {
                        dbxFile = fs.create(dbxPath);
                    }

                    if (dbxFile != null) {
                        if (isJason) {
                            dbxFile.writeString(articleData);
                            updateSqliteDropboxSyncData(id);
                            deletedMediaData(id, dropboxPath);
                        } else {
                            final File file = new File(mediaFilePath);
                            final DropboxSyncManager.LastedFileStatus isNotEqualModifiedTime = this.getLastedFile(dbxFile.getInfo(), date);
                            if (isNotEqualModifiedTime != DropboxSyncManager.LastedFileStatus.NONE) {
                                dbxFile.writeFromExistingFile(file, false);
                            }
                        }
                    } else {
                        return false;
                    }
                } catch (DbxPath.InvalidPathException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (dbxFile != null) {
                        dbxFile.close();
                    }
                }
            }
        }
        return isDelete;
    }

    private void deleteFileToDropbox(final DropboxUploadFile uploadFile) {
        if (uploadFile != null) {
            final String id = uploadFile.ArticleID;
            final Date date = uploadFile.ArticleDate;
            final boolean isJason = uploadFile.IsJASON;

            if (StringUtility.IsNullOrEmpty(id)) {
                Log.error(getClass(), "uploadDataToDropbox : id is null or empty.");
                return;
            }

            final DbxFileSystem fs = DropboxAccount.getInstance().getDbxFileSystem();
            String dropboxPath = null;
            if (fs != null) {
                final Calendar c = Calendar.getInstance();
                c.setTime(date);
                dropboxPath = String.format("/%s/%s/%s%s",c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, id, ".json");
            }

            try {
                if (!StringUtility.IsNullOrEmpty(dropboxPath)) {
                    DbxPath dbxPath = new DbxPath(dropboxPath);

                    if (uploadFile.IsDeleted) {
                        if (fs.exists(dbxPath)) {
                            fs.delete(dbxPath);
                        }
                    }

                    // 이미지 및 음성메모 삭제
                    dropboxPath = dropboxPath.replace(".json", "");
                    dbxPath = new DbxPath(dropboxPath);

                    if (uploadFile.IsDeleted) {
                        if (fs.exists(dbxPath)) {
                            fs.delete(dbxPath);
                        }
                    }

                    // DB 업데이트
                    if (isJason) {
                        updateSqliteDropboxSyncData(id);
                    }
                }
            } catch (DbxPath.InvalidPathException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 로컬 파일과 서버파일의 최신정보를 비교한다.
     *
     * @param dbxFileInfo  dropbox 파일
     * @param localFileDate DropboxSync DB에 저장된 날짜
     * @return 더 최신인 쪽 반환 (동일하면 NONE)
     */
    private DropboxSyncManager.LastedFileStatus getLastedFile(final DbxFileInfo dbxFileInfo, final Date localFileDate) {
        long serverFileDate = 0;
        long locaFileDate = 0;

        try {
            serverFileDate = dbxFileInfo.modifiedTime.getTime();
            locaFileDate = localFileDate.getTime();


        } catch (final Exception e) {
            e.printStackTrace();
        }

        return serverFileDate > locaFileDate ? DropboxSyncManager.LastedFileStatus.DROPBOX : serverFileDate < locaFileDate ? DropboxSyncManager.LastedFileStatus.LOCAL : DropboxSyncManager.LastedFileStatus.NONE;
    }

    private void updateSqliteDropboxSyncData(final String id) {
        final SqliteDropboxSyncV1 dropboxData = getService().getDataManager().getDropboxAllDataNotAsync(id);
        if (dropboxData != null) {
            dropboxData.setSync(true);
            final boolean isSucess = getService().getDataManager().updateDropBoxSyncItem(dropboxData);
            if (!isSucess) {
                Log.error("Dropbox sync - Upload : ", "DB update fail.");
            }
        }
    }

    /**
     * 업데이트 처리된 글에 미디어 리스트를 기준으로 드롭박스 첨부 파일을 삭제 한다.
     *
     * @param id          포스팅 ID
     * @param dropboxPath 드롭박스 파일 경로
     */
    private void deletedMediaData(final String id, final String dropboxPath) {
        final SqliteDropboxSyncV1 dropboxData = getService().getDataManager().getDropboxAllDataNotAsync(id);
        final SqliteArticleV6 article = getService().getDataManager().getArticleItem(id);
        final ArticleModel articleModel = new ArticleModel(getContext(), article);

        if (!StringUtility.IsNullOrEmpty(dropboxPath)
                && dropboxData != null
                && article != null
                && articleModel != null) {
            if (dropboxData.getActionType() == DropboxSyncActionKinds.Modified) {
                if (articleModel.getMediaList() != null) {
                    final DbxFileSystem fs = DropboxAccount.getInstance().getDbxFileSystem();
                    final DbxPath dbxPath = new DbxPath(dropboxPath.replace(".json", ""));
                    if (dbxPath != null && fs != null) {
                        try {
                            if (fs.exists(dbxPath)) {
                                // 미디어 리스트 개수가 0이면 미디어가 다 사라졌기 때문에 상위 디렉토리도 삭제
                                if (articleModel.getMediaList().size() <= 0) {
                                    fs.delete(dbxPath);
                                } else {
                                    final List<DbxFileInfo> dbxFileInfoList = fs.listFolder(dbxPath);
                                    for (final DbxFileInfo fileInfo : dbxFileInfoList) {
                                        final boolean isExist = hasMedia(articleModel, fileInfo.path.getName());
                                        if (!isExist) {
                                            fs.delete(fileInfo.path);
                                        }
                                    }
                                }
                            }
                        } catch (final DbxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 비교될 포스팅 글에 드롭박스 첨부파일이 존재하는지 여부를 리턴한다. 즉, 존재하면 지울필요 없음
     *
     * @param sourceArticle 비교될 포스팅
     * @param filename      첨부파일 명
     * @return 비교될 포스팅 글에 드롭박스 첨부파일이 존재 여부 [true - 존재, false - 미존재]
     */
    private boolean hasMedia(final ArticleModel sourceArticle, final String filename) {
        if (StringUtility.IsNullOrEmpty(filename)) {
            throw new IllegalArgumentException("filename is empty.");
        }

        boolean isExist = false;

        for (final MediaModel media : sourceArticle.getMediaList()) {
            String filePath = null;
            if (media.getMediaType() == MediaBaseVO.MediaKinds.Image) {
                filePath = media.getSource().getMiddleThumbnailPath();
            } else if (media.getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord) {
                filePath = media.getSource().getFilePath();
            }

            if (filePath != null) {
                // 존재하면 drobox의 media가 로컬에 존재한다는 것을 의미함.
                if (filePath.contains(filename)) {
                    isExist = true;
                    break;
                }
            }
        }

        return isExist;
    }

    public void stop() {
        if (mUploadTaskList != null && mUploadTaskList.size() > 0) {
            this.getService().getLogger().write(LogKinds.INFO,
                    "DropboxSyncService",
                    String.format("DropboxUplad > stop() : mUploadTaskList.size() : %d", mUploadTaskList.size()));

            for (final DropboxFilesUoloadAsyncTask task : mUploadTaskList) {
                if (!task.isCancelled()) {
                    task.cancel(true);
                }

                this.getService().getLogger().write(LogKinds.INFO,
                        "DropboxSyncService",
                        String.format("DropboxUplad > stop() : task.isCancelled : %b", task.isCancelled()));
            }

            mUploadTaskList.clear();
        }
    }

    public class DropboxFilesUoloadAsyncTask extends
            AsyncTask<List<DropboxUploadFile>, Void, Void> {

        @Override
        protected void onPreExecute() {
            if (mDropboxSyncManager != null) {
                mDropboxSyncManager.setSyncStatus(DropboxSyncManager.SyncStatus.Upload);
            }

            mNotificationManager = (NotificationManager) getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // 이전 알림 메시지 제거
            if (mNotificationManager != null) {
                mNotificationManager.cancel(0);
            }

            mNotiBuilder = new NotificationCompat.Builder(getContext());

            mNotiBuilder.setContentTitle("DropboxSync")
                    .setProgress(100, 0, true)
                    .setSmallIcon(R.drawable.ic_noti)
                    .setTicker(getContext().getResources().getString(R.string.msg_sync_start))
                    .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.ic_alert));

            mNotificationManager.notify(0, mNotiBuilder.build());
        }

        @Override
        protected Void doInBackground(final List<DropboxUploadFile>... params) {
            final ArrayList<DropboxUploadFile> deletedArticleList = new ArrayList<DropboxUploadFile>();

            if (params != null && params.length > 0) {
                final List<DropboxUploadFile> list = params[0];

                final DbxFileSystem fs = DropboxAccount.getInstance()
                        .getDbxFileSystem();

                boolean isShotdown = true;

                // 진행 중인 동기화 작업이 끝날 때까지 대기
                try {
                    DropboxUpload.this.waitingNotificationBar(fs);
                    isShotdown = false;
                } catch (final DbxRuntimeException e) {
                    e.printStackTrace();
                } catch (final DbxException e) {
                    e.printStackTrace();
                }

                if (!isShotdown) {
                    for (int i = 0; i < list.size(); i++) {
                        uploadDataToDropbox(list.get(i));
                        boolean hasDeletedArticle = list.get(i).IsDeleted;
                        if (hasDeletedArticle) {
                            deletedArticleList.add(list.get(i));
                        }
                    }

                    // 삭제된 글이 존재하면 드롭박스에 저장
                    if (deletedArticleList != null && deletedArticleList.size() > 0) {
                        String deleteUploadData = DropboxUpload.this.makeDeletedListNDeleteArticlesToDropbox(deletedArticleList);
                        // 삭제리스트 파싱된 json 파일 업로드
                        if (!StringUtility.IsNullOrEmpty(deleteUploadData)) {
                            DropboxUpload.this.uploadDeletedFileListData(deleteUploadData);
                            // 실제 처리된 기록삭제
                            for (DropboxUploadFile file : list) {
                                deleteFileToDropbox(file);
                            }
                        }
                    }

                    try {
                        DropboxUpload.this.waitingNotificationBar(fs);
                    } catch (final DbxRuntimeException e) {
                        e.printStackTrace();
                    } catch (final DbxException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {

            if (mDropboxSyncManager != null) {
                mDropboxSyncManager.setSyncStatus(DropboxSyncManager.SyncStatus.NONE);
            }

            if (mDropboxSyncManager != null
                    && mDropboxSyncManager.getCurrentStatus() != DropboxSyncManager.Status.error) {
                mNotiBuilder
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_noti)
                        .setTicker(
                                getContext().getResources().getString(
                                        R.string.dropbox_sync_completed));

                mNotificationManager.notify(0, mNotiBuilder.build());
            }

            mNotificationManager.cancel(0);
            synchronized (mUploadTaskList) {
                if (mUploadTaskList != null) {
                    mUploadTaskList.remove(this);
                }
            }
        }

    }
}
