/*
 * Runs ApiClient.sendRequestWithParams under Robolectric against a local HttpServer that echoes
 * each request back as text. One test sends the same parameter with method codes 0 to 3 and checks
 * that they go out as GET, POST, PUT and DELETE, with the parameter in the query for GET and in a
 * form body otherwise. It also checks that the saved token goes in a "token" header and the
 * passed-in code comes back beside the reply. The other test stops the server first and checks
 * that onFailure receives the URL and code.
 */
package com.pelralia.teling.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.model.UserPreference;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiClientTest {

    private HttpServer server;
    private String base;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // UserPreference must be initialised before saving, and the token saved here is the one
        // ApiClient sends.
        UserPreference.getInstance().init(context);
        UserPreference.getInstance().saveToken("t1");
        // Port 0 lets the system choose a free port, which is read back below into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with what it was sent: method, query, token header and form body.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // For a request without a query string getRawQuery returns null, which prints as
            // "null", as the POST, PUT and DELETE expectations show.
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + exchange.getRequestHeaders().getFirst("token") + " " + body.toString("UTF-8"))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void eachMethodFormReachesServerAndReplyReachesCallback() throws Exception {
        // GET sends an empty body, hence the trailing space.
        assertEquals("GET phone=13800000000 t1 ", send(0));
        assertEquals("POST null t1 phone=13800000000", send(1));
        assertEquals("PUT null t1 phone=13800000000", send(2));
        assertEquals("DELETE null t1 phone=13800000000", send(3));
    }

    @Test
    public void failureReachesCallback() throws Exception {
        // With the server stopped the connection is refused, so only the failure path can run.
        server.stop(0);
        AtomicReference<String> result = new AtomicReference<>();
        ApiClient.sendRequestWithParams(context, this, 1, base, Collections.singletonMap("phone", "1"), 5,
                callback(result), false, false);
        await(result);
        assertEquals("failure " + base + " 5", result.get());
    }

    private String send(int method) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        ApiClient.sendRequestWithParams(context, this, method, base, Collections.singletonMap("phone", "13800000000"), 7,
                callback(result), false, true);
        await(result);
        String reply = result.get();
        // The callback appends a space and the code it received, 7 here; stripping those two
        // characters leaves the server's echo.
        assertEquals(" 7", reply.substring(reply.length() - 2));
        return reply.substring(0, reply.length() - 2);
    }

    /**
     * AtomicReference makes a value set from a callback on another thread visible to the waiting
     * test.
     */
    private static ResponseCallback callback(final AtomicReference<String> result) {
        return new ResponseCallback() {
            @Override
            public void onResponse(String json, int code) {
                result.set(json + " " + code);
            }

            @Override
            public void onFailure(String url, int code) {
                result.set("failure " + url + " " + code);
            }
        };
    }

    /** Callbacks are posted to the main looper, which Robolectric runs only when told to. */
    private static void await(AtomicReference<String> result) throws InterruptedException {
        // If ten seconds pass without a callback, result stays null and the caller then fails on
        // it.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
