/*
 * Upgrades stored app data to app version code 34 and database version 13. startUpgrade runs
 * doWork either on the calling thread or, when a listener is given, on a worker thread that
 * reports PROCESS and FINISHED through a Handler. doWork first moves the database directory and
 * the data root files into the Temp directory through FileBackup. It then reads the configuration,
 * profile and article rows from that moved database copy and writes them into the current
 * database, mostly through the service's DataManager. Finally it copies thumbnails and voice
 * records from the Temp files into the new storage paths. backupUpgrade applies only the article
 * and file steps to a given directory, and upgradeOnlyDb only creates tables and stamps the
 * database version.
 */
package kr.co.mz.sevendays.data.migration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.DataManager;
import kr.co.mz.sevendays.common.enums.DropboxSyncActionKinds;
import kr.co.mz.sevendays.common.enums.LogKinds;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.db.DBManagerBase;
import kr.co.mz.sevendays.db.DBManagerV12;
import kr.co.mz.sevendays.db.DBManagerV13;
import kr.co.mz.sevendays.db.TableFieldV12;
import kr.co.mz.sevendays.db.TableFieldV13;
import kr.co.mz.sevendays.db.model.SqliteArticleV5;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.db.model.SqliteConfiguration;
import kr.co.mz.sevendays.db.model.SqliteDropboxSyncV1;
import kr.co.mz.sevendays.db.model.SqliteProfileV3;
import kr.co.mz.sevendays.dbdev.DBTools;
import kr.co.mz.sevendays.interfaces.listener.IWorkStatusChangedListener;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.FileUtility;
import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.util.Utility;

/**
 * App Version 변경 --> 1.6.0
 * Database Version 변경 12 -> 13
 */
public class DataMigrationV13 extends DataMigrationBase {

    /**
     * Version code this migration brings the app to. startUpgrade migrates only when the stored
     * code is below it and returns it in every case, and doWorkAsync runs the work only when
     * newVersion equals it.
     */
    public final static int appVersionCode = 34;

    /**
     * Written into the migrated Configuration row's AppVersion column by
     * ConfigurationTableUpdater.
     */
    public final static String appVersionName = "1.6.0";

    /**
     * Database schema version. upgradeOnlyDb acts only when newVersion equals it, and both
     * upgradeOnlyDb and ConfigurationTableUpdater store it as DatabaseVersion.
     */
    public final static int databaseVersion = 13;

    /**
     * Listener for the current asynchronous run, set by doWorkAsync and read by its Handler. A
     * second asynchronous run replaces it, so status messages from the first run would then reach
     * the new listener.
     */
    IWorkStatusChangedListener mlistener;

    /**
     * Subdirectory under Temp, or under a backupUpgrade target, that holds the copied database
     * files including 7Days.db.
     */
    final String databasesDirName = "databases";

    /**
     * Subdirectory under Temp, or under a backupUpgrade target, that holds the copied data root
     * files.
     */
    final String filesDirName = "files";

    public DataMigrationV13(Context context) {
        super(context);
    }

    /**
     * With oldVersion below 34 the migration runs, asynchronously if a listener is given and
     * otherwise blocking on the calling thread. With oldVersion 34 or higher nothing is done. The
     * return value is 34 either way, so it does not show whether work ran or has finished. For
     * example, oldVersion 33 with a null listener blocks until doWork has migrated everything.
     */
    @Override
    public int startUpgrade(int oldVersion, int newVersion, IWorkStatusChangedListener listener) {
        if (oldVersion < appVersionCode) {

            boolean isUpgradeProcess = oldVersion < appVersionCode ? true : false;
            String logMsg = String.format("[DataMigrationV13] DataMigrationV13 > startUpgrade() call.  upgrade process : %b", isUpgradeProcess);
            this.getService().getLogger().write(LogKinds.INFO, "[DataMigration]", logMsg);

            // With a listener the call returns at once and progress arrives through the listener.
            // doWorkAsync additionally requires newVersion to equal 34 before it migrates
            // anything.
            if (listener != null) {
                doWorkAsync(oldVersion, newVersion, listener);
            }
            else {

                doWork(oldVersion, newVersion);
            }
        }

        return appVersionCode;
    }

    /**
     * Applies the article and file steps to a data set already laid out as
     * targetPath/databases/7Days.db and targetPath/files. Unlike doWork it takes no backup, leaves
     * the configuration and profile tables alone, and does not delete targetPath afterwards. The
     * DataManager is initialized only when the range crosses 31; old 30 with new 34 initializes
     * it, while old 31 uses it as it stands.
     */
    public void backupUpgrade(int oldVersion, int newVersion, String targetPath) {

        // DataManager 초기화 - 테이블 업데이트시 Service Class가 필요함.
        if (oldVersion < 31 && newVersion >= 31) {

            if (this.getService().getDataManager().getStatus() != DataManager.StatusKinds.Initialized) {

                this.getService().getDataManager().initialize(this.getContext());
            }
        }

        // 1. 데이터 migration
        String tmpDbPath = String.format("%s/%s/%s", targetPath, databasesDirName, "7Days.db");
        // Rows read from the database at tmpDbPath are written into the current database through
        // the DataManager. Its hasError flag is not consulted here.
        ArticleTableUpdater dbUpdater = new ArticleTableUpdater();
        dbUpdater.update(tmpDbPath);

        // 2. 파일 migration
        String tmpFilePath = String.format("%s/%s", targetPath, filesDirName);
        // FileUpdater walks the articles now in the current database, so it has to run after the
        // article step to see the migrated media.
        FileUpdater fileUpdater = new FileUpdater();
        fileUpdater.update(tmpFilePath);
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one. The listener callbacks then run on that thread while the migration
     * itself runs on a new worker thread.
     */
    private void doWorkAsync(final int oldVersion, final int newVersion, IWorkStatusChangedListener listener) {

        mlistener = listener;

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each message carries a WorkStatus in obj. Messages without one are ignored.
                if (mlistener != null && msg.obj != null) {
                    IWorkStatusChangedListener.WorkStatus status = (IWorkStatusChangedListener.WorkStatus)msg.obj;
                    mlistener.onWorkChanged(status);
                }
            }
        };

        // The worker sends PROCESS, runs doWork, then sends FINISHED. The Handler delivers them in
        // order, so the listener sees PROCESS before FINISHED.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 1. 작업 진행
                Message msg = new Message();
                msg.obj = IWorkStatusChangedListener.WorkStatus.PROCESS;
                handler.sendMessage(msg);

                String logMsg = String.format("[DataMigrationV13] DataMigrationV13 > doWorkAsync() call.  newVersion == appVersionCode : %b", newVersion == appVersionCode);
                getService().getLogger().write(LogKinds.INFO, "[DataMigration]", logMsg);

                // When newVersion differs from 34 the migration is skipped, yet the listener still
                // receives PROCESS followed by FINISHED.
                if (newVersion == appVersionCode)
                    doWork(oldVersion, newVersion);

                // 2. 작업 완료
                Message msg1 = new Message();
                msg1.obj = IWorkStatusChangedListener.WorkStatus.FINISHED;

                // FINISHED is sent after doWork returns, whether or not its steps succeeded. An
                // exception escaping doWork ends the thread before this send.
                handler.sendMessage(msg1);
            }
        });

        thread.start();
    }

    /**
     * Runs the full migration in a fixed order: backup, configuration, profile, DataManager
     * reload, articles, files, then Temp cleanup. Each data step reads Temp/databases/7Days.db,
     * the copy made by FileBackup. If the backup failed, none of the later steps run and the
     * original data has not been deleted.
     */
    private void doWork(int oldVersion, int newVersion) {

        String logMsg = String.format("[DataMigrationV13] DataMigrationV13 > doWork(oldVersion, newVersion) start.  oldVersion %d, newVersion : %d", oldVersion, newVersion);
        this.getService().getLogger().write(LogKinds.INFO, "[DataMigration]", logMsg);

        // 0. 파일 백업
        FileBackup fb = new FileBackup();
        // When this is true, the original database directory contents and data root files have
        // already been deleted. The user's data then lives only under Temp until the steps below
        // write it back.
        boolean isbackupSuccess = fb.backup();
        logMsg = String.format("[DataMigrationV13] DataMigrationV13 > doWork(oldVersion, newVersion) >  isbackupSuccess : %b", isbackupSuccess);
        this.getService().getLogger().write(LogKinds.INFO, "[DataMigration]", logMsg);

        // Starts true, so a failed backup stops the Temp cleanup and the article step is never
        // reached.
        boolean isArticleMigrated = true;

        // 1. 데이터 migration
        if (isbackupSuccess) {

            // DataManager 초기화 - 테이블 업데이트시 Service Class가 필요함.
            if (newVersion >= 31) {

                if (this.getService().getDataManager().getStatus() != DataManager.StatusKinds.Initialized) {

                    this.getService().getDataManager().initialize(this.getContext());
                }
            }

            // 데이터 migration
            DataFileStorage storageP = new DataFileStorage();
            // Path of the database copy, Temp/databases/7Days.db, which FileBackup.backup copied
            // from the app's database directory.
            String tmpDbPath = String.format("%s/%s/%s", storageP.getDataDirectoryPath(DataFileStorage.DirectoryKinds.Temp),
                    databasesDirName, "7Days.db");

            // Configuration and profile are copied before the DataManager reload below.
            // ConfigurationTableUpdater also stamps database version 13 and app version 1.6.0 on
            // the copied row.
            ConfigurationTableUpdater configurationUpdater = new ConfigurationTableUpdater();
            configurationUpdater.update(tmpDbPath);

            ProfileTableUpdater profileUpdater = new ProfileTableUpdater();
            profileUpdater.update(tmpDbPath);
            // The DataManager above cached the new database's default profile and configuration;
            // it reads the migrated ones again so later settings changes do not overwrite them.
            this.getService().getDataManager().initialize(this.getContext());

            // ArticleTableUpdater reports failure only through hasError. A failure in either of
            // its two passes keeps Temp on disk.
            ArticleTableUpdater dbUpdater = new ArticleTableUpdater();
            dbUpdater.update(tmpDbPath);
            isArticleMigrated = !dbUpdater.hasError;
        }

        // 2. 파일 migration
        if (isbackupSuccess) {
            // Media files are read from Temp/files, which holds the former data root contents.
            DataFileStorage storageP = new DataFileStorage();
            String tmpFilePath = String.format("%s/%s", storageP.getDataDirectoryPath(DataFileStorage.DirectoryKinds.Temp), filesDirName);
            FileUpdater fileUpdater = new FileUpdater();
            fileUpdater.update(tmpFilePath);
        }

        // 3. 작업 완료시 tmp directory 제거하기
        if (isbackupSuccess && isArticleMigrated) {
            // Reached only when the backup and the article migration succeeded. Temp is kept if
            // the article migration threw; missing media files are not reported.
            FileBackup fb1 = new FileBackup();
            fb1.deleteTmpFile();
        }

        logMsg = String.format("[DataMigrationV13] DataMigrationV13 > doWork(oldVersion, newVersion) finish.  workcomplete");
        this.getService().getLogger().write(LogKinds.INFO, "[DataMigration]", logMsg);
    }

    /**
     * For newVersion 13 this creates tables through the supplied creator, then sets
     * DatabaseVersion on every Configuration row by running "Update Configuration set
     * DatabaseVersion = '13'". Other versions are ignored. Any exception is logged and swallowed,
     * so a failed create also skips the version update while the caller carries on.
     */
    public void upgradeOnlyDb(SQLiteDatabase db, int oldVersion, int newVersion, DBManagerBase.ITableCreator table) {

        // DB 업그레이드 로직
        if (newVersion == databaseVersion) {

            try {
                // 1. 테이블 생성
                table.create(db);

                // 2. Configuration Table Database Version update
                String tableName = "Configuration";
                String dbVersionUpdateQuery = String.format("Update %s set DatabaseVersion = '%d'", tableName, databaseVersion);

                db.execSQL(dbVersionUpdateQuery);
            }
            catch (Exception e) {
                writeLog(e);
            }
        }
    }
    /**
     * Queues every article of the current database for Dropbox by inserting one unsynced NewInsert
     * row per article into the sync table. Unlike updateDropboxSyncTable, it does not look for an
     * existing sync row first.
     */
    class DropboxTableUpdater {

        void update() {

            DBManagerV13 dbv13 = new DBManagerV13(getContext());

            Cursor cursor = dbv13.getAllActicles();
            if (cursor != null && cursor.moveToFirst()) {

                // Column names come from the TableFieldV13 article descriptor of the current
                // schema.
                TableFieldV13.ArticleV6 article = new TableFieldV13().article;

                do {
                    String articleDate = DBTools.getStringValue(cursor, article.Date.getName());
                    String articleId = DBTools.getStringValue(cursor, article.Id.getName());
                    String modifiedTimeString = DBTools.getStringValue(cursor, article.ModifiedTime.getName());

                    Date modifiedTime = null;

                    // An empty stored modified time falls back to the current time. A non-empty
                    // one is passed to the parser as it stands.
                    if (!StringUtility.IsNullOrEmpty(modifiedTimeString)) {

                        modifiedTime =  DateUtility.convertStringToDate(modifiedTimeString);
                    }
                    else {
                        modifiedTime = Calendar.getInstance().getTime();
                    }

                    SqliteDropboxSyncV1 data = new SqliteDropboxSyncV1();
                    data.setActionType(DropboxSyncActionKinds.NewInsert);
                    data.setArticleDate(articleDate);
                    data.setArticleId(articleId);
                    data.setModifiedTime(modifiedTime);
                    data.setSync(false);

                    // Each article gets its own insert through this same DBManagerV13 instance,
                    // which is closed after the loop.
                    dbv13.getDropboxQuery().insertDropboxSync(data);

                } while (cursor.moveToNext());

                cursor.close();
            }

            if (dbv13.isDatabaseOpen())
                dbv13.close();
        }
    }

    /**
     * Copies articles from an old database file into the current one in two passes: legacy
     * SqliteArticleV5 rows first, then SqliteArticleV6 rows. A V6 row with the same id as a V5 row
     * therefore overwrites what the V5 pass wrote.
     */
    class ArticleTableUpdater {

        /**
         * Set when either pass throws. A pass stops at its first exception, but the other pass
         * still runs, and doWork reads this flag to decide whether Temp is deleted.
         */
        boolean hasError = false;

        void update(String oldDbPath) {

            // SqliteArticleV5 데이터 이전
            updateTo5(oldDbPath);

            // SqliteArticleV6 데이터 이전
            updateTo6(oldDbPath);
        }


        /**
         * Converts each V5 row into a V6 record. Write time becomes creation time, LastModifyDate
         * becomes modified time, and IsStared becomes star display. The image, sync, original and
         * record columns become a media list attached through ArticleModel. Each row is inserted
         * when its id is absent and updated otherwise, and only a successful write queues a
         * Dropbox sync entry.
         */
        private void updateTo5(String oldDbPath) {

            try {

                // Null when the old file has no SqliteArticleV5 rows, which the check below turns
                // into a no-op.
                ArrayList<SqliteArticleV5> oldData = getAllArticleV5(oldDbPath);

                if (oldData != null && oldData.size() > 0) {

                    for (SqliteArticleV5 old : oldData) {

                        SqliteArticleV6 dbData = new SqliteArticleV6();
                        dbData.setCreationTime(makeCreationTime(old));
                        dbData.setDate(old.getDate());
                        dbData.setExplanation(old.getExplanation());
                        dbData.setExtensionText(old.getExtensionText());
                        dbData.setId(old.getId());
                        dbData.setModifiedTime(old.getLastModifyDate());
                        dbData.setRtfText(old.getRtfText());
                        dbData.setStarDisplay(old.getIsStared());
                        dbData.setTag(old.getTag());
                        dbData.setTitle(old.getTitle());

                        // Media are built before the ArticleModel so they can be added to its
                        // media list.
                        ArrayList<MediaModel> mediaList = makeMediaList(old);

                        ArticleModel articleModel = new ArticleModel(getContext(), dbData);
                        if (mediaList != null && mediaList.size() > 0) {

                            articleModel.getMediaList().addAll(mediaList);
                            // updateSource is called only when media were added, before getSource
                            // is taken for the write below.
                            articleModel.updateSource();
                        }

                        String articleId = dbData.getId();
                        boolean isSuccess = false;
                        // Looking up by id means a second run over the same data updates the
                        // existing rows instead of adding new ones.
                        if (getService().getDataManager().getArticleItem(articleId) == null) {

                            isSuccess = getService().getDataManager().insertArticles(articleModel.getSource());
                            Log.debug(this.getClass(), String.format("SqliteArticleV6 insert : %b, id : %s", isSuccess, articleId));
                        }
                        else {

                            isSuccess = getService().getDataManager().updateArticles(articleModel.getSource());
                            Log.debug(this.getClass(), String.format("SqliteArticleV6 update : %b, id : %s", isSuccess, articleId));
                        }

                        if (isSuccess) {
                            updateDropboxSyncTable(dbData);
                        }
                    }
                }
            }
            catch (Exception e) {

                hasError = true;
                e.printStackTrace();
            }
        }

        /**
         * Copies V6 rows as read, without conversion, using the same insert-or-update by id and
         * the same sync queueing as the V5 pass.
         */
        private void updateTo6(String oldDbPath) {

            try {

                ArrayList<SqliteArticleV6> oldData = getAllArticleV6(oldDbPath);

                if (oldData != null && oldData.size() > 0) {

                    for (SqliteArticleV6 dbData : oldData) {

                        String articleId = dbData.getId();
                        boolean isSuccess = false;
                        if (getService().getDataManager().getArticleItem(articleId) == null) {

                            isSuccess = getService().getDataManager().insertArticles(dbData);
                            Log.debug(this.getClass(), String.format("SqliteArticleV6 insert : %b, id : %s", isSuccess, articleId));
                        }
                        else {

                            isSuccess = getService().getDataManager().updateArticles(dbData);
                            Log.debug(this.getClass(), String.format("SqliteArticleV6 update : %b, id : %s", isSuccess, articleId));
                        }

                        if (isSuccess) {
                            updateDropboxSyncTable(dbData);
                        }
                    }
                }
            }
            catch (Exception e) {

                hasError = true;
                e.printStackTrace();
            }
        }

        /**
         * Reads every SqliteArticleV6 row of the database at oldDbPath, opened through
         * DBManagerV13 with the extra false argument, into records whose columns are named by
         * TableFieldV13. Returns null rather than an empty list when the cursor is null or has no
         * rows.
         */
        private ArrayList<SqliteArticleV6> getAllArticleV6(String oldDbPath) throws Exception {

            ArrayList<SqliteArticleV6> articles = null;

            TableFieldV13 f13 = new TableFieldV13();
            TableFieldV13.ArticleV6 article = f13.article;

            DBManagerV13 dbV13 = new DBManagerV13(getContext(), oldDbPath, false);

            Cursor cursor = dbV13.selectAllQuery("SqliteArticleV6");
            if (cursor != null && cursor.moveToFirst()) {

                // Presizes the list to the row count reported by the cursor.
                int size = cursor.getCount();
                articles = new ArrayList<SqliteArticleV6>(size);

                if (size > 0) {

                    do {

                        SqliteArticleV6 item = new SqliteArticleV6();

                        item.setCreationTime(DBTools.getStringValue(cursor, article.CreationTime.getName()));
                        item.setDate(DBTools.getStringValue(cursor, article.Date.getName()));
                        item.setExplanation(DBTools.getStringValue(cursor, article.Explanation.getName()));
                        item.setExtensionText(DBTools.getStringValue(cursor, article.ExtensionText.getName()));
                        item.setHeader(DBTools.getStringValue(cursor, article.Header.getName()));
                        item.setId(DBTools.getStringValue(cursor, article.Id.getName()));
                        item.setMediaJson(DBTools.getStringValue(cursor, article.MediaJson.getName()));
                        item.setModifiedTime(DBTools.getStringValue(cursor, article.ModifiedTime.getName()));
                        item.setRtfText(DBTools.getStringValue(cursor, article.RtfText.getName()));
                        item.setStarDisplay(DBTools.getBoolValue(cursor, article.IsStarDisplay.getName()));
                        item.setTag(DBTools.getStringValue(cursor, article.Tag.getName()));
                        item.setTitle(DBTools.getStringValue(cursor, article.Title.getName()));

                        articles.add(item);

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            if (dbV13.isDatabaseOpen())
                dbV13.close();

            return articles;
        }

        /**
         * Ensures the article has a Dropbox sync entry marked NewInsert and unsynced. A new entry
         * carries the article date and id, while an existing entry found by id is reset in place.
         * Both branches stamp the current time as the stored modified time.
         */
        private void updateDropboxSyncTable(SqliteArticleV6 dbData) {

            // The lookup is by article id only, so only the entry returned here is touched.
            SqliteDropboxSyncV1 syncData = getService().getDataManager().selectDropBoxSyncItem(dbData.getId());
            if (syncData == null) {

                String articleDate = dbData.getDate();
                String articleId = dbData.getId();
                String modifiedTimeString = dbData.getModifiedTime();

                Date modifiedTime = null;

                if (!StringUtility.IsNullOrEmpty(modifiedTimeString)) {

                    modifiedTime =  DateUtility.convertStringToDate(modifiedTimeString);
                }

                if (modifiedTime == null) {
                    modifiedTime = Calendar.getInstance().getTime();
                }

                SqliteDropboxSyncV1 data = new SqliteDropboxSyncV1();
                data.setActionType(DropboxSyncActionKinds.NewInsert);
                data.setArticleDate(articleDate);
                data.setArticleId(articleId);
                data.setModifiedTime(Calendar.getInstance().getTime());
                data.setSync(false);

                getService().getDataManager().insertDropBoxSyncItem(data);
            }
            else {

                syncData.setActionType(DropboxSyncActionKinds.NewInsert);
                syncData.setModifiedTime(Calendar.getInstance().getTime());
                syncData.setSync(false);

                getService().getDataManager().updateDropBoxSyncItem(syncData);
            }
        }
        /**
         * Reads every SqliteArticleV5 row from the database at oldDbPath through DBManagerV12,
         * using literal column names of that schema. Returns null when there are no rows. The
         * StaredImageUrl setter is fed from the column StarredImageUrl.
         */
        private ArrayList<SqliteArticleV5> getAllArticleV5(String oldDbPath) throws Exception {

            ArrayList<SqliteArticleV5> articles = null;

            DBManagerV12 dbV12 = new DBManagerV12(getContext(), oldDbPath, false);

            Cursor cursor = dbV12.selectAllQuery("SqliteArticleV5");
            if (cursor != null && cursor.moveToFirst()) {

                int size = cursor.getCount();
                articles = new ArrayList<SqliteArticleV5>(size);

                do {

                    SqliteArticleV5 item = new SqliteArticleV5();
                    item.setId(DBTools.getStringValue(cursor, "Id"));

                    item.setDate(DBTools.getStringValue(cursor, "Date"));
                    item.setTitle(DBTools.getStringValue(cursor, "Title"));
                    item.setIsStared(DBTools.getBoolValue(cursor, "IsStared"));
                    item.setExplanation(DBTools.getStringValue(cursor, "Explanation"));
                    item.setImageUrls(DBTools.getStringValue(cursor, "ImageUrls"));

                    item.setSyncImageUrls(DBTools.getStringValue(cursor, "SyncImageUrls"));
                    item.setOriginalImageUrls(DBTools.getStringValue(cursor, "OriginalImageUrls"));
                    item.setStaredImageUrl(DBTools.getStringValue(cursor, "StarredImageUrl"));

                    item.setArticleBackgroundImageUrl(DBTools.getStringValue(cursor, "ArticleBackgroundImageUrl"));
                    item.setIsArticleBackgroundVisible(DBTools.getBoolValue(cursor, "IsArticleBackgroundVisible"));
                    item.setRtfText(DBTools.getStringValue(cursor, "RtfText"));

                    item.setExtensionText(DBTools.getStringValue(cursor, "ExtensionText"));
                    item.setTag(DBTools.getStringValue(cursor, "Tag"));
                    item.setWriteTime(DBTools.getStringValue(cursor, "WriteTime"));

                    item.setIsContainRecord(DBTools.getBoolValue(cursor, "IsContainRecord"));
                    item.setRecordFilePath(DBTools.getStringValue(cursor, "RecordFilePath"));
                    item.setIsRepresentativeImage(DBTools.getBoolValue(cursor, "IsRepresentativeImage"));

                    item.setLastModifyDate(DBTools.getStringValue(cursor, "LastModifyDate"));

                    // Dates longer than 10 characters keep only their first 10, so a value shaped
                    // yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd. Shorter or empty values stay as
                    // read.
                    if (!StringUtility.IsNullOrEmpty(item.getDate()) && item.getDate().length() > 10) {
                        item.setDate(item.getDate().substring(0, 10));
                    }

                    articles.add(item);

                } while (cursor.moveToNext());

                cursor.close();
            }

            if (dbV12.isDatabaseOpen())
                dbV12.close();

            return articles;
        }

        /**
         * Builds the V6 creation time from the V5 write time. An empty write time gives an empty
         * string. A write time of exactly 14 characters, the length of the sample shaped MM-dd
         * HH:mm:ss, gets the year of the article date prefixed with a dash, so year Y and write
         * time W become "Y-W". Any other length is copied unchanged.
         */
        private String makeCreationTime(SqliteArticleV5 old) {

            String creationTime;
            if (StringUtility.IsNullOrEmpty(old.getWriteTime())) {

                creationTime ="";
            }
            else {

                String sampleValue = "09-02 02:21:58";
                if (old.getWriteTime().length() == sampleValue.length()) {

                    creationTime = String.format("%s-%s", String.valueOf(old.getYearOfDate()), old.getWriteTime());
                }
                else {

                    creationTime = old.getWriteTime();
                }
            }

            return creationTime;
        }

        /**
         * Turns the V5 image and record columns into MediaModel objects. Images exist only when
         * OriginalImageUrls is non-empty. The three URL lists are matched by index, with the
         * original list driving the loop, and a missing sync or thumbnail entry leaves that path
         * empty. For example, three originals and two sync URLs give the third image an empty
         * middle thumbnail path.
         */
        private ArrayList<MediaModel> makeMediaList(SqliteArticleV5 oldData) {

            ArrayList<MediaModel> mediaList = new ArrayList<MediaModel>();

            // Create Image Media
            if (!StringUtility.IsNullOrEmpty(oldData.getOriginalImageUrls())) {

                String backgroundImageUrl = oldData.getArticleBackgroundImageUrl();
                String mainImageUrl = oldData.getStaredImageUrl();
                ArrayList<String> thumbList = Utility.splitImageStringToArrayList(oldData.getImageUrls());
                ArrayList<String> SyncthumbList = Utility.splitImageStringToArrayList(oldData.getSyncImageUrls());
                ArrayList<String> OrgFileList = Utility.splitImageStringToArrayList(oldData.getOriginalImageUrls());

                for (int i = 0; i < OrgFileList.size(); i++) {

                    String filePath = "";
                    String middlePath = "";
                    String smallPath = "";

                    if (OrgFileList.size() > i) {
                        filePath = OrgFileList.get(i);
                    }

                    // The thumbnail paths are rewritten to the new directory layout, while
                    // filePath stays exactly as stored in the old row.
                    if (SyncthumbList.size() > i) {
                        middlePath = convertFilePath(SyncthumbList.get(i), "MiddlePath");
                    }

                    if (thumbList.size() > i) {
                        smallPath = convertFilePath(thumbList.get(i), "SmallPath");
                    }

                    // Entries that are empty or point at an android.resource: URI are skipped and
                    // never become media.
                    if (isImage(filePath)) {

                        boolean isUsedBackground = false;
                        // The background flag needs both the visibility flag and a background URL.
                        // It is set when the original, middle or small path equals that URL.
                        if (oldData.getIsArticleBackgroundVisible() && !StringUtility.IsNullOrEmpty(backgroundImageUrl)) {

                            if (filePath.equals(backgroundImageUrl) || middlePath.equals(backgroundImageUrl) || smallPath.equals(backgroundImageUrl)) {
                                isUsedBackground = true;
                            }
                        }

                        boolean isMain = false;
                        // An image is main when any of its three paths equals the starred image
                        // URL. Several images can be flagged if they share that path.
                        if(!StringUtility.IsNullOrEmpty(mainImageUrl)){

                            isMain = filePath.equals(mainImageUrl) || middlePath.equals(mainImageUrl) || smallPath.equals(mainImageUrl) ? true : false;

                        }

                        MediaModel media = new MediaModel.ImageMediaCreator()
                                .setFilePath(filePath)
                                .setMiddleThumbPath(middlePath)
                                .setSmallThumbPath(smallPath)
                                .setMain(isMain)
                                .setUsedBackground(isUsedBackground)
                                .create(getContext());

                        mediaList.add(media);
                    }
                }
            }

            // Create Voice Record Media
            if (oldData.getIsContainRecord() && !StringUtility.IsNullOrEmpty(oldData.getRecordFilePath())) {

                // The record path keeps only its file name, placed under the VoiceRecord directory
                // relative to the data root.
                String filePath = convertFilePath(oldData.getRecordFilePath(), "voiceRecord");

                MediaModel media = new MediaModel.VoiceRecordMediaCreator()
                        .setFilePath(filePath)
                        .create(getContext());

                // Inserted at index 0, so the voice record precedes every image in the list.
                mediaList.add(0, media);
            }

            return mediaList;
        }

        /**
         * Returns false for null or empty paths and for any path containing android.resource:, and
         * true for everything else. It never checks that a file exists or is an image.
         */
        private boolean isImage(String path) {

            final String resourcePath = "android.resource:";

            // 1. 경로가 빈값해당되지 않음.
            // 2. 예외 처리 "android.resource:" --> 실제 이미지 경로가 아님.
            boolean enable = !StringUtility.IsNullOrEmpty(path) && !path.contains(resourcePath) ? true : false;

            return enable;
        }

        /**
         * 기존 파일 경로를 변경된 파일 구조에 따라 텍스트 변경한다.
         * @param oldPath 기존 경로
         * @param type 변환 경로 Tag
         * @return 변환된 경로
         */
        private String convertFilePath(String oldPath, String type) {

            if (StringUtility.IsNullOrEmpty(oldPath)) {
                return "";
            }

            DataFileStorage storage = getService().getStorage();
            // The file name is everything after the last slash. A path with no slash is used
            // whole, since lastIndexOf returns -1 and the substring then starts at 0.
            String filename = oldPath.substring(oldPath.lastIndexOf("/") + 1, oldPath.length());

            String dirPath = null;
            // The type is compared by reference. This works because callers pass these same string
            // literals, which Java interns; a type string built at runtime would match none of
            // them and fall through to returning oldPath.
            if (type == "MiddlePath") {
                dirPath = storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.SyncFiles);
            }
            else if (type == "SmallPath") {
                dirPath = storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.ThumbnailFiles);
            }
            else if (type == "voiceRecord") {
                dirPath = storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.VoiceRecord);
            }

            // An unknown type, or a storage directory reported as empty, returns the old path
            // untouched.
            if (StringUtility.IsNullOrEmpty(dirPath))
            {
                return oldPath;
            }

            // 최상위 하위 루트 경로 삭제.
            String dataRootDir = storage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.DataRootFiles);
            // Makes the path relative to the data root. With data root R and directory R/S, file
            // name f gives "/S/f", keeping the leading slash.
            dirPath = dirPath.replace(dataRootDir, "");

            String converted = String.format("%s/%s", dirPath, filename);

            return converted;
        }

    }

    /**
     * Copies the configuration row from the old database into the current one, stamped with
     * database version 13 and app version 1.6.0.
     */
    class ConfigurationTableUpdater {

        void update(String oldDbPath) {

            // 1. 기존 db 데이터 가져오기
            DBManagerV13 dbV13 = new DBManagerV13(getContext(), oldDbPath, false);

            SqliteConfiguration item = null;
            Cursor cursor = dbV13.selectAllQuery("Configuration");
            // Each iteration replaces item, so when the table holds several rows only the last one
            // read is kept.
            if (cursor != null && cursor.moveToFirst()) {

                do {

                    item = new SqliteConfiguration();
                    item.setAppExecutionCount(DBTools.getIntValue(cursor, "AppExecutionCount"));
                    item.setAppVersion(DBTools.getStringValue(cursor, "AppVersion"));
                    item.setArticleWriteCount(DBTools.getIntValue(cursor, "ArticleWriteCount"));
                    item.setDatabaseVersion(DBTools.getIntValue(cursor, "DatabaseVersion"));
                    item.setId(DBTools.getIntValue(cursor, "Id"));
                    item.setLastExecutionTime(DBTools.getStringValue(cursor, "LastExecutionTime"));

                } while (cursor.moveToNext());

                cursor.close();
            }

            if (dbV13.isDatabaseOpen())
                dbV13.close();

            // Nothing is written when the old table had no rows or the cursor was null.
            if (item != null) {

                // 2. Database Version 업데이트
                item.setDatabaseVersion(databaseVersion);
                item.setAppVersion(appVersionName);

                // 3. 현재 db에 업데이트
                DBManagerV13 dbv13 = new DBManagerV13(getContext());
                // An update is tried first, and an insert only when the update reports failure.
                // The insert's own result is not checked.
                boolean isSuccess = dbv13.updateSqliteConfiguration(item);
                if (!isSuccess) {
                    dbv13.InsertSqliteConfiguration(item);
                }

                if (dbv13.isDatabaseOpen())
                    dbv13.close();
            }
        }
    }

    /**
     * Follows the same read-last-row, then update-or-insert pattern as the configuration copy. It
     * carries over the alert, tutorial, frame mode, password hash and hint, week start, live tile
     * and lock screen settings unchanged.
     */
    class ProfileTableUpdater {

        void update(String oldDbPath) {

            // 1. 기존 db 데이터 가져오기
            DBManagerV13 dbV13 = new DBManagerV13(getContext(), oldDbPath, false);

            SqliteProfileV3 item = null;
            Cursor cursor = dbV13.selectAllQuery("SqliteProfileV3");
            if (cursor != null && cursor.moveToFirst()) {

                do {

                    item = new SqliteProfileV3();

                    item.setAlertTime(DBTools.getStringValue(cursor, "AlertTime"));
                    item.setId(DBTools.getIntValue(cursor, "Id"));
                    item.setIsSkipTutorial(DBTools.getBoolValue(cursor, "IsSkipTutorial"));
                    item.setIsUsedFrameMode(DBTools.getBoolValue(cursor, "IsUsedFrameMode"));
                    item.setIsUsedWriteAlert(DBTools.getBoolValue(cursor, "IsUsedWriteAlert"));
                    item.setPasswordHash(DBTools.getStringValue(cursor, "PasswordHash"));
                    item.setPasswordHint(DBTools.getStringValue(cursor, "PasswordHint"));
                    item.setStartDayOfWeek(DBTools.getIntValue(cursor, "StartDayOfWeek"));
                    item.setUseLiveTile(DBTools.getBoolValue(cursor, "UseLiveTile"));
                    item.setUsingLockScreen(DBTools.getBoolValue(cursor, "UsingLockScreen"));

                } while (cursor.moveToNext());

                cursor.close();
            }

            if (dbV13.isDatabaseOpen())
                dbV13.close();

            // Nothing is written when the old profile table had no rows or the cursor was null.
            if (item != null) {

                // 2. 현재 db에 업데이트
                DBManagerV13 dbv13 = new DBManagerV13(getContext());
                boolean isSuccess = dbv13.updateSqliteProfile(item);
                if (!isSuccess) {
                    dbv13.insertSqliteProfile(item);
                }

                if (dbv13.isDatabaseOpen())
                    dbv13.close();
            }
        }
    }

    /**
     * Copies media files for the articles the DataManager now holds from the Temp file tree to the
     * paths their media records point to. A source file found in neither candidate folder is
     * skipped without notice.
     */
    class FileUpdater {

        void update(String tmpDir) {

            //3. File Directory 변경
            DataFileStorage storage = getService().getStorage();
            storage.createDirectory();

            // 4. Files 파일 옮기기
            ArrayList<SqliteArticleV6> list = getService().getDataManager().getAllArticleItems();
            if (list != null && list.size() > 0) {

                for (SqliteArticleV6 source : list) {

                    ArticleModel article = new ArticleModel(getContext(), source);
                    if (article.getMediaList() != null && article.getMediaList().size() > 0) {

                        for (MediaModel media : article.getMediaList()) {

                            // For images only the middle and small thumbnails are copied. The file
                            // path of the image itself is not handled here.
                            if (media.getMediaType() == MediaBaseVO.MediaKinds.Image) {

                                // 이미지 - 동기화 썸네일, 썸네일
                                String sourcePath;

                                // 1. 동기화 : {tmpDir}/Sync
                                String destPath = media.getSource().getMiddleThumbnailPath();
                                // Only the destination's file name is used to find the source, so
                                // same-named thumbnails of different articles would be copied from
                                // the same source file.
                                File file = new File(destPath);
                                String filename = file.getName();
                                // The first location tried is tmpDir/Sync/name. The fallback below
                                // tries tmpDir/MediaFiles/Thumbnail_Sync/name.
                                sourcePath = String.format("%s/Sync/%s", tmpDir, filename);
                                File sourceFile = new File(sourcePath);
                                if (sourceFile.exists()) {

                                    FileUtility.copyFile(sourceFile, destPath);
                                }
                                else {

                                    // 1.1. : {tmpDir}/MediaFiles/Thumbnail_Sync/
                                    sourcePath = String.format("%s/MediaFiles/Thumbnail_Sync/%s", tmpDir, filename);
                                    File sourceFile1 = new File(sourcePath);
                                    if (sourceFile1.exists())
                                        FileUtility.copyFile(sourceFile1, destPath);
                                }

                                // 2. 썸네일 : {tmpDir}/Thumbnail/
                                destPath = media.getSource().getSmallThumbnailPath();
                                File file1 = new File(destPath);
                                filename = file1.getName();
                                // Small thumbnails come from tmpDir/Thumbnail/name, falling back
                                // to tmpDir/MediaFiles/Thumbnail/name.
                                sourcePath = String.format("%s/Thumbnail/%s", tmpDir, filename);
                                File sourceFile1 = new File(sourcePath);
                                if (sourceFile1.exists()) {

                                    FileUtility.copyFile(sourceFile1, destPath);
                                }
                                else {
                                    // 2.1. : {tmpDir}/MediaFiles/Thumbnail/
                                    sourcePath = String.format("%s/MediaFiles/Thumbnail/%s", tmpDir, filename);
                                    File sourceFile2 = new File(sourcePath);
                                    if (sourceFile2.exists())
                                        FileUtility.copyFile(sourceFile2, destPath);
                                }
                            }
                            else if (media.getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord) {

                                // For voice records the destination is the media file path itself.
                                // Its name selects tmpDir/Rec/name first, then
                                // tmpDir/MediaFiles/Rec/name.
                                String destPath = media.getSource().getFilePath();
                                File file = new File(destPath);
                                String filename = file.getName();
                                String sourcePath = String.format("%s/Rec/%s", tmpDir, filename);

                                File sourceFile = new File(sourcePath);
                                if (sourceFile.exists()) {
                                    boolean isSuccess = FileUtility.copyFile(sourceFile, destPath);
                                    Log.debug(this.getClass(), String.format("파일 복사 : %b", isSuccess));
                                }
                                else {

                                    // 1.1. : {tmpDir}/MediaFiles/Rec/
                                    sourcePath = String.format("%s/MediaFiles/Rec/%s", tmpDir, filename);
                                    File sourceFile1 = new File(sourcePath);
                                    if (sourceFile1.exists())
                                        FileUtility.copyFile(sourceFile1, destPath);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the live data into Temp and, through a separate call, removes Temp once the migration
     * no longer needs it.
     */
    class FileBackup {

        /**
         * Moves, rather than copies, the live data into Temp. Originals are deleted only after
         * both copies finished without exception. Returns false if either copy throws. A failure on
         * the database directory skips the files step entirely.
         */
        boolean backup() {

            // Any copy failure sets this. Both delete loops below are guarded by it, so the
            // originals survive a failed copy.
            boolean hasError = false;

            // 1. Database File Backup
            DataFileStorage storageP = new DataFileStorage();

            // Temp/databases and Temp/files are created up front, even if a copy later fails or
            // the sources do not exist.
            String tmpDir = storageP.getDataDirectoryPath(DataFileStorage.DirectoryKinds.Temp);
            String tmpDirByDb = String.format("%s/%s", tmpDir, databasesDirName);
            String tmpDirByfile = String.format("%s/%s", tmpDir, filesDirName);

            File tmpDbDir = createFile(tmpDirByDb);
            File tmpFilesDir = createFile(tmpDirByfile);

            // The whole directory holding 7Days.db is copied, so any other files there go to
            // Temp/databases as well. If that directory is missing, no copy is attempted and no
            // error is recorded.
            File databaseFile = getContext().getDatabasePath("7Days.db");
            if (databaseFile.getParentFile().exists()) {

                try {

                    copyAllFiles(databaseFile.getParentFile(), tmpDbDir);
                }
                catch (FileNotFoundException e) {
                    hasError = true;
                    e.printStackTrace();
                }
            }

            // 2. File 하위파일 Backup
            if (hasError)
                return false;

            // File Files All Directory BackUp
            File sourceDir = new File(storageP.getDataDirectoryPath(DataFileStorage.DirectoryKinds.DataRootFiles));
            // A missing data root counts as success: nothing is copied or deleted there, and the
            // database deletion below still runs.
            if (sourceDir.exists()) {

                if (hasError == false) {

                    try {

                        copyAllFiles(sourceDir, tmpFilesDir);
                    }
                    catch (FileNotFoundException e) {
                        hasError = true;
                        e.printStackTrace();
                    }

                    if (hasError == false) {

                        // Deletion starts only after the whole tree has been copied. The data root
                        // directory itself is kept, and only its children are removed.
                        for(String filename : sourceDir.list()) {

                            String path = String.format("%s/%s", sourceDir.getAbsolutePath(), filename);
                            deleteAllFiles(new File(path));
                        }
                    }
                }
            }

            // The database originals go only once the files were copied as well.
            if (hasError == false && databaseFile.getParentFile().exists()) {

                // Only the entries inside the database directory are deleted; the directory itself
                // is kept.
                for(String filename : databaseFile.getParentFile().list()) {

                    String path = String.format("%s/%s", databaseFile.getParentFile().getAbsolutePath(), filename);
                    deleteAllFiles(new File(path));
                }
            }

            // 3. Trash File 제거하기
            deleteTrashFile();

            // Reached even when the files copy failed. The early return after a database copy
            // failure skips the trash removal above.
            return !hasError;
        }

        /**
         * Recursively deletes the whole Temp directory, including the database and file copies
         * made by backup. doWork calls it only after the later steps have read them.
         */
        void deleteTmpFile() {

            DataFileStorage storageP = new DataFileStorage();
            String tmpDir = storageP.getDataDirectoryPath(DataFileStorage.DirectoryKinds.Temp);
            deleteAllFiles(new File(tmpDir));
        }

        /**
         * Recursively copies files and subdirectories, creating destination directories as needed.
         * Throws FileNotFoundException when a source directory is missing or a single file copy
         * fails.
         */
        private void copyAllFiles(File sourceDir, File destDir) throws FileNotFoundException {

            // 1. 소스 데이터 없는 경우
            if (!sourceDir.exists()) {

                // A missing source directory is reported as FileNotFoundException, which backup
                // turns into a false result.
                throw new FileNotFoundException();
            }

            // 2. 경로에 해당 Directory 없는 경우
            if (!destDir.exists()) {

                // The mkdirs result is not checked. A failed creation shows up as a failed file
                // copy below.
                destDir.mkdirs();
            }

            // 3. File 하위파일 Backup
            if (sourceDir.list() == null || sourceDir.list().length <= 0)
                return;

            // Files are copied and directories are recursed into. A name that is neither, such as
            // an entry removed meanwhile, is skipped.
            for(String filename : sourceDir.list()) {

                String path = String.format("%s/%s", sourceDir.getAbsolutePath(), filename);
                File file = new File(path);
                if (file.isFile()) {

                    String destFilePath = String.format("%s/%s", destDir.getAbsolutePath(), filename);
                    // A false copy result becomes FileNotFoundException, which stops the whole
                    // copy at the first failed file and leaves the earlier copies in place.
                    if (!FileUtility.copyFile(file, destFilePath)) {
                        throw new FileNotFoundException(destFilePath);
                    }
                }

                if (file.isDirectory()) {

                    String destFilePath = String.format("%s/%s", destDir.getAbsolutePath(), filename);
                    File childDestDir = new File(destFilePath);

                    copyAllFiles(file, childDestDir);
                }
            }
        }

        /**
         * Returns the File whether or not mkdirs succeeded. Callers learn of a failure only when
         * copying into it.
         */
        private File createFile(String dirPath) {

            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            return file;
        }

        /**
         * Removes the 7Days_Temp directory on external storage only when it exists and is empty. A
         * non-empty one is left untouched.
         */
        private void deleteTrashFile() {

            String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(String.format("%s/7Days_Temp", externalPath));
            if (file.exists() && file.isDirectory()) {

                if (file.list() == null || file.list().length == 0) {
                    file.delete();
                }
            }
        }

        /**
         * Deletes depth first: files directly, subdirectories by recursion, then the target
         * itself. For a plain file the listing is null, so only the final delete runs. A missing
         * target is a no-op.
         */
        private void deleteAllFiles(File targetFile) {

            if (targetFile.exists()) {

                if (targetFile.list() != null && targetFile.list().length > 0) {

                    for(String filename : targetFile.list()) {

                        String path = String.format("%s/%s", targetFile.getAbsolutePath(), filename);
                        File file = new File(path);

                        if (file.exists() && file.isFile()) {

                            file.delete();
                        }

                        if (file.exists() && file.isDirectory()) {
                            deleteAllFiles(file);
                        }
                    }
                }

                targetFile.delete();
            }
        }
    }
}
