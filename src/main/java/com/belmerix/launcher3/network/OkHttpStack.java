/*
 * Carries out one Volley request over OkHttp. It derives a client with the request's timeouts,
 * copies the URL and headers, and maps Volley's method code and body onto an OkHttp request. It
 * then runs the call synchronously on the calling thread and turns the OkHttp response into
 * Volley's HttpResponse. An IOException from the call is passed on to Volley unchanged.
 */
package com.belmerix.launcher3.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs Volley's requests on the app's shared OkHttp client.
 */
public class OkHttpStack extends BaseHttpStack {

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // One value sets the connect, read and write limits separately; for example, 2500 ms gives
        // each phase up to 2500 ms.
        int timeout = request.getTimeoutMs();
        // newBuilder shares the base client's connection pool, dispatcher and interceptors, so
        // only the timeouts differ per call.
        OkHttpClient callClient = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // header() replaces any earlier value with the same name. Since additionalHeaders are
        // applied second, they win over the request's own headers on a clash.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        // A request with no body gets a null RequestBody, which the method cases below handle case
        // by case.
        RequestBody requestBody = body == null ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        switch (request.getMethod()) {
            // With a body this becomes a POST. Without one the builder keeps its default method,
            // GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                if (requestBody != null) {
                    builder.post(requestBody);
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                // A null body here sends a DELETE with no content.
                builder.delete(requestBody);
                break;
            case Request.Method.POST:
                // OkHttp requires a body for POST, PUT and PATCH, so an empty one with no media
                // type stands in when the request has none.
                builder.post(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                break;
            case Request.Method.PUT:
                builder.put(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }

        // execute() blocks until the response headers arrive, which is why this must run on a
        // Volley network thread and not the main thread.
        Response response = callClient.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<>();
        // The copy is made by index, so repeated header names keep each value in order.
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        ResponseBody responseBody = response.body();
        // When there is no body, the response is returned with only its status code and headers.
        if (responseBody == null) {
            return new HttpResponse(response.code(), headers);
        }
        // contentLength is -1 when the length is unknown, and that -1 is passed on. The stream is
        // left open for Volley to read and close.
        return new HttpResponse(response.code(), headers, (int) responseBody.contentLength(), responseBody.byteStream());
    }
}
