/*
 * Composes a new post for a team, made of a title, a body and up to eight pictures, and sends it
 * in two stages. doSubmit first posts the text to HttpServer.ADDNOTE_URL and keeps the returned
 * busiId. doSubmitFile and uoloadFile then upload the pictures one at a time to
 * HttpServer.FILEUPLOAD_URL; each success advances fileIndex and calls doSubmitFile again until
 * all are done, and then the screen closes. Pictures come from the camera or a file chooser
 * through onActivityResult and are kept as ImageViews in view_imgs, each tagged with its Uri.
 * busiId, fileIndex and uploadState survive a failed attempt, so pressing submit again resumes
 * where it stopped.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.R;
import com.bm.Njt.imagescan.SimpleImageActivity;
import com.bm.Njt.util.JSONHelper;
import com.bm.Njt.util.SaveMediaFile;
import com.bm.Njt.util.Tool;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 门客添加贴子
 */
public class P6_3_4_Activity extends BaseActivity implements View.OnClickListener {

	/**传递参数：teamId**/
	private String teamId = null;
	
	private TextView cancel = null;
	private TextView submit = null;
	private EditText editText1 = null;
	private EditText editText2 = null;
	private LinearLayout view_imgs = null;
	private ImageView add = null;
	
	/**
	 * Holds one flag per picture, set once that picture's upload has succeeded. It is created on
	 * the first submit and never resized.
	 */
	private boolean[] uploadState = null;
	/**
	 * Set by the first submit. From then on pictures can no longer be added or removed, so indexes
	 * into uploadState stay valid.
	 */
	private boolean isUpload = false;
	
	private FinalHttp finalHttp = null;
	
	/**拍照的路径**/
	private File myUri = null;
	/**
	 * Id of the created post returned by ADDNOTE_URL. While it is non-null, submitting skips
	 * creating the post again and goes straight to the picture uploads.
	 */
	private String busiId = null;
	
	/**
	 * Index of the next picture child in view_imgs to upload. It only moves forward.
	 */
	private int fileIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_3_4);
		teamId = getIntent().getExtras().getString("teamId");
		finalHttp = new FinalHttp();
		cancel = (TextView) findViewById(R.id.cancel);
		submit = (TextView) findViewById(R.id.submit);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		view_imgs = (LinearLayout) findViewById(R.id.view_imgs);
		add = (ImageView) findViewById(R.id.add);
		
		cancel.setOnClickListener(this);
		submit.setOnClickListener(this);
		add.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				finish();
				break;
			case R.id.submit:
				if(canSubmit()){
					doSubmit();
				}
				break;
			case R.id.add:
				if(!isUpload){
					// The last child of view_imgs is not counted as a picture (see doSubmitFile),
					// so 9 children means 8 pictures and no more may be added.
					if(view_imgs.getChildCount() >= 9){
						DialogUtil.showToast(this, "最多选择8张照片");
					}else{
						AlertDialog.Builder bImage = new AlertDialog.Builder(P6_3_4_Activity.this); 
						bImage.setTitle("请选择");  
						String []items = {"拍照","从相册选取"};				
						bImage.setItems(items,new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog,int which) { 
								// Both choices need mounted external storage. Otherwise only a
								// toast is shown and nothing is launched.
								if(!Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)){
									Toast.makeText(P6_3_4_Activity.this,
											"请检查SD卡状态", Toast.LENGTH_SHORT).show();
								}else{
									switch(which){
									case 0:
										/**照相**/
										//调用系统相机进行拍照        
										Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
										// The target file is kept in myUri because
										// onActivityResult reads the picture for request code 102
										// from this field.
										myUri = SaveMediaFile.getOutputMediaFileUri(SaveMediaFile.MEDIA_TYPE_IMAGE);
										getImageByCamera.putExtra( 
												MediaStore.EXTRA_OUTPUT, 
												Uri.fromFile(myUri)); 
										//调用startActivityForResult()方法，开启已经设置好的intent对象 
										startActivityForResult(getImageByCamera, 102); 
										break;
									case 1:
										/**从相册**/
										Intent intent = new Intent();
										intent.setType("image/jpeg");
										intent.addCategory(Intent.CATEGORY_OPENABLE);
										intent.setAction(Intent.ACTION_GET_CONTENT);
										// Request code 101 is handled by the gallery branch of
										// onActivityResult, which takes the Uri from the returned
										// Intent.
										startActivityForResult(intent, 101);
										break;
									}
								}
							} 
						});
						bImage.show();
					}
				}
				break;
		}
	}
	
	private void doSubmit(){
		DialogUtil.showLoading(this);
		// The flags are sized once from the current picture count; for example, 4 children give 3
		// flags. A repeated submit after a failure keeps the old flags and counts.
		if(uploadState == null){
			uploadState = new boolean[view_imgs.getChildCount()-1];
			isUpload = true;
		}
		
		// A retry after the post was already created must not create a second post, so it resumes
		// the uploads instead.
		if(busiId != null){
			doSubmitFile();
		}else{
			AjaxParams params = new AjaxParams();
			params.put("userId", UserInfo.getUserId());
			params.put("teamId", teamId);
			params.put("artTitle", editText1.getText().toString());
			params.put("artContent", editText2.getText().toString());
			finalHttp.post(HttpServer.ADDNOTE_URL, params, new AjaxCallBack<String>(HttpServer.ADDNOTE_URL){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if(result != null){
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if(jsonObj != null){
							if (JSONHelper.isSucceed(jsonObj)) {
								// Saved before uploading so that every picture is attached to this
								// post and a later retry can reuse it.
								busiId = JSONHelper.getDataFirstJSONOString(jsonObj);
								doSubmitFile();
							}else{
								DialogUtil.dismissLoading();
								DialogUtil.showToast(P6_3_4_Activity.this,JSONHelper.getMsg(jsonObj));
							}
						}else{
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P6_3_4_Activity.this,getString(R.string.common_jsonnull_message));
						}
					}else{
						DialogUtil.dismissLoading();
						DialogUtil.showToast(P6_3_4_Activity.this,getString(R.string.common_jsonnull_message));
					}
				}
			
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DialogUtil.dismissLoading();
					DialogUtil.showToast(P6_3_4_Activity.this,"接口错误，上传失败，请重试");
				}
			});
		}
	}
	
	private void doSubmitFile(){
		// Only indexes below childCount-1 are pictures. Once fileIndex reaches that limit, all
		// uploads have succeeded, the loading dialog closes and the screen finishes. With no
		// pictures, this point is reached right after the post is created.
		if(fileIndex < view_imgs.getChildCount()-1){
			View v = view_imgs.getChildAt(fileIndex);
			Uri uri = (Uri) v.getTag();
			File file = Tool.Uri2File(this, uri);
			uoloadFile(file, "1");
		}else{
			DialogUtil.dismissLoading();
			DialogUtil.showToast(P6_3_4_Activity.this,"发帖成功");
			finish();
		}
	}
	
	private void uoloadFile(File file, String fileType){
		// Pictures already flagged by an earlier attempt are skipped without sending a request.
		if(uploadState[fileIndex]){
			fileIndex++;
			doSubmitFile();
		}else{
			String path = file.getPath();
			String name = file.getName();
			
			// The file is re-encoded before upload. A name ending in "png" keeps PNG, and any
			// other name is sent as JPEG.
			Bitmap bitmap = Tool.getCompressedBitmap(path, 800);
			InputStream is = Tool.Bitmap2InputStream(bitmap, name.endsWith("png")?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG);
			bitmap.recycle();
			
			AjaxParams params = new AjaxParams();
			try {
				params.put("file", is, name);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			params.put("fileType", fileType);
			params.put("business", 4);
			params.put("busiId", busiId);
			
			finalHttp.post(HttpServer.FILEUPLOAD_URL, params, new AjaxCallBack<String>(HttpServer.FILEUPLOAD_URL){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if(result != null){
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if(jsonObj != null){
							if (JSONHelper.isSucceed(jsonObj)) {
								// The flag is set before advancing, so a later retry will not send
								// this picture again. The callback then starts the next upload, so
								// only one upload runs at a time.
								uploadState[fileIndex] = true;
								fileIndex++;
								doSubmitFile();
							}else{
								// On any failure fileIndex stays where it is, so the next submit
								// retries this same picture.
								DialogUtil.dismissLoading();
								DialogUtil.showToast(P6_3_4_Activity.this,JSONHelper.getMsg(jsonObj));
							}
						}else{
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P6_3_4_Activity.this,getString(R.string.common_jsonnull_message));
						}
					}else{
						DialogUtil.dismissLoading();
						DialogUtil.showToast(P6_3_4_Activity.this,getString(R.string.common_jsonnull_message));
					}
				}
			
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DialogUtil.dismissLoading();
					DialogUtil.showToast(P6_3_4_Activity.this,"接口错误，上传失败，请重试");
				}
			});
		}
	}
	
	private boolean canSubmit(){
		boolean canSubmit = false;
		// The title is checked before the content, so only the first missing field is reported.
		if(editText1.getText().length()==0){
			DialogUtil.showToast(this, "请输入标题");
		}else if(editText2.getText().length()==0){
			DialogUtil.showToast(this, "请输入内容");
		}else{
			canSubmit = true;
		}
		return canSubmit;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or chooser returns here with nothing added.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 101) {
			if (data != null) {
				Uri uri = data.getData();
				if(uri != null){
					/**展示**/
					ImageView img = (ImageView) View.inflate(P6_3_4_Activity.this, R.layout.view_img, null);
					// The Uri has to resolve to a File to build the thumbnail. If it cannot,
					// nothing is added.
					File f = Tool.Uri2File(P6_3_4_Activity.this, uri);
					if(f!=null){
						Bitmap bitmap = Tool.getCompressedBitmap(f.getPath(), 200);
						img.setImageBitmap(bitmap);
						img.setTag(uri);
					}else{
						Toast.makeText(P6_3_4_Activity.this, "获取图片失败", Toast.LENGTH_SHORT).show();
						return;
					}
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tool.dip2px(this, 48), Tool.dip2px(this, 48));
					lp.rightMargin = Tool.dip2px(this, 4);
					// New thumbnails are inserted at index 0, so they always sit before the last
					// child that the count excludes. The Uri in the tag is what doSubmitFile later
					// uploads.
					view_imgs.addView(img, 0, lp);
					img.setOnLongClickListener(new onImgLongClickListener(img));
					img.setOnClickListener(new onImgClickListener(uri.toString()));
				}else{
					Toast.makeText(P6_3_4_Activity.this, "获取图片失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			try {
				if (requestCode == 102){
					if(myUri != null){
						// The camera picture is read from the file chosen in onClick, not from the
						// returned Intent.
						Uri uri = Uri.fromFile(myUri);
						Bitmap bitmap = Tool.getCompressedBitmap(myUri.getPath(), 200);
						
						/**展示**/
						ImageView img = (ImageView) View.inflate(P6_3_4_Activity.this, R.layout.view_img, null);
						img.setImageBitmap(bitmap);
						img.setTag(uri);
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tool.dip2px(this, 48), Tool.dip2px(this, 48));
						lp.rightMargin = Tool.dip2px(this, 4);
						lp.gravity = Gravity.CENTER_VERTICAL; 
						view_imgs.addView(img, 0, lp);
						img.setOnLongClickListener(new onImgLongClickListener(img));
						img.setOnClickListener(new onImgClickListener(uri.toString()));
					}
				}
			} catch (Exception e) {
				Toast.makeText(P6_3_4_Activity.this, "获取图片失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**点击查看图片**/
	private class onImgClickListener implements View.OnClickListener{
		private String uri = null;
		public onImgClickListener(String uri){
			this.uri = uri;
		}

		@Override
		public void onClick(View view) {
			// Collects every picture's tagged Uri string in child order and opens the viewer at
			// the clicked one. If the same Uri was added twice, the last match wins, and index
			// stays 0 if nothing matches.
			int index = 0;
			String[] uriArr = new String[view_imgs.getChildCount()-1];
			for(int i=0;i < uriArr.length;i++){
				uriArr[i]=view_imgs.getChildAt(i).getTag().toString();
				if(uriArr[i].equals(uri)){
					index = i;
				}
			}
			Intent intent = new Intent(P6_3_4_Activity.this, SimpleImageActivity.class);   
			intent.putExtra("uri", uriArr);
			intent.putExtra("index", index);
			startActivity(intent);
		}
	}
	
	/**长按删除图片**/
	private class onImgLongClickListener implements View.OnLongClickListener{
		private ImageView img = null;
		public onImgLongClickListener(ImageView img){
			this.img = img;
		}
		@Override
		public boolean onLongClick(View view) {
			// Removal is blocked once a submit has started, because uploadState and fileIndex rely
			// on the picture order. Returning true consumes the long press, so the click viewer is
			// not also opened.
			if(!isUpload){
				view_imgs.removeView(img);
			}
			return true;
		}
		
	}
}
