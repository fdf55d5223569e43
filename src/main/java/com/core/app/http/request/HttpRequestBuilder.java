package com.core.app.http.request;

import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.client.HttpUtils;
import com.b.app.http.listener.ResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * The request builder of the app's HTTP library: URL, method (1 GET, 2 POST), parameters, headers,
 * the parser that reads the answer and the tag HttpUtils gives the OkHttp call. Sending hands the
 * builder to HttpUtils. T names the answer a caller expects; the builder does not read it.
 */
public class HttpRequestBuilder<T> {
    public String url;
    protected String requestUrl;
    protected int method = 1;
    protected Map<String, String> params = new LinkedHashMap<>();
    protected Map<String, String> headers = new LinkedHashMap<>();
    protected ResponseListener parser;
    protected Object tag;
    public boolean sync;
    public boolean ignoreCallback;
    public String filePath;
    public boolean flag;

    public HttpRequestBuilder url(String url) {
        this.url = url;
        this.method = 1;
        return this;
    }

    public HttpRequestBuilder get(String url) {
        return url(url);
    }

    public HttpRequestBuilder setUrl(String url) {
        return url(url);
    }

    public HttpRequestBuilder create(String url) {
        return url(url);
    }

    public HttpRequestBuilder post(String url) {
        this.url = url;
        this.method = 2;
        return this;
    }

    public HttpRequestBuilder postUrl(String url) {
        return post(url);
    }

    public HttpRequestBuilder setPostUrl(String url) {
        return post(url);
    }

    public HttpRequestBuilder param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HttpRequestBuilder addParam(String key, String value) {
        return param(key, value);
    }

    public HttpRequestBuilder header(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HttpRequestBuilder addHeader(String key, String value) {
        return header(key, value);
    }

    public HttpRequestBuilder setParser(ResponseListener parser) {
        this.parser = parser;
        return this;
    }

    public HttpRequestBuilder withParser(ResponseListener parser) {
        return setParser(parser);
    }

    public HttpRequestBuilder parser(ResponseListener parser) {
        return setParser(parser);
    }

    public HttpRequestBuilder parseWith(ResponseListener parser) {
        return setParser(parser);
    }

    public HttpRequestBuilder parseAs(ResponseListener parser) {
        return setParser(parser);
    }

    public HttpRequestBuilder withResponse(ResponseListener parser) {
        return setParser(parser);
    }

    public HttpRequestBuilder withHandler(ResponseListener parser) {
        return setParser(parser);
    }

    public HttpRequestBuilder setResponseHandler(ResponseListener parser) {
        return setParser(parser);
    }

    public HttpRequestBuilder setModel(ResponseListener parser) {
        return setParser(parser);
    }

    public HttpRequestBuilder listener(ResponseListener parser) {
        return setParser(parser);
    }

    public ResponseListener getParser() {
        return parser;
    }

    public HttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequestBuilder setTag(Object tag) {
        return tag(tag);
    }

    public HttpRequestBuilder withTag(Object tag) {
        return tag(tag);
    }

    public Object getTag() {
        return tag;
    }

    /** The signed fields (sign, req_data) are set by the caller; the library adds none itself. */
    public HttpRequestBuilder signParams() {
        return this;
    }

    public HttpRequestBuilder build() {
        return this;
    }

    /** Sends the request; the callback gets the answer. */
    public void execute(ResponseCallback callback) {
        HttpUtils.enqueue(build(), callback);
    }

    /** Sends the request; the OkHttp callback gets the raw answer. */
    public void execute(Callback callback) {
        HttpUtils.enqueueRaw(build(), callback);
    }

    public void enqueue(ResponseCallback callback) {
        execute(callback);
    }

    public void callback(ResponseCallback callback) {
        execute(callback);
    }

    public void withCallback(ResponseCallback callback) {
        execute(callback);
    }

    public void enqueueCommon(ResponseCallback callback) {
        execute(callback);
    }

    public void send(ResponseCallback callback) {
        execute(callback);
    }

    public void setCallback(ResponseCallback callback) {
        execute(callback);
    }

    public void request(ResponseCallback callback) {
        execute(callback);
    }

    /** Posts the file at filePath with the parameters as form parts. */
    public void upload(ResponseCallback callback) {
        HttpUtils.uploadFile(build(), callback);
    }

    /** Cancels the running call of this URL; its callback is not called. */
    public void cancel() {
        ignoreCallback = true;
        HttpUtils.cancelRequest(this);
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getQueryParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The URL as sent, with the query of a GET. */
    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
