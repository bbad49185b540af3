/*
 * A FAQ entry with a subject, body text and a list of actions. Gson fills it from the JSON keys
 * "subject", "text" and "actions", and it is passed between activities as a Parcelable. Each
 * Action holds a label and an action string, written and read in the same fixed order.
 */
package com.belmerix.launcher3.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.reflect.TypeToken;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FaqArticle implements Parcelable {

    @Expose @SerializedName("subject") private String subject;
    @Expose @SerializedName("text") private String text;
    /**
     * Starts empty, so an article whose JSON lacks "actions" still returns a non-null list, since
     * Gson builds it through the public no-arg constructor.
     */
    @Expose @SerializedName("actions") private List<Action> actions = new ArrayList<>();

    public List<Action> getActions() {
        return actions;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.subject);
        dest.writeString(this.text);
        // A flag byte records whether actions is null, so the Parcel constructor can rebuild null
        // rather than an empty list. That constructor must read the fields in this exact order:
        // subject, text, flag, list.
        if (this.actions == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.actions);
        }
    }

    public FaqArticle() {
    }

    protected FaqArticle(Parcel in) {
        this.subject = in.readString();
        this.text = in.readString();
        if (in.readByte() == 1) {
            this.actions = new ArrayList<>();
            // Action's class loader lets readList recreate the Action objects that writeList
            // stored.
            in.readList(this.actions, Action.class.getClassLoader());
        } else {
            this.actions = null;
        }
    }

    public static final Creator<FaqArticle> CREATOR = new Creator<FaqArticle>() {
        @Override public FaqArticle createFromParcel(final Parcel source) {
            return new FaqArticle(source);
        }

        @Override public FaqArticle[] newArray(final int size) {
            return new FaqArticle[size];
        }
    };

    public static class Action implements Parcelable {

        @Expose @SerializedName("text") private String text;
        @Expose @SerializedName("action") private String action;

        public String getAction() {
            return action;
        }

        public String getText() {
            return text;
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * Writes action before text, and the Parcel constructor reads them back in the same order;
         * because both are plain strings, swapping either side would silently exchange the two
         * values.
         */
        @Override public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.action);
            dest.writeString(this.text);
        }

        public Action() {
        }

        protected Action(Parcel in) {
            this.action = in.readString();
            this.text = in.readString();
        }

        public static final Creator<Action> CREATOR = new Creator<Action>() {
            @Override public Action createFromParcel(final Parcel source) {
                return new Action(source);
            }

            @Override public Action[] newArray(final int size) {
                return new Action[size];
            }
        };
    }

    private static final Type type = new TypeToken<List<FaqArticle>>() {}.getType();
}
