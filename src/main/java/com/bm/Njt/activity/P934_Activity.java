/*
 * Lets the user write an article (title, content, one crop) and attach up to eight pictures, then
 * posts it to the server. Pictures come from the camera or the gallery and are shown as thumbnails
 * inserted at the front of view_imgs; the last child of that layout is never treated as a picture.
 * Submitting runs in two stages: doSubmit creates the article and stores the returned busiId, then
 * doSubmitFile and uoloadFile upload one picture per request, each success callback starting the
 * next. fileIndex and busiId persist between attempts, so a second submit after a failed upload
 * skips article creation and resumes at the failed picture.
 */
package com.bm.Njt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.R;
import com.bm.Njt.httpBean.HttpInsertaicle;
import com.bm.Njt.imagescan.SimpleImageActivity;
import com.bm.Njt.util.JSONHelper;
import com.bm.Njt.util.SaveMediaFile;
import com.bm.Njt.util.Tool;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.HttpUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 发原创
 * 
 */
public class P934_Activity extends BaseActivity implements OnClickListener {

	@ViewInject(id = R.id.iv_left)
	LinearLayout backButton;
	@ViewInject(id = R.id.tv_title)
	TextView titleView;
	@ViewInject(id = R.id.iv_right)
	TextView submitButton;
	@ViewInject(id = R.id.iv_left_txt)
	TextView cancelText;
	@ViewInject(id = R.id.sp_nei)
	RelativeLayout cropPicker;
	@ViewInject(id = R.id.sp_neirong)
	TextView cropNameView;
	/**
	 * Crop ID from the picker result (request code 80), sent as "cropId"; it stays null until a
	 * crop is chosen.
	 */
	String cropId;

	// 业务ID
	private String busiId = null;
	/** 标题 **/
	private EditText editText1 = null;
	/** 内容 **/
	private EditText editText2 = null;
	/** 图片 **/
	private LinearLayout view_imgs = null;
	/** 添加图片 **/
	private ImageView add = null;
	/** Http请求 **/
	private FinalHttp finalHttp = null;
	/** 拍照时相片保存的地址 **/
	private File myUri = null;
	/** 上传文件时的文件索引 **/
	private int fileIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p931);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("发原创");
		submitButton.setText("提交");
		cancelText.setText("取消");
		// Opens the crop chooser; its reply arrives in onActivityResult under request code 80.
		cropPicker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("choess", Key.activity_zuodan);
				intent.setClass(P934_Activity.this, P814_ZuoWuActivity.class);
				startActivityForResult(intent, 80);
			}
		});
		finalHttp = new FinalHttp();
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		view_imgs = (LinearLayout) findViewById(R.id.view_imgs);
		add = (ImageView) findViewById(R.id.add);
		submitButton.setOnClickListener(this);
		add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add: {
			// Child count includes the trailing non-picture child, so 9 children means 8 pictures,
			// matching the toast.
			if (view_imgs.getChildCount() >= 9)
				DialogUtil.showToast(this, "最多选择8张照片");
			else {
				AlertDialog.Builder bImage = new AlertDialog.Builder(this);
				bImage.setTitle("请选择");
				bImage.setItems(new String[] { "拍照", "从相册选取" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checked before either choice, so neither the camera nor the gallery is
						// opened without mounted external storage.
						if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
							Toast.makeText(P934_Activity.this, "请检查SD卡状态", Toast.LENGTH_SHORT).show();// 避免有些手机无SD卡时出错。
						else {
							switch (which) {
							case 0: {
								Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								/* 指定调用相机拍照后照片的储存路径 */
								myUri = SaveMediaFile.getOutputMediaFileUri(SaveMediaFile.MEDIA_TYPE_IMAGE);
								// The camera writes straight into myUri's file; the code-102
								// branch reads it back from that field rather than from the result
								// intent.
								getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(myUri));
								startActivityForResult(getImageByCamera, 102);
								break;
							}
							case 1: {
								Intent intent = new Intent();
								// Gallery pick, answered under request code 101.
								intent.setType("image/jpeg");// 选择图片
								intent.addCategory(Intent.CATEGORY_OPENABLE);
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent, 101);
								break;
							}
							default:
								break;
							}
						}
					}
				});
				bImage.show();
			}
			break;
		}
		case R.id.iv_right: {
			// --------------------------提交
			if (canSubmit())
				doSubmit();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 验证
	 * 
	 * @return 是否可以提交
	 */
	private boolean canSubmit() {
		// Checks run in order and only the first failing one shows a toast; the crop check
		// compares against the label's placeholder text, so an unchanged label counts as no crop.
		if (editText1.getText().length() == 0) {
			DialogUtil.showToast(this, "请输入标题");
		} else if (editText2.getText().length() == 0) {
			DialogUtil.showToast(this, "请输入内容");
		} else if (cropNameView.getText().equals("相关作物（单选）")) {
			DialogUtil.showToast(this, "请输入作物");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 提交
	 */
	private void doSubmit() {
		// Offline, nothing is sent and neither busiId nor fileIndex changes.
		if (!HttpUtil.isNetworkConnected(this)) {
			DialogUtil.showToast(this, getString(R.string.common_internet_message));
			return;
		}
		// An article created by an earlier submit only needs its remaining pictures.
		if (busiId != null) {
			doSubmitFile();
			return;
		}
		DialogUtil.showLoading(this);
		AjaxParams params = new AjaxParams();
		params.put("userId", UserInfo.getUserId() + "");
		params.put("artiTitle", editText1.getText().toString() + "");
		params.put("artiContent", editText2.getText().toString() + "");
		params.put("cropId", cropId);
		FinalHttp fh = new FinalHttp();
		// On a "yes" state the first element of data becomes busiId and the picture chain starts;
		// the server's message is toasted whether or not the state was "yes".
		fh.post(HttpServer.insertarticle_URL, params, new AjaxCallBack<String>(HttpServer.insertarticle_URL) {
			@Override
			public void onSuccess(String t) {
				DialogUtil.dismissLoading();
				Gson gson = new Gson();
				HttpInsertaicle resopen = gson.fromJson(t, HttpInsertaicle.class);
				if (resopen != null) {
					if (StringUtil.isYes(resopen.getState())) {
						busiId = resopen.getData().get(0);
						doSubmitFile();
					}
					DialogUtil.showToast(P934_Activity.this, resopen.getMsg());
				} else {
					DialogUtil.showToast(P934_Activity.this, getString(R.string.common_jsonnull_message));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogUtil.dismissLoading();
				DialogUtil.showToast(P934_Activity.this, getString(R.string.common_jsonnull_message));
			}
		});
	}

	/**
	 * 上传图片
	 */
	private void doSubmitFile() {
		DialogUtil.showLoading(this);
		// ---------------------------------------------图片
		if (fileIndex < view_imgs.getChildCount() - 1) {
			View v = view_imgs.getChildAt(fileIndex);
			Uri uri = (Uri) v.getTag();
			// The picture's Uri was stored as the thumbnail's tag when it was added.
			File file = Tool.Uri2File(this, uri);
			uoloadFile(file, "1");
		} else {
			DialogUtil.dismissLoading();
			// Reached once every picture is uploaded, or at once when there are none, so the
			// article is complete.
			this.finish();
			DialogUtil.showToast(this, "创建成功");
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param file
	 *            要上传的图片文件
	 * @param fileType
	 *            文件类型
	 */
	private void uoloadFile(final File file, String fileType) {
		String path = file.getPath();
		String name = file.getName();
		// The image is re-decoded with Tool.getCompressedBitmap (argument 800) and re-encoded as
		// PNG only when the file name ends in "png", otherwise as JPEG.
		Bitmap bitmap = Tool.getCompressedBitmap(path, 800);
		InputStream is = Tool.Bitmap2InputStream(bitmap,
				name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
		// The bitmap is recycled once the encoded stream has been built from it.
		bitmap.recycle();
		AjaxParams params = new AjaxParams();
		try {
			params.put("file", is, name);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// business 6 and busiId tie the file to the article created in doSubmit.
		params.put("fileType", 1);
		params.put("business", 6);
		params.put("busiId", busiId);
		finalHttp.post(HttpServer.FILEUPLOAD_URL, params, new AjaxCallBack<String>(HttpServer.FILEUPLOAD_URL) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// 检查返回信息
				if (result != null) {
					JSONObject jsonObj = JSONHelper.getJSONObject(result);
					if (jsonObj != null) {
						if (JSONHelper.isSucceed(jsonObj)) {
							// fileIndex advances only on success, so after a failure it still
							// points at the picture that failed and the next submit retries it.
							fileIndex++;
							doSubmitFile();
						} else {
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P934_Activity.this, JSONHelper.getMsg(jsonObj));
						}
					} else {
						DialogUtil.dismissLoading();
						DialogUtil.showToast(P934_Activity.this, getString(R.string.common_jsonnull_message));
					}
				} else {
					DialogUtil.dismissLoading();
					DialogUtil.showToast(P934_Activity.this, getString(R.string.common_jsonnull_message));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DialogUtil.dismissLoading();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ----------------------------相册
		if (resultCode == RESULT_OK) {
			if (requestCode == 101) {
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// Each thumbnail is 48dp square with its Uri as tag, inserted at index 0
						// so the newest picture comes first and the trailing child stays last.
						ImageView img = (ImageView) View.inflate(this, R.layout.view_img, null);
						File f = Tool.Uri2File(this, uri);
						Bitmap bitmap = Tool.getCompressedBitmap(f.getPath(), 200);
						img.setImageBitmap(bitmap);
						img.setTag(uri);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tool.dip2px(this, 48),
								Tool.dip2px(this, 48));
						lp.rightMargin = Tool.dip2px(this, 4);
						view_imgs.addView(img, 0, lp);
						img.setOnLongClickListener(new onImgLongClickListener(img));
						img.setOnClickListener(new onImgClickListener(uri.toString()));
					} else
						Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
				}
			}
			// ----------------------------------拍照
			else if (requestCode == 102) {
				try {
					if (myUri != null) {
						Uri uri = Uri.fromFile(myUri);
						// The thumbnail is decoded with argument 200, smaller than the 800 used
						// for upload.
						Bitmap bitmap = Tool.getCompressedBitmap(myUri.getPath(), 200);
						ImageView img = (ImageView) View.inflate(this, R.layout.view_img, null);
						img.setImageBitmap(bitmap);
						img.setTag(uri);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tool.dip2px(this, 48),
								Tool.dip2px(this, 48));
						lp.rightMargin = Tool.dip2px(this, 4);
						lp.gravity = Gravity.CENTER_VERTICAL;
						view_imgs.addView(img, 0, lp);
						img.setOnLongClickListener(new onImgLongClickListener(img));
						img.setOnClickListener(new onImgClickListener(uri.toString()));
					}
				} catch (Exception e) {
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 80) {
				// The picker returns the crop's ID and name as extras; the name replaces the
				// placeholder that canSubmit checks.
				Bundle b = data.getExtras();
				cropId = b.getString("plantcropid");
				String cropName = b.getString("plantcropname");
				cropNameView.setText(cropName);
			}
		}
	}

	private class onImgClickListener implements OnClickListener {

		private String uri = null;

		public onImgClickListener(String uri) {
			this.uri = uri;
		}

		@Override
		public void onClick(View v) {
			// Collects the tags of every picture child so the viewer can page through all of them,
			// starting at the tapped one (index 0 if none matches).
			int index = 0;
			String[] uriArr = new String[view_imgs.getChildCount() - 1];
			for (int i = 0; i < uriArr.length; i++) {
				uriArr[i] = view_imgs.getChildAt(i).getTag().toString();
				if (uriArr[i].equals(uri)) {
					index = i;
				}
			}
			Intent intent = new Intent(P934_Activity.this, SimpleImageActivity.class);
			intent.putExtra("uri", uriArr);
			intent.putExtra("index", index);
			startActivity(intent);
		}
	}

	private class onImgLongClickListener implements OnLongClickListener {

		private ImageView img = null;

		public onImgLongClickListener(ImageView img) {
			this.img = img;
		}

		@Override
		public boolean onLongClick(View arg0) {
			// Returning true consumes the long press so the click listener does not also open the
			// viewer.
			view_imgs.removeView(img);
			return true;
		}
	}

}
