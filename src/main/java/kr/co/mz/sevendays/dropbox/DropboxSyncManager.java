/*
 * Drives sync between local article data and the Dropbox file system. start registers a path
 * listener on the Dropbox root. When a change arrives while the network mode allows it and no
 * upload is marked active, the listener flags the change and passes it to a lazily created
 * DropboxDownload. startSync uploads queued unsynced rows through DropboxUpload, or runs a
 * download pass when none are queued. stop removes the listener and stops both helpers. If
 * transfers are still running, it also shuts the file system down and leaves status at error.
 */
package kr.co.mz.sevendays.dropbox;

import android.content.Context;

import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;

import java.util.ArrayList;
import java.util.List;

import kr.co.mz.sevendays.ConfigurationProvider;
import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.common.enums.LogKinds;
import kr.co.mz.sevendays.common.enums.NetworkModes;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.UpdateFileInfo;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.db.model.SqliteDropboxSyncV1;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.Utility;

public class DropboxSyncManager extends ObjectModel {

	public enum Status {
		start, stop, error
	}

	public enum SyncStatus {
		Upload, Download, NONE
	}

	public enum LastedFileStatus {
		LOCAL, DROPBOX, NONE
	}

	/**
	 * start after start() registers the listener; stop or error after stop(), where error means
	 * the file system was shut down with transfers still in progress.
	 */
	private Status status = Status.stop;
	/**
	 * Set from outside through setSyncStatus; while it is Upload, the path listener ignores
	 * Dropbox changes.
	 */
	private SyncStatus mSyncStatus = SyncStatus.NONE;

	private boolean mIsChangedFileSystem = false;
	private boolean mIsActiveDownloadNoti = false;

	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes, passed as the Dropbox file cache limit in start().
	 */
	final long MAX_CACHE_SIZE = 50 * 1024 * 1024;

	DbxFileSystem.PathListener mChangeListener;
	DropboxDownload dropboxDownload;
	DropboxUpload dropboxUpload;
	/**
	 * Loaded in initialize only when an account is logged in; startSync dereferences it, so it
	 * relies on a login at construction time.
	 */
	ConfigurationProvider.DropboxSyncOption option = null;

	public DropboxSyncManager(Context context) {
		super(context);

		mChangeListener = new DbxFileSystem.PathListener() {
			@Override
			public void onPathChange(DbxFileSystem fs, DbxPath registeredPath,
					DbxFileSystem.PathListener.Mode registeredMode) {
				// The configuration is reloaded on every change so the current connection mode
				// setting is used.
				ConfigurationProvider config = new ConfigurationProvider(getContext());
				ConfigurationProvider.DropboxSyncOption option = config.getDropboxSyncOption();
				NetworkModes connMode = option.DropboxSyncConnMode.getValue();
				boolean isNetwork = Utility.isConnectedDropboxNetwork(getContext(), connMode);

				// Changes arriving while an upload is marked active are dropped, not queued;
				// DropboxSyncLastedDate is updated only when a change is handled.
				if (isNetwork
						&& (mSyncStatus == SyncStatus.Download || mSyncStatus == SyncStatus.NONE)) {
					mIsChangedFileSystem = true;
					onChanged(fs, registeredPath);
					if (option != null) {
						option.DropboxSyncLastedDate.setValue(DateUtility.getCurrentDateTime());
					}
				}
			}
		};

		initialize();
	}

	/**
	 * Only when logged in, it registers a login listener that calls stop() on logout unless
	 * already stopped, and loads the sync option once.
	 */
	void initialize() {
		boolean isLogin = DropboxAccount.getInstance().isLogin(getContext());
		if (isLogin) {
			DropboxAccount.getInstance().addListener(new DropboxAccount.AccountStatusChangedListener() {

				@Override
				public void onChanged(boolean isLoginStatus) {
					if (!isLoginStatus) {
						if (getCurrentStatus() != Status.stop) {
							stop();
						}
					}
				}

			});

			if (option == null) {
				option = new ConfigurationProvider(getContext()).getDropboxSyncOption();
			}
		}
	}

	/**
	 * With an empty queue it clears the change flag and runs a download pass with null file system
	 * and path; otherwise it uploads the queued rows. Either way the last-sync date is refreshed.
	 */
	public void startSync() {
		List<SqliteDropboxSyncV1> sqlDropboxNotSyncList = getService().getDataManager()
				.getDropboxAllDataNotSync();
		if (sqlDropboxNotSyncList == null || sqlDropboxNotSyncList.size() <= 0) {
			mIsChangedFileSystem = false;
			onChanged(null, null);
		} else {
			noSyncFilesUpload();
		}

		option.DropboxSyncLastedDate.setValue(DateUtility.getCurrentDateTime());
	}

	public Status getCurrentStatus() {
		return this.status;
	}

	public void setSyncStatus(SyncStatus status) {
		this.mSyncStatus = status;
	}

	public void setIsChangedFileSystem(boolean isChanged) {
		this.mIsChangedFileSystem = isChanged;
	}

	public boolean getIsChangedFileSystem() {
		return this.mIsChangedFileSystem;
	}

	public void setIsActiveDownloadNoti(boolean isDownloadNoti) {
		this.mIsActiveDownloadNoti = isDownloadNoti;
	}

	public boolean getIsActiveDownloadNoti() {
		return this.mIsActiveDownloadNoti;
	}

	public void start() {
		boolean isLogin = DropboxAccount.getInstance().isLogin(getContext());

		if (!isLogin) {
			status = Status.stop;
			return;
		}

		// Repeated calls while already started do not register the listener a second time.
		if (getCurrentStatus() != Status.start) {
			status = Status.start;

			DbxFileSystem dbxFs = DropboxAccount.getInstance().getDbxFileSystem();

			if (dbxFs != null) {

				// 캐시 사이즈 조절
				try {
					dbxFs.setMaxFileCacheSize(MAX_CACHE_SIZE);
				} catch (DbxException e1) {
					e1.printStackTrace();
				}

				// 변경이 일어날 때마다 리스너 호출
				dbxFs.addPathListener(mChangeListener, DbxPath.ROOT,
						DbxFileSystem.PathListener.Mode.PATH_OR_DESCENDANT);
			}
		}
	}

	public void stop() {
		DbxFileSystem dbxFs = DropboxAccount.getInstance().getDbxFileSystem();

		if (dbxFs != null) {
			dbxFs.removePathListenerForAll(mChangeListener);

			if (dropboxUpload != null) {
				getService()
						.getLogger()
						.write(LogKinds.INFO, "DropboxSyncService",
								"DropboxSyncManager > stop() : dropboxUpload.stop() call.");
				dropboxUpload.stop();
			}

			if (dropboxDownload != null) {
				dropboxDownload.stop();
			}

			// When transfers are still running, the file system is shut down, status becomes error
			// and the method returns before setting stop.
			try {

				// 업로드 또는 다운로드 진행 여부 판단
				if (dbxFs.getSyncStatus().anyInProgress()) {
					if (!dbxFs.isShutDown()) {
						dbxFs.shutDown();
						status = Status.error;
						return;
					}
				}

			} catch (DbxException e) {
				e.printStackTrace();
			}
		}

		status = Status.stop;
	}

	public boolean isBusy() {
		return true;
	}

	/**
	 * One DropboxDownload is created on first use and reused for every later change.
	 */
	public void onChanged(DbxFileSystem dbxFs, DbxPath path) {

		if (dropboxDownload == null) {
			dropboxDownload = new DropboxDownload(getContext(), this);
		}

		dropboxDownload.onChanged(dbxFs, path);
	}

	public void setUploadDatas(List<UpdateFileInfo> uploadDatas) {
		if (dropboxUpload == null) {
			dropboxUpload = new DropboxUpload(getContext(), this);
		}

		dropboxUpload.uploadDatas(uploadDatas);
	}

	/**
	 * Each unsynced row becomes one payload. If the article still exists, the payload is full; if
	 * it does not, only the ID, date and the row's modified time are kept, with null ArticleData.
	 */
	public void noSyncFilesUpload() {

		if (dropboxUpload == null) {
			dropboxUpload = new DropboxUpload(getContext(), this);
		}

		List<UpdateFileInfo> uploadDatas = new ArrayList<UpdateFileInfo>();
		SqliteArticleV6 sqlArticle;
		ArticleModel articleModel = null;

		// 동기화 되지 않은 데이터를 검출한다.
		List<SqliteDropboxSyncV1> sqlDropboxSyncs = getService().getDataManager()
				.getDropboxAllDataNotSync();

		if (sqlDropboxSyncs != null && sqlDropboxSyncs.size() > 0) {
			for (SqliteDropboxSyncV1 data : sqlDropboxSyncs) {

				String articleID = data.getArticleId();

				sqlArticle = getService().getDataManager().getArticleItem(articleID);

				if (sqlArticle != null) {
					articleModel = new ArticleModel(getContext(), sqlArticle);
				} else {
					articleModel = null;
				}

				UpdateFileInfo updateFileInfo = new UpdateFileInfo();

				if (articleModel != null) {
					updateFileInfo.ArticleData = ArticleSyncParser.makeUploadData(articleModel, true);
					updateFileInfo.ArticleDate = articleModel.getSource().getDate();
					// The time here comes from the stored article, whereas DropboxSender uses the
					// current time.
					updateFileInfo.ModifiedTime = articleModel.getSource().getModifiedTime();
					updateFileInfo.ArticleID = articleModel.getSource().getId();

					// Images are sent by their middle thumbnail and recordings by their own file, as
					// DropboxSender does.
					String[] mediaPaths = new String[articleModel.getMediaList().size()];
					MediaModel mediaModel;

					for (int i = 0; i < articleModel.getMediaList().size(); i++) {
						mediaModel = articleModel.getMediaList().get(i);
						mediaPaths[i] = mediaModel.getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord ? mediaModel.getSource().getFilePath() : mediaModel.getSource().getMiddleThumbnailPath();
					}
					updateFileInfo.MediafilePath = mediaPaths;

					uploadDatas.add(updateFileInfo);
				} else {
					updateFileInfo.ArticleData = null;
					updateFileInfo.ArticleDate = data.getArticleDate();
					updateFileInfo.ModifiedTime = DateUtility.convertDateToString(
							data.getModifiedTime(), "yyyy-MM-dd HH:mm:ss");
					updateFileInfo.ArticleID = data.getArticleId();

					uploadDatas.add(updateFileInfo);
				}
			}

			// This new DropboxUpload replaces the instance in dropboxUpload, and that stored
			// instance is the one stop() halts.
			dropboxUpload = new DropboxUpload(getContext(), this);
			dropboxUpload.uploadDatas(uploadDatas);
		}
	}

}
