/*
 * Exercises FinalHttp against a fresh FarmServer in each test: GET and POST parameters echoed back
 * by /echo, a multipart upload later downloaded from the path the server returns, and a request to
 * a port where nothing listens. Each request reports through a Recorder. Its await method pumps
 * the main looper until a callback has run, then asserts that the callback ran on the main thread.
 */
package com.bm.frame.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.server.FarmServer;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinalHttpTest {
    private FarmServer server;

    /** Records the one callback a request gets, and the thread it ran on. */
    static class Recorder extends AjaxCallBack<String> {
        String body;
        String failure;
        /**
         * Either callback sets this last, so a non-null thread marks that a callback has run.
         */
        Thread thread;

        Recorder() {
            super("test");
        }

        @Override
        public void onSuccess(String t) {
            body = t;
            thread = Thread.currentThread();
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            failure = strMsg;
            thread = Thread.currentThread();
        }

        /**
         * Polls up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper,
         * because the callback is delivered there and Robolectric runs it only when the looper is
         * idled.
         */
        Recorder await() throws InterruptedException {
            for (int i = 0; i < 500 && thread == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("no callback", thread);
            assertSame(Looper.getMainLooper().getThread(), thread);
            return this;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = FarmServer.start();
        // /echo answers ok with the request's own parameters, so tests can compare what was sent
        // with what arrived.
        server.on("/echo", r -> FarmServer.ok("", r.params));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static AjaxParams sample() {
        AjaxParams params = new AjaxParams();
        // A space, an ampersand, an equals sign and Chinese text all need encoding, so wrong
        // encoding would change the echoed value.
        params.put("name", "张三 & 李四=好");
        // An int value must arrive as the string 2.
        params.put("page", 2);
        return params;
    }

    private static JSONObject echoed(Recorder r) throws Exception {
        // The echoed fields sit in the first element of the response's data array.
        return new JSONObject(r.body).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void getSendsParamsAsQueryAndAnswersOnMainThread() throws Exception {
        Recorder r = new Recorder();
        new FinalHttp().get(server.baseUrl() + "/echo", sample(), r);
        r.await();
        assertEquals("张三 & 李四=好", echoed(r).getString("name"));
        assertEquals("2", echoed(r).getString("page"));
    }

    @Test
    public void postSendsParamsAsForm() throws Exception {
        Recorder r = new Recorder();
        new FinalHttp().post(server.baseUrl() + "/echo", sample(), r);
        r.await();
        assertEquals("张三 & 李四=好", echoed(r).getString("name"));
        assertNull(r.failure);
    }

    @Test
    public void uploadIsMultipartAndCanBeFetchedBack() throws Exception {
        AjaxParams params = new AjaxParams();
        params.put("file", new ByteArrayInputStream("图片数据".getBytes(StandardCharsets.UTF_8)), "a.png");
        params.put("fileType", "1");
        params.put("business", 1);
        params.put("busiId", "7");
        Recorder up = new Recorder();
        new FinalHttp().post(server.baseUrl() + "/front/common/upload.html", params, up);
        up.await();
        JSONObject row = echoed(up);
        assertEquals("7", row.getString("busiId"));
        assertEquals("1", row.getString("business"));

        Recorder back = new Recorder();
        new FinalHttp().get(server.baseUrl() + row.getString("path"), new AjaxParams(), back);
        back.await();
        assertEquals("图片数据", back.body);
    }

    @Test
    public void failsWhenNothingListens() throws Exception {
        int port;
        // Binding port 0 gets a free port from the OS, and closing it at once leaves a port
        // nothing listens on, so the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Recorder r = new Recorder();
        new FinalHttp().get("http://127.0.0.1:" + port + "/farm/x", sample(), r);
        r.await();
        assertNull(r.body);
        assertNotNull(r.failure);
    }
}
