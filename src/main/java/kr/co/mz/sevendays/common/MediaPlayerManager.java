/*
 * Process-wide holder of one MediaPlayer, reached through getInstance, which creates the manager
 * lazily. Most methods create the player on demand when it is null; stopPlay and playerRelease
 * drop it, and the next such call builds a fresh one. isInitialize reports only that a player was
 * created at some point, not that one exists now.
 */
package kr.co.mz.sevendays.common;

import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;

import kr.co.mz.sevendays.util.Log;

public class MediaPlayerManager {

	static MediaPlayerManager _instance;

	private MediaPlayer mPlayer;
	boolean isInitialize = false;

	public static MediaPlayerManager getInstance() {
		if (_instance == null) {
			_instance = new MediaPlayerManager();
		}
		return _instance;
	}

	private MediaPlayerManager() {
		Log.info(this.getClass(), "call the MediaPlayerManager > constructor()");
	}

	@Override
	protected void finalize() throws Throwable {
		isInitialize = false;
		Log.debug(this.getClass(), String.format("call the MediaPlayerManager > finalize(), isInitialize : %s", String.valueOf(isInitialize)));
		super.finalize();
	}

	public boolean isInitialize() {
		return this.isInitialize;
	}

    private void initialize(){
		mPlayer = new MediaPlayer();
		this.isInitialize = true;
	}

	public void loadMediaPlayer() {
		initialize();
	}

	public void playRec(String file, Handler checkSeekBarHandler) {
		if(mPlayer == null) {
            initialize();
        }

		try {
			// setDataSource is valid only on a fresh or reset player, so the player is reset
			// first while keeping its looping setting.
			boolean isLoop = mPlayer.isLooping();
			mPlayer.reset();
			mPlayer.setLooping(isLoop);
			mPlayer.setDataSource(file);
			// prepare is synchronous, so start runs only once the file is ready; any failure is
			// logged and the seek-bar message below is not sent.
			mPlayer.prepare();
			mPlayer.start();

			// Message 0 after 100 ms lets the caller's handler begin updating its seek bar.
			checkSeekBarHandler.sendEmptyMessageDelayed(0, 100);
		} catch (IllegalArgumentException e) {
			Log.error(this.getClass(), e);
		} catch (SecurityException e) {
			Log.error(this.getClass(), e);
		} catch (IllegalStateException e) {
			Log.error(this.getClass(), e);
		} catch (IOException e) {
			Log.error(this.getClass(), e);
		}
	}


	public void stopPlay() {
		// A paused or finished player is not playing, so it is kept rather than released.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	public boolean isPlaying() {
		if(mPlayer == null) {
            initialize();
        }

		return mPlayer.isPlaying();
	}

	public void setLooping(boolean isLoop){
		if(mPlayer == null) {
			initialize();
		}

		mPlayer.setLooping(isLoop);
	}

	public void playerRelease() {
		if(mPlayer == null) {
            initialize();
        }

		// Releases unconditionally; when no player existed, one was just created to be released,
		// leaving mPlayer null either way.
		mPlayer.release();
		mPlayer = null;
	}
}
