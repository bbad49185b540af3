/*
 * Wrapper for the games feed: Gson fills `games` from the `GameData` JSON key, and the object can
 * be passed through a Parcel.
 */
package com.belmerix.launcher3.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.belmerix.launcher3.util.GsonSerializable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GamesModelResponse implements Parcelable,GsonSerializable{
	/**
	 * Runtime type token for Gson deserialization of the whole response.
	 */
	public static final Type TYPE=new TypeToken<GamesModelResponse>(){}.getType();
	@Expose
	@SerializedName("GameData")
	public List<Game> games;
	
	protected GamesModelResponse(final Parcel parcel) {
		// A leading byte marks whether a list follows: 1 means read the list, and any other value
		// leaves games null.
		if(parcel.readByte()==1) {
			games=new ArrayList<>();
			parcel.readList(games,Game.class.getClassLoader() );
		}else games=null;
	}
	
	public static final Creator<GamesModelResponse> CREATOR=new Creator<GamesModelResponse>(){
		@Override
		public GamesModelResponse createFromParcel(final Parcel parcel) {
			return new GamesModelResponse(parcel);
		}
		
		@Override
		public GamesModelResponse[] newArray(final int size) {
			return new GamesModelResponse[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {
		// Writes the presence byte that the parcel constructor reads first, so the two methods
		// must keep the same order.
		if(games==null) parcel.writeByte((byte)0);
		else {
			parcel.writeByte((byte)1);
			parcel.writeList(games);
		}
	}
}
