/*
 * Holds one theme app's launcher activity together with the display name, info text, version and
 * preview drawable ids read for it, and carries all of that across Parcel boundaries. The resolve
 * info is fixed at construction, while the text fields and previews are filled in afterwards
 * through the setters and addPreview. Equality and hashing cover every field, and natural ordering
 * sorts by name only.
 */
package com.belmerix.launcher3.personalize.themes.model;

import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InstalledTheme implements Parcelable, Comparable<InstalledTheme> {
    private final ResolveInfo resolveInfo;
    private String name;
    private String info;
    private String version;
    /**
     * Resource ids of preview images; starts empty for a newly built theme, but an instance
     * rebuilt from a Parcel whose null flag was 0 holds null here.
     */
    private List<Integer> previews = new ArrayList<>();

    public InstalledTheme(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || InstalledTheme.class != obj.getClass()) {
            return false;
        }

        final InstalledTheme other = (InstalledTheme) obj;

        // Two themes are equal only when every field matches, including the preview list contents
        // in order, which keeps this consistent with the fields hashed below.
        return Objects.equals(this.resolveInfo, other.resolveInfo) &&
                Objects.equals(this.name, other.name) &&
                Objects.equals(this.info, other.info) &&
                Objects.equals(this.version, other.version) &&
                Objects.equals(this.previews, other.previews);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resolveInfo, name, info, version, previews);
    }

    @Override
    public String toString() {
        return "InstalledTheme{" +
                "resolveInfo=" + resolveInfo +
                ", name='" + name + '\'' +
                ", info='" + info + '\'' +
                ", version='" + version + '\'' +
                ", previews=" + previews +
                '}';
    }

    /**
     * Field order here must match the Parcel constructor exactly, since Parcel reads are
     * positional: resolve info, name, info, version, then a one-byte flag, with the list written
     * only when the flag is 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(resolveInfo, 0);
        dest.writeString(this.name);
        dest.writeString(this.info);
        dest.writeString(this.version);
        if (this.previews == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(this.previews);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void addPreview(int resId) {
        previews.add(resId);
    }

    /**
     * Autoboxes resId and compares with Integer.equals, so a match is by value, not by identity.
     */
    public boolean hasPreview(int resId) {
        return previews.contains(resId);
    }

    protected InstalledTheme(Parcel in) {
        resolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
        this.name = in.readString();
        this.info = in.readString();
        this.version = in.readString();
        if (in.readByte() == 0x01) {
            this.previews = new ArrayList<>();
            in.readList(this.previews, Integer.class.getClassLoader());
        } else {
            this.previews = null;
        }
    }

    public static final Parcelable.Creator<InstalledTheme> CREATOR = new Parcelable.Creator<InstalledTheme>() {
        public InstalledTheme createFromParcel(Parcel source) {
            return new InstalledTheme(source);
        }

        public InstalledTheme[] newArray(int size) {
            return new InstalledTheme[size];
        }
    };

    // Sort by name
    @Override
    public int compareTo(InstalledTheme other) {
        // String.compareTo orders by UTF-16 code units, so it is case-sensitive: "Zebra" sorts
        // before "apple" because 'Z' (90) is lower than 'a' (97).
        return this.name.compareTo(other.name);
    }
}
