/*
 * Records a voice clip while the record button is held, shows the elapsed time and a volume icon,
 * and returns the clip's path and length to the caller on submit. A touch down builds a random
 * .amr path under the Record folder and starts RecordUtil. It also starts a worker thread that
 * counts time in 0.2 s steps and posts messages to mHandler, which updates the views on the main
 * thread. mRecordState, mRecordTime, mRecordPath and mRecordVolume are shared by the touch
 * listener, the worker and the handler. Lifting the finger or reaching MAX_TIME stops recording,
 * and clips that are too short or cancelled are deleted.
 */
package com.bm.Njt.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.R;
import com.bm.frame.util.DialogUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**录音测试
 */
public class VoiceActivity extends Activity {
	private static final int RECORD_NO = 10;// 不在录音
	private static final int RECORD_ING = 11;// 正在录音
	private static final int RECORD_ED = 12;// 完成录音

	/**
	 * MAX_TIME is also the progress bar's maximum, so one progress step is one second; at 60 s the
	 * worker posts RECORD_NO.
	 */
	private static final int MAX_TIME = 60; // 最长录制时间，单位秒，0为无时间限制
	private static final int MIN_TIME = 1; // 最短录制时间，单位秒，0为无时间限制，建议设为1

	/**
	 * Seconds recorded, written by the worker thread, read by the handler and the touch listener,
	 * and returned as voiceTime.
	 */
	private float mRecordTime;
	private RecordUtil mRecordUtil;
	private ProgressBar voice_record_progressbar;
	private RelativeLayout layout_record; // 录音显示框布局
	private Button btRec;
	private TextView tv_voice_tips;
	private TextView tv_voice_times;

	private TextView voice_record_time;
	private ImageView iv_record; // 麦克风动画
	private TextView cancel = null;
	private TextView submit = null;

	private ImageButton iv_voice;// 播放语音图片
	private RelativeLayout rlPlay;
	private TextView voice_time;
	private AnimationDrawable anim = null;
	private MediaPlayerUtil player;
	/**
	 * True while the finger is dragged past the cancel line; the handler then shows the cancel
	 * icon instead of a volume level.
	 */
	private boolean isLong = false;

	/**
	 * Starts at 0, which matches none of the constants, so ACTION_UP and the handler take no
	 * action until a press sets RECORD_ING.
	 */
	private int mRecordState = 0; // 录音的状态

	private String PATH = "";
	/**
	 * Path of the current clip; empty means there is no kept clip, which both submit and the play
	 * area check.
	 */
	private String mRecordPath = "";
	private String typeAmr = ".amr";
	private double mRecordVolume;// 录制音量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// PATH ends with a slash so a file name can be appended to it directly.
		PATH=Utils.getSDPath()+"/Record/";
		Log.v("logcat", "Utils.getSDPath()="+Utils.getSDPath());
		setContentView(R.layout.voice3_layout);
		cancel = (TextView) findViewById(R.id.cancel);
		submit = (TextView) findViewById(R.id.submit);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Puts the path and the float length on the launching intent itself, then closes
				// with RESULT_OK; with no kept clip the screen stays open and shows a toast.
				if (mRecordPath != null && !mRecordPath.equals("")) {
					getIntent().putExtra("voicePath", mRecordPath);
					getIntent().putExtra("voiceTime", mRecordTime);
					VoiceActivity.this.setResult(RESULT_OK, getIntent());
					VoiceActivity.this.finish();
				} else {
					DialogUtil.showToast(VoiceActivity.this, "请先录音");
				}
			}
		});
		player = new MediaPlayerUtil();

		initLongClick();
		iv_voice = (ImageButton) findViewById(R.id.voice_play_left);
		voice_time = (TextView) findViewById(R.id.voice_time);
		rlPlay = (RelativeLayout) findViewById(R.id.voice_play_left_layout);
		rlPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRecordPath.equals("")) {
					Toast.makeText(VoiceActivity.this, "路径为空", Toast.LENGTH_SHORT).show();
				} else {

					playVoice(mRecordPath);
				}
			}
		});

		btRec = (Button) findViewById(R.id.record);
		btRec.setOnTouchListener(new VoiceTouchListen());

	}

	/**
	 * 初始化长按录音
	 */
	private void initLongClick() {
		layout_record = (RelativeLayout) findViewById(R.id.voice_record_layout_wins);
		tv_voice_tips = (TextView) findViewById(R.id.tv_voice_tips);
		tv_voice_times = (TextView) findViewById(R.id.tv);
		voice_record_time = (TextView) findViewById(R.id.voice_record_time);
		iv_record = (ImageView) findViewById(R.id.iv_record);
		voice_record_progressbar = (ProgressBar) findViewById(R.id.voice_record_progressbar);
	}

	/**
	 * 录音结束后，将时间信息显示在控件上
	 */
	private void getVoiceMessage() {
		// The cast truncates, so a 3.8 s clip shows as 3.
		voice_time.setText(((int) mRecordTime) + "");
	}

	/**
	 * 播放语音动画
	 * 
	 * @param filePath
	 */

	private void playVoice(String filePath) {
		player.SetRecordPath(filePath);
		// The listener turns the player's start and stop callbacks into the icon animation below.
		player.setmPlayVoiceListener(new PlayVoiceListener() {

			@Override
			public void startRecord() {
				startRecordAnimation();
			}

			@Override
			public void stopRecord() {
				stopRecordAnimation();
			}
		});
	}

	/**
	 * 开始播放语音动画
	 */
	private void startRecordAnimation() {
		iv_voice.setImageResource(R.anim.anim_chat_voice_left);

		// The resource set above is cast to AnimationDrawable and kept in anim so
		// stopRecordAnimation can stop it.
		anim = (AnimationDrawable) iv_voice.getDrawable();
		anim.start();
	}

	/**
	 * 停止语音播放动画
	 */
	private void stopRecordAnimation() {
		iv_voice.setImageResource(R.drawable.sound_left1);
		// anim stays null if the stop callback arrives before any start callback.
		if (anim != null) {
			anim.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.stopPlay();
	}

	@SuppressLint("ClickableViewAccessibility")
	class VoiceTouchListen implements View.OnTouchListener {
		/**
		 * Pixels in the button's own coordinates: a finger more than 50 px above the button's top
		 * edge counts as a cancel gesture.
		 */
		int yLeng = -50;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handled = true;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				try {
					v.setPressed(true);
					layout_record.setVisibility(View.VISIBLE);
					tv_voice_tips.setText("松开手指，取消发送");

					// The state is set before RecordUtil starts so that the worker loop below
					// runs.
					mRecordState = RECORD_ING;
					// prepare path
					mRecordPath = PATH + UUID.randomUUID().toString()
							+ typeAmr;
					// 准备录音
					try {
						mRecordUtil = new RecordUtil(mRecordPath);
						mRecordUtil.start();
					} catch (IOException e) {
						e.printStackTrace();
						// Nothing records, so nothing is timed, read or kept.
						mRecordState = RECORD_NO;
						mRecordPath = "";
					}

					// 开始录音
					new Thread(new Runnable() {
						public void run() {
							// The timer resets on each press. For example, 300 ticks of 0.2 s
							// reach 60, and then the first branch posts RECORD_NO.
							mRecordTime = 0;
							voice_record_progressbar.setMax(MAX_TIME);
							while (mRecordState == RECORD_ING) {
								// Once the limit is reached this branch does not sleep; it keeps
								// posting RECORD_NO until the handler moves the state to
								// RECORD_ED.
								if (mRecordTime >= MAX_TIME && MAX_TIME != 0) {
									mHandler.sendEmptyMessage(RECORD_NO);
								} else {
									try {
										Thread.sleep(200);

										mRecordTime += 0.2;
										voice_record_progressbar
												.setProgress((int) mRecordTime);
										// Checked again after the sleep, because ACTION_UP may
										// have stopped the recorder during those 200 ms.
										if (mRecordState == RECORD_ING) {
											mRecordVolume = mRecordUtil
													.getAmplitude(); // 获取音量
											mHandler.sendEmptyMessage(RECORD_ING);
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}).start();
				} catch (Exception e) {

				}
				break;
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				layout_record.setVisibility(View.INVISIBLE);
				// Only a recording still in progress is finished here; a failed start, or a clip
				// already stopped by the time limit, is left as it is.
				if (mRecordState == RECORD_ING) {
					mRecordState = RECORD_ED;
					try {
						mRecordUtil.stop();
						mRecordVolume = 0;
					} catch (IOException e) {
						e.printStackTrace();
					}
					// About five ticks or fewer count as too short: the file is deleted and the
					// path cleared, so the clip cannot be submitted or played.
					if (mRecordTime <= 1.0F) {// 判断录音的时间是否小于一秒，是则不执行发送语音
						Toast.makeText(VoiceActivity.this, "录音时间过短", Toast.LENGTH_SHORT).show();
						mRecordState = RECORD_NO;
						mRecordTime = 0f;
						File file = new File(mRecordPath);
						file.delete();
						mRecordPath = "";

					} else {
						// The release point, not isLong, decides whether to cancel; any y below
						// -50 deletes the clip the same way.
						if (event.getY() < yLeng) {// 判断当手指离开屏幕时，y轴坐标，是则删除本次录音
							Toast.makeText(VoiceActivity.this, "放弃录音", Toast.LENGTH_SHORT)
									.show();
							tv_voice_times.setText("");
							mRecordState = RECORD_NO;
							mRecordTime = 0f;
							File file = new File(mRecordPath);
							file.delete();
							mRecordPath = "";
						} else {
							getVoiceMessage();// 显示录音时长
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Only the hint and isLong change here; recording goes on until the finger is
				// lifted.
				if (event.getY() < yLeng) {
					tv_voice_tips.setText("松开手指，取消发送");
					isLong = true;
					tv_voice_tips.setTextColor(Color.RED);

				} else {
					tv_voice_tips.setText("手指上滑,取消发送");
					tv_voice_tips.setTextColor(Color.WHITE);
					isLong = false;
				}
				break;
			default:
				handled = false;
				break;
			}
			return handled;
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECORD_NO:// 超过60自动录音退出
				// Repeated RECORD_NO messages are ignored once the first one has set RECORD_ED; no
				// short-clip check is needed because the clip is at the time limit.
				if (mRecordState == RECORD_ING) {
					mRecordState = RECORD_ED;
					try {
						mRecordUtil.stop();
						mRecordVolume = 0;
					} catch (IOException e) {
						e.printStackTrace();
					}
					layout_record.setVisibility(View.INVISIBLE);
					getVoiceMessage();// 显示录音时长
				}
				break;
			case RECORD_ING:// 正在录音

				voice_record_time.setText((int) mRecordTime + "/" + MAX_TIME
						+ "″");
				if (isLong) {
					iv_record.setBackgroundResource(R.drawable.voice_cancle);

				} else {
					// Amplitude picks one of four icons; for example, 3000 falls in the 2000–8000
					// range and shows voice_3.
					if (mRecordVolume < 500.0) {
						iv_record.setBackgroundResource(R.drawable.voice_1);
					} else if (mRecordVolume >= 500.0 && mRecordVolume < 2000.0) {
						iv_record.setBackgroundResource(R.drawable.voice_2);
					} else if (mRecordVolume >= 2000.0
							&& mRecordVolume < 8000.0) {
						iv_record.setBackgroundResource(R.drawable.voice_3);
					} else if (mRecordVolume >= 8000.0) {
						iv_record.setBackgroundResource(R.drawable.voice_4);

					}
				}
				break;
			default:
				break;
			}
		}
	};
}
