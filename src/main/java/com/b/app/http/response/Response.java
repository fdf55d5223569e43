/*
 * Mutable holder for one HTTP reply, with its status code, originating request, two text fields,
 * and the body as bytes or a stream.
 */
package com.b.app.http.response;

import com.core.app.http.request.HttpRequestBuilder;

import java.io.InputStream;

public class Response {
    protected HttpRequestBuilder request;
    protected int code;
    /**
     * HttpUtils.parseResponse stores the HTTP status message here, not the payload.
     */
    protected String body;
    /**
     * parseResponse stores the text payload here, not the Content-Type header value.
     */
    protected String contentType;
    /**
     * data is set only for zip and octet-stream replies. stream is set for those replies, wrapping
     * data, and for image replies, where it is the live network stream.
     */
    protected byte[] data;
    protected InputStream stream;

    public HttpRequestBuilder getRequest() {
        return request;
    }

    public void setRequest(HttpRequestBuilder request) {
        this.request = request;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

}
