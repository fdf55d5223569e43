/*
 * Static OkHttp front end that turns HttpRequestBuilder objects into OkHttp requests, sends them
 * on one of three clients, and converts each reply into the app's Response type before passing it
 * to a ResponseCallback. buildOkHttpRequest and parseResponse are the shared conversion steps used
 * by execute, the enqueue variants and the upload methods. Asynchronous calls from enqueue,
 * enqueueFile and enqueueSync are recorded in runningCalls, keyed by base URL, so that
 * cancelRequest can find them. cancelByTag instead scans httpClient's dispatcher. While started is
 * false, enqueue and enqueueFile hold requests in pending lists that startPending later drains;
 * the static initializer sets started to true.
 */
package com.b.app.http.client;

import android.text.TextUtils;

import com.b.app.http.callback.ResponseCallback;
import com.core.app.http.request.HttpRequestBuilder;
import com.core.app.http.request.ProgressRequestBody;
import com.b.app.http.response.Response;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpUtils {
    static final int RETRY_COUNT = 3;
    static final int MAX_CONNECTIONS = 5;
    /**
     * The read, write and connect timeouts are in seconds and are applied to each of the three
     * clients.
     */
    static final int READ_TIMEOUT = 120;
    static final int WRITE_TIMEOUT = 120;
    static final int CONNECT_TIMEOUT = 20;
    public static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain;charset=utf-8");
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
    /**
     * Content type given to the file part built by uploadFile.
     */
    public static final MediaType JPG_MEDIA_TYPE = MediaType.parse("image/jpg");
    public static final MediaType STREAM_MEDIA_TYPE = MediaType.parse("application/octet-stream");
    /**
     * Maps a request's base URL (getUrl, not the final query URL) to its in-flight Call, guarded
     * by synchronizing on the map itself. A second request to the same URL replaces the first
     * entry, and the first one's completion then removes that entry, so cancelRequest reaches at
     * most the latest call.
     */
    private static HashMap<String, Call> runningCalls = new HashMap<>();
    /**
     * Default client, built in the static initializer and used by execute, non-sync enqueue,
     * sendQuietly, both uploads and cancelByTag.
     */
    public static OkHttpClient httpClient;
    /**
     * fileClient is built lazily by getFileClient for enqueueFile. syncClient is built lazily by
     * getSyncClient for sync-flagged enqueue, enqueueRaw and enqueueSync. Each client has its own
     * dispatcher and connection pool, but all share the same TLS, hostname and timeout settings.
     */
    private static OkHttpClient fileClient;
    private static OkHttpClient syncClient;
    /**
     * Gate for enqueue and enqueueFile: while it is false they append to the pending lists instead
     * of sending.
     */
    private static boolean started;
    private static List<PendingRequest> pendingRequests;
    private static List<PendingRequest> pendingFileRequests;

    /**
     * Looks up the call by the builder's base URL. A request that was never enqueued this way, or
     * has already completed, has no entry and nothing is cancelled. The cancel happens outside the
     * lock, and OkHttp then reports the cancellation to the call's onFailure.
     */
    public static void cancelRequest(HttpRequestBuilder request) {
        Call call;
        synchronized (runningCalls) {
            call = runningCalls.remove(request.getUrl());
        }
        if (call != null) {
            call.cancel();
        }

    }

    /**
     * Blocking send on httpClient, run on the caller's thread. It is not recorded in runningCalls,
     * so cancelRequest cannot stop it. It returns null when the call throws IOException.
     */
    public static Response execute(HttpRequestBuilder request) {
        Request okRequest = buildOkHttpRequest(request);
        Call call = httpClient.newCall(okRequest);

        try {
            okhttp3.Response response = call.execute();
            if (response != null) {
                return parseResponse(response, request);
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    /**
     * Asynchronous send whose callbacks run on an OkHttp worker thread, not the caller's thread.
     */
    public static void enqueue(final HttpRequestBuilder requestBuilder, final ResponseCallback callback) {
        if (!started) {
            // The request waits here until startPending replays it through this same method.
            pendingRequests.add(new PendingRequest(requestBuilder, callback));
        } else {
            try {
                Request okRequest = buildOkHttpRequest(requestBuilder);
                Call call;
                // Requests flagged sync go to syncClient, which is created on first use; all
                // others share httpClient.
                if (requestBuilder.sync) {
                    call = getSyncClient().newCall(okRequest);
                } else {
                    call = httpClient.newCall(okRequest);
                }

                // Registering before call.enqueue ensures the completion handler's remove finds
                // this entry. If registration came after, a very fast completion could run first
                // and leave a stale entry behind.
                synchronized (runningCalls) {
                    runningCalls.put(requestBuilder.getUrl(), call);
                }
                // Writes the full URL back to the builder, including the query string added for
                // method 1, while runningCalls keeps using the base URL.
                requestBuilder.setRequestUrl(okRequest.url().toString());
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException exception) {
                        synchronized (runningCalls) {
                            runningCalls.remove(requestBuilder.getUrl());
                        }
                        // ignoreCallback suppresses exactly one outcome. It is cleared here, so
                        // the next completion for the same builder reaches the callback again.
                        if (requestBuilder.ignoreCallback) {
                            requestBuilder.ignoreCallback = false;
                        } else if (callback != null) {
                            callback.onFailure();
                        }

                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) throws IOException {
                        synchronized (runningCalls) {
                            runningCalls.remove(requestBuilder.getUrl());
                        }
                        if (requestBuilder.ignoreCallback) {
                            requestBuilder.ignoreCallback = false;
                            // The body is never read on this path, so closing it releases the
                            // connection.
                            response.close();
                        } else if (callback != null) {
                            // parseResponse consumes the whole body, except for image replies,
                            // whose open network stream is handed on inside the Response.
                            callback.onResponse(parseResponse(response, requestBuilder));
                        } else {
                            response.close();
                        }

                    }
                });
            } catch (Exception e) {
                // Errors while building or enqueuing, such as a URL OkHttp rejects, end up here.
                // onFailure is then called synchronously on the caller's thread, possibly without
                // any runningCalls entry.
                ThrowableExtension.printStackTrace(e);
                if (callback != null) {
                    callback.onFailure();
                }
            }

        }
    }

    /**
     * Sends on syncClient and gives the raw OkHttp callback the unconverted reply. It ignores
     * started, runningCalls and ignoreCallback.
     */
    public static void enqueueRaw(HttpRequestBuilder requestBuilder, Callback callback) {
        Call call = null;

        try {
            Request okRequest = buildOkHttpRequest(requestBuilder);
            call = getSyncClient().newCall(okRequest);
            requestBuilder.setRequestUrl(okRequest.url().toString());
            call.enqueue(callback);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                // call is still null if buildOkHttpRequest threw, so the callback can receive a
                // null Call, with the error message wrapped in an IOException.
                callback.onFailure(call, new IOException(e.getMessage()));
            }
        }

    }

    /**
     * The status code and message are copied first; the message goes into setBody. Content-Type
     * then decides how the body is read: image types keep the live byte stream, zip and
     * octet-stream bodies are read fully into bytes, and anything else is read as text and stored
     * with setContentType.
     */
    private static Response parseResponse(okhttp3.Response response, HttpRequestBuilder request) throws IOException {
        Response resp = new Response();
        resp.setCode(response.code());
        resp.setRequest(request);
        resp.setBody(response.message());
        // The image check runs first, so a Content-Type containing both "image" and "zip" takes
        // the stream path. A missing header falls through to the text branch.
        if (isImageResponse(response)) {
            resp.setStream(response.body().byteStream());
        } else if (isZipResponse(response) || isBinaryResponse(response)) {
            // bytes() loads the whole body into memory, so data and the stream built from it
            // remain readable after the connection is released.
            resp.setData(response.body().bytes());
            // the resource loaders (FileUtils: a car's or a gift's archive) read it as a stream
            resp.setStream(new ByteArrayInputStream(resp.getData()));
        } else {
            // string() reads the whole body as text, so no stream is left open on this path.
            resp.setContentType(response.body().string());
        }

        return resp;
    }

    /**
     * Substring match, so "application/zip" and "application/x-zip-compressed" both count, while a
     * null or empty header gives false.
     */
    static boolean isZipResponse(okhttp3.Response response) {
        String contentType = response.headers().get("Content-Type");
        return !TextUtils.isEmpty(contentType) && contentType.contains("zip");
    }

    static boolean isImageResponse(okhttp3.Response response) {
        String contentType = response.headers().get("Content-Type");
        return !TextUtils.isEmpty(contentType) && contentType.contains("image");
    }

    static boolean isBinaryResponse(okhttp3.Response response) {
        String contentType = response.headers().get("Content-Type");
        return !TextUtils.isEmpty(contentType) && contentType.contains("application/octet-stream");
    }

    private static String buildQueryUrl(HttpRequestBuilder requestBuilder) {
        StringBuilder builder = new StringBuilder();
        builder.append(requestBuilder.getUrl());
        Set<Map.Entry<String, String>> queries = requestBuilder.getQueryParams().entrySet();
        if (queries.size() > 0) {
            builder.append("?");
        }

        for (Map.Entry<String, String> query : queries) {
            // the "t" parameter is left out of GET query strings
            if (requestBuilder.getMethod() == 1 && query.getKey().equals("t")) {
                continue;
            }
            builder.append(query.getKey()).append("=").append(query.getValue()).append("&");
        }

        return builder.toString();
    }

    /**
     * Method 1 replaces the URL with the query URL, and method 2 sends the query params as a
     * form-encoded POST body. Any other method keeps the bare base URL with OkHttp's default GET
     * and ignores the params.
     */
    private static Request buildOkHttpRequest(HttpRequestBuilder requestBuilder) {
        // The tag set here is the value that cancelByTag compares against.
        Request.Builder okRequestBuilder = (new Request.Builder()).url(requestBuilder.getUrl()).tag(requestBuilder.getTag());
        Set<Map.Entry<String, String>> headers = requestBuilder.getHeaders().entrySet();

        for (Map.Entry<String, String> entry : headers) {
            okRequestBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        switch (requestBuilder.getMethod()) {
            case 1:
                okRequestBuilder.url(buildQueryUrl(requestBuilder));
                break;
            case 2:
                FormBody.Builder formBuilder = new FormBody.Builder();
                Set<Map.Entry<String, String>> params = requestBuilder.getQueryParams().entrySet();

                for (Map.Entry<String, String> param : params) {
                    formBuilder.add(param.getKey(), param.getValue());
                }

                // Form fields are added in the order the query map's entry set yields them.
                okRequestBuilder.post(formBuilder.build());
                break;
            default:
                break;
        }

        return okRequestBuilder.build();
    }

    /**
     * Fire-and-forget send on httpClient. Failures are dropped, and the response is closed unread
     * so its connection is released.
     */
    public static void sendQuietly(Request request) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * Posts the file at filePath as a multipart part named "file", always labelled "pic.jpg" with
     * type image/jpg, followed by each query param as a text field. The call is not registered in
     * runningCalls, so cancelRequest cannot reach it.
     */
    public static void uploadFile(final HttpRequestBuilder requestBuilder, final ResponseCallback callback) {
        File file = new File(requestBuilder.filePath);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The file is opened only when OkHttp writes the body, so a missing file surfaces later as
        // onFailure rather than as an exception here.
        builder.setType(MultipartBody.FORM).addFormDataPart("file", "pic.jpg", RequestBody.create(JPG_MEDIA_TYPE, file));

        Set<Map.Entry<String, String>> queries = requestBuilder.getQueryParams().entrySet();
        for (Map.Entry<String, String> query : queries) {
            builder.addFormDataPart(query.getKey(), query.getValue());
        }

        MultipartBody body = builder.build();
        Request request = (new Request.Builder()).url(requestBuilder.getUrl()).post(body).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                if (callback != null) {
                    callback.onFailure();
                }

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (callback != null) {
                    callback.onResponse(parseResponse(response, requestBuilder));
                }

            }
        });
    }

    /**
     * Same multipart POST on httpClient, with three differences: the part keeps the file's own
     * name and the multipart/form-data type, it is wrapped in ProgressRequestBody together with
     * the callback, and no query params are added.
     */
    public static void uploadFileWithProgress(final HttpRequestBuilder requestBuilder, final ResponseCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        File file = new File(requestBuilder.filePath);
        builder.setType(MultipartBody.FORM).addFormDataPart("file", file.getName(), new ProgressRequestBody(RequestBody.create(MultipartBody.FORM, file), callback));
        MultipartBody body = builder.build();
        Request request = (new Request.Builder()).url(requestBuilder.getUrl()).post(body).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                if (callback != null) {
                    callback.onFailure();
                }

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (callback != null) {
                    callback.onResponse(parseResponse(response, requestBuilder));
                }

            }
        });
    }

    /**
     * Compares the tag with equals against each request's tag, first in httpClient's queued calls
     * and then in its running ones. Calls on fileClient or syncClient are not examined, and a null
     * tag throws NullPointerException as soon as any call is present.
     */
    public static void cancelByTag(Object tag) {
        for (Call call : httpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : httpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

    }

    /**
     * Same flow as enqueue but always on fileClient, without consulting the sync flag or
     * ignoreCallback.
     */
    public static void enqueueFile(final HttpRequestBuilder requestBuilder, final ResponseCallback callback) {
        if (!started) {
            pendingFileRequests.add(new PendingRequest(requestBuilder, callback));
        } else {
            // getFileClient stores the client it builds in fileClient, so the field is set before
            // it is used below and the return value can be dropped.
            if (fileClient == null) {
                getFileClient();
            }

            try {
                Request okRequest = buildOkHttpRequest(requestBuilder);
                Call call = fileClient.newCall(okRequest);
                synchronized (runningCalls) {
                    runningCalls.put(requestBuilder.getUrl(), call);
                }
                requestBuilder.setRequestUrl(okRequest.url().toString());
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException exception) {
                        synchronized (runningCalls) {
                            runningCalls.remove(requestBuilder.getUrl());
                        }
                        if (callback != null) {
                            callback.onFailure();
                        }

                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) throws IOException {
                        synchronized (runningCalls) {
                            runningCalls.remove(requestBuilder.getUrl());
                        }
                        if (callback != null) {
                            callback.onResponse(parseResponse(response, requestBuilder));
                        }

                    }
                });
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                if (callback != null) {
                    callback.onFailure();
                }
            }

        }
    }

    /**
     * Always uses syncClient and skips the started check, so it sends even while other requests
     * are still held in the pending lists.
     */
    public static void enqueueSync(final HttpRequestBuilder requestBuilder, final ResponseCallback callback) {
        try {
            Request okRequest = buildOkHttpRequest(requestBuilder);
            Call call = getSyncClient().newCall(okRequest);
            synchronized (runningCalls) {
                runningCalls.put(requestBuilder.getUrl(), call);
            }
            requestBuilder.setRequestUrl(okRequest.url().toString());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    synchronized (runningCalls) {
                        runningCalls.remove(requestBuilder.getUrl());
                    }
                    if (callback != null) {
                        callback.onFailure();
                    }

                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    synchronized (runningCalls) {
                        runningCalls.remove(requestBuilder.getUrl());
                    }
                    if (callback != null) {
                        callback.onResponse(parseResponse(response, requestBuilder));
                    }

                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure();
            }
        }

    }

    /**
     * Built on first use and reused afterwards. Unlike getFileClient, this method is not
     * synchronized.
     */
    private static OkHttpClient getSyncClient() {
        if (syncClient != null) {
            return syncClient;
        } else {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.retryOnConnectionFailure(true);
            builder.sslSocketFactory(createSslSocketFactory(), new TrustAllCertificates());
            builder.hostnameVerifier(new TrustAllHostnames());
            builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
            builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
            syncClient = builder.build();
            return syncClient;
        }
    }

    /**
     * Static synchronized locks on the class, so concurrent first calls build only one fileClient.
     */
    private static synchronized OkHttpClient getFileClient() {
        if (fileClient != null) {
            return fileClient;
        } else {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.retryOnConnectionFailure(true);
            builder.sslSocketFactory(createSslSocketFactory(), new TrustAllCertificates());
            builder.hostnameVerifier(new TrustAllHostnames());
            builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
            builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
            fileClient = builder.build();
            return fileClient;
        }
    }

    /**
     * Sets started first so that the enqueue calls below send directly instead of appending again
     * to the lists being drained. File requests go out before ordinary ones, each list in
     * insertion order, and each entry is removed right after dispatch.
     */
    public static void startPending() {
        started = true;

        Iterator<PendingRequest> iterator = pendingFileRequests.iterator();
        while (iterator.hasNext()) {
            PendingRequest request = iterator.next();
            enqueueFile(request.request, request.callback);
            iterator.remove();
        }

        iterator = pendingRequests.iterator();

        while (iterator.hasNext()) {
            PendingRequest request = iterator.next();
            enqueue(request.request, request.callback);
            iterator.remove();
        }

    }

    /**
     * Builds a TLS context whose only trust manager is a TrustAllCertificates, so server chains
     * are judged by that class's delegation to the platform default trust manager.
     */
    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCertificates()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            // null is returned when the TLS context cannot be set up
        }

        return ssfFactory;
    }

    static {
        // Runs once at class initialization, before any static method can execute. It builds
        // httpClient eagerly with the shared settings, opens the started gate and creates both
        // pending lists.
        httpClient = null;
        fileClient = null;
        syncClient = null;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        builder.sslSocketFactory(createSslSocketFactory(), new TrustAllCertificates());
        builder.hostnameVerifier(new TrustAllHostnames());
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        httpClient = builder.build();
        started = true;
        pendingRequests = new ArrayList<>();
        pendingFileRequests = new ArrayList<>();
    }

    /**
     * Pairs a held request with its callback until startPending dispatches it.
     */
    private static class PendingRequest {
        public HttpRequestBuilder request;
        public ResponseCallback callback;

        public PendingRequest(HttpRequestBuilder request, ResponseCallback callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    /**
     * Despite the name, server chains are checked by the platform default X509 trust manager, and
     * getAcceptedIssuers reports an empty list.
     */
    private static class TrustAllCertificates implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Any CertificateException from the default manager propagates and fails the
            // handshake.
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        /**
         * Builds a fresh TrustManagerFactory on every call; initializing it with a null KeyStore
         * loads the system default trust store. It returns the first X509TrustManager found. Setup
         * errors, or the absence of such a manager, become a CertificateException.
         */
        private static X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default trust manager");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Delegates to HttpsURLConnection's default hostname verifier, so the hostname must be one
     * that verifier accepts for the session.
     */
    private static class TrustAllHostnames implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
