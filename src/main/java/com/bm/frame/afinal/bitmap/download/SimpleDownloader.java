/*
 * Downloads a URL into a byte array with HttpURLConnection. A status of 300 or more, or any
 * exception, gives null, which FinalBitmap treats as a failed load.
 */
package com.bm.frame.afinal.bitmap.download;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过 HTTP 下载图片数据，失败时返回 null
 */
public class SimpleDownloader implements Downloader {

	@Override
	public byte[] download(String urlString) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
			if (conn.getResponseCode() >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// A read returning 0 or -1 ends the copy.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
