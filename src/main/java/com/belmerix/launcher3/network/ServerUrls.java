package com.belmerix.launcher3.network;

import java.net.URI;

/**
 * The one setting that points the servers the app calls at another place: when the system
 * property "launcher.server" holds a base URL (for example http://127.0.0.1:8089), each server
 * URL becomes that base followed by the server's host and its path
 * (https://horoscopes.launcher.example/api/x becomes http://127.0.0.1:8089/horoscopes.launcher.example/api/x).
 * Without it, and for what is not an http(s) URL, the URLs stay as given.
 */
public final class ServerUrls {

    public static final String PROPERTY = "launcher.server";

    private ServerUrls() {
    }

    public static String of(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty() || url == null || !url.startsWith("http")) {
            return url;
        }
        URI uri = URI.create(url);
        String rest = url.substring(url.indexOf(uri.getRawAuthority()) + uri.getRawAuthority().length());
        return base.replaceAll("/+$", "") + "/" + uri.getHost() + rest;
    }
}
