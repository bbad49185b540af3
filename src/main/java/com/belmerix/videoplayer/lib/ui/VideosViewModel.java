/*
 * Base view model that builds one Retrofit client for the video API when it is constructed. Gson
 * parses JSON and RxJava 2 call adapters let API methods return reactive types; subclasses call
 * mVideosApi directly.
 */
package com.belmerix.videoplayer.lib.ui;

import androidx.lifecycle.ViewModel;

import com.belmerix.launcher3.network.ServerUrls;
import com.belmerix.videoplayer.lib.api.VideosApi;

import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public abstract class VideosViewModel extends ViewModel
{
	final VideosApi mVideosApi;

	public VideosViewModel()
	{
		mVideosApi = new Retrofit.Builder()
				.baseUrl(ServerUrls.of("https://api.example/"))
				.client(getHttpClient())
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build().create(VideosApi.class);
	}

	private OkHttpClient getHttpClient()
	{
		return new OkHttpClient.Builder().build();
	}
}
