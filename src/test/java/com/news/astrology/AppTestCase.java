/*
 * Base class for the Robolectric tests. Before each test it starts the stub server and Picasso's
 * provider, and after each test it cancels the app's pending Volley requests. answer() lazily
 * starts a local proxy that serves overridden paths and forwards every other path to the stub
 * server. The static helpers launch screens, build intents, pop started activities and wait on
 * conditions by alternating real sleeps with main-looper idling.
 */
package com.news.astrology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.news.astrology.application.MyApplication;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Runs the app under Robolectric against the stand-in server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Override bodies keyed by request path; the map is concurrent because the proxy's handler
     * reads it on server threads while the test writes it.
     */
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * The proxy is built on the first answer() call and kept, being static, for later tests; only
     * its overrides are cleared between tests.
     */
    private static HttpServer changed;

    @Before
    public void startServer() throws Exception {
        answers.clear();
        StubServer.start();
        // what Android does at start for the provider of the manifest
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Requests still on their way are cancelled, so that their answers don't reach the next test. */
    @After
    public void cancelRequests() throws Exception {
        Field queue = MyApplication.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        RequestQueue requests = (RequestQueue) queue.get(MyApplication.getInstance());
        // The field can be null, and then there is nothing to cancel; a filter that accepts every
        // request cancels all that remain.
        if (requests != null) {
            requests.cancelAll(request -> true);
        }
    }

    /**
     * For the rest of the test, path answers body; every other request goes on to the stand-in
     * server.
     */
    protected static synchronized void answer(String path, String body) throws IOException {
        if (changed == null) {
            String stub = StubServer.start().url();
            // Port 0 lets the system choose a free port, which is read back below for the
            // property.
            changed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            changed.createContext("/", ex -> {
                byte[] sent = ex.getRequestBody().readAllBytes();
                String own = answers.get(ex.getRequestURI().getPath());
                byte[] out;
                if (own != null) {
                    out = own.getBytes(StandardCharsets.UTF_8);
                } else {
                    // The full request URI, with path and query, is appended to the stub's
                    // address, so a forwarded /news/cate_icons request reaches that same path on
                    // the stub.
                    HttpURLConnection to = (HttpURLConnection) new URL(stub + ex.getRequestURI()).openConnection();
                    to.setRequestMethod(ex.getRequestMethod());
                    // Output is opened only when a body came in, so requests without a body keep
                    // their method as sent.
                    if (sent.length > 0) {
                        to.setDoOutput(true);
                        to.getOutputStream().write(sent);
                    }
                    out = to.getInputStream().readAllBytes();
                }
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            });
            changed.start();
        }
        answers.put(path, body);
        // Each call sets news.server again, to the proxy's port.
        System.setProperty("news.server", "http://127.0.0.1:" + changed.getAddress().getPort());
    }

    /** Lets the main looper run, with time passing, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // There is a 15-second wall-clock deadline, and the condition is checked before every
        // pause.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            pause(10);
        }
    }

    protected static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The sleep gives background threads time to deliver; idling then runs the main-thread
        // work that falls due within the next 20 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent intent(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as key/value pairs: intent(X, "news_aliase", "104", "page_title", "Sports")
        // adds two string extras, and an odd count fails on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** The next screen that the app started, checked to be of the given class. */
    protected static Intent started(Class<?> type) {
        // Each call takes the next recorded start off the queue, so calls must follow the order in
        // which the screens were started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the list to hold count rows and lays them out. */
    protected static RecyclerView rows(View list, int count) {
        RecyclerView recycler = (RecyclerView) list;
        // Waits for the exact count first and then for row 0 to be laid out, so count must be at
        // least 1.
        waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == count);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        return recycler;
    }

    protected static void tap(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
