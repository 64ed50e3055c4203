/*
 * Sends form-encoded POST or query-string GET requests through a new DefaultHttpClient on each
 * call, and reads the response body as UTF-8. The static methods return the body only on status
 * 200, and null on any other status or any exception. The instance method returns a map holding
 * the status code and the body for every status, and null only when an exception occurs.
 */
package com.bm.Njt.util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Http请求连接类
 *
 */
public class HTTPCon {

    /**
     * 使用POST方式请求URL,返回响应值
     *
     * @param URL        请求的URL
     * @param paramsName 参数名称
     * @param paramsValue 参数值
     * @return 响应内容,失败时为null
     */
    public static String uploadMessagePOST(String URL, String[] paramsName, String[] paramsValue) {
        /* 实例化一个HttpPost对象 */
        HttpPost httpRequest = new HttpPost(URL);

        String strResult = "";
        try {
            /* 添加请求参数到请求对象 */
            List<NameValuePair> paramsRequest = new ArrayList<NameValuePair>();
            // Names and values are paired by index, so paramsValue must be at least as long as
            // paramsName. If either array is null, all caller parameters are skipped.
            if (paramsName != null && paramsValue != null) {
                for (int i = 0; i < paramsName.length; i++) {
                    paramsRequest.add(new BasicNameValuePair(paramsName[i], paramsValue[i]));
                }
            }
            // sys=ANDROID is appended after the caller's pairs, so the list is never empty at the
            // check below and the entity is always set.
            paramsRequest.add(new BasicNameValuePair("sys", "ANDROID"));
            if (!paramsRequest.isEmpty()) {
                httpRequest.setEntity(new UrlEncodedFormEntity(paramsRequest, "UTF-8"));
            }
            /* 得到HttpClient对象 */
            DefaultHttpClient httpClient = new DefaultHttpClient();
            /* 发送请求并等待响应 */
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            /* 若状态码为200 ok */
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                /* 读返回数据 */
                strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                // An empty string keeps a 200 result distinct from the null that signals failure.
                if (strResult == null) {
                    strResult = "";
                }

                System.out.println(URL + " ==== " + strResult);

                return strResult;
            } else
                return null;
        } catch (Exception e) {
            // Encoding, network or index errors all end here, and the method returns null.
            e.printStackTrace();
            strResult = null;
        }

        return strResult;
    }

    /**
     * Builds the query from the URL-encoded (UTF-8) names and values; no sys parameter is
     * added. Returns the body on 200, otherwise null.
     */
    public static String uploadMessageGET(String URL, String[] paramsName, String[] paramsValue) {
        String strResult = "";

        try {
            /* 添加请求参数到请求对象 */
            String params = "?";
            // An & follows every pair except the last: names {"a","b"} with values {"1","x y"}
            // give "?a=1&b=x+y". With no parameters the URL ends in a bare "?".
            if (paramsName != null && paramsValue != null) {
                for (int i = 0; i < paramsName.length; i++) {
                    params += URLEncoder.encode(paramsName[i], "UTF-8") + "=" + URLEncoder.encode(paramsValue[i], "UTF-8");
                    if (i != paramsName.length - 1) {
                        params += "&";
                    }
                }
            }

            /* 实例化一个HttpGet对象 */
            HttpGet httpRequest = new HttpGet(URL + params);

            /* 得到HttpClient对象 */
            DefaultHttpClient httpClient = new DefaultHttpClient();
            /* 发送请求并等待响应 */
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            /* 若状态码为200 ok */
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                /* 读返回数据 */
                strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                // As in the POST method, an empty string keeps a 200 result distinct from the null
                // failure result.
                if (strResult == null) {
                    strResult = "";
                }

                System.out.println(URL + " ==== " + strResult);

                return strResult;
            } else
                return null;
        } catch (Exception e) {
            // Any exception, including an index past paramsValue, makes the method return null.
            e.printStackTrace();
            strResult = null;
        }

        return strResult;
    }

    /**
     * Builds the body the same way as uploadMessagePOST, including sys=ANDROID. The map holds
     * "StatusCode", autoboxed to an Integer, and "strResult" for every status; callers must check
     * the code themselves.
     */
    public HashMap<String, Object> uploadMessagePOSTwithStatusCode(String URL, String[] paramsName, String[] paramsValue) {
        HashMap<String, Object> result = new HashMap<String, Object>();

        String strResult = "";
        HttpPost httpRequest = new HttpPost(URL);
        try {
            /* 添加请求参数到请求对象 */
            List<NameValuePair> paramsRequest = new ArrayList<NameValuePair>();
            if (paramsName != null && paramsValue != null) {
                for (int i = 0; i < paramsName.length; i++) {
                    paramsRequest.add(new BasicNameValuePair(paramsName[i], paramsValue[i]));
                }
            }
            paramsRequest.add(new BasicNameValuePair("sys", "ANDROID"));
            if (!paramsRequest.isEmpty()) {
                httpRequest.setEntity(new UrlEncodedFormEntity(paramsRequest, "UTF-8"));
            }
            /* 得到HttpClient对象 */
            DefaultHttpClient httpClient = new DefaultHttpClient();
            /* 发送请求并等待响应 */
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            System.out.println("httpResponse ++ " + httpResponse.getStatusLine().getStatusCode());
            result.put("StatusCode", httpResponse.getStatusLine().getStatusCode());

            if (httpResponse.getStatusLine().getStatusCode() == 200) {//200
                /* 读返回数据 */
                strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                System.out.println("200后返回的内容 ==== " + strResult);

                result.put("strResult", strResult);

            } else {
                // Non-200 bodies are read and stored under the same key as 200 bodies.
                strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                System.out.println("500后返回内容  ====== " + strResult);
                result.put("strResult", strResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The whole map becomes null, so callers get neither a status code nor a body after a
            // failure.
            result = null;
        }

        return result;
    }
}
