/*
 * Pulls article data from Dropbox into the local database and media folders when onChanged is
 * called. onChanged lists the registered path and hands the entries to DropboxFileAsyncTask. Its
 * background step walks each top-level folder two levels deep, parses each file found there as an
 * article, and inserts it or, when the Dropbox copy is newer, updates the local row; top-level
 * files are instead read as lists of articles to delete. Media entries found beside each article
 * are gathered and passed in batches to DropboxFilesDownloadAsyncTask, which copies them into the
 * app's data directory. The notification builder and manager are created in
 * DropboxFileAsyncTask.onPreExecute and reused by clearNotification, which closes the sync
 * notification and updates flags on the DropboxSyncManager.
 */
package kr.co.mz.sevendays.dropbox;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileInfo;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.SevenDaysApplication;
import kr.co.mz.sevendays.common.enums.DropboxSyncActionKinds;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.db.model.SqliteDropboxSyncV1;
import kr.co.mz.sevendays.receivers.DropboxDataSyncReceiver;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.FileUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.view.activity.ArticlesViewActivity;

/**
 * Extends ObjectModel for getContext and getService; the service's data manager does every
 * database read and write in this class.
 */
public class DropboxDownload extends ObjectModel {
    /**
     * isRecodeFile tests for this text anywhere in a Dropbox path, so any path containing it is
     * stored as a recording and every other path goes to the thumbnail folder.
     */
    final String REC_FILE_EXTENSIONS = ".mpeg";
    /**
     * Assigned only in DropboxFileAsyncTask.onPreExecute when no download notification is active,
     * then reused by clearNotification, so clearNotification relies on a pre-execute having
     * created it first.
     */
    private NotificationCompat.Builder mNotiBuilder;
    private NotificationManager mNotificationManager;
    /**
     * Left null by the one-argument constructor; clearNotification and the notification check in
     * onPreExecute use it directly.
     */
    DropboxSyncManager mDropboxSyncManager;

    public DropboxDownload(Context context) {
        super(context);
    }

    public DropboxDownload(Context context, DropboxSyncManager dropboxSyncManager) {
        // The sync manager given here is used by both tasks and by clearNotification.
        super(context);
        mDropboxSyncManager = dropboxSyncManager;
    }

    /**
     * Dropbox 변경사항 발생 시 호출되는 메서드 ( Listener )
     *
     * @param fs             DbxFileSystem 객체 (null 이면 계정에서 가져온다)
     * @param registeredPath 변경된 경로 (null 이면 ROOT)
     */
    public void onChanged(DbxFileSystem fs, DbxPath registeredPath) {
        // Returns at once: the folder listing runs on the calling thread, but parsing and storing
        // run in DropboxFileAsyncTask.
        downloadSync(fs, registeredPath);
    }

    /**
     * 등록된 경로의 하위 목록을 가져와 비동기로 동기화를 시작한다.
     */
    private void downloadSync(DbxFileSystem fs, DbxPath registeredPath) {
        List<DbxFileInfo> subDirList;
        try {
            // A null file system falls back to the account's; if the account has none either,
            // nothing is listed and no task or notification starts.
            if (fs == null) {
                fs = DropboxAccount.getInstance().getDbxFileSystem();

                if (fs == null) {
                    return;
                }
            }

            // Only the direct children are listed here; folders among them are walked deeper
            // later, in the background step.
            subDirList = fs.listFolder(registeredPath == null ? DbxPath.ROOT : registeredPath);

            // From API 11 on, plain execute() runs tasks one at a time, so the thread pool is
            // named to let this task run beside the media download tasks it starts.
            if (Build.VERSION.SDK_INT >= 11) {
                new DropboxFileAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subDirList);
            } else {
                new DropboxFileAsyncTask().execute(subDirList);
            }

        } catch (DbxException e) {
            // A listing failure is only printed; no task starts, so no notification appears.
            e.printStackTrace();
        }
    }


    /**
     * Dropbox 데이터 전부 DB 에 저장
     */
    private boolean downloadSync(List<DbxFileInfo> subDirList) {
        // Becomes true once any media batch is queued; until then it holds the result of the
        // latest delete-list file.
        boolean hasDownloadFiles = false;

        try {
            DbxFileSystem fs = DropboxAccount.getInstance().getDbxFileSystem();
            List<DbxFileInfo> downloadFileList = new ArrayList<DbxFileInfo>();
            boolean hasQueuedFiles = false;

            for (DbxFileInfo dbxFileInfo : subDirList) {
                boolean isFolder = dbxFileInfo.isFolder ? true : false;
                DbxFile file;

                if (isFolder) {
                    // Walks exactly two levels below a top-level folder: each child is listed, and
                    // only the non-folder entries of those listings are read as article data;
                    // deeper folders are skipped.
                    for (DbxFileInfo monthFileInfo : fs.listFolder(dbxFileInfo.path)) {
                        for (DbxFileInfo dayFileInfo : fs.listFolder(monthFileInfo.path)) {
                            // Checked before every file, so a shut-down file system ends the whole
                            // pass with false while batches already queued keep running.
                            if(fs.isShutDown()){
                                return false;
                            }

                            if (!dayFileInfo.isFolder) {
                                // Reset for each entry; if the file is already open, the open
                                // fails, file stays null and the entry is skipped without reading.
                                file = null;
                                try {
                                    file = fs.open(dayFileInfo.path);
                                } catch (DbxException.AlreadyOpen e) {
                                    e.printStackTrace();
                                }
                                String data = null;

                                try {
                                    // Read and close are both guarded by the shutdown check; a
                                    // read error leaves data null, so the entry is not stored.
                                    if (file != null && !fs.isShutDown()) {
                                        data = file.readString();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (file != null && !fs.isShutDown()) {
                                        file.close();
                                    }
                                }

                                if (!StringUtility.IsNullOrEmpty(data)) {
                                    // Parses the text as an article and stores it; media files to
                                    // fetch are appended to downloadFileList.
                                    getDataToDropbox(downloadFileList, data, fs, dayFileInfo);
                                }

                            }
                        }
                    }
                } else {
                    // Files directly under the registered path are treated as delete lists, not
                    // articles.
                    if(fs.isShutDown()){
                        return false;
                    }

                    // Here an AlreadyOpen error is not caught locally and falls to the outer
                    // catch, which ends the whole pass.
                    file = fs.open(dbxFileInfo.path);
                    String data = null;
                    try {
                        if (file != null && !fs.isShutDown()) {
                            data = file.readString();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (file != null && !fs.isShutDown()) {
                            file.close();
                        }
                    }

                    if(!StringUtility.IsNullOrEmpty(data)){
                        // Assigned, not combined, so a later delete list without media turns an
                        // earlier true back to false unless a batch is queued.
                        hasDownloadFiles = deleteArticleFiles(data);
                    }

                }


                /*
                 * 미디어파일 받아오기 처리
                 */
                if (downloadFileList.size() > 0) {
                    // The task gets a copy and the shared list is cleared, so each top-level
                    // entry's media start downloading as their own batch while the walk continues
                    // and later additions never reach a running download thread.
                    List<DbxFileInfo> queuedFileList = new ArrayList<DbxFileInfo>(downloadFileList);
                    downloadFileList.clear();
                    if (Build.VERSION.SDK_INT >= 11) {
                        new DropboxFilesDownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queuedFileList);
                    } else {
                        new DropboxFilesDownloadAsyncTask().execute(queuedFileList);
                    }
                    hasQueuedFiles = true;
                }

                // Once set, this stays true, so every later entry sets hasDownloadFiles back to
                // true even after a delete list reset it.
                if (hasQueuedFiles) {
                    hasDownloadFiles = true; // 파일 있음.
                }
            }
        } catch (DbxException e) {
            // Any listing or open failure ends the pass with the value gathered so far.
            e.printStackTrace();
        }

        return hasDownloadFiles;
    }

    /**
     * delete 폴더에 있는 Article 을 delete ...
     */
    private boolean deleteArticleFiles(String data){
        boolean hasDownloadFile = false;

        // Empty text yields false without parsing.
        if(StringUtility.IsNullOrEmpty(data)){
            return hasDownloadFile;
        }

        // Each parsed entry names an article ID; IDs with no local row are skipped below.
        ArrayList<DeletedArticleModel> deleteArticles = DeletedArticleSyncParser.parseDeleteListData(data);

        if(deleteArticles != null && deleteArticles.size() > 0){
            ArrayList<String> deleteDBIDList = new ArrayList<String>();
            ArrayList<MediaModel> deleteFileList = new ArrayList<MediaModel>();

            for(DeletedArticleModel deletedArticleModel : deleteArticles){
                SqliteArticleV6 article = getService().getDataManager().getArticleItem(deletedArticleModel.getArticleID());
                if(article == null)
                    continue;

                // Media are collected from the local row before the row is deleted, because the
                // row is what the media list is built from.
                ArticleModel articleModel = new ArticleModel(getContext(), article);
                deleteDBIDList.add(article.getId());

                if(articleModel.getMediaList() != null && articleModel.getMediaList().size() > 0){
                    for(MediaModel media : articleModel.getMediaList()){
                        deleteFileList.add(media);
                    }
                }
            }

            // Rows are deleted from the database first and their media files afterwards, as a local
            // delete removes them (thumbnails and recordings, never an image's original). A file is
            // removed even if deleting its article row failed.
            for(String id : deleteDBIDList){
                boolean isSucess = getService().getDataManager().deleteActicle(id);
                if(isSucess){
                    // The sync record is looked up after the row is gone and marked Deleted and
                    // synced; the broadcast below goes out even when no record exists, carrying a
                    // null extra.
                    SqliteDropboxSyncV1 dropboxData = getService().getDataManager().getDropboxAllDataNotAsync(id);
                    if(dropboxData != null) {
                        dropboxData.setActionType(DropboxSyncActionKinds.Deleted);
                        dropboxData.setSync(true);
                        getService().getDataManager().updateDropBoxSyncItem(dropboxData);
                    }
                    Intent receiverIntent = new Intent(getContext(), DropboxDataSyncReceiver.class);
                    // Same action and extra key as updateDB, so DropboxDataSyncReceiver gets one
                    // message for each stored or deleted article.
                    receiverIntent.setAction("ACTION.COMPLATED.DROPBOXSYNCSERVICE");
                    receiverIntent.putExtra("KEY_SYNC_DATA", dropboxData);
                    getContext().sendBroadcast(receiverIntent);
                }else{
                    Log.error(getClass(), "deleteArticle fail..");
                }
            }

            for(MediaModel media : deleteFileList){
                media.deleteFiles();
            }

            // The list is refreshed only when the current activity is an ArticlesViewActivity;
            // this call is made from the task's background thread.
            if (getService() instanceof SevenDaysApplication) {
                SevenDaysApplication app = (SevenDaysApplication) getService();
                if (app != null) {
                    if (app.getCurrentActivity() instanceof ArticlesViewActivity) {
                        ArticlesViewActivity activity = (ArticlesViewActivity) app.getCurrentActivity();
                        if (activity != null) {
                            activity.refreshUI();
                        }
                    }
                }
            }

            // The result reports only whether any media files were collected. An article
            // deleted without media still returns false.
            if(deleteFileList != null && deleteFileList.size() > 0){
                hasDownloadFile = true;
            }
        }

        return hasDownloadFile;
    }

    /**
     * Dropbox 데이터를 디바이스 내 DB에 저장
     *
     * @param downloadFileList Drobbox 미디어 다운로드 파일 정보
     * @param data             json data
     * @param fs               DbxFileSystem 객체 (Dropbox 접근 객체)
     * @param dbxFileinfo      Drobbox file info (.json 파일의 DbxFileInfo)
     */
    private void getDataToDropbox(List<DbxFileInfo> downloadFileList, String data, DbxFileSystem fs, DbxFileInfo dbxFileinfo) {
        DbxFile dbxFile = null;
        Boolean isOpen = false;
        String dropboxModifyTime = null;

        // A null parse result makes the method store nothing.
        ArticleModel downloadArticle = ArticleSyncParser.parseDownloadData(getContext(), data, true);

        // The Dropbox time prefers the modified time and falls back to creation time; the local
        // time below follows the same rule, so an article never edited is compared by creation
        // time.
        if (downloadArticle != null && downloadArticle.getSource() != null) {
            if (!StringUtility.IsNullOrEmpty(downloadArticle.getSource().getModifiedTime())) {
                dropboxModifyTime = downloadArticle.getSource().getModifiedTime();
            } else {
                dropboxModifyTime = downloadArticle.getSource().getCreationTime();
            }
        }

        if (downloadArticle != null) {
            String id = downloadArticle.getSource().getId();

            SqliteArticleV6 localData = getService().getDataManager().getArticleItem(id);
            // 로컬 데이터가 있을 경우 수정으로 처리
            if (localData != null) {
                String articleModifiedTime;
                if (StringUtility.IsNullOrEmpty(localData.getModifiedTime())) {
                    articleModifiedTime = localData.getCreationTime();
                } else {
                    articleModifiedTime = localData.getModifiedTime();
                }

                // Only DROPBOX, meaning the Dropbox copy is strictly newer, leads to an update;
                // LOCAL, equal times, or a missing time (NONE) leave the row, media and
                // notification untouched.
                DropboxSyncManager.LastedFileStatus lastArticle = compareLastArticle(articleModifiedTime, dropboxModifyTime);

                if (lastArticle == DropboxSyncManager.LastedFileStatus.DROPBOX) { // 드랍박스 데이터가 최신일 경우 수정 처리
                    // The media folder sits beside the JSON file, named like it without .json: a
                    // file x.json under /p gives the folder /p/x.
                    String mediaFolderName = String.format("%s/%s", dbxFileinfo.path.getParent(), dbxFileinfo.path.getName().replaceAll(".json", ""));
                    DbxPath mediaDbxPath = new DbxPath(mediaFolderName);

                    try {
                        // Unlike the new-article branch, existence is not checked first; a missing
                        // folder throws, which is printed and leaves no media queued, but the
                        // update below still runs.
                        for (DbxFileInfo dataFolderInfo : fs.listFolder(mediaDbxPath)) {
                            if (dataFolderInfo.isFolder) {
                                //폴더일 경우 미디어파일 처리안하고 다음 인덱스로.
                                Log.debug(getClass(), String.format("name: %s, 잘 못 upload되거나, 필요 없는 폴더이다.", dataFolderInfo.toString()));
                                continue;
                            }

                            // Only file entries are queued; they are downloaded later by a media
                            // batch, not here.
                            downloadFileList.add(dataFolderInfo);
                        }
                    } catch (DbxException e) {
                        e.printStackTrace();
                    } finally {
                        if (isOpen) {
                            dbxFile.close();
                        }
                    }

                    SqliteDropboxSyncV1 dropboxData = createSqliteDropboxSyncData(downloadArticle, DropboxSyncActionKinds.Modified);
                    if (localData != null) {
                        ArticleModel localArticle = new ArticleModel(getContext(), localData);

                        if (localArticle.getMediaList() != null && localArticle.getMediaList().size() > 0) {
                            // Local media whose path no longer appears in the downloaded article
                            // are deleted from disk: images are compared by middle thumbnail path
                            // and recordings by file path.
                            for (MediaModel media : localArticle.getMediaList()) {
                                String filePath = null;
                                if (media.getMediaType() == MediaBaseVO.MediaKinds.Image) {
                                    filePath = media.getSource().getMiddleThumbnailPath();
                                } else if (media.getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord) {
                                    filePath = media.getSource().getFilePath();
                                }

                                if (!hasMedia(downloadArticle, filePath)) {
                                    FileUtility.deleteFile(filePath);
                                }
                            }
                        }

                        // Runs on the worker thread for each updated article, closing the
                        // notification and clearing the changed flag before the pass ends;
                        // onPostExecute calls it again afterwards.
                        clearNotification(true);
                    }

                    updateDB(downloadArticle, dropboxData, false);
                }
            }

            //신규 일경우
            else {
                String mediaFolderName = String.format("%s/%s", dbxFileinfo.path.getParent(), dbxFileinfo.path.getName().replaceAll(".json", ""));
                DbxPath mediaDbxPath = new DbxPath(mediaFolderName);

                try {
                    // A new article with no media folder is stored with no media queued.
                    if(fs.exists(mediaDbxPath)) {
                        for (DbxFileInfo dataFolderInfo : fs.listFolder(mediaDbxPath)) {
                            if (dataFolderInfo.isFolder) {
                                //폴더일 경우 미디어파일 처리안하고 다음 인덱스로.
                                Log.debug(getClass(), String.format("name: %s, 잘 못 upload되거나, 필요 없는 폴더이다.", dataFolderInfo.toString()));
                                continue;
                            }

                            downloadFileList.add(dataFolderInfo);
                        }
                    }
                } catch (DbxException e) {
                    e.printStackTrace();
                } finally {
                    if (isOpen) {
                        dbxFile.close();
                    }
                }

                // Recorded as NewInsert; updateDB inserts both the article and this sync record.
                SqliteDropboxSyncV1 dropboxData = createSqliteDropboxSyncData(downloadArticle, DropboxSyncActionKinds.NewInsert);
                updateDB(downloadArticle, dropboxData, true);

            }
        }
    }

    /**
     * Dropbox 에서 받아온 미디어 파일과 로컬 미디어 파일 비교 ( 삭제된 미디어 파일이 있는지 체크 )
     *
     * @param sourceArticle Dropbox 에서 받아온 article
     * @param filename      로컬에 저장된 미디어 파일
     * @return 1개라도 일치하는 파일이 있으면 true 리턴
     */
    private boolean hasMedia(ArticleModel sourceArticle, String filename) {
        // Callers must pass a non-empty path; null or empty throws IllegalArgumentException
        // instead of returning false.
        if (StringUtility.IsNullOrEmpty(filename)) {
            throw new IllegalArgumentException("filename is empty.");
        }

        boolean isExist = false;

        // Downloaded media of other kinds leave filePath null and never match; the loop stops at
        // the first image or recording whose path equals filename.
        for (MediaModel media : sourceArticle.getMediaList()) {
            String filePath = null;

            if (media.getMediaType() == MediaBaseVO.MediaKinds.Image) {
                filePath = media.getSource().getMiddleThumbnailPath();
            } else if (media.getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord) {
                filePath = media.getSource().getFilePath();
            }

            if (filePath != null && filename.equals(filePath)) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }


    /**
     * 로컬 아티클 수정일과 드롭박스에서 내려온 아티클 수정일자를 비교해여 최신 데이터 판별
     *
     * @param strArticleModifiedTime 로컬 아티클 수정일 ( modified time )
     * @param strDropboxModifiedTime 드랍박스 아티클 수정일
     * @return LastedFileStatus enum 리턴
     */
    private DropboxSyncManager.LastedFileStatus compareLastArticle(String strArticleModifiedTime, String strDropboxModifiedTime) {
        Date articleModifiedDate;
        Date dropboxArticleModifiedDate;
        // NONE is the default and is kept when either time is empty or the literal text null.
        DropboxSyncManager.LastedFileStatus lastArticle = DropboxSyncManager.LastedFileStatus.NONE;

        if (!StringUtility.IsNullOrEmpty(strArticleModifiedTime) && !StringUtility.IsNullOrEmpty(strDropboxModifiedTime) && !strArticleModifiedTime.equals("null") && !strDropboxModifiedTime.equals("null")) {
            articleModifiedDate = DateUtility.convertStringToDate(strArticleModifiedTime, "yyyy-MM-dd HH:mm:ss");
            dropboxArticleModifiedDate = DateUtility.convertStringToDate(strDropboxModifiedTime, "yyyy-MM-dd HH:mm:ss");

            // A null parse result counts as 0: an unparsable local time against a parsable Dropbox
            // time gives DROPBOX, and two unparsable times give NONE.
            long articleModifiedTime = articleModifiedDate == null ? 0 : articleModifiedDate.getTime();
            long dropboxArticleModifiedTime = dropboxArticleModifiedDate == null ? 0 : dropboxArticleModifiedDate.getTime();

            if (articleModifiedTime < dropboxArticleModifiedTime) {
                lastArticle = DropboxSyncManager.LastedFileStatus.DROPBOX;
            } else if (articleModifiedTime > dropboxArticleModifiedTime) {
                lastArticle = DropboxSyncManager.LastedFileStatus.LOCAL;
            } else {
                lastArticle = DropboxSyncManager.LastedFileStatus.NONE;
            }
        } else {
            Log.debug(getClass(), "Article modified time is null or empty.");
        }

        return lastArticle;
    }

    /**
     * @param isInsert     true : insert, false : update
     */
    private void updateDB(ArticleModel articleModel, SqliteDropboxSyncV1 dropboxData, boolean isInsert) {
        // A missing or literal null modified time is replaced with the current time before saving,
        // so the stored article always has one.
        if (StringUtility.IsNullOrEmpty(articleModel.getSource().getModifiedTime()) || articleModel.getSource().getModifiedTime().equals("null")) {
            articleModel.getSource().setModifiedTime(DateUtility.getCurrentDateTime());
        }

        // A null sync modified time falls back to the article date parsed as yyyy-MM-dd.
        if (dropboxData.getModifiedTime() == null || StringUtility.IsNullOrEmpty(dropboxData.getModifiedTime().toString())) {
            dropboxData.setModifiedTime(DateUtility.convertStringToDate(dropboxData.getArticleDate(), "yyyy-MM-dd"));
        }

        boolean isSucess;

        if (isInsert) {
            isSucess = getService().getDataManager().insertArticles(articleModel.getSource());
            // The |= operator does not short-circuit, so the sync record is written even when the
            // article write fails, and success means at least one of the two writes succeeded.
            isSucess |= getService().getDataManager().insertDropBoxSyncItem(dropboxData);
        } else {
            isSucess = getService().getDataManager().updateArticles(articleModel.getSource());
            isSucess |= getService().getDataManager().updateDropBoxSyncItem(dropboxData);
        }

        // Only a successful write tells DropboxDataSyncReceiver about the article; a failure is
        // just logged.
        if (isSucess) {
            //DB update success
            Intent receiverIntent = new Intent(getContext(), DropboxDataSyncReceiver.class);
            receiverIntent.setAction("ACTION.COMPLATED.DROPBOXSYNCSERVICE");
            receiverIntent.putExtra("KEY_SYNC_DATA", dropboxData);
            getContext().sendBroadcast(receiverIntent);
        } else {
            //DB update fail
            Log.error("Dropbox sync - Download : ", "DB update fail.");
        }
    }

    /**
     * Dropbox Sync Data 생성
     */
    private SqliteDropboxSyncV1 createSqliteDropboxSyncData(ArticleModel downloadArticle, DropboxSyncActionKinds actionType) {
        SqliteDropboxSyncV1 dropboxData = new SqliteDropboxSyncV1();
        // Marked synced at creation; the modified time uses the article's modified time or, when
        // that is empty, its creation time, parsed to the second.
        dropboxData.setArticleId(downloadArticle.getSource().getId());
        dropboxData.setActionType(actionType);
        dropboxData.setArticleDate(downloadArticle.getSource().getDate());
        dropboxData.setSync(true);

        if (!StringUtility.IsNullOrEmpty(downloadArticle.getSource().getModifiedTime())) {
            dropboxData.setModifiedTime(DateUtility.convertStringToDate(downloadArticle.getSource().getModifiedTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            dropboxData.setModifiedTime(DateUtility.convertStringToDate(downloadArticle.getSource().getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
        }

        return dropboxData;
    }


    /**
     * 녹음 파일 여부에 따라 디바이스 내 미디어 파일 저장 폴더 리턴
     */
    private String stringToLocalFolderPath(String dbxpath, boolean isRecodeFile) {
        String localFolderPath;
        String subFolderName; // 디바이스 내 하위 폴더 명

        // The result depends only on the flag: dataDir/files/MediaFiles/Rec/ or
        // dataDir/files/MediaFiles/Thumbnail_Sync/, with a trailing slash so a file name can be
        // appended directly.
        localFolderPath = getContext().getApplicationInfo().dataDir;
        if (isRecodeFile) {
            subFolderName = "Rec";
        } else {
            subFolderName = "Thumbnail_Sync";
        }

        localFolderPath = String.format("%s/%s/%s/", localFolderPath, "files/MediaFiles", subFolderName);

        return localFolderPath;
    }

    /**
     * 로컬에 저장된 파일과 dropbox에 있는 파일의 최신 버전을 판단한다.
     * serverFile 은 판단 후 닫힌다.
     */
    private DropboxSyncManager.LastedFileStatus getLastedFile(DbxFile serverFile, File localFile) {
        long serverFileDate = 0;
        long locaFileDate = 0;
        try {
            // If reading either time throws, the values left at 0 decide the result; a failed
            // getInfo leaves both at 0 and returns NONE, which makes the caller skip the download.
            serverFileDate = serverFile.getInfo().modifiedTime.getTime();
            locaFileDate = localFile.lastModified();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The server file is closed in every case, so a caller that still needs it must open
            // it again.
            if (serverFile != null) {
                serverFile.close();
            }
        }
        // Equal times count as NONE, not DROPBOX, so an unchanged file is not fetched again.
        if (serverFileDate > locaFileDate) {
            return DropboxSyncManager.LastedFileStatus.DROPBOX;
        } else if (serverFileDate < locaFileDate) {
            return DropboxSyncManager.LastedFileStatus.LOCAL;
        } else {
            return DropboxSyncManager.LastedFileStatus.NONE;
        }
    }

    /**
     * DbxPath 의 미디어 파일을 다운로드하여 디바이스 내 폴더에 저장
     *
     * @param dbxFileInfo 다운로드할 Dropbox 미디어 파일 정보
     */
    private void downloadMediaDataFromDropbox(DbxFileInfo dbxFileInfo) {
        if (dbxFileInfo == null) {
            return;
        }

        try {
            DbxPath path = dbxFileInfo.path; // dropbox 미디어파일

            DbxFileSystem fs = DropboxAccount.getInstance().getDbxFileSystem();

            DbxFile dbxFile = null;
            dbxFile = fs.open(path);

            if (dbxFile != null) {
                if (path != null && !StringUtility.IsNullOrEmpty(path.toString())) {
                    // The target folder is chosen from the path alone: .mpeg anywhere in it
                    // selects Rec, anything else Thumbnail_Sync.
                    String localFolderPath = stringToLocalFolderPath(path.toString(), isRecodeFile(path.toString()));
                    File localFolder = new File(localFolderPath);


                    if (!localFolder.exists()) {
                        // Creates any missing parent folders as well; a failure here shows up as
                        // an IOException when the output stream opens below.
                        localFolder.mkdirs();
                    }

                    // 로컬에 파일이 있을 경우 최신 버전을 판단하여 다운로드 받을지 말지를 결정한다.
                    File localDownloadFile = new File(localFolderPath + path.getName());
                    if (localDownloadFile.exists()) {
                        // An existing local copy is replaced only when Dropbox's modified time is
                        // strictly later than the local file's; otherwise the method returns with
                        // the Dropbox file already closed by getLastedFile.
                        DropboxSyncManager.LastedFileStatus status = getLastedFile(dbxFile, localDownloadFile);

                        // 다운로드
                        if (status != DropboxSyncManager.LastedFileStatus.DROPBOX) {
                            Log.error(getClass(), String.format("%s is old or same version.", path));
                            return;
                        }

                        // getLastedFile 에서 닫힌 파일을 다시 연다.
                        dbxFile = fs.open(path);
                    }

                    FileInputStream fis = dbxFile.getReadStream();
                    FileOutputStream fos = new FileOutputStream(localDownloadFile);
                    int length;
                    byte[] byteBuffer = new byte[4096];

                    // Copies in 4096-byte chunks until read reports no more bytes.
                    while ((length = fis.read(byteBuffer)) > 0) {
                        fos.write(byteBuffer, 0, length);
                    }

                    fos.flush();
                    fos.close();
                    dbxFile.close();
                } else {
                    Log.error(getClass(), "DbxPath is null or empty.");
                }


            }
        } catch (DbxException.Unauthorized e) {
            // Each failure, including a missing account file system, is printed and that file is
            // not downloaded; the rest of the batch continues.
            e.printStackTrace();
        } catch (DbxException.NetworkConnection e) {
            e.printStackTrace();
        } catch (DbxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }

    /**
     * 다운로드 파일 종류 : 파일명으로 녹음파일과 이미지 파일 체크
     *
     * @param fileName 파일 경로
     * @return 녹음 파일이면 true
     */
    private boolean isRecodeFile(String fileName) {
        // A plain substring test, so .mpeg inside a folder name or before a further suffix also
        // counts as a recording.
        boolean isRec = fileName.contains(REC_FILE_EXTENSIONS);

        return isRec;
    }

    /**
     * 전체 sync가 끝나면(미디어 파일 처리 모두 완료 사인이 오면) 동기화 완료 노티 생성
     *
     * @param canMakeToast 동기화된 데이터가 있으면 true
     */
    private void clearNotification(boolean canMakeToast) {
        // True, meaning something was synced, shows the completed ticker and resets the changed
        // flag; false shows the no-data ticker only when the manager saw no file-system change,
        // and otherwise posts the builder unchanged.
        if (canMakeToast) {
            mNotiBuilder.setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_noti)
                    .setTicker(getContext().getResources().getString(R.string.dropbox_sync_completed));
            // Posting and then cancelling ID 0 removes the ongoing progress notification from
            // onPreExecute, with the ticker text carried by this last post.
            mNotificationManager.notify(0, mNotiBuilder.build());
            mNotificationManager.cancel(0);
            mDropboxSyncManager.setIsChangedFileSystem(false);
        } else {
            if (!mDropboxSyncManager.getIsChangedFileSystem()) {
                mNotiBuilder.setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_noti)
                        .setTicker(getContext().getResources().getString(R.string.msg_sync_no_data));
                mNotificationManager.notify(0, mNotiBuilder.build());
                mNotificationManager.cancel(0);
            } else {
                mNotiBuilder.setAutoCancel(true);
                mNotificationManager.notify(0, mNotiBuilder.build());
                mNotificationManager.cancel(0);
            }
        }

        // Cleared in each case so the next DropboxFileAsyncTask builds a fresh notification.
        mDropboxSyncManager.setIsActiveDownloadNoti(false);
    }


    /**
     * Dropbox 미디어 파일 다운로드 (Async)
     */
    public class DropboxFilesDownloadAsyncTask extends AsyncTask<List<DbxFileInfo>, Void, Boolean> {
        @Override
        protected Boolean doInBackground(List<DbxFileInfo>... params) {
            // Files download one after another; a failure on one is handled inside
            // downloadMediaDataFromDropbox and does not stop the rest, so true only means a list
            // was passed.
            boolean result = false;
            List<DbxFileInfo> downloadFileList = new ArrayList<DbxFileInfo>();

            if (params != null && params.length > 0) {
                downloadFileList = (List<DbxFileInfo>) params[0];

                for (int i = 0; i < downloadFileList.size(); i++) {
                    downloadMediaDataFromDropbox(downloadFileList.get(i));
                }

                result = true;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mDropboxSyncManager != null) {
                // Each batch resets the status to NONE when it finishes, even while other batches
                // or the article task are still running.
                mDropboxSyncManager.setSyncStatus(DropboxSyncManager.SyncStatus.NONE);
            }
        }
    }

    public class DropboxFileAsyncTask extends AsyncTask<List<DbxFileInfo>, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            if (mDropboxSyncManager != null) {
                // Runs on the UI thread before the background walk starts.
                mDropboxSyncManager.setSyncStatus(DropboxSyncManager.SyncStatus.Download);
            }

            // The notification is built only when none is active, so overlapping passes share one
            // notification with ID 0.
            if (!mDropboxSyncManager.getIsActiveDownloadNoti()) {
                mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                mNotiBuilder = new NotificationCompat.Builder(getContext());
                // Indeterminate progress (max 100, current 0, indeterminate true) stays shown
                // until clearNotification cancels ID 0.
                mNotiBuilder.setContentTitle("DropboxSync").setProgress(100, 0, true).setSmallIcon(R.drawable.ic_noti).setTicker(
                        getContext().getResources().getString(R.string.msg_sync_start)).setLargeIcon(BitmapFactory.decodeResource(
                        getContext().getResources(), R.drawable.ic_alert));
                mNotificationManager.notify(0, mNotiBuilder.build());

                mDropboxSyncManager.setIsActiveDownloadNoti(true);
            }
        }

        @Override
        protected Boolean doInBackground(List<DbxFileInfo>... params) {
            boolean result = false;
            List<DbxFileInfo> listFileInfo = new ArrayList<DbxFileInfo>();

            if (params != null && params.length > 0) {
                // A null or empty listing skips the walk and returns false, which
                // clearNotification reports as no data unless a file-system change was flagged.
                List<DbxFileInfo> subDirList = params[0];

                if(subDirList != null && subDirList.size() > 0){
                    result = downloadSync(subDirList);
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread after the walk; true shows the completed ticker.
            clearNotification(result);
        }
    }

    /**
     * Has an empty body, so calling it does not cancel any running task.
     */
    public void stop() {
    }
}
