/*
 * Shows one question and lets the user post an answer to it, either as typed text or as a photo
 * from the camera or gallery. onCreate reads the question id and user id from the intent, wires
 * the clicks and calls initData, which fetches the question and fills the header through
 * initData(JSONObject). A text answer goes straight to doSubmitText with type "0". An image answer
 * first goes through uoloadFile, whose success then calls doSubmitText with type "1". A saved
 * answer opens P7_1_2_Activity and closes this screen, and myUri carries the camera file between
 * launching the camera and onActivityResult.
 */
package com.bm.Njt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.R;
import com.bm.Njt.util.JSONHelper;
import com.bm.Njt.util.SaveMediaFile;
import com.bm.Njt.util.Tool;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * 对于提问的回答（发表自己观点）
 * 
 */
public class P7_1_1_Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Question id from the "quesId" extra; it is sent with the load, upload and save requests
	 * alike.
	 */
	private String quesId = null;
	/**
	 * Id from the "userId" extra; the load sends it as farmId, and the upload and save send it as
	 * toUserId.
	 */
	private String userId = null;
	/** 回退按钮 */
	private ImageView back_btn = null;
	/** 标题栏 */
	private TextView title = null;
	/**
	 * imageView shows the asker's avatar, textView1 their nickname and textView2 the question
	 * text, all filled by initData(JSONObject).
	 */
	private ImageView imageView = null;
	private TextView textView1 = null;
	private TextView textView2 = null;
	private ImageView imageBtn = null;
	private ImageView voiceBtn = null;
	private EditText editText = null;
	private Button button = null;
	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;
	/**
	 * Camera output file, chosen before the camera starts and read back for request code 102;
	 * onSaveInstanceState keeps it so it survives the screen being recreated.
	 */
	private File myUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p7_1_1);

		// getExtras() must not be null here, so the starting intent has to carry extras; a missing
		// key leaves the field null.
		quesId = getIntent().getExtras().getString("quesId");
		userId = getIntent().getExtras().getString("userId");
		// The camera's photo path comes back if the system made this screen again meanwhile.
		if (savedInstanceState != null) {
			myUri = (File) savedInstanceState.getSerializable("myUri");
		}

		// finalBitmap only receives the lifecycle calls in onResume and onPause.
		finalBitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();

		back_btn = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		imageView = (ImageView) findViewById(R.id.imageView);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		imageBtn = (ImageView) findViewById(R.id.imageBtn);
		voiceBtn = (ImageView) findViewById(R.id.voiceBtn);
		editText = (EditText) findViewById(R.id.editText);
		button = (Button) findViewById(R.id.button);

		back_btn.setOnClickListener(this);
		imageBtn.setOnClickListener(this);
		voiceBtn.setOnClickListener(this);
		button.setOnClickListener(this);

		// Runs after the listeners are set, so the buttons already work while the question is
		// still loading.
		initData();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate; without it a camera result would arrive with myUri null.
		outState.putSerializable("myUri", myUri);
	}

	/**
	 * Requests the first page (current 1) with the shared page size and hands the first object
	 * under the response's data to initData(JSONObject).
	 */
	private void initData() {
		DialogUtil.showLoading(this);
		AjaxParams params = new AjaxParams();
		params.put("current", 1);
		params.put("pagesize", Key.pagesize);
		params.put("quesId", quesId);
		params.put("farmId", userId);
		params.put("farmTeacherId", UserInfo.getUserId());
		finalHttp.get(HttpServer.BASE_URL
				+ "/front/question/getQuestionAnswerDetail.html", params,
				new AjaxCallBack<String>(HttpServer.BASE_URL
						+ "/front/question/getQuestionAnswerDetail.html") {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// The loading dialog closes before the result is checked, so it goes away
						// on every success path, including the error toasts.
						DialogUtil.dismissLoading();
						if (result != null) {
							JSONObject jsonObj = JSONHelper
									.getJSONObject(result);
							if (jsonObj != null) {
								if (JSONHelper.isSucceed(jsonObj)) {
									JSONObject jsonObjResult = JSONHelper
											.getDataFirstJSONObject(jsonObj);
									initData(jsonObjResult);
								} else {
									DialogUtil.showToast(
											P7_1_1_Activity.this,
											JSONHelper.getMsg(jsonObj));
								}
							} else {
								DialogUtil
										.showToast(
												P7_1_1_Activity.this,
												getString(R.string.common_jsonnull_message));
							}
						} else {
							DialogUtil
									.showToast(
											P7_1_1_Activity.this,
											getString(R.string.common_jsonnull_message));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure only closes the dialog; no message is shown.
						DialogUtil.dismissLoading();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.imageBtn:
			// The item index "which" picks the source: 0 is the camera with request code 102, 1 is
			// the gallery with 101.
			AlertDialog.Builder bImage = new AlertDialog.Builder(this);
			bImage.setTitle("请选择");
			bImage.setItems(new String[] { "拍照", "从相册选取" },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// Both sources need external storage mounted; otherwise a toast
							// appears and nothing is launched.
							if (!Environment.getExternalStorageState()
									.equals(Environment.MEDIA_MOUNTED)) {
								Toast.makeText(P7_1_1_Activity.this,
										"请检查SD卡状态", Toast.LENGTH_SHORT)
										.show();
							} else {
								switch (which) {
								case 0:
									Intent getImageByCamera = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The file has to be remembered in the field because the
									// camera writes to EXTRA_OUTPUT and onActivityResult reads
									// myUri, not the returned intent.
									myUri = SaveMediaFile
											.getOutputMediaFileUri(SaveMediaFile.MEDIA_TYPE_IMAGE);
									getImageByCamera.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(myUri));
									startActivityForResult(getImageByCamera,
											102);
									break;
								case 1:
									// 本地相册
									Intent intent = new Intent();
									// The gallery picker is limited to JPEG images.
									intent.setType("image/jpeg");
									intent.addCategory(Intent.CATEGORY_OPENABLE);
									intent.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intent, 101);
									break;
								default:
									break;
								}
							}
						}
					});
			bImage.show();
			break;
		case R.id.button:
			// Only an empty box is rejected; text of spaces, such as "  " with length 2, is still
			// submitted.
			if(editText.getText().length()==0){
				DialogUtil.showToast(this, "请输入回复内容");
			}else{
				doSubmitText("0");
			}
			break;
		}
	}

	private void initData(JSONObject jsonObj) {
		// The title becomes the nickname plus a fixed suffix; a missing nickname falls back to "",
		// leaving only the suffix.
		title.setText(JSONHelper
				.getStringValue(jsonObj, "userNickname", "")
				+ "的提问");
		// headurl is treated as a path appended to BASE_URL; if it is missing, the bare BASE_URL
		// is requested.
		ImageLoader.getInstance().displayImage(
				HttpServer.BASE_URL
						+ JSONHelper.getStringValue(jsonObj, "headurl", ""),
				imageView);
		textView1.setText(JSONHelper.getStringValue(jsonObj, "userNickname", ""));
		textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
	}

	/**
	 * Uploads the image and, only on a successful response, chains into doSubmitText with the same
	 * fileType. If the file cannot be opened, the dialog closes and the method returns with no
	 * message.
	 */
	private void uoloadFile(File file, final String fileType) {
		DialogUtil.showLoading(this);
		AjaxParams params = new AjaxParams();
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			DialogUtil.dismissLoading();
			return;
		}
		params.put("fileType", fileType);// 文件类型，0是文字，1是图片
		// Module flag 2 marks the question-and-answer module, as the inline note says.
		params.put("business", 2);// 模块标识，2为问答
		params.put("busiId", quesId);
		params.put("role", UserInfo.getLevel());
		params.put("userId", UserInfo.getUserId());
		params.put("toUserId", userId);
		finalHttp.post(HttpServer.FILEUPLOAD_URL, params, new AjaxCallBack<String>(
				HttpServer.FILEUPLOAD_URL) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				DialogUtil.dismissLoading();
				if (result != null) {
					JSONObject jsonObj = JSONHelper.getJSONObject(result);
					if (jsonObj != null) {
						if (JSONHelper.isSucceed(jsonObj)) {
							// Both callers pass "1", so this second request is the image answer's
							// save step; any upload error stops the chain before it.
							doSubmitText(fileType);// 提交回答
						} else {
							DialogUtil.showToast(P7_1_1_Activity.this,
									JSONHelper.getMsg(jsonObj));
						}
					} else {
						DialogUtil
								.showToast(
										P7_1_1_Activity.this,
										getString(R.string.common_jsonnull_message));
					}
				} else {
					DialogUtil.showToast(P7_1_1_Activity.this,
							getString(R.string.common_jsonnull_message));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DialogUtil.dismissLoading();
			}

		});
	}
	
	//提交
	private void doSubmitText(String fileType){
		// Saves the answer. answContent is sent only for type "0", so an image answer ("1") posts
		// just the ids, role and type.
		DialogUtil.showLoading(this);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("quesId", quesId);
		//fileType 0是文字，1是图片
		//answContent 是文字回答的内容
		if(fileType.equals("0")){
			ajaxParams.put("answContent", editText.getText().toString());
		}
		ajaxParams.put("fileType", fileType);
		ajaxParams.put("role", UserInfo.getLevel());
		ajaxParams.put("userId", UserInfo.getUserId());// 发布人id
		ajaxParams.put("toUserId", userId);
		finalHttp.post(
				HttpServer.BASE_URL
						+ "/front/question/saveQuestionAnswer.html",
				ajaxParams,
				new AjaxCallBack<String>(
						HttpServer.BASE_URL
								+ "/front/question/saveQuestionAnswer.html") {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						DialogUtil.dismissLoading();
						if (result != null) {
							JSONObject jsonObj = JSONHelper
									.getJSONObject(result);
							if (jsonObj != null) {
								if (JSONHelper.isSucceed(jsonObj)) {
									// On success the follow-up screen gets the same quesId, and
									// finish() keeps Back from returning to this form.
									Intent intent = new Intent();
									intent.setClass(P7_1_1_Activity.this,
											P7_1_2_Activity.class);
									intent.putExtra("quesId", quesId);
									startActivity(intent);
									finish();
								} else {
									DialogUtil.showToast(P7_1_1_Activity.this,
											JSONHelper.getMsg(jsonObj));
								}
							} else {
								DialogUtil
										.showToast(
												P7_1_1_Activity.this,
												getString(R.string.common_jsonnull_message));
							}
						} else {
							DialogUtil
									.showToast(
											P7_1_1_Activity.this,
											getString(R.string.common_jsonnull_message));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						DialogUtil.dismissLoading();
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks fall through and do nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 101) {
				// A gallery result with no intent is ignored silently; a result with no Uri shows
				// the failure toast.
				if (null != data) {
					Uri uri = data.getData();
					if (uri != null) {
						File f = Tool.Uri2File(this, uri);
						uoloadFile(f, "1");
					} else {
						Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (requestCode == 102) {
				// Any exception while turning myUri into a file, including a lost myUri, is
				// reduced to the same failure toast.
				try {
					Uri uri = Uri.fromFile(myUri);
					File f = Tool.Uri2File(this, uri);
					uoloadFile(f, "1");
				} catch (Exception e) {
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// super runs for every request and result code, after this screen's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the pause and resume calls to finalBitmap so it follows the activity's
		// lifecycle.
		finalBitmap.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}
}
