/*
 * Identifies an image by URL or string plus headers as a Glide Key. Equality and hashCode use the
 * string form and headers, while updateDiskCacheKey feeds only the string form's bytes, so two
 * instances differing only in headers are unequal yet give the same disk key. Key bytes, encoded
 * URL, parsed URL and hash are each computed on first use and cached.
 */
package app.core;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.util.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

public class ImageUrl implements Key {
  private final URL url;
  private final String stringUrl;
  private final Headers headers;
  private String safeUrl;
  private volatile byte[] cacheKeyBytes;
  private URL parsedUrl;
  private int cachedHash;

  public ImageUrl(URL url) {
    this(url, Headers.DEFAULT);
  }

  public ImageUrl(String url) {
    this(url, Headers.DEFAULT);
  }

  public ImageUrl(URL url, Headers headers) {
    // Each constructor sets exactly one of url and stringUrl; getStringUrl and getSafeUrl rely on
    // that.
    this.url = (URL) Preconditions.checkNotNull(url);
    this.stringUrl = null;
    this.headers = (Headers) Preconditions.checkNotNull(headers);
  }

  public ImageUrl(String url, Headers headers) {
    this.url = null;
    this.stringUrl = (String) Preconditions.checkNotNull(url);
    this.headers = (Headers) Preconditions.checkNotNull(headers);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    messageDigest.update(getCacheKeyBytes());
  }

  private byte[] getCacheKeyBytes() {
    if (this.cacheKeyBytes == null) {
      // Concurrent first calls may each build the array; the results are equal and volatile
      // publishes whichever is written last.
      this.cacheKeyBytes = getStringUrl().getBytes(Key.CHARSET);
    }
    return this.cacheKeyBytes;
  }

  private String getSafeUrl() {
    if (TextUtils.isEmpty(this.safeUrl)) {
      String unsafeStringUrl = this.stringUrl;
      if (TextUtils.isEmpty(unsafeStringUrl)) {
        unsafeStringUrl = ((URL) Preconditions.checkNotNull(this.url)).toString();
      }
      // Characters outside the listed set are percent-encoded and those in it kept, so existing
      // %XX escapes survive: "a b.png" becomes "a%20b.png".
      this.safeUrl = Uri.encode(unsafeStringUrl, "@#&=*+-_.,:!?()/~'%;$");
    }
    return this.safeUrl;
  }

  private URL toUrl() throws MalformedURLException {
    if (this.parsedUrl == null) {
      this.parsedUrl = new URL(getSafeUrl());
    }
    return this.parsedUrl;
  }

  public String getStringUrl() {
    String str = this.stringUrl;
    return str != null ? str : ((URL) Preconditions.checkNotNull(this.url)).toString();
  }

  public Map<String, String> getHeaders() {
    return this.headers.getHeaders();
  }

  public URL getUrl() throws MalformedURLException {
    // The URL is parsed from the encoded string, so its escaping can differ from a URL given to
    // the constructor.
    return toUrl();
  }

  public boolean equals(Object o) {
    if (o instanceof ImageUrl) {
      ImageUrl other = (ImageUrl) o;
      return getStringUrl().equals(other.getStringUrl()) && this.headers.equals(other.headers);
    }
    return false;
  }

  public int hashCode() {
    // Zero stands for not yet computed, so a combined hash of 0 is simply recomputed on each call.
    if (this.cachedHash == 0) {
      this.cachedHash = getStringUrl().hashCode();
      this.cachedHash = (31 * this.cachedHash) + this.headers.hashCode();
    }
    return this.cachedHash;
  }

  public String toString() {
    return getStringUrl();
  }
}
