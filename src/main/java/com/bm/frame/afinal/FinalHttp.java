/*
 * Sends GET and POST requests with HttpURLConnection on a shared cached thread pool and reports to
 * an AjaxCallBack. onStart runs on the calling thread before the request is queued. Then either
 * onSuccess with the UTF-8 body, or onFailure with the exception and HTTP status, is posted to the
 * main looper. POST bodies are form-encoded, or multipart when the params carry files.
 */
package com.bm.frame.afinal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;

/**
 * HTTP 请求：每个请求在后台线程执行，回调 onSuccess / onFailure 在主线程执行
 */
public class FinalHttp {
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 30000;

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		String query = params == null ? "" : params.getParamString();
		// Example: /list?page=1 with a=2 becomes /list?page=1&a=2. Without a question mark the
		// query is joined with ?. An empty query leaves the url unchanged.
		send("GET", query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		// Null params become an empty set, so a POST always writes a body, possibly an empty one.
		send("POST", url, params == null ? new AjaxParams() : params, callBack);
	}

	private void send(final String method, final String url, final AjaxParams params,
			final AjaxCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Stays 0 when the failure comes before a status is read, so connection errors
				// reach onFailure with 0.
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					if (params != null) {
						conn.setDoOutput(true);
						if (params.hasFiles()) {
							writeMultipart(conn, params);
						} else {
							conn.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded; charset=UTF-8");
							OutputStream out = conn.getOutputStream();
							out.write(params.getParamString().getBytes("UTF-8"));
							out.close();
						}
					}
					code = conn.getResponseCode();
					// Any final status of 300 or above becomes an exception, so it reaches
					// onFailure with that code.
					if (code >= 300) {
						throw new IOException("HTTP " + code);
					}
					final String body = readAll(conn.getInputStream());
					conn.disconnect();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(body);
						}
					});
				} catch (final Exception e) {
					final int errorNo = code;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// String.valueOf turns a null exception message into the text "null"
							// instead of passing null.
							callBack.onFailure(e, errorNo, String.valueOf(e.getMessage()));
						}
					});
				}
			}
		});
	}

	private static void writeMultipart(HttpURLConnection conn, AjaxParams params) throws IOException {
		String boundary = "----njt" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// Text fields go first, each as its own part, followed by the files. A last boundary with
		// two trailing dashes closes the body.
		for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			out.write(e.getValue().getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, AjaxParams.FileWrapper> e : params.getFileParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = e.getValue().inputStream;
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			// Each file stream is closed here once its bytes are copied.
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		in.close();
		// The body is always decoded as UTF-8, whatever charset the response declares.
		return bos.toString("UTF-8");
	}
}
