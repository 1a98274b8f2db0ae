package kr.co.mz.sevendays.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.interfaces.ISevenDaysServiceProvider;
import kr.co.mz.sevendays.util.FileUtility;
import kr.co.mz.sevendays.util.Log;

public class VoiceRecodeDialog extends RecodeBaseDialog {

	public VoiceRecodeDialog(Context context) {
		super(context);
		mContext = context;
		
		// Called here and again in onCreate; before setContentView the views are not found, so the
		// null check on mStartRec in initializeControl skips listener setup on this first call.
		initializeControl();
		
		if(context instanceof ISevenDaysServiceProvider) {
			service = (ISevenDaysServiceProvider) context;
		}
	}

	/** 녹음 최대 시간 */
	int RECODER_MAX_DURATION = 7000;

	/** Context */
	Context mContext = null;
	/** MediaRecoder */
	MediaRecorder mRecorder = null;
	/** MediaPlayer */
	MediaPlayer mPlayer = null;

	/** 현재 녹음 중인지 여부 */
	boolean mIsStart = false;
	/** 현재 플레이어 가 재생중인지 */
	boolean mPlayerState = false;
	/** 취소 버튼을 클릭한 경우인지 */
	boolean mIsClickedCancel = false;
	/** 녹음 파일의 임시 파일 경로 */
	String mPath = "";
	/** 녹음 파일이 저장될 파일 경로 */
	String mSaveRecFilePath = null;

	/**
	 * 현재 녹음 시간. 100ms 마다 100씩 증가 하여 녹음 최대시간을 넘으면 녹음이 종료되게 하기 위해 사용
	 */
	private int mCurRecTimeMs = 0;

	/**
	 * progressBar UI에 표시하기 위해서 사용. 100ms 마다 100씩 증가하여 처리
	 */
	private int mCurProgressTimeDisplay = 0;

	/** 녹음된 임시 파일 */
	File mTempRecFile = null;

	/** 서비스 제공자 */
	ISevenDaysServiceProvider service;

	@SuppressLint("HandlerLeak")
	Handler mProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Both counters advance 100 per tick because every re-post below uses a 100 ms delay;
			// changing one delay without the other breaks the time-to-progress mapping.
			mCurRecTimeMs += 100;
			mCurProgressTimeDisplay += 100;
			mRecProgressBar.setMax(RECODER_MAX_DURATION);

			// A negative counter is the stop signal: stopRec sets it to -999 and posts one
			// message, which lands here and is not re-posted, so the 100 ms tick loop ends.
			if (mCurRecTimeMs < 0) // -999
			{
				// do nothing
				Log.debug("Recording..mProgressHandler", "정지"); // 디버깅용
			} else if (mCurRecTimeMs <= RECODER_MAX_DURATION) {
				mRecProgressBar.setProgress(mCurProgressTimeDisplay);
				// 계속 카운팅 진행
				mProgressHandler.sendEmptyMessageDelayed(0, 100);

			} else if (!mIsStart) {
				mIsStart = true;
				startRec();

				updateRecoderUI();

			} else if (mIsStart) {
				mIsStart = false;
				stopRec();

				updateRecoderUI();
				updatePopupBottomArea(BottomArea.CANCELANDSAVE);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mProgressHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Playback progress loop; it re-posts itself every 100 ms only while the player
			// reports playing, and falls back to the stopped UI on the first tick after playback
			// ends.
			if (mPlayer != null) {
				try {
					if (mPlayer.isPlaying()) {
						// The bar max was set to the clip duration in playRec, so the position in
						// milliseconds maps directly onto it.
						mRecProgressBar.setProgress(mPlayer.getCurrentPosition());

						mProgressHandler2.sendEmptyMessageDelayed(0, 100);

					} else {
						mPlayerState = false;
						updatePlayerUI();
					}
				} catch (IllegalStateException e) {
					Log.error("IllegalStateException)", e.getMessage());

				} catch (Exception e) {
					Log.error("Exception", e.getMessage() );
				}
			}
		}
	};

	public enum BottomArea {
		CANCEL, RECSTOP, CANCELANDSAVE, NOTHING,
	}

	// UI Control Member Variables
	/** 녹음 진행 상태바 */
	ProgressBar mRecProgressBar;

	/** 녹음 시작 버튼 */
	ImageButton mStartRec;
	/** 녹음 재생 중 중지버튼 */
	ImageButton mStopPlay;
	/** 녹음 재생 버튼 */
	ImageButton mPlayRec;

	/** 최초 화면의 취소 버튼을 가진 영역을 보여주는 영역 */
	LinearLayout mPopupBottomCancelButtonArea;
	/** 녹음 중 중지 버튼을 가진 영역을 보여주는 영역 */
	LinearLayout mPopupBottomRecStopButtonArea;
	/** 녹음 완료 후 취소 & 저장 버튼이 나타나는 영역 */
	LinearLayout mPopupBottomCancelAndSaveButtonArea;

	/** 녹음 시작 메시지 표시 */
	TextView mTextStartRec;
	/** 녹음 중 메시지 표시 */
	TextView mTextIngRec;
	/** 녹음 완료 메시지 표시 */
	TextView mTextRecCompleted;
	/** 플레이 중 메시지 표시 */
	TextView mTextPlayRec;

	/** 취소 버튼 */
	Button mCancelRec;
	/** 녹음 중지 버튼 */
	Button mStopRec;
	/** 녹음 완료 후 취소 버튼 */
	Button mCancelRec3;

	/** 녹음 중 표시 이미지 */
	ImageView mImageViewIngRec;

	/** 저장 버튼 */
	Button mSaveRec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record_popup_view);
		initializeControl();
	}

	/**
	 * UI Control 초기화 및 클릭 리스너 설정
	 */
	private void initializeControl() {

		// UI Control Member Variables
		mRecProgressBar = (ProgressBar) findViewById(R.id.progress_bar_rec);

		mStartRec = (ImageButton) findViewById(R.id.btn_start_rec);
		mStopPlay = (ImageButton) findViewById(R.id.btn_stop_play);
		mPlayRec = (ImageButton) findViewById(R.id.btn_play_rec);

		mPopupBottomCancelButtonArea = (LinearLayout) findViewById(R.id.bottom_area_record_popup_1);
		mPopupBottomRecStopButtonArea = (LinearLayout) findViewById(R.id.bottom_area_record_popup_2);
		mPopupBottomCancelAndSaveButtonArea = (LinearLayout) findViewById(R.id.bottom_area_record_popup_3);

		mTextStartRec = (TextView) findViewById(R.id.txt_msg_start_rec);
		mTextIngRec = (TextView) findViewById(R.id.txt_msg_rec);
		mTextRecCompleted = (TextView) findViewById(R.id.txt_msg_rec_completed);
		mTextPlayRec = (TextView) findViewById(R.id.txt_msg_play_rec);

		mCancelRec = (Button) findViewById(R.id.btn_cancel_rec_1);
		mStopRec = (Button) findViewById(R.id.btn_stop_rec);
		mCancelRec3 = (Button) findViewById(R.id.btn_cancel_rec_3);

		mImageViewIngRec = (ImageView) findViewById(R.id.img_rec_ing);

		mSaveRec = (Button) findViewById(R.id.btn_save_rec);

		// Only mStartRec is checked; the remaining buttons are assumed to exist whenever it does.
		if (mStartRec != null) {
			mStartRec.setOnClickListener(this);
			mStopPlay.setOnClickListener(this);
			mPlayRec.setOnClickListener(this);
			mCancelRec.setOnClickListener(this);
			mStopRec.setOnClickListener(this);
			mCancelRec3.setOnClickListener(this);
			mSaveRec.setOnClickListener(this);

			// Resets state and deletes any temp recording, so every fresh layout starts from the
			// cancel-only screen.
			returnBeginningView();
		}
	} // end of initializeControl()

	@Override
	public void onBackPressed() { // Back 버튼을 누를 경우
		super.onBackPressed();

		// Back while recording discards the take and returns to the start screen instead of
		// closing.
		if (mIsStart) { // 녹음 중일 경우
			stopRec();
			returnBeginningView();
		} else {
			mIsClickedCancel = false;

			// With no temp file there is nothing to lose, so the dialog closes without asking.
			if (mTempRecFile == null) {
				finishRecActivity(false);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mContext.getResources().getString(R.string.title_rec_dialog_popup));
				builder.setMessage(mContext.getResources().getString(R.string.msg_rec_alert_dialog));
				builder.setIcon(android.R.drawable.ic_dialog_alert);

				builder.setPositiveButton(mContext.getResources().getString(R.string.mnu_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishRecActivity(false);
					}
				});

				builder.setNegativeButton(mContext.getResources().getString(R.string.mnu_no), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				});

				builder.show();
			}
		}
	}

	/**
	 * 녹음 종료 후 녹음 중인지 여부의 불리언 값과 녹음 파일 임시 삭제, 화면 UI를 초기 상태로 만들어 주기 위해 사용
	 */
	private void returnBeginningView() {

		// 1. 값을 초기화 시켜준다.
		mIsStart = false;

		// 2. 녹음 파일 삭제
		deleteTemp7DaysRecFile();

		// 3. 처음화면 구성을 해준다.
		mTextPlayRec.setVisibility(View.INVISIBLE);
		mTextIngRec.setVisibility(View.INVISIBLE);
		mTextRecCompleted.setVisibility(View.INVISIBLE);

		mStartRec.setVisibility(View.VISIBLE);
		mTextStartRec.setVisibility(View.VISIBLE);
		updatePopupBottomArea(BottomArea.CANCEL);

	}// end of returnBeginningView()

	@Override
	public void onClick(View v) {

		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_start_rec:
			startRec();
			break;
		case R.id.btn_stop_play:
			stopPlay();
			break;
		case R.id.btn_play_rec:
			playRec();
			break;
		case R.id.btn_cancel_rec_1:
			mIsClickedCancel = true;
			cancelRec();
			break;
		case R.id.btn_stop_rec:
			// 녹음 중지: 녹음한 내용은 남기고 재생/저장 화면으로 넘어간다.
			mIsStart = false;
			stopRec();
			updateRecoderUI();
			break;
		case R.id.btn_cancel_rec_3:
			mIsClickedCancel = true;
			cancelRec();
			break;
		case R.id.btn_save_rec:
			saveRecFile();
			break;

		default:
			break;
		}
		
	}

	/**
	 * 녹음 시작 버튼을 클릭했을 때 녹음을 시작한다. 이미 녹음 중이면 중지 후 다시 시작한다.
	 */
	private void startRec() {

		// When already recording, the else branch stops and releases the recorder, clears the flag
		// and recurses once, so the second pass always takes this branch.
		if (!mIsStart) {
			String path = makeTempRecFilePath();
			mPath = path;

			// temp 녹음 파일 생성
			mTempRecFile = new File(path);

			if (mRecorder == null) {
				mRecorder = new MediaRecorder();
			} else {
				// Reusing a recorder requires reset so the configuration setters below are
				// accepted again.
				mRecorder.reset();
			}

			mCurRecTimeMs = 0;
			mCurProgressTimeDisplay = 0;
			mTextStartRec.setVisibility(View.INVISIBLE);
			mStartRec.setVisibility(View.INVISIBLE);
			updatePopupBottomArea(BottomArea.RECSTOP);

			// API level 10 and lower get a low sampling rate and bit rate; newer devices use 44100
			// Hz at 96000 bps.
			if (Build.VERSION.SDK_INT <= 10) {
				mRecorder.setAudioSamplingRate(8000);
				mRecorder.setAudioEncodingBitRate(12200);
			} else {
				mRecorder.setAudioSamplingRate(44100);
				mRecorder.setAudioEncodingBitRate(96000);
			}

			// The tick loop starts before prepare; a failed prepare or start stops it again below.
			mProgressHandler.sendEmptyMessageDelayed(0, 100);

			// The recorder also enforces the 7000 ms limit on its own, alongside the handler
			// counter.
			mRecorder.setMaxDuration(RECODER_MAX_DURATION);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(path);

			try {
				mRecorder.prepare();
				mRecorder.start();
				mIsStart = true;
			} catch (IllegalStateException e) {
				Log.error(getClass(), "IllegalStateException : " + e.getMessage());
			} catch (Exception e) {
				Log.error(getClass(), "Exception : " + e.getMessage() );
			}

			// A failed prepare or start releases the recorder and returns to the start screen.
			if (!mIsStart) {
				stopRec();
				returnBeginningView();
			}

		} else if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
			mIsStart = false;
			startRec();
		}
		
	}

	/**
	 * 녹음 중 정지 버튼 처리하기 위해 사용
	 */
	private void stopRec() {

		if (mRecorder != null) {
			
			try {
				mRecorder.stop();

			} catch (Exception e) {
			} finally {
				// Release runs even if stop throws, so the recorder never stays held after this
				// call.
				mRecorder.release();
				mRecorder = null;
			}
			
			if (mRecProgressBar != null) {
				mRecProgressBar.setProgress(0);
			}
			
			// 값을 -999 할당하여 mProgressHandler 의 메시지 루프 종료 처리
			mCurRecTimeMs = -999;
			// Posts one immediate tick carrying the negative counter so the handler stops its
			// loop.
			mProgressHandler.sendEmptyMessageDelayed(0, 0);
		}
		
	}

	/**
	 * 녹음 중이거나/녹음 완료 후 저장전 취소버튼 처리와 최초 상태시의 취소 처리 -> 화면 dismiss
	 */
	private void cancelRec() {

		// mIsClickedCancel is false when reached from onStop or after the confirm branch reset it,
		// so the dialog simply closes.
		if (!mIsClickedCancel) {
			dismiss();
		} else if (mIsStart) {
			stopRec();

			returnBeginningView();
		} else if (mTempRecFile != null) {

			// Cleared so that a later cancel, such as from onStop on dismiss, closes without
			// prompting again.
			mIsClickedCancel = false;

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.title_rec_dialog_popup));
			builder.setMessage(mContext.getResources().getString(R.string.msg_rec_alert_dialog));
			builder.setIcon(android.R.drawable.ic_dialog_alert);

			builder.setPositiveButton(mContext.getResources().getString(R.string.mnu_ok), new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finishRecActivity(false);
				}
			});

			builder.setNegativeButton(mContext.getResources().getString(R.string.mnu_no), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// nothing
				}
			});

			builder.show();

		} else {
			dismiss();
		}
		
	}

	/**
	 * 플레이 버튼을 눌러 녹음 파일을 재생할 때 사용
	 */
	private void playRec() {

		// Playback needs a recorded path and no active recording; an empty mPath means nothing has
		// been recorded yet.
		if (mPath.length() != 0 && !mIsStart) {
			// A new player is created per play; the previous instance is not released here.
			mPlayer = new MediaPlayer();
			try {
				mPlayer.setDataSource(mPath);
				mPlayer.prepare();
				mRecProgressBar.setMax(mPlayer.getDuration());
				mPlayer.start();

				mPlayerState = true;
				updatePlayerUI();

				mProgressHandler2.sendEmptyMessageDelayed(0, 100);

			} catch (Exception e) {
				Log.error(getClass(), "occur error in playRec() method." + " Message : " + e.getMessage());
			}			
		}
		
	}

	/**
	 * 플레이를 정지하기 위해서 사용
	 */
	private void stopPlay() {

		if (mPlayer != null) {
			try {
				mPlayer.stop();

			} catch (Exception e) {
				
				String errorMessage = "";
				if(e.getMessage() == null) {
					errorMessage = "Exception message is null";
				} else {
					errorMessage = e.getMessage();
				}
				Log.error(getClass(), "Exception:" + "stopPlay()" + " > " + errorMessage);
			}

			// 1. 플레이어 상태값 변경
			mPlayerState = false;
			// 2. 오디오 플레이 UI 상태 변경
			updatePlayerUI();

			// One immediate tick lets the progress loop see the stopped player and exit.
			mProgressHandler2.sendEmptyMessageDelayed(0, 0);
		}
		
	}

	/**
	 * 녹음 중인지 여부에 따라 UI를 다르게 보여주기 위해 사용
	 */
	private void updateRecoderUI() {

		if (!mIsStart) { // a. 녹음을 중지하거나 녹음이 종료된 경우
			mRecProgressBar.setProgress(0);
			mPlayRec.setVisibility(View.VISIBLE);

			mTextRecCompleted.setVisibility(View.VISIBLE);
			updatePopupBottomArea(BottomArea.CANCELANDSAVE);

		} else if (mIsStart) { // b. 녹음이 시작 된 경우
			updatePopupBottomArea(BottomArea.RECSTOP);
		}
	}

	/**
	 * 재생 중인지 여부에 따라 UI를 다르게 보여주기 위해 사용
	 */
	private void updatePlayerUI() {

		if (mPlayerState) {
			mTextPlayRec.setVisibility(View.VISIBLE);
			mPlayRec.setVisibility(View.INVISIBLE);
			mStopPlay.setVisibility(View.VISIBLE);
			mTextRecCompleted.setVisibility(View.INVISIBLE);
			updatePopupBottomArea(BottomArea.CANCELANDSAVE);
			mPlayerState = true;
		} else {
			mRecProgressBar.setProgress(0);
			mTextPlayRec.setVisibility(View.INVISIBLE);
			mPlayRec.setVisibility(View.VISIBLE);
			mStopPlay.setVisibility(View.INVISIBLE);
			mTextRecCompleted.setVisibility(View.VISIBLE);
			updatePopupBottomArea(BottomArea.CANCELANDSAVE);
			mPlayerState = false;
		}
		
	}

	/**
	 * 하단 버튼 관련 화면 표시 처리
	 * 
	 * @param value
	 *            : 최초 화면에선 '취소'만, 녹음 중인 경우에는 '중지 버튼', 녹음 완료 후엔 '취소 및 저장' 버튼을 보여준다.
	 */
	private void updatePopupBottomArea(final BottomArea value) {

		switch (value) {
		case CANCEL:
			mImageViewIngRec.setVisibility(View.INVISIBLE);

			mPopupBottomCancelButtonArea.setVisibility(View.VISIBLE);
			mPopupBottomRecStopButtonArea.setVisibility(View.INVISIBLE);
			mPopupBottomCancelAndSaveButtonArea.setVisibility(View.INVISIBLE);
			break;
		case RECSTOP:
			mImageViewIngRec.setVisibility(View.VISIBLE);
			mTextIngRec.setVisibility(View.VISIBLE);

			mPopupBottomCancelButtonArea.setVisibility(View.INVISIBLE);
			mPopupBottomRecStopButtonArea.setVisibility(View.VISIBLE);
			mPopupBottomCancelAndSaveButtonArea.setVisibility(View.INVISIBLE);
			break;
		case CANCELANDSAVE:
			mImageViewIngRec.setVisibility(View.INVISIBLE);
			mTextIngRec.setVisibility(View.INVISIBLE);

			mPopupBottomCancelButtonArea.setVisibility(View.INVISIBLE);
			mPopupBottomRecStopButtonArea.setVisibility(View.INVISIBLE);
			mPopupBottomCancelAndSaveButtonArea.setVisibility(View.VISIBLE);
			break;
		case NOTHING:
			mPopupBottomCancelButtonArea.setVisibility(View.INVISIBLE);
			mPopupBottomRecStopButtonArea.setVisibility(View.INVISIBLE);
			mPopupBottomCancelAndSaveButtonArea.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		
	} // end of updatePopupBottomArea - 하단 영역 처리

	/**
	 * 저장 버튼 눌렀을 경우 Temp 디렉토리에 저장해 놓은 녹음 파일을 녹음 폴더로 옮긴다.
	 */
	private void saveRecFile() {

		if (mTempRecFile == null) {
			finishRecActivity(false);
			return;
		}

		File recDir = new File(service.getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.VoiceRecord));

		if (!recDir.exists()) {
			recDir.mkdirs();
		}

		// The saved file keeps the temp file name, so the timestamp in it identifies the
		// recording.
		File saveFile = new File(String.format("%s/%s", recDir.getAbsolutePath(), mTempRecFile.getName()));

		// The result is logged only; mSaveRecFilePath is set and the dialog closes as saved even
		// when the move fails.
		boolean isSuccess = FileUtility.rename(mTempRecFile.getAbsolutePath(), saveFile.getAbsolutePath());

		Log.debug(getClass(), String.format("VoiceRecord file copy success ? : %s", isSuccess));

		mSaveRecFilePath = saveFile.getAbsolutePath();

		finishRecActivity(true);
		
	}

	/**
	 * 녹음 시작 시 임시 파일 경로 지정 - Temp 디렉토리에
	 * 
	 * @return 임시 녹음 파일 경로
	 */
	private String makeTempRecFilePath() {
		String tmpDirPath = service.getStorage().getDataDirectoryPath(DataFileStorage.DirectoryKinds.Temp);

		File file = new File(tmpDirPath);
		FileUtility.checkFileDirectoryExists(file);

		// The name is made unique by the current time in milliseconds since the epoch, e.g.
		// 7Days_Rec_1700000000000.mpeg.
		String path = String.format("%s/7Days_Rec_%s.mpeg", tmpDirPath, Calendar.getInstance().getTime().getTime());
		return path;
	}

	/**
	 * 녹음 완료 후 녹음이 중지되었거나, 저장 버튼을 누르지 않고, 화면이 dismiss를 한 경우 임시 녹음 파일을 삭제 하기 위해서 사용
	 */
	private void deleteTemp7DaysRecFile() {

		if (mTempRecFile != null) {
			if (mTempRecFile.exists()) {
				mTempRecFile.delete();
			}
			// The reference is cleared even if delete fails, so later code treats the recording as
			// gone.
			mTempRecFile = null;
		}
	}

	/**
	 * 녹음 화면을 종료하기 위해 사용
	 * 
	 * @param isSaveFile
	 *            : 저장 버튼을 누른 경우와 임시 녹음 파일을 지웠을 경우를 처리하기 위해 사용
	 */
	public void finishRecActivity(boolean isSaveFile) {
		if (mIsStart) {
			stopRec();
		}

		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
			// Dropping the reference here means deleteTemp7DaysRecFile below leaves that file on
			// disk.
			mTempRecFile = null;
		}

		if (mPlayer != null) {
			stopPlay();
		}

		// After a successful save the temp file has been moved, so this only removes an unsaved
		// recording.
		deleteTemp7DaysRecFile();

		if (isSaveFile) {
			
			//저장된 녹음 파일을 부모창으로 넘겨주기 위해 저장된 녹음 파일의 위치를 설정
			setRecFilePath(mSaveRecFilePath);
			// Result 0 means a recording was saved and its path handed over; 1 means nothing was
			// saved.
			this.setResult(0);
			
		} else {
			this.setResult(1); //저장 안함
		}

		dismiss();
		
	}// end of finishRecActivity(boolean isSaveFile)

	@Override
	protected void onStop() {
		// Leaving the screen runs cancel handling so any active recording is stopped and the
		// dialog closes.
		cancelRec();
	}

} // end of class VoiceRecodeDialog
