/*
 * Tests two reporters that send through the app's shared OkHttp client. Before each test,
 * HttpUtils.httpClient is swapped for a copy with an interceptor that records every request in
 * sent, and the host of each request that threw an IOException in failed. After each test the
 * original client is put back, so later tests see the unwrapped client. One test drives
 * LocationReporter with a shadowed location and location permission; the other logs an event,
 * flushes it and unzips the uploaded body.
 */
package com.sysadex.sevennujoom.optimize.logic;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.b.app.http.client.HttpUtils;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.shortvideo.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Buffer;
import okio.Okio;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location report and the event upload. */
@RunWith(RobolectricTestRunner.class)
public class ReportersTest {

    /**
     * The client in place before the test, kept so it can be restored.
     */
    private OkHttpClient client;
    /** The calls the app's shared client sent, and those that failed. */
    private final List<Request> sent = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists, because the interceptor adds to them on OkHttp's threads while the test
     * thread reads them.
     */
    private final List<String> failed = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void watchTheClient() {
        client = HttpUtils.httpClient;
        // newBuilder keeps the original client's settings. An application interceptor sees each
        // call's request once.
        HttpUtils.httpClient = client.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request());
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                failed.add(chain.request().url().host());
                // Rethrown, so the code that made the call still sees the failure.
                throw e;
            }
        }).build();
    }

    @After
    public void restoreTheClient() {
        HttpUtils.httpClient = client;
    }

    /**
     * Returns the first recorded request whose encoded path matches, or null if none does. Host
     * and query are ignored.
     */
    private Request sentTo(String path) {
        for (Request request : sent) {
            if (request.url().encodedPath().equals(path)) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void withoutGoogleTheLocationChangesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(24.7);
        location.setLongitude(46.7);
        // The shadow LocationManager answers this as the network provider's last known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        // The session id is saved first, to show afterwards that the report left it unchanged.
        String city = MyApplication.sessionId;

        // With coarse location denied, the report must send no geocode request.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationReporter.reportLastLocation();
        assertNull(sentTo("/maps/api/geocode/json"));

        // the geocoder is Google's: with no network to it the request fails and nothing is set
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationReporter.reportLastLocation();
        assertTrue(Wait.until(() -> failed.contains("maps.googleapis.com")));
        // The latlng parameter joins latitude and longitude with a comma, so 24.7 and 46.7 give
        // "24.7,46.7".
        assertEquals("24.7,46.7", sentTo("/maps/api/geocode/json").url().queryParameter("latlng"));
        // Idling the main looper runs any callback the failed request posted before the checks
        // that nothing changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(city, MyApplication.sessionId);
        // The stored country name is still empty.
        assertEquals("", PreferenceStore.getInstance().getLocalCountryName());
    }

    @Test
    public void eventsAreUploadedGzipped() throws IOException {
        // the device's runtime names its HTTP agent; the JVM's does not
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        try {
            EventLogger.logClick("t4_page", "upload");
            EventLogger.flushPending();
            // flushPending sends the queued event, and the poll waits until the upload request has
            // been recorded.
            assertTrue(Wait.until(() -> sentTo("/counter/apps") != null));
        } finally {
            System.clearProperty("http.agent");
        }
        Request upload = sentTo("/counter/apps");
        assertEquals("gzip", upload.header("Content-Encoding"));
        Buffer body = new Buffer();
        // Writing the body into a buffer gives the exact bytes that were sent, which are
        // gzip-compressed.
        upload.body().writeTo(body);
        String json = Okio.buffer(Okio.source(new GZIPInputStream(new ByteArrayInputStream(body.readByteArray()))))
                .readString(StandardCharsets.UTF_8);
        // The click is encoded as page, action and "click" joined by "#".
        assertTrue(json.contains("t4_page#upload#click"));
    }
}
