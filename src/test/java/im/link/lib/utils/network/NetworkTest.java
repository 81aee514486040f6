/*
 * Exercises the app's network layer against local HTTP servers. Image uploads through
 * UploadImgModule, UploadUtil and the UpLoadImageUtil thread go to a ZimgServer whose address is
 * written into the static FranchiserConst.Zimg_url before each test. OkHttpBase requests and
 * bundle downloads go to an in-process echo server that sends back what it got. The
 * request-signing helpers are checked against MD5 values. Answers arrive asynchronously, so each
 * test waits through futures, Recorder waits, thread joins and Bridge.idle() before asserting.
 */
package im.link.lib.utils.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import im.link.lib.base.SignUtil;
import im.link.lib.utils.md5.MD5;
import im.link.lib.utils.network.urls.FranchiserConst;
import im.link.lib.utils.upload.UploadUtil;
import im.link.lib.utils.upload.module.UploadImgModule;
import im.link.start.Bridge;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import zimg.ZimgServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Started on a free port for each test and stopped after it; some tests stop it early to make
     * uploads fail.
     */
    private ZimgServer server;
    private final byte[] picture = "picture bytes".getBytes(StandardCharsets.UTF_8);

    @Before
    public void startImageServer() throws IOException {
        // Port 0 lets the system pick a free port; a null folder means only uploaded images are
        // served.
        server = new ZimgServer(0, null);
        // Static field, so every upload in the test goes to this server until a test points it
        // elsewhere.
        FranchiserConst.Zimg_url = server.url();
    }

    @After
    public void stopImageServer() {
        server.stop();
    }

    /**
     * A temp .jpg holding the given bytes; an empty array gives an empty file, which ZimgServer
     * answers with ret false.
     */
    private File file(byte[] data) throws IOException {
        File file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Calls the React upload method and returns the first argument its callback gets, the result
     * map, waiting through callback.await(5000).
     */
    private ReadableMap upload(String path) throws Exception {
        Bridge.Recorder callback = new Bridge.Recorder();
        new UploadImgModule(new ReactApplicationContext(RuntimeEnvironment.getApplication())).uploadImg(path, callback);
        return (ReadableMap) callback.await(5000)[0];
    }

    @Test
    public void anUploadedImageIsServedAtTheUrlTheCallbackGets() throws Exception {
        File file = file(picture);
        for (String path : new String[]{file.getPath(), "file://" + file.getPath()}) {
            ReadableMap result = upload(path);
            assertTrue(result.getBoolean("ret"));
            // The URL is the server address plus the MD5 of the bytes, the key ZimgServer stores
            // them under, so the GET below fetches the same bytes back.
            assertEquals(server.url() + MD5.getMD5("picture bytes"), result.getString("url"));
            byte[] served = OkHttpClientInstance.getClientInstance().newCall(new Request.Builder().url(result.getString("url")).build())
                    .execute().body().bytes();
            assertArrayEquals(picture, served);
        }
    }

    @Test
    public void aMissingFileOrARefusedUploadGivesRetFalse() throws Exception {
        // Three failures: a path with no file, an empty file that the server refuses, and a
        // stopped server that refuses the connection.
        assertFalse(upload("/no/such/picture.jpg").getBoolean("ret"));
        assertFalse(upload(file(new byte[0]).getPath()).getBoolean("ret"));
        server.stop();
        assertFalse(upload(file(picture).getPath()).getBoolean("ret"));
    }

    @Test
    public void bytesUploadReportsTheMd5OrFailure() throws Exception {
        String[] md5 = new String[2];
        // md5[0] is set on success and md5[1] on failure, so one listener serves both the good
        // upload and the failing one.
        UploadUtil.UploadImgInterface listener = new UploadUtil.UploadImgInterface() {
            @Override
            public void onSuccess(WritableMap object) {
                md5[0] = object.getString("md5");
            }

            @Override
            public void onFail() {
                md5[1] = "failed";
            }
        };
        // The assertion comes right after upLoadImg with no wait, so the listener must have run by
        // the time the call returns.
        new UploadUtil(picture, listener).upLoadImg();
        assertEquals(MD5.getMD5("picture bytes"), md5[0]);

        int[] outcome = {-1};
        String[] threadMd5 = new String[1];
        UpLoadImageUtil thread = new UpLoadImageUtil(RuntimeEnvironment.getApplication(), picture, 3);
        // Records the success flag and the MD5 with the position given to the constructor
        // appended, e.g. the md5 followed by "@3".
        thread.setOnUpLoadImgListener((jo, success, pos) -> {
            outcome[0] = success;
            threadMd5[0] = jo.optJSONObject("info").optString("md5") + "@" + pos;
        });
        thread.start();
        // join waits for the upload thread, and Bridge.idle() runs queued main-thread work; the
        // listener's result is checked only after both.
        thread.join(5000);
        Bridge.idle();
        assertEquals(1, outcome[0]);
        assertEquals(MD5.getMD5("picture bytes") + "@3", threadMd5[0]);

        // With the server stopped, UploadUtil must call onFail, and the thread must report success
        // 0.
        server.stop();
        new UploadUtil(picture, listener).upLoadImg();
        assertEquals("failed", md5[1]);
        UpLoadImageUtil down = new UpLoadImageUtil(RuntimeEnvironment.getApplication(), picture, 0);
        down.setOnUpLoadImgListener((jo, success, pos) -> outcome[0] = success);
        down.start();
        down.join(5000);
        Bridge.idle();
        assertEquals(0, outcome[0]);
    }

    /**
     * A server that answers each request with its method, query and body as a Bean; at /upload
     * with the body itself, and at /missing with 404.
     */
    private static HttpServer echoServer() throws IOException {
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/upload", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        echo.createContext("/missing", exchange -> {
            // The length 9 sent in the headers matches the bytes of "not found".
            exchange.sendResponseHeaders(404, 9);
            exchange.getResponseBody().write("not found".getBytes());
            exchange.close();
        });
        echo.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A TreeMap keeps the keys in the order a, b, c, so the JSON the tests compare has a
            // fixed order; a request without a query gives the string "null" for b.
            Map<String, String> bean = new TreeMap<>(Map.of("a", exchange.getRequestMethod(),
                    "b", String.valueOf(exchange.getRequestURI().getRawQuery()), "c", body));
            // HTML escaping is off, so characters such as & and = in the query or the body come
            // through unchanged.
            byte[] answer = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(bean).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        echo.start();
        return echo;
    }

    /**
     * Registers a string callback and returns a future that completes with either the response
     * text or the IOException, so a test can wait for whichever comes.
     */
    private static <T> CompletableFuture<Object> asString(OkHttpBase<T> base) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        base.addResponseLis(new OkHttpBaseCallback() {
            @Override
            public void onFailure(IOException e) {
                result.complete(e);
            }

            @Override
            public void onResponse(String response) {
                result.complete(response);
            }
        });
        return result;
    }

    @Test
    public void okHttpBaseGetsAndPostsAsStringsOrParsedBeans() throws Exception {
        HttpServer echo = echoServer();
        String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/api";
        try {
            OkHttpBase<Bean> get = new OkHttpBase<>();
            CompletableFuture<Object> plain = asString(get);
            get.get(url);
            // A bare GET sends no query and no body, so b is "null" and c is empty.
            assertEquals("{\"a\":\"GET\",\"b\":\"null\",\"c\":\"\"}", plain.get(5, TimeUnit.SECONDS));

            OkHttpBase<Bean> query = new OkHttpBase<>();
            CompletableFuture<Object> withParams = asString(query);
            // The params must be URL-encoded into the query: a space as +, & and = escaped, and
            // the Chinese character as UTF-8 percent bytes.
            query.get(url, new TreeMap<>(Map.of("k", "v w&x=张", "n", "1")));
            assertTrue(withParams.get(5, TimeUnit.SECONDS).toString().contains("\"b\":\"k=v+w%26x%3D%E5%BC%A0&n=1\""));

            OkHttpBase<Bean> form = new OkHttpBase<>();
            CompletableFuture<Bean> bean = new CompletableFuture<>();
            // The JSON callback parses the answer into the given type, so the echoed a/b/c object
            // arrives as a Bean.
            form.addResponseLisForJson(new OkHttpJsonCallback<Bean>() {
                @Override
                public void onFailure(IOException e) {
                    bean.completeExceptionally(e);
                }

                @Override
                public void onResponse(Bean result) {
                    bean.complete(result);
                }
            }, new TypeToken<Bean>() { }.getType());
            // A map post must go out as a form body, with the value UTF-8 percent-encoded.
            form.post(url, Map.of("name", "张三"));
            Bean posted = bean.get(5, TimeUnit.SECONDS);
            assertEquals("POST", posted.a);
            assertEquals("name=%E5%BC%A0%E4%B8%89", posted.c);

            OkHttpBase<Bean> json = new OkHttpBase<>();
            CompletableFuture<Object> jsonAnswer = asString(json);
            // postJson must send the string unchanged as the body, which the echo returns quoted
            // inside c.
            json.postJson(url, "{\"x\":1}");
            assertTrue(jsonAnswer.get(5, TimeUnit.SECONDS).toString().contains("\"c\":\"{\\\"x\\\":1}\""));
        } finally {
            echo.stop(0);
        }
        // With the echo server stopped, the same URL refuses the connection and the callback must
        // get an IOException; this wait is longer than the others.
        OkHttpBase<Bean> refused = new OkHttpBase<>();
        CompletableFuture<Object> failure = asString(refused);
        refused.get(url);
        Object failed = failure.get(15, TimeUnit.SECONDS);
        assertTrue(String.valueOf(failed), failed instanceof IOException);
    }

    @Test
    public void anUploadAnswerOnSeveralLinesOrNotJsonReachesTheListenerOnce() throws Exception {
        HttpServer echo = echoServer();
        // Uploads go to the echo server this time, whose /upload context returns the posted bytes,
        // so the bytes themselves choose the answer.
        FranchiserConst.Zimg_url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
        try {
            List<Integer> outcomes = new java.util.ArrayList<>();
            // A JSON answer spread over several lines must count as one success and text that is
            // not JSON as one failure; each must reach the listener exactly once, giving [1, 0].
            for (String answer : new String[]{"{\n\"ret\": true\n}", "not json"}) {
                UpLoadImageUtil thread = new UpLoadImageUtil(RuntimeEnvironment.getApplication(), answer.getBytes(), 0);
                thread.setOnUpLoadImgListener((jo, success, pos) -> outcomes.add(success));
                thread.start();
                thread.join(5000);
                Bridge.idle();
            }
            assertEquals(List.of(1, 0), outcomes);
        } finally {
            echo.stop(0);
        }
    }

    @Test
    public void aBundleIsKeptAndFlaggedOnlyFromASuccessfulAnswer() throws Exception {
        HttpServer echo = echoServer();
        String url = "http://127.0.0.1:" + echo.getAddress().getPort();
        File folder = Files.createTempDirectory("bundle").toFile();
        try {
            for (String path : new String[]{"/missing", "/bundle"}) {
                // /missing is answered with 404, and /bundle falls to the root context, which
                // answers 200 with the echo JSON.
                DownLoadFile.downloadBundleAsyn(RuntimeEnvironment.getApplication(), url + path, folder.getPath());
                // downloadBundleAsyn returns before the download ends, so this polls every 10 ms,
                // up to about 5 seconds, until the shared OkHttp client has no running calls.
                for (int i = 0; i < 500 && OkHttpClientInstance.getClientInstance().dispatcher().runningCallsCount() > 0; i++) {
                    Thread.sleep(10);
                }
                // Only the 200 answer may set isHadTemp in the UpdateBundle preferences and leave
                // index.android.bundle.temp in the folder; the 404 must leave neither.
                boolean flagged = RuntimeEnvironment.getApplication().getSharedPreferences("UpdateBundle", 0).getBoolean("isHadTemp", false);
                assertEquals(path, path.equals("/bundle"), flagged);
                assertEquals(path, path.equals("/bundle"), new File(folder, "index.android.bundle.temp").exists());
            }
        } finally {
            echo.stop(0);
        }
    }

    @Test
    public void theSignIsTheMd5OfTheSortedParamsBetweenTheSecret() {
        TreeMap<String, String> params = new TreeMap<>(Map.of("b", "2", "a", "1"));
        // The sign must be the MD5 of the secret, then each key and value in key order, then the
        // secret again: with a=1 and b=2 that is "serpegi0w9imhesf".
        SignUtil.getSignedParams(params, "secret");
        assertEquals(MD5.getMD5("serpegi0w9imhesf"), params.get("sign"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5(""));
        TreeMap<String, String> base = SignUtil.buildBaseTreeMap();
        assertNotNull(base.get("timestamp"));
        // The base map holds exactly these six keys, in TreeMap's alphabetical order.
        assertEquals(List.of("appKey", "format", "sessionKey", "signMethod", "timestamp", "version"), List.copyOf(base.keySet()));
    }
}
