package com.bm.Njt.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveMediaFile
{
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	public static final int CAPTURE_AUDIO_ACTIVITY_REQUEST_CODE = 300;
	
	/** Create a File for saving an image or video, or null if external storage is not mounted */
    public static File getOutputMediaFileUri(int type) {
        System.out.println("getExternalStorageState ------"+Environment.getExternalStorageState().toString());
        //如果状态为有效
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getOutputMediaFile(type);
        } else {
            return null;
        }
    }

    /** Create a File for saving an image or video */
    private static File getOutputMediaFile(int type){
        File mediaStorageDir = null;
        if(type == MEDIA_TYPE_IMAGE){
        	// Files go into a subfolder of the shared public Pictures or Movies directory, not
        	// app-private storage.
        	mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FarmerApp");
        }else if(type == MEDIA_TYPE_VIDEO){
        	mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "FarmerApp");
        }
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.
        
        // Create the storage directory if it does not exist
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()){
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // Names have one-second resolution (IMG_yyyyMMdd_HHmmss.jpg), so two captures within
            // the same second map to the same path.
            File mediaFile = null;
            if (type == MEDIA_TYPE_IMAGE){
                mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");
            } else if(type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "VID_"+ timeStamp + ".mp4");
            }else{
            	return mediaFile;
            }
            System.out.println("mediaFile----"+mediaFile.getPath());
            return mediaFile;
        }
        // Null also when the directory does not exist and mkdirs fails.
        return null;
    }
}
