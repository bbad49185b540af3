/*
 * Builds GET requests for the wallpaper server and puts them on a shared Volley queue. Each public
 * method forms a URL with its path and paging query and picks the Java type the JSON should
 * become. The private add method wraps these in a GsonRequest. Volley then parses the reply on its
 * worker thread and calls the listener or the error listener. All requests share one Gson instance
 * held by the outer object.
 */
package com.belmerix.launcher3.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belmerix.launcher3.personalize.wallpapers.model.Collection;
import com.belmerix.launcher3.personalize.wallpapers.model.Wallpaper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The wallpaper server (Unsplash API v1) over Volley: collections, featured collections, the
 * photos of a collection and one photo. The source holds no access key; requests are sent with a
 * Client-ID header only when ACCESS_KEY is set.
 */
public class WallpaperApi {

    /**
     * This value is resolved once, when the class loads, so setting launcher.server afterwards
     * doesn't change where requests go.
     */
    private static final String BASE_URL = ServerUrls.of("https://api.unsplash.com/");
    private static final String ACCESS_KEY = "";

    private final RequestQueue requestQueue;
    private final Gson gson = new Gson();

    public WallpaperApi(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void getCollections(int page, int perPage,
                               Response.Listener<List<Collection>> listener, Response.ErrorListener errorListener) {
        // The numbers are inserted as given; for example, page 2 with perPage 30 gives
        // collections?page=2&per_page=30. An anonymous TypeToken keeps the generic List type that
        // a plain Class can't express.
        add(BASE_URL + "collections?page=" + page + "&per_page=" + perPage,
                new TypeToken<List<Collection>>() {}.getType(), listener, errorListener);
    }

    public void getFeaturedCollections(int page, int perPage,
                                       Response.Listener<List<Collection>> listener, Response.ErrorListener errorListener) {
        add(BASE_URL + "collections/featured?page=" + page + "&per_page=" + perPage,
                new TypeToken<List<Collection>>() {}.getType(), listener, errorListener);
    }

    public void getCollectionPhotos(String collectionId, int page, int perPage,
                                    Response.Listener<List<Wallpaper>> listener, Response.ErrorListener errorListener) {
        // The collection id is placed into the path without escaping.
        add(BASE_URL + "collections/" + collectionId + "/photos?page=" + page + "&per_page=" + perPage,
                new TypeToken<List<Wallpaper>>() {}.getType(), listener, errorListener);
    }

    public void getPhoto(String photoId,
                         Response.Listener<Wallpaper> listener, Response.ErrorListener errorListener) {
        // A single photo is not generic, so its Class object is enough for Gson.
        add(BASE_URL + "photos/" + photoId, Wallpaper.class, listener, errorListener);
    }

    private <T> void add(String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // T is not checked against type, so the caller must pass a listener whose type matches the
        // Type it asks Gson for.
        requestQueue.add(new GsonRequest<>(url, type, listener, errorListener));
    }

    /**
     * This is an inner class rather than a static one, so each request can use the outer gson
     * instance; a request in the queue therefore keeps its WallpaperApi reachable.
     */
    private class GsonRequest<T> extends Request<T> {

        private final Type type;
        private final Response.Listener<T> listener;

        GsonRequest(String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.type = type;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() {
            // A new map is built on each call, so nothing is shared between requests.
            Map<String, String> headers = new HashMap<>();
            // This header asks the server for version 1 of its API on every request.
            headers.put("Accept-Version", "v1");
            if (!ACCESS_KEY.isEmpty()) {
                headers.put("Authorization", "Client-ID " + ACCESS_KEY);
            }
            return headers;
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // This runs on Volley's worker thread; the listener is called later through
            // deliverResponse.
            try {
                // The body is always decoded as UTF-8, whatever charset the response declares.
                String json = new String(response.data, StandardCharsets.UTF_8);
                // For an empty body Gson returns null, which is delivered as a successful null
                // result.
                T result = gson.fromJson(json, type);
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (RuntimeException e) {
                // Gson's syntax and mapping errors are RuntimeExceptions, so they reach the error
                // listener as a ParseError instead of ending the worker thread.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            listener.onResponse(response);
        }
    }
}
