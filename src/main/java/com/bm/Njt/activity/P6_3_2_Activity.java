/*
 * Lets the user create a group with a picture, a name and an introduction. Tapping the picture
 * offers the camera (request 102) or a gallery pick (request 101). onActivityResult records the
 * chosen file in imgUri, shows a preview and sets isSelectedImg. Submitting requires canSubmit to
 * pass. doSubmitText then posts the texts, keeps the returned busiId and chains into uoloadFile,
 * which sends the picture tagged with that id. A succeeded upload shows a toast, opens
 * P6_3_5_Activity and finishes.
 */
package com.bm.Njt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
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
 * <br> 描述:  我是小组组长-创建成功  -发起小组
 *
 */
public class P6_3_2_Activity extends BaseActivity implements OnClickListener{
	
	private TextView cancel = null, submit = null;
	private ImageView imageView = null;
	private EditText editText1 = null, editText2 = null;
	
	private FinalHttp finalHttp = null;

	/**
	 * Despite its name this holds a File, not a Uri. It is set before the camera starts or when a
	 * gallery result arrives, and both submit paths read it.
	 */
	private File imgUri = null;
	
	/**
	 * Null until the create request succeeds. Afterwards it ties the uploaded picture to the new
	 * group and lets a repeated submit skip creating the group again.
	 */
	private String busiId = null;
	
	/**
	 * Only onActivityResult sets this, so canSubmit rejects the form until a picture has been
	 * taken or picked.
	 */
	private boolean isSelectedImg = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_3_2);
		
		finalHttp = new FinalHttp();
		
		cancel = (TextView) findViewById(R.id.cancel);
		submit = (TextView) findViewById(R.id.submit);
		imageView = (ImageView) findViewById(R.id.imageView);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		
		cancel.setOnClickListener(this);
		submit.setOnClickListener(this);
		imageView.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView:
			AlertDialog.Builder bImage = new AlertDialog.Builder(this);
			bImage.setTitle("请选择");
			bImage.setItems(new String[] {"拍照","从相册选取"}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
			    	// Checked before either choice, so even a gallery pick is refused while
			    	// external storage is not mounted.
			    	String state = Environment.getExternalStorageState();   
			        if (!state.equals(Environment.MEDIA_MOUNTED)) {   
			    	    Toast.makeText(P6_3_2_Activity.this,"请检查SD卡状态",  Toast.LENGTH_SHORT).show();
			    	    return;   
			        }  
					Intent intent;
					switch (which) {
					case 0:
						// 通过相机获取图片
						intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 保存图片获取的头像
						imgUri = SaveMediaFile.getOutputMediaFileUri(SaveMediaFile.MEDIA_TYPE_IMAGE);
						// 指定照片的存储路径
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgUri));
						// The output file is chosen before the camera starts, so the 102 branch of
						// onActivityResult reads imgUri rather than the returned intent.
						startActivityForResult(intent, 102);
						break;
					case 1:
						// 通过图库获取图片
						intent = new Intent();
						// Only JPEG images are requested, and CATEGORY_OPENABLE limits the picker
						// to content that can be opened as a stream.
						intent.setType("image/jpeg");
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, 101);
						break;

					default:
						break;
					}
				}
			});
			bImage.show();
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.submit:
			if(canSubmit()){
				// The loading dialog is dismissed when the create (on a retry, the upload) response arrives.
				DialogUtil.showLoading(this);
				// A group created by an earlier submit only needs its picture sent again.
				if (busiId != null && imgUri != null) {
					uoloadFile(imgUri, "1");
				} else {
					doSubmitText();
				}
			}
			break;	
		default:
			break;
		}
	}

	/**
	 * 上传文本数据
	 */
	private void doSubmitText(){
			
		AjaxParams params = new AjaxParams();
		params.put("userId", UserInfo.getUserId());
		params.put("teamTitle", editText1.getText().toString());
		params.put("teamContent", editText2.getText().toString());

		finalHttp.post(HttpServer.ADDTEAM_URL, params, new AjaxCallBack<String>(HttpServer.ADDTEAM_URL) {
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				DialogUtil.dismissLoading();
				
				if(result != null){
					JSONObject jsonObj = JSONHelper.getJSONObject(result);
					if(jsonObj != null){
						if(JSONHelper.isSucceed(jsonObj)){
							
							// Stored before the upload starts, so uoloadFile can send it. It also
							// means a submit after a failed upload takes the upload-only path.
							busiId = JSONHelper.getDataFirstJSONOString(jsonObj);
							
							if (imgUri != null) {
								uoloadFile(imgUri  , "1");
							} else {
								DialogUtil.showToast(P6_3_2_Activity.this, "创建成功");
								startActivity(P6_3_5_Activity.class);
								finish();
							}
							
						}else{
							DialogUtil.showToast(P6_3_2_Activity.this, JSONHelper.getMsg(jsonObj));
						}
					}else{
						DialogUtil.showToast(P6_3_2_Activity.this ,  getString(R.string.common_jsonnull_message));
					}
				}else{
					DialogUtil.showToast(P6_3_2_Activity.this , getString(R.string.common_jsonnull_message));
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DialogUtil.dismissLoading();
			}
		});
	}
	
	/**
	 * 上传文件
	 */
	private void uoloadFile(File file,String fileType) {
		
		String path = file.getPath();
		String name = file.getName();

		// The upload passes 800 to Tool.getCompressedBitmap while the preview passes 200, so the
		// sent image is prepared separately from the thumbnail.
		Bitmap bitmap = Tool.getCompressedBitmap(path, 800);
		
		// The format follows the file name: a name ending in "png" is re-encoded as PNG, and
		// anything else, such as "IMG_1.jpg", as JPEG.
		InputStream is = Tool.Bitmap2InputStream(bitmap, (name.endsWith("png")? CompressFormat.PNG : CompressFormat.JPEG) );
		// Recycled only after the stream has been produced from it. Recycling earlier would leave
		// nothing to encode.
		bitmap.recycle();
		AjaxParams params = new AjaxParams();
		try {
			params.put("file", is, name);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// fileType "1" and business 3 are sent exactly as given, alongside busiId from the create
		// response.
		params.put("fileType", fileType);
		params.put("business", 3);
		params.put("busiId", busiId);

		finalHttp.post(HttpServer.FILEUPLOAD_URL, params,new AjaxCallBack<String>(HttpServer.FILEUPLOAD_URL) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				
				DialogUtil.dismissLoading();
				if (result != null) {
					JSONObject jsonObj = JSONHelper.getJSONObject(result);
					if (jsonObj != null) {
						if (JSONHelper.isSucceed(jsonObj)) {
							
							DialogUtil.showToast(P6_3_2_Activity.this, "创建成功");
							startActivity(P6_3_5_Activity.class);
							finish();
							
						} else {
							DialogUtil.showToast(P6_3_2_Activity.this,
									JSONHelper.getMsg(jsonObj));
						}
					} else {
						DialogUtil.showToast(P6_3_2_Activity.this, getString(R.string.common_jsonnull_message));
					}
				} else {
					DialogUtil.showToast(P6_3_2_Activity.this, getString(R.string.common_jsonnull_message));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DialogUtil.dismissLoading();
			}
		});
	}	
	
	/**
	 * 检查是否可以提交
	 * @return
	 */
	private boolean canSubmit(){
		// Checks run in the order picture, name, introduction, and only the first missing item is
		// reported. With no picture and an empty name, for example, only the picture toast
		// appears.
		if(!isSelectedImg){
			DialogUtil.showToast(this, "请选择头像");
			return false;
		}else if(editText1.getText().length() == 0){
			DialogUtil.showToast(this, "请输入小组名称");
			return false;
		}else if(editText2.getText().length() == 0){
			DialogUtil.showToast(this, "请输入小组介绍");
			return false;
		}
		
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed pick is ignored, so any earlier preview and isSelectedImg stay as
		// they were.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 101) {// 图库
				if(data != null){
					Uri uri = data.getData();
					if(uri != null){
						// Tool.Uri2File turns the content Uri into a File so both paths can work
						// from a file path. A null result is reported as a failed pick.
						imgUri = Tool.Uri2File(this, uri);
						if(imgUri != null){
							Bitmap bitmap = Tool.getCompressedBitmap(imgUri.getPath(), 200);
							imageView.setImageBitmap(bitmap);
							// This replaces the listener set in onCreate. Once a picture is
							// chosen, tapping it opens the preview screen instead of the
							// camera/gallery dialog.
							imageView.setOnClickListener(new onImgClickListener(uri.toString()));
							isSelectedImg = true ;
						}else{
							Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
					}
				}
			}else {// 拍照
				try {
					if (requestCode == 102 && imgUri != null) {
					
						Uri uri = Uri.fromFile(imgUri);
						Bitmap bitmap = Tool.getCompressedBitmap(imgUri.getPath(), 200);
						imageView.setImageBitmap(bitmap);
						imageView.setOnClickListener(new onImgClickListener(uri.toString()));
						isSelectedImg = true ;
					}
				} catch (Exception e) {
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Opens SimpleImageActivity on the chosen picture, passing a one-element uri array and index 0
	 * as its extras.
	 */
	private class onImgClickListener implements OnClickListener{

		private String uri = null;
		
		public onImgClickListener(String uri){
			this.uri = uri;
		}
		
		@Override
		public void onClick(View arg0) {
			int index = 0;
			String[] uriArr = {uri};
			Intent intent = new Intent(P6_3_2_Activity.this, SimpleImageActivity.class);
			intent.putExtra("uri", uriArr);
			intent.putExtra("index", index);
			startActivity(intent);
		}
		
	}

}
