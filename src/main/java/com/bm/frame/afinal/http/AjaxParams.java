/*
 * Collects text parameters and file streams for FinalHttp. Both maps are LinkedHashMaps, so parts
 * go out in insertion order. Putting a key again replaces its value but keeps its first position.
 * Null keys and null values are ignored without notice.
 */
package com.bm.frame.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：文字参数，以及要上传的文件（有文件时以 multipart 发送）
 */
public class AjaxParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, FileWrapper> fileParams = new LinkedHashMap<String, FileWrapper>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, File file) throws FileNotFoundException {
		// The file is opened at once; FinalHttp closes the stream after writing it into a
		// multipart body.
		put(key, new FileInputStream(file), file.getName());
	}

	public void put(String key, InputStream stream, String fileName) {
		if (key != null && stream != null) {
			fileParams.put(key, new FileWrapper(stream, fileName));
		}
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public Map<String, FileWrapper> getFileParams() {
		return fileParams;
	}

	public boolean hasFiles() {
		return !fileParams.isEmpty();
	}

	/**
	 * UTF-8 编码的 a=1&b=2
	 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				// Example: a="1 2" and b="x&y" encode to a=1+2&b=x%26y; no parameters give an
				// empty string.
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	public static class FileWrapper {
		public final InputStream inputStream;
		public final String fileName;

		FileWrapper(InputStream inputStream, String fileName) {
			this.inputStream = inputStream;
			// A null file name becomes "file" in the part header.
			this.fileName = fileName == null ? "file" : fileName;
		}
	}
}
