package com.bm.Njt.voice;

import android.media.MediaPlayer;

/**
 * 播放本地或网络上的录音；开始和结束时通知 PlayVoiceListener
 */
public class MediaPlayerUtil {
	private MediaPlayer player;
	private PlayVoiceListener listener;

	public void setmPlayVoiceListener(PlayVoiceListener listener) {
		this.listener = listener;
	}

	/**
	 * 播放这个文件路径或网址（准备好后开始）
	 */
	public void SetRecordPath(String path) {
		release();
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		try {
			mp.setDataSource(path);
		} catch (Exception e) {
			stopPlay();
			return;
		}
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer m) {
				if (m == player) {
					m.start();
					if (listener != null) {
						listener.startRecord();
					}
				}
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer m) {
				if (m == player) {
					stopPlay();
				}
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer m, int what, int extra) {
				if (m == player) {
					stopPlay();
				}
				return true;
			}
		});
		mp.prepareAsync();
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void stopPlay() {
		release();
		if (listener != null) {
			listener.stopRecord();
		}
	}

	private void release() {
		if (player != null) {
			MediaPlayer mp = player;
			player = null;
			try {
				mp.stop();
			} catch (IllegalStateException e) {
				// not started yet
			}
			mp.release();
		}
	}
}
