/*
 * Lets the user write a one-field diary entry for today from a widget-launched screen. Save builds
 * a new article with a random id and one timestamp as both creation and modified time, and inserts
 * it through the data manager. On success it also queues a pending NewInsert record for Dropbox
 * sync. If a Dropbox account is logged in, it starts DropboxSyncService with an upload payload
 * whether or not the insert succeeded, then shows a result toast and finishes. A text watcher
 * enables save only while the content is non-empty.
 */
package kr.co.mz.sevendays.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.UUID;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.TrackerManager;
import kr.co.mz.sevendays.common.enums.DropboxSyncActionKinds;
import kr.co.mz.sevendays.data.ArticleModel;
import kr.co.mz.sevendays.data.UpdateFileInfo;
import kr.co.mz.sevendays.db.model.SqliteArticleV6;
import kr.co.mz.sevendays.db.model.SqliteDropboxSyncV1;
import kr.co.mz.sevendays.dropbox.ArticleSyncParser;
import kr.co.mz.sevendays.dropbox.DropboxAccount;
import kr.co.mz.sevendays.services.DropboxSyncService;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.viewbase.SensorSupportActivity;

@SuppressLint("ShowToast")
public class FromWidgetNewDiaryActivity extends SensorSupportActivity{

	EditText mContentView;

	Button mSaveButton;

	Button mCancelButton;

	TextView mTitleTextView;

	/**
	 * Base-class hook left empty here; isSensorEnabled also returns false.
	 */
	@Override
	protected void run() {
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// The layout must be set before getLayoutControl looks up views, and those views must
		// exist before initNewDiaryWidget wires them.
		setContentView(R.layout.activity_from_widget_newdiary);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		getLayoutControl();
		initNewDiaryWidget();
	}


	/**
	 * Make Layout Control
	 */
	private void getLayoutControl(){
		mContentView = (EditText) findViewById(R.id.edit_InputContent);
		mSaveButton = (Button) findViewById(R.id.edit_SaveButton);
		mCancelButton = (Button) findViewById(R.id.edit_CancelButton);
		mTitleTextView = (TextView) findViewById(R.id.text_Title);
	}

	/**
	 * Wires the save and cancel buttons and shows today's date as the title.
	 */
	private void initNewDiaryWidget(){
		mSaveButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				SqliteArticleV6 saveData = new SqliteArticleV6();
				String openDate = DateUtility.getTodayString();
				saveData.setDate(openDate);

				// Assigns a random UUID when the article has no id, so each save makes a distinct
				// record.
				if(StringUtility.IsNullOrEmpty(saveData.getId())){
					saveData.setId(UUID.randomUUID().toString());
				}

				// One timestamp serves as both creation and modified time, so the entry starts out
				// unedited.
				String currentDateString = DateUtility.getCurrentDateTime();
				// Widget entries have no title; the typed text goes into the explanation.
				saveData.setTitle("");
				saveData.setExplanation(mContentView.getText().toString());	
				saveData.setCreationTime(currentDateString);
				saveData.setModifiedTime(currentDateString);

				boolean isSuccess = getDataManager().insertArticles(saveData);

				// The sync record and upload payload share this single instant, taken separately
				// from the article's string timestamps.
				Date modifiedTime = DateUtility.getNow();

				// A sync item is queued only after a successful insert; setSync(false) marks it as
				// still pending.
				if(isSuccess){
					SqliteDropboxSyncV1 dropboxData = new SqliteDropboxSyncV1();
					dropboxData.setArticleId(saveData.getId());
					dropboxData.setArticleDate(saveData.getDate());
					dropboxData.setActionType(DropboxSyncActionKinds.NewInsert);
					dropboxData.setModifiedTime(modifiedTime);
					dropboxData.setSync(false);

					getDataManager().insertDropBoxSyncItem(dropboxData);

				}

				// The login check runs regardless of whether the insert succeeded.
				final boolean isLogin = DropboxAccount.getInstance().isLogin(getApplicationContext());
				if (isLogin)
				{
					ArticleModel articleModel = new ArticleModel(getApplicationContext(), saveData);

					UpdateFileInfo sendData = new UpdateFileInfo();
					sendData.ArticleData = ArticleSyncParser.makeUploadData(articleModel,true);
					sendData.ArticleDate = saveData.getDate();
					// Formatted as year-month-day with a 24-hour time down to seconds.
					sendData.ModifiedTime = DateUtility.convertDateToString(modifiedTime, "yyyy-MM-dd HH:mm:ss");
					sendData.ArticleID = saveData.getId();
					// Entries from this screen carry no media, so no file path is sent.
					sendData.MediafilePath = null;

					// upload service
					Intent intent = new Intent(getApplicationContext(), DropboxSyncService.class);
					// The action and the extra key use the same string; putExtra accepting
					// sendData means UpdateFileInfo is serializable or parcelable.
					intent.setAction("DROPBOX_UPLOAD_DATA");
					intent.putExtra("DROPBOX_UPLOAD_DATA", sendData);

					// Start the service
					getApplicationContext().startService(intent);
				}

				if(isSuccess){
					// The write action is tracked only when the insert succeeded.
					TrackerManager.getInstance().setAction(getClass().getName(), "Write Diary");
					Toast.makeText(getApplicationContext(),  R.string.msg_save_article,  Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(),  R.string.msg_fail_save_article,  Toast.LENGTH_LONG).show();
				}

				Log.d("FromWidgetNewDiaryActivity", "Widget NewDiary Save : " + isSuccess);
				finish();
			}

		});

		mCancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

		// Dashes in today's date string become dots for the title.
		String todayString = DateUtility.getTodayString().replaceAll("-", ".");
		mTitleTextView.setText(todayString);
		mContentView.addTextChangedListener(contentTextWatcher);
	}

	/**
	 * As a field initializer it exists before onCreateView runs, so it is ready when attached to
	 * the content view.
	 */
	TextWatcher contentTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// The watcher fires only on edits, so the save button's state before any typing comes
			// from the layout.
			if (s.length() > 0){
				mSaveButton.setEnabled(true);
			}
			else{
				mSaveButton.setEnabled(false);	
			}
		}

	};

	@Override
	protected boolean isSensorEnabled() { return false; }

}
