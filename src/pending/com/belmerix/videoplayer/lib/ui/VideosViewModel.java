package com.belmerix.videoplayer.lib.ui;

import androidx.lifecycle.ViewModel;

import com.belmerix.videoplayer.lib.api.VideosApi;

import app.core.GsonFactory;
import app.core.HttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public abstract class VideosViewModel extends ViewModel
{
	final VideosApi mVideosApi;

	public VideosViewModel()
	{
		// One API client per ViewModel instance, built when the ViewModel is created.
		mVideosApi = new Retrofit.Builder()
				.baseUrl("https://api.example/")
				.a(getHttpClient())
				.a(GsonFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.a())
				.build().create(VideosApi.class);
	}

	private HttpClient getHttpClient()
	{
		return new HttpClient.Builder().build();
	}
}
