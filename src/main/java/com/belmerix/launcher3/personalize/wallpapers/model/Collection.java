package com.belmerix.launcher3.personalize.wallpapers.model;

import com.google.gson.annotations.SerializedName;

/** A named set of photos on the wallpaper server. */
public class Collection {

    public String id;
    public String title;
    @SerializedName("total_photos")
    public int totalPhotos;
    @SerializedName("cover_photo")
    public CoverPhoto coverPhoto;
    public User user;
}
