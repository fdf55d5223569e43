/*
 * Contract for handling HttpRequestBuilder requests: a blocking execute that returns a Response,
 * plus enqueue, retry and cancel operations.
 */
package com.b.app.http.executor;

import com.core.app.http.request.HttpRequestBuilder;
import com.b.app.http.response.Response;

public interface RequestExecutor {
    Response execute(HttpRequestBuilder request);
    void enqueue(HttpRequestBuilder request);
    void retry(HttpRequestBuilder request);
    void cancel(HttpRequestBuilder request);
}
