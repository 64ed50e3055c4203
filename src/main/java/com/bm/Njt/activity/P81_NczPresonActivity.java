/*
 * Shows and edits the signed-in user's profile. initData fetches the profile with a GET, fills the
 * text views and the avatar, and keeps the editable values in fields. Each row opens another
 * screen through startActivityForResult, and onActivityResult copies the returned extras into both
 * the view and the matching field. The avatar row offers the camera or the gallery; either image
 * goes through a square crop written to temp.jpg, and a finished crop sets isJian. Saving checks
 * the required rows, uploads temp.jpg first when isJian is set, and then posts the cached fields
 * to the edit URL.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.bean.AppManager;
import com.bm.Njt.bean.UserInformationDTO;
import com.bm.Njt.httpBean.HttpBase;
import com.bm.Njt.httpBean.HttpUserInformationDTO;
import com.bm.Njt.util.ConfirmDialog;
import com.bm.Njt.widget.SelectPicPopupWindow;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.HttpUtil;
import com.bm.frame.util.PreferencesUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class P81_NczPresonActivity extends BaseActivity {

	SelectPicPopupWindow menuWindow;
	/**
	 * Compared with resultCode in onActivityResult; 0 is the value of Activity.RESULT_CANCELED, so
	 * a child screen that was cancelled returns early.
	 */
	private static final int NONE = 0;
	/**
	 * The three photo request codes chain together: the camera (1) and the gallery (2) both lead
	 * to startPhotoZoom, and its crop result comes back as 3.
	 */
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int PHOTO_ZOOM = 2; // 缩放
	private static final int PHOTO_RESOULT = 3;// 结果
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes for the profile rows. Each must differ from the others and from 1 to 3,
	 * because onActivityResult tells results apart only by this number.
	 */
	private static final int REQUEST_IDENTITYNO = 567;
	private static final int REQUEST_NICKNAME = 569;
	private static final int REQUEST_PLANT = 562;
	private static final int REQUEST_SIGN = 563;
	private static final int REQUEST_PLANTCROP = 564;
	private static final int REQUEST_ADDRESS = 565;
	private static final int REQUEST_APTITUDE = 568;
	@ViewInject(id = R.id.iv_left)
	LinearLayout leftLayout;
	@ViewInject(id = R.id.tv_title)
	TextView titleText;

	@ViewInject(click = "gop8", id = R.id.btn_qr)
	Button button;
	@ViewInject(id = R.id.tv_tx1)
	TextView tx1;
	@ViewInject(id = R.id.tv_tx2)
	TextView tx2;
	@ViewInject(id = R.id.tv_tx3)
	TextView tx3;
	@ViewInject(id = R.id.tv_tx4)
	TextView tx4;
	@ViewInject(id = R.id.tv_tx5)
	TextView tx5;
	@ViewInject(id = R.id.tv_tx6)
	TextView tx6;
	@ViewInject(id = R.id.tv_tx7)
	TextView tx7;
	@ViewInject(id = R.id.tv_tx8)
	TextView tx8;
	@ViewInject(id = R.id.tv_imag)
	ImageView imageView;
	/**
	 * Created in onCreate and paused and resumed along with the activity; the avatar itself is
	 * displayed through ImageLoader, not through fp.
	 */
	FinalBitmap fp;
	@ViewInject(click = "gop811", id = R.id.txt_1)
	RelativeLayout relativeLayout1;
	@ViewInject(click = "gop812", id = R.id.txt_3)
	RelativeLayout relativeLayout3;
	@ViewInject(click = "gop813", id = R.id.txt_4)
	RelativeLayout relativeLayout4;
	@ViewInject(click = "gop814", id = R.id.txt_5)
	RelativeLayout relativeLayout5;
	@ViewInject(click = "gop815", id = R.id.txt_7)
	RelativeLayout relativeLayout7;
	@ViewInject(click = "gop816", id = R.id.txt_6)
	RelativeLayout relativeLayout6;
	@ViewInject(click = "goTan", id = R.id.txt_2)
	RelativeLayout relativeLayout2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p81_nczpreson);
		titleText.setText("个人资料");
		this.leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fp = FinalBitmap.create(this);
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method returns true for every key, so no key reaches the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return true;
	}

	/**
	 * fp is never null here because onCreate creates it, and onResume always follows onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		fp.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		fp.onPause();
	}

	private void initData() {
		// Without a network only a toast appears and the rows stay empty, so validateNull refuses
		// to save until the required rows are filled another way.
		if (!HttpUtil.isNetworkConnected(this)) {
			DialogUtil.showToast(this,
					getString(R.string.common_internet_message));
		} else {
			DialogUtil.showLoading(this);
			AjaxParams params = new AjaxParams();
			params.put("userId", UserInfo.getUserId() + "");
			FinalHttp fh = new FinalHttp();
			fh.get(HttpServer.UserInformationDTO_URL, params,
					new AjaxCallBack<String>(
							HttpServer.UserInformationDTO_URL) {
						@Override
						public void onSuccess(String t) {
							DialogUtil.dismissLoading();
							System.out.println(t);
							Gson gson = new Gson();
							HttpUserInformationDTO resopen = gson.fromJson(t,
									HttpUserInformationDTO.class);
							if (resopen != null) {
								// The views are filled only when the state is yes. Any other state
								// leaves them empty without a message, and only the first element
								// of data is read.
								if (StringUtil.isYes(resopen.getState())) {
									tx1.setText(resopen.getData().get(0)
											.getUserNickname());
									ImageLoader
											.getInstance()
											.displayImage(
													HttpServer.BASE_URL
															+ resopen.getData()
																	.get(0)
																	.getHeadurl(),
													imageView);
									// The level code is replaced in the DTO by its display label
									// before tx2 shows it: "1" gives one label and every other
									// value gives the second.
									if (resopen.getData().get(0).getLevel()
											.equals("1")) {

										resopen.getData().get(0)
												.setLevel("农场主");
									} else {
										resopen.getData().get(0)
												.setLevel("农技师");
									}
									tx2.setText(resopen.getData().get(0)
											.getLevel());
									tx3.setText(resopen.getData().get(0)
											.getIdentityno());
									// The phone number comes from the local UserInfo, not from the
									// reply.
									tx4.setText(UserInfo.getUserPhone());
									tx5.setText(resopen.getData().get(0)
											.getAddress());
									tx6.setText(resopen.getData().get(0)
											.getPlantcropname());
									tx7.setText(resopen.getData().get(0)
											.getPlant());
									tx8.setText(resopen.getData().get(0)
											.getSign());
									// doSubmit sends these fields, not the views, so they must be
									// seeded here; otherwise a row the user never edits would have
									// nothing to send.
									userNicknameS = tx1.getText().toString();
									identitynoS = tx3.getText().toString();
									provinceId = resopen.getData().get(0)
											.getProvinceId();
									cityId = resopen.getData().get(0)
											.getCityId();
									countryId = resopen.getData().get(0)
											.getCountryId();
									Plantcropid = resopen.getData().get(0)
											.getPlantcrop();
									SignS = tx8.getText().toString();
									PlantS = tx7.getText().toString();
								}
							} else {
								DialogUtil
										.showToast(
												P81_NczPresonActivity.this,
												getString(R.string.common_jsonnull_message));

							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DialogUtil.dismissLoading();
							DialogUtil
									.showToast(
											P81_NczPresonActivity.this,
											getString(R.string.common_jsonnull_message));
						}
					});
		}
	}

	public void gop811(View view) {// 昵称
		Intent intent = new Intent();
		intent.setClass(this, P811_Activity.class);
		startActivityForResult(intent, REQUEST_NICKNAME);
	}

	public void gop812(View view) {// 身份证
		Intent intent = new Intent();
		intent.setClass(this, P812_Activity.class);
		startActivityForResult(intent, REQUEST_IDENTITYNO);
	}

	public void gop813(View view) {// 地址
		Intent intent = new Intent();
		intent.putExtra("activity", Key.activity_fan);
		intent.setClass(this, P813_AdressActivity.class);
		startActivityForResult(intent, REQUEST_ADDRESS);
	}

	public void gop814(View view) {// 作物
		Intent intent = new Intent();
		intent.putExtra("activity", Key.activity_fan);
		intent.putExtra("choess", Key.activity_fan);
		intent.setClass(this, P814_ZuoWuActivity.class);
		startActivityForResult(intent, REQUEST_PLANTCROP);
	}

	public void gop815(View view) {// 个性签名
		Intent intent = new Intent();
		intent.setClass(this, P815_Activity.class);
		startActivityForResult(intent, REQUEST_SIGN);
	}

	public void gop816(View view) {// 规模
		Intent intent = new Intent();
		intent.setClass(this, P816_Activity.class);
		startActivityForResult(intent, REQUEST_PLANT);
	}

	/**
	 * Values that doSubmit posts, filled first by initData and then by onActivityResult. Ids are
	 * kept apart from display text: the province, city and country ids and Plantcropid are sent,
	 * while the names they stand for are only shown.
	 */
	String userNicknameS;
	String identitynoS;
	String provinceId;
	String cityId;
	String countryId;
	String Plantcropid;
	String SignS;
	String PlantS;
	String AptitudeS;
	String addresssS;
	String plantcropS;

	/**
	 * The save button. When a new avatar was cropped, uploadImage runs first and calls doSubmit on
	 * success; otherwise the fields are submitted directly.
	 */
	public void gop8(View view) {// 保存
		if (validateNull()) {
			if (isJian) {
				uploadImage();
			} else {
				doSubmit();
			}
		}
	}

	/**
	 * Set to true only when a crop result arrives. It is never reset in this class, so every later
	 * save from the same screen uploads temp.jpg again.
	 */
	boolean isJian = false;
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is closed before the chosen action starts.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full photo to temp.jpg on external storage, and
				// onActivityResult reads it back from that fixed path rather than from the
				// returned intent.
				intentFromCapture.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory().getPath(),
								"temp.jpg")));
				startActivityForResult(
						intentFromCapture, PHOTO_GRAPH);
				break;
			case R.id.btn_pick_photo:
				// 图库
				Intent intentFromGallery = new Intent(
						Intent.ACTION_PICK, null);
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				// The gallery returns the picked image's URI in data, which onActivityResult sends
				// straight to the crop step.
				startActivityForResult(intentFromGallery, PHOTO_ZOOM);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Opens the camera/gallery popup anchored at the bottom centre over the avatar row;
	 * itemsOnClick handles the choice.
	 */
	public void goTan(View view) {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(
				(View) findViewById(R.id.txt_2),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTO_GRAPH) {

			// This branch runs before the null check on data because a camera given EXTRA_OUTPUT
			// may return no intent. Example: a 4000x3000 photo is decoded by decodeFile(picture,
			// 100) with inSampleSize 8 (about 500x375), turned by its EXIF angle, saved as
			// rotate.png, and that file is what gets cropped.
			File picture = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/" + "temp.jpg");
			Bitmap bm = decodeFile(picture, 100);
			if (bm == null)
				return;
			int degree = readPictureDegree(picture.getAbsolutePath());
			Bitmap bitmap = rotaingImageView(degree, bm);
			compressHeadPhoto(bitmap);

			startPhotoZoom(Uri.fromFile(rotateFile));
		}

		// Every branch below needs the returned intent, including the row results that read
		// extras.
		if (data == null)
			return;
		// 读取相册缩放图片
		if (requestCode == PHOTO_ZOOM) {

			Uri uri = data.getData();
			startPhotoZoom(uri);

		}
		// 处理结果
		if (requestCode == PHOTO_RESOULT) {
			// The cropped picture is read from uritempFile (temp.jpg), not from the extras; the
			// extras only have to be non-null for this to run. If the open fails, bitmap stays
			// null and the ImageView is cleared.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(uritempFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				imageView.setImageBitmap(bitmap);
				isJian=true;
			}

		}
		// Photo request codes fall through to default here. Each row code copies its extra into
		// the field that doSubmit sends and into its view; for crops, the id is stored and the
		// name is shown.
		switch (requestCode) {// 昵称
		case REQUEST_NICKNAME:
			userNicknameS = data.getStringExtra("userNickname");
			tx1.setText(data.getStringExtra("userNickname"));
			break;
		case REQUEST_IDENTITYNO:// 身份证
			identitynoS = data.getStringExtra("identityno");
			tx3.setText(data.getStringExtra("identityno"));
			break;
		case REQUEST_ADDRESS:// 地址
			addresssS = data.getStringExtra("addrName");
			provinceId = data.getStringExtra("provinceId");
			cityId = data.getStringExtra("cityId");
			countryId = data.getStringExtra("countryId");
			tx5.setText(data.getStringExtra("addrName"));
			break;
		case REQUEST_PLANTCROP:// 作物
			Plantcropid = data.getStringExtra("plantcropid");
			tx6.setText(data.getStringExtra("plantcropname"));
			break;

		case REQUEST_SIGN:// 个性签名
			SignS = data.getStringExtra("Sign");
			tx8.setText(data.getStringExtra("Sign"));
			break;
		case REQUEST_PLANT:// 规模
			PlantS = data.getStringExtra("Plant");
			tx7.setText(data.getStringExtra("Plant"));
			break;
		default:
			break;
		}
		// Reached only when resultCode is not 0, data is non-null and the camera branch did not
		// return early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private static final int DEFAULT_REQUIRED_SIZE = 70;

	/**
	 * Returns a new bitmap drawn through a rotation matrix with filtering on. createBitmap fits
	 * the output to the rotated bounds, so a 90-degree turn of 400x300 gives 300x400.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();

		matrix.postRotate(angle);
		System.out.println("angle=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Asks a crop activity for a 1:1 crop scaled to 300x300 JPEG, and routes its result back as
	 * PHOTO_RESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		// The crop writes to the same temp.jpg the camera used, so after a camera pick the
		// original photo is overwritten. The PHOTO_RESOULT branch and uploadImage both read this
		// file.
		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/temp.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	Uri uritempFile;

	private File rotateFile;

	/**
	 * 提示
	 */
	public void Alter(String aa) {
		// Shows the message in a gray TextView inside a confirm dialog.
		TextView t = new TextView(this);
		t.setText(aa + "");
		t.setTextColor(getResources().getColor(R.color.gray));
		final ConfirmDialog confirmDialog = new ConfirmDialog(this, "提示",
				"退出", t);
		confirmDialog.show();
		confirmDialog
				.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
					public void doConfirm() {
						confirmDialog.dismiss();
						// Confirm exits the app through AppManager; cancel only closes the dialog
						// and leaves the user on this screen.
						AppManager.getAppManager().AppExit(
								P81_NczPresonActivity.this);
					}

					public void doCancel() {
						confirmDialog.dismiss();

					}
				});
	}

	/**
	 * Validate
	 */

	private boolean validateNull() {
		// Checks run in order: tx1, tx5, tx6 and tx7, then the network. Only the first failure is
		// reported, and true is returned only when all of them pass; tx3 and tx8 may be empty.
		if (StringUtil.isEmpty(tx1.getText().toString())) {
			Alter("昵称不能为空");
		} else if (StringUtil.isEmpty(tx5.getText()
				.toString())) {

			Alter("地址不能为空");
		} else if (StringUtil.isEmpty(tx6.getText()
				.toString())) {

			Alter("作物不能为空");
		} else if (StringUtil.isEmpty(tx7.getText()
				.toString())) {

			Alter("规模不能为空");
		} else if (!HttpUtil.isNetworkConnected(this))
			DialogUtil.showToast(this,
					getString(R.string.common_internet_message));
		else
			return true;
		return false;
	}

	/**
	 * Posts temp.jpg as a multipart upload with fileType 1, busiId set to the user id and business
	 * 5. A yes state chains into doSubmit, so the profile fields are saved only after the avatar
	 * upload succeeds; if temp.jpg does not exist, nothing is sent.
	 */
	private void uploadImage() {
		// The loading dialog opened here is closed by doSubmit's callbacks, a refused reply or onFailure.
		// At this point temp.jpg holds the output written by startPhotoZoom.
		DialogUtil.showLoading(this);
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File tempFile = new File(filePath + "/" + "temp.jpg");
		if (tempFile.exists()) {
			AjaxParams params = new AjaxParams();
			try {
				params.put("file", tempFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			params.put("fileType", 1);
			params.put("busiId", UserInfo.getUserId());
			params.put("business", 5);
			FinalHttp fh = new FinalHttp();
			fh.post(HttpServer.upload_URL, params, new AjaxCallBack<String>(
					this) {
				@Override
				public void onSuccess(String t) {
					Gson gson = new Gson();
					HttpBase resopen = gson.fromJson(t, HttpBase.class);
					if (resopen != null) {
						if (StringUtil.isYes(resopen.getState())) {
							doSubmit();
						} else {
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P81_NczPresonActivity.this, resopen.getMsg());
						}
					} else {
						DialogUtil.dismissLoading();
						DialogUtil.showToast(P81_NczPresonActivity.this,
								getString(R.string.common_jsonnull_message));
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					DialogUtil.dismissLoading();
					DialogUtil.showToast(P81_NczPresonActivity.this,
							getString(R.string.common_jsonnull_message));
				}
			});
		}
	}

	/**
	 * Posts the cached fields to the edit URL. The reply is parsed with the same DTO as the
	 * profile fetch, but only its state and msg are read.
	 */
	private void doSubmit() {
		AjaxParams params = new AjaxParams();
		params.put("userId", UserInfo.getUserId());
		params.put("userNickname", userNicknameS);
		params.put("identityno", identitynoS);
		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		params.put("countryId", countryId);
		params.put("plantcrop", Plantcropid);
		params.put("sign", SignS);
		params.put("plant", PlantS);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpServer.useredit_URL, params, new AjaxCallBack<String>(
				HttpServer.useredit_URL) {
			@Override
			public void onSuccess(String t) {
				DialogUtil.dismissLoading();
				Gson gson = new Gson();
				HttpUserInformationDTO resopen = gson.fromJson(t,
						HttpUserInformationDTO.class);
				if (resopen != null) {
					if (StringUtil.isYes(resopen.getState())) {
						// On success the ISLOGIN preference is set to 1 and P6_Activity replaces
						// this screen. The reply's message is shown as a toast whether or not the
						// state is yes.
						PreferencesUtil.setPreferences(
								P81_NczPresonActivity.this, Key.ISLOGIN, 1);
						startActivity(P6_Activity.class);
						finish();
					}
					DialogUtil.showToast(P81_NczPresonActivity.this,
							resopen.getMsg());

				} else {
					DialogUtil.showToast(P81_NczPresonActivity.this,
							getString(R.string.common_jsonnull_message));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogUtil.dismissLoading();
				DialogUtil.showToast(P81_NczPresonActivity.this,
						getString(R.string.common_jsonnull_message));
			}
		});
	}

	/**
	 * Decodes f in two passes so that the full-size image never has to be allocated. idx is the
	 * smallest side wanted, and any value of 0 or less falls back to 70.
	 */
	@SuppressWarnings("resource")
	public static Bitmap decodeFile(File f, int idx) {
		try {
			// 解码图像大小
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions into o and allocates no pixels.
			o.inJustDecodeBounds = true;
			FileInputStream stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();

			// 找到正确的比例值,2的倍数
			int REQUIRED_SIZE = 70;
			if (idx > 0) {
				REQUIRED_SIZE = idx;
			}

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Keeps halving while both halved sides stay at or above REQUIRED_SIZE, then steps
			// back one power of two. Example with 4000x3000 and idx 100: scale reaches 16
			// (250x187), the loop stops because 187/2 < 100, and scale becomes 8.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			if (scale >= 2)
				scale = scale / 2;

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream stream2 = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
			stream2.close();
			return bitmap;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing file or any IO error gives null, which the camera branch treats as nothing to
		// do.
		return null;
	}

	/**
	 * Maps the EXIF orientation tag to a clockwise angle. Only the rotate-90, 180 and 270 tags
	 * give a nonzero result; mirrored or missing tags, and a file that cannot be read, give 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Writes the rotated bitmap to rotate.png and keeps it in rotateFile, which the camera branch
	 * then hands to startPhotoZoom. PNG is lossless, so the quality value of 70 has no effect.
	 */
	private void compressHeadPhoto(Bitmap bm) {
		rotateFile = new File(Environment.getExternalStorageDirectory(),
				"rotate.png");

		try {
			bm.compress(Bitmap.CompressFormat.PNG, 70, new FileOutputStream(rotateFile));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
