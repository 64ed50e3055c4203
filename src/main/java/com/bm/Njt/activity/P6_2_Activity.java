/*
 * Collects a question from the user and passes it to P6_2_1_Activity: text with up to five
 * pictures, or one voice recording, plus a crop, a solution type and, for the second solution
 * type, a location and detailed address. onClick sends each control to a picker dialog or a child
 * activity. onActivityResult stores what each returns, keyed by request code: 101 gallery, 102
 * camera, 111 voice, 813 address, 814 crop and 222 confirmation. fileType and solutionType hold
 * the user's choices as string codes, and canSubmit checks them before the submit intent is built.
 * Picture URIs live only as tags on the thumbnails inside views_img, so adding or removing a
 * thumbnail changes the picture list.
 */
package com.bm.Njt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.R;
import com.bm.Njt.imagescan.SimpleImageActivity;
import com.bm.Njt.util.SaveMediaFile;
import com.bm.Njt.util.Tool;
import com.bm.Njt.voice.MediaPlayerUtil;
import com.bm.Njt.voice.PlayVoiceListener;
import com.bm.Njt.voice.VoiceActivity;
import com.bm.frame.BaseActivity;
import com.bm.frame.Key;
import com.bm.frame.UserInfo;
import com.bm.frame.util.DialogUtil;

import java.io.File;

public class P6_2_Activity extends BaseActivity implements
		View.OnClickListener
{
	private TextView cancel = null;
	private TextView submit = null;
	private EditText editText1=null;
	private EditText editText2=null;
	private Button button3=null;
	private Button button4=null;
	private Button button5=null;
	private TextView editText6=null;
	
	private LinearLayout ll_textView = null;
	private LinearLayout views = null;
	private LinearLayout views_voice = null;
	private LinearLayout views_img = null;
	
	private ImageView view_voice_add = null;
	private ImageView view_img_add = null;
	
	private ImageView imageBtn = null;
	private ImageView voiceBtn = null;
	
	/**
	 * Target file for the camera shot, kept in a field because the result at request 102 reads the
	 * picture from this file rather than from the returned intent.
	 */
	private File imgUri = null;
	
	private String voicePath=null;
	
	/**
	 * "0" until a mode is picked, "1" after imageBtn and "2" after voiceBtn; canSubmit and the
	 * submit branch both switch on it.
	 */
	private String fileType = null;
	private String cropId = null; 
	/**
	 * "1" for the first option of button4's dialog and "2" for the second; only "2" makes
	 * canSubmit require a region and a detailed address.
	 */
	private String solutionType = null; 
	
	/**
	 * These start from the user's stored region and are replaced by the picker result at request
	 * 813.
	 */
	private String provinceId = null;  
	private String cityId = null;  
	private String areaId = null;
	
	/**
	 * Created only when a voice result arrives, so it stays null if nothing was recorded;
	 * onDestroy relies on that check.
	 */
	private MediaPlayerUtil player=null;
	
	private ImageButton iv_voice=null;
	private AnimationDrawable anim=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_2);
		
		cancel = (TextView) findViewById(R.id.cancel);
		submit = (TextView) findViewById(R.id.submit);
		
		editText1=(EditText) findViewById(R.id.editText1);
		editText2=(EditText) findViewById(R.id.editText2);
		
		button3=(Button) findViewById(R.id.button3);
		button4=(Button) findViewById(R.id.button4);
		button5=(Button) findViewById(R.id.button5);
		editText6=(TextView) findViewById(R.id.editText6);
		
		ll_textView = (LinearLayout) findViewById(R.id.ll_textView);
		views = (LinearLayout) findViewById(R.id.views);
		views_voice = (LinearLayout) findViewById(R.id.views_voice);
		views_img = (LinearLayout) findViewById(R.id.views_img);
		
		view_voice_add = (ImageView) findViewById(R.id.view_voice_add);
		view_img_add = (ImageView) findViewById(R.id.view_img_add);
		
		imageBtn =  (ImageView) findViewById(R.id.imageBtn);
		voiceBtn =  (ImageView) findViewById(R.id.voiceBtn);
		
		
		cancel.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		
		view_voice_add.setOnClickListener(this);
		view_img_add.setOnClickListener(this);
		
		
		imageBtn.setOnClickListener(this);
		voiceBtn.setOnClickListener(this);
		
		
		// Defaults are no content mode yet and the first solution option, which matches the
		// button4 text set next.
		fileType = "0";
		solutionType = "1";
		
		button4.setText("在线解决");
		
		provinceId = UserInfo.getProvinceId();
		cityId = UserInfo.getCityId();
		areaId = UserInfo.getCountryId();
		
		button5.setText(UserInfo.getProvinceName()+UserInfo.getCityName()+UserInfo.getCountryName());
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cancel:
				finish();
				break;
			case R.id.submit:
				if(canSubmit())
				{
					// submit data;
					
					
					String[] file = null;
					
					// Each thumbnail carries its Uri as its tag. Thumbnails are inserted at index
					// 0, so they fill the leading slots and the last child is left out. With three
					// pictures the container has four children and the array gets three.
					if(fileType.equals("1"))
					{
						
						 
						file = new String[views_img.getChildCount()-1];
						
						for(int i=0;i<file.length;i++)
						{
							View view = views_img.getChildAt(i);
							Uri uri = (Uri)view.getTag();
							file[i]=uri.toString();
						}
					}
					
					// Voice mode sends a one-element array holding the recorded path; for any
					// other mode file stays null.
					if(fileType.equals("2"))
					{
						
						
						file = new String[1];
						file[0]=voicePath;
					}
					
					Intent intent = new Intent();
					intent.setClass(this, P6_2_1_Activity.class);
					
					intent.putExtra("content", editText1.getText().toString());
					intent.putExtra("fileType", fileType);
					intent.putExtra("file", file);
					
					// An empty coin field is sent as "0" rather than as an empty string.
					if(editText2.getText().length()==0)
					{
						intent.putExtra("payCoins", "0");	
					}else
					{
						intent.putExtra("payCoins", editText2.getText().toString());	
					}
					
					intent.putExtra("cropId", cropId);
					intent.putExtra("solutionType", solutionType);
					
					intent.putExtra("provinceId", provinceId);
					intent.putExtra("cityId", cityId);
					intent.putExtra("areaId", areaId);
					intent.putExtra("quesAddr", editText6.getText().toString());
					
					// Request 222: a RESULT_OK from the confirmation screen also closes this
					// screen.
					startActivityForResult(intent, 222);
					
					
				}
				
				
				break;
			case R.id.imageBtn:
				
				// Picture mode shows the text area and picture strip and hides views.
				fileType="1";
				
				ll_textView.setVisibility(View.VISIBLE);
				views.setVisibility(View.GONE);
				views_img.setVisibility(View.VISIBLE);
				
				
				
				break;
			case R.id.voiceBtn:
				
				// Choosing voice mode opens the recorder at once; its result comes back at request
				// 111.
				fileType="2";
				
				views.setVisibility(View.GONE);
				views_voice.setVisibility(View.VISIBLE);
				
				Intent intentV = new Intent();
				intentV.setClass(this, VoiceActivity.class);
				startActivityForResult(intentV, 111);
				
				break;
			case R.id.view_voice_add:
				
				Intent intent1 = new Intent();
				intent1.setClass(this, VoiceActivity.class);
				startActivityForResult(intent1, 111);
				
				break;
				
			case R.id.view_img_add:
				
				// Six children means five thumbnails plus the trailing child, which matches the
				// limit in the message.
				if(views_img.getChildCount()>=6)
				{
					DialogUtil.showToast(this, "最多添加5张图片");
					return;
				}
				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("请选择");
				
				
				final String[] items={"拍照","从相册选取"};
				builder.setItems(items, new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Both choices need mounted external storage, so this is checked before
						// either intent is built.
						if (!Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED))
						{
							Toast.makeText(P6_2_Activity.this, "请检查SD卡状态", Toast.LENGTH_SHORT).show();
							return;
						}
						
						
						
						switch (which)
						{
							case 0:
								
								Intent getImageByCamera = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								
								// The camera is told to write into imgUri's file, and request 102
								// later builds the thumbnail from that same file.
								imgUri = SaveMediaFile.getOutputMediaFileUri(SaveMediaFile.MEDIA_TYPE_IMAGE);
								getImageByCamera.putExtra(
										MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgUri));


								startActivityForResult(getImageByCamera, 102);

								
								break;
							case 1:
								
								Intent intent = new Intent();
								// Gallery picks are limited to JPEG content and return their Uri
								// at request 101.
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
				
				builder.show();
				
				break;
				
			case R.id.button3:
				
				Intent intent3 = new Intent();
				intent3.setClass(this, P814_ZuoWuActivity.class);
				intent3.putExtra("activity", Key.activity_wu);
				intent3.putExtra("choess", Key.activity_zuodan);
				// Request 814 returns the crop name and id used by canSubmit.
				startActivityForResult(intent3, 814);
				
				
				break;
				
			case R.id.button4:
				
				
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle("请选择");
				
				
				final String[] items2={"在线解决","现场解决"};
				b.setItems(items2, new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case 0:
								button4.setText("在线解决");
								// solutionType is what canSubmit reads; the button text only
								// displays the choice.
								solutionType = "1";
								break;
							case 1:
								button4.setText("现场解决");
								solutionType = "2";
								break;
							default:
								break;
						}
					}
				});
				
				b.show();
				
				break;
			case R.id.button5:
				
				Intent intent5 = new Intent();
				intent5.setClass(this, P813_AdressActivity.class);
				intent5.putExtra("activity", Key.activity_wu);
				// Request 813 returns the province, city and country ids plus a display name.
				startActivityForResult(intent5, 813);
				
				break;
		}
	}
	
	
	
	

	
	/**
	 * Checks the rules in fixed order and shows only the first failing alert: a mode is chosen,
	 * text exists in mode "1", a recording exists in mode "2", a crop is set, then for
	 * solutionType "2" a full region and a detailed address. Returns true only if none of them
	 * fails.
	 */
	private boolean canSubmit()
	{
		boolean bool = false;
		
		
		if(fileType.equals("0"))
		{
		
			DialogUtil.myAlertShow(this, "请选择文字输入或语音录入");
		}else if(fileType.equals("1")&&(editText1.getText().length()==0))
		{
			
			DialogUtil.myAlertShow(this, "请输入内容");
		}else if(fileType.equals("2")&&(voicePath==null))
		{
			DialogUtil.myAlertShow(this, "请录语音");
		}else if(cropId==null)
		{
			DialogUtil.myAlertShow(this, "请选择作物");
		}
		else if(solutionType.equals("2")&&((provinceId==null)||(cityId==null)||(areaId==null)))
		{
			DialogUtil.myAlertShow(this, "请选择地点");
		}
		else if(solutionType.equals("2")&&(editText6.getText().length()==0))
		{
			DialogUtil.myAlertShow(this, "请填写详细地址");
		}else
		{
			bool = true;
		}
		return bool;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK are ignored, so a cancelled picker leaves every field
		// unchanged.
		if (resultCode == RESULT_OK)
		{
			
			
			
			
			if(requestCode==101)
			{
				
				if (data!=null)
				{
					
					//add photo
					Uri uri = data.getData();
					if (uri != null)
					{
						
						
						
						ImageView img = (ImageView) View.inflate(this, R.layout.view_img, null);
					
						
						// The content Uri is resolved to a file only to load a scaled bitmap; the
						// Uri itself is stored as the tag and later submitted.
						File f = Tool.Uri2File(this, uri); 
						
						if (f != null)
						{
							
							Bitmap bitmap =Tool.getCompressedBitmap(f.getPath(), 200);
									
								img.setImageBitmap(bitmap);	
								img.setTag(uri);
								
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tool.dip2px(this, 48),Tool.dip2px(this, 48));
								lp.rightMargin = Tool.dip2px(this, 4);
								// Inserting at index 0 keeps the trailing child of views_img last,
								// which the submit and preview code depend on.
								views_img.addView(img,0,lp);
								
								// A long press removes the thumbnail, which also drops it from the
								// next submit because the file list is read from the children.
								img.setOnLongClickListener(new onImgLongClickListener(img));
								img.setOnClickListener(new onImgClickListener(uri.toString()));
								
								
							
						}else
						{
							Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
						}
						
					}else
					{
						Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
					}
										
				}
				
				
			}else if(requestCode==102)
			{
				// Any exception while decoding or adding the camera picture ends in the failure
				// toast.
				try
				{
					
					if (imgUri!= null)
					{
						// Stored as a file Uri so that camera and gallery thumbnails both carry a
						// Uri tag.
						Uri uri = Uri.fromFile(imgUri);
						Bitmap bitmap =Tool.getCompressedBitmap(imgUri.getPath(), 200);
						ImageView img = (ImageView) View.inflate(this, R.layout.view_img, null);
						img.setImageBitmap(bitmap);
						
						img.setTag(uri);
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tool.dip2px(this, 48),Tool.dip2px(this, 48));
						lp.rightMargin = Tool.dip2px(this, 4);
						lp.gravity = Gravity.CENTER_VERTICAL;
						
						
												
						views_img.addView(img,0,lp);
						
						img.setOnLongClickListener(new onImgLongClickListener(img));
						
						img.setOnClickListener(new onImgClickListener(uri.toString()));
						
						
					}
				} catch (Exception e)
				{
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
				}
								
				
			}else if(requestCode==111) //voice
			{
				
				
				// A new recording replaces the earlier path, so only one voice file is kept.
				voicePath=data.getExtras().getString("voicePath");
				float voiceTime=data.getExtras().getFloat("voiceTime");
				
				player = new MediaPlayerUtil();
				
				
				
				
				// 设置时长
				  iv_voice = (ImageButton) findViewById(R.id.voice_play_left);
				  RelativeLayout rlPlay = (RelativeLayout) findViewById(R.id.voice_play_left_layout);
				  TextView voice_time = (TextView) findViewById(R.id.voice_time);
				  rlPlay.setOnClickListener(new View.OnClickListener() {
					   @Override
					   public void onClick(View arg0) {
					    // Playback is only attempted for a non-empty path.
					    if (!voicePath.equals("")) {
					     playVoice(voicePath);
					    }
					   }
					  });
				
				// Once a recording exists, the play row is shown and views_voice is hidden.
				rlPlay.setVisibility(View.VISIBLE);
				views_voice.setVisibility(View.GONE);
				
				// The duration is cut to a whole number, so 3.7 is shown as "3".
				voice_time.setText((int) voiceTime+"");
				
				
				
			}else if(requestCode==813)
			{
				provinceId = data.getExtras().getString("provinceId");
				cityId = data.getExtras().getString("cityId");
				// The picker's countryId becomes areaId, the same mapping onCreate makes from
				// getCountryId.
				areaId = data.getExtras().getString("countryId");
				
				button5.setText(data.getExtras().getString("addrName"));
				
			}else if(requestCode==814)
			{
				button3.setText(data.getExtras().getString("plantcropname"));
				cropId = data.getExtras().getString("plantcropid");
				
			}else if(requestCode==222)
			{
				finish();
			}
		}
		
		// The superclass is still called for every request code and result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	  * 点击语音简介的播放按钮
	  */
	  private void playVoice(String path) {
	   // Hands the path to player and ties its start and stop callbacks to the play-button
	   // animation.
	   player.SetRecordPath(path);
	   player.setmPlayVoiceListener(new PlayVoiceListener() {
	    
	    @Override
	    public void stopRecord() {
	     stopRecordAnimation();
	    }

		@Override
		public void startRecord()
		{
			
			startRecordAnimation();
		}
	    
	   });
	  }
  
	  /**
	  * 播放开始动画
	  */
	  private void startRecordAnimation() {
	   // Swaps in the animated drawable and keeps it in anim so stopRecordAnimation can stop it.
	   iv_voice.setImageResource(R.anim.anim_chat_voice_left);
	   anim = (AnimationDrawable) iv_voice.getDrawable();
	   anim.start();
	  }
	
	  /**
	  * 播放停止动画
	  */
	  private void stopRecordAnimation() {
	   // The static image is restored first; anim is null if no start callback ever ran.
	   iv_voice.setImageResource(R.drawable.sound_left1);
	   if (anim != null) {
	    anim.stop();
	   }
	  }
	 
	
	
	/**
	 * Opens SimpleImageActivity over all current pictures, starting at the one tapped.
	 */
	private class onImgClickListener implements View.OnClickListener
	{
		private String uri = null;
		
		public onImgClickListener(String uri)
		{
			super();
			this.uri = uri;
		}

		@Override
		public void onClick(View arg0)
		{
			
			// The tapped picture's position is found by comparing URI strings. The loop does not
			// stop at a match, so with duplicate URIs the last one wins. With three pictures,
			// tapping the second gives index 1; if there is no match the index stays 0.
			int index = 0;
			
			String[] uriArr = new String[views_img.getChildCount()-1];
			for(int i=0;i<uriArr.length;i++)
			{
				uriArr[i] = views_img.getChildAt(i).getTag().toString();
				
				if(uriArr[i].equals(uri))
				{
					index = i;
				}
			}
			
			Intent intent = new Intent(P6_2_Activity.this,
					SimpleImageActivity.class);
			intent.putExtra("uri",uriArr);
			intent.putExtra("index", index);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Removes its own thumbnail; returning true consumes the long press so the tap listener does
	 * not fire as well.
	 */
	private class onImgLongClickListener implements View.OnLongClickListener
	{
		private ImageView img = null;

		public onImgLongClickListener(ImageView img)
		{
			super();
			this.img = img;
		}

		@Override
		public boolean onLongClick(View arg0)
		{
			views_img.removeView(img);
			return true;
		}
		
	}
	
	
	@Override
	protected void onDestroy()
	{
		
		super.onDestroy();
		// player exists only after a recording has come back.
		if(player!=null){
			player.stopPlay();
			
		}
		
	}
	
	
	
	
}
