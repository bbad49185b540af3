/*
 * Opens a content URI read-only as an AssetFileDescriptor through a ContentResolver, and supplies
 * the matching close step and data class, filling in the LocalUriFetcher hooks for this data type.
 */
package app.core;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class AssetFileDescriptorLoader
    extends LocalUriFetcher<AssetFileDescriptor> {

  public AssetFileDescriptorLoader(ContentResolver contentResolver, Uri uri) {
    super(contentResolver, uri);
  }

  @Override
  protected AssetFileDescriptor openData(Uri path,
      ContentResolver contentResolver) throws FileNotFoundException {
    AssetFileDescriptor afd =  contentResolver.openAssetFileDescriptor(path,
        "r");
    // The resolver can hand back null instead of throwing; turning that into FileNotFoundException
    // means callers get either a descriptor or an exception.
    if (afd == null) {
      throw new FileNotFoundException("FileDescriptor is null for: " + path);
    }
    return afd;
  }

  @Override
  protected void closeData(AssetFileDescriptor data) throws IOException {
    data.close();
  }

  @Override
  public Class<AssetFileDescriptor> getDataClass() {
    return AssetFileDescriptor.class;
  }

}
