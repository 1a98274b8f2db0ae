/*
 * Records that an article changed in a local Dropbox sync table and, when a Dropbox account is
 * logged in, hands the article's upload payload to DropboxSyncService. send and deleteSync follow
 * the same steps. Each builds a SqliteDropboxSyncV1 row marked unsynced with the current time and
 * writes it through the data manager. Then, only if logged in, each packs the article text, date,
 * time and media paths into an UpdateFileInfo and starts the service with the
 * "DROPBOX_UPLOAD_DATA" action. The row is written before the login check, so changes made while
 * logged out stay in the unsynced table that DropboxSyncManager later uploads from.
 */
package kr.co.mz.sevendays.dropbox;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.Date;

import kr.co.mz.sevendays.ObjectModel;
import kr.co.mz.sevendays.common.enums.DropboxSyncActionKinds;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.UpdateFileInfo;
import kr.co.mz.sevendays.data.media.MediaBaseVO;
import kr.co.mz.sevendays.data.media.MediaModel;
import kr.co.mz.sevendays.db.model.SqliteDropboxSyncV1;
import kr.co.mz.sevendays.services.DropboxSyncService;
import kr.co.mz.sevendays.util.DateUtility;

public class DropboxSender extends ObjectModel {

	public DropboxSender(Context context) {
		super(context);
	}

	/**
	 * isInsert chooses both the action type (NewInsert or Modified) and whether the sync row is
	 * inserted or updated; a null article does nothing.
	 */
	public void send(ArticleModel article, boolean isInsert) {
		if (article == null) {
			return;
		}

		// One timestamp is shared by the sync row and the upload payload, so both carry the same
		// modified time.
		final Date modifiedTime = DateUtility.getNow();

		final SqliteDropboxSyncV1 dropboxData = new SqliteDropboxSyncV1();
		dropboxData.setArticleId(article.getSource().getId());
		dropboxData.setArticleDate(article.getSource().getDate());
		dropboxData
				.setActionType(isInsert ? DropboxSyncActionKinds.NewInsert : DropboxSyncActionKinds.Modified);
		dropboxData.setModifiedTime(modifiedTime);
		// Marking the row unsynced keeps it in getDropboxAllDataNotSync, which DropboxSyncManager
		// reads to upload pending changes.
		dropboxData.setSync(false);

		if (isInsert) {
			getService().getDataManager().insertDropBoxSyncItem(dropboxData);
		} else {
			getService().getDataManager().updateDropBoxSyncItem(dropboxData);
		}

		boolean isLogin = DropboxAccount.getInstance().isLogin(getContext());

		if (isLogin) {
			final UpdateFileInfo sendData = new UpdateFileInfo();
			sendData.ArticleData = ArticleSyncParser.makeUploadData(article, true);
			sendData.ArticleDate = article.getSource().getDate();
			sendData.ModifiedTime = DateUtility.convertDateToString(modifiedTime,
					"yyyy-MM-dd HH:mm:ss");
			sendData.ArticleID = article.getSource().getId();

			// The array length equals the media list size, so entry i belongs to media i; media
			// kinds other than Image and VoiceRecord leave their entry null.
			String[] mediaPaths = new String[article.getMediaList().size()];
			MediaModel mediaModel;

			for (int i = 0; i < article.getMediaList().size(); i++) {
				mediaModel = article.getMediaList().get(i);

				if (mediaModel.getMediaType() == MediaBaseVO.MediaKinds.Image) {
					mediaPaths[i] = mediaModel.getSource().getMiddleThumbnailPath();
				} else if (mediaModel.getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord) {
					mediaPaths[i] = mediaModel.getSource().getFilePath();
				}
			}
			sendData.MediafilePath = mediaPaths;

			// The service start is posted with a 1000 ms delay rather than made at once. A
			// no-argument Handler binds to the calling thread's Looper, so send must run on a
			// thread that has one. sendData is final so the anonymous handler can capture it.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Intent intent = new Intent(getContext(), DropboxSyncService.class);
					intent.setAction("DROPBOX_UPLOAD_DATA");
					intent.putExtra("DROPBOX_UPLOAD_DATA", sendData);
					getContext().startService(intent);
				}
			};
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * Always updates, never inserts, the sync row, with action Deleted. When logged in it then
	 * uploads the same payload shape as send, article text included.
	 */
	public void deleteSync(ArticleModel article) {
		if (article == null) {
			return;
		}

		final Date modifiedTime = DateUtility.getNow();

		final SqliteDropboxSyncV1 dropboxData = new SqliteDropboxSyncV1();
		dropboxData.setArticleId(article.getSource().getId());
		dropboxData.setArticleDate(article.getSource().getDate());
		dropboxData.setActionType(DropboxSyncActionKinds.Deleted);
		dropboxData.setModifiedTime(modifiedTime);
		dropboxData.setSync(false);

		getService().getDataManager().updateDropBoxSyncItem(dropboxData);

		boolean isLogin = DropboxAccount.getInstance().isLogin(getContext());

		if (isLogin) {
			final UpdateFileInfo sendData = new UpdateFileInfo();
			sendData.ArticleData = ArticleSyncParser.makeUploadData(article, true);
			sendData.ArticleDate = article.getSource().getDate();
			sendData.ModifiedTime = DateUtility.convertDateToString(modifiedTime,
					"yyyy-MM-dd HH:mm:ss");
			sendData.ArticleID = article.getSource().getId();

			String[] mediaPaths = new String[article.getMediaList().size()];
			MediaModel mediaModel;

			for (int i = 0; i < article.getMediaList().size(); i++) {
				mediaModel = article.getMediaList().get(i);

				if (mediaModel.getMediaType() == MediaBaseVO.MediaKinds.Image) {
					mediaPaths[i] = mediaModel.getSource().getMiddleThumbnailPath();
				} else if (mediaModel.getMediaType() == MediaBaseVO.MediaKinds.VoiceRecord) {
					mediaPaths[i] = mediaModel.getSource().getFilePath();
				}
			}
			sendData.MediafilePath = mediaPaths;

			// Unlike send, the service is started immediately with no delay.
			Intent intent = new Intent(getContext(), DropboxSyncService.class);
			intent.setAction("DROPBOX_UPLOAD_DATA");
			intent.putExtra("DROPBOX_UPLOAD_DATA", sendData);
			getContext().startService(intent);
		}

	}

}
