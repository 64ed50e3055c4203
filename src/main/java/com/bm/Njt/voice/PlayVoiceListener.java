/*
 * Callbacks a player calls to start and stop the playback animation.
 */
package com.bm.Njt.voice;

/**
 * 播放语音动画监听
 */

public interface PlayVoiceListener {
	public void startRecord();

	public void stopRecord();
}
