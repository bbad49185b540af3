/*
 * Binds one video to a list row: thumbnail, formatted duration, title, channel name, view count,
 * and a provider icon tinted in that provider's colour. The constructor looks the views up once
 * and keeps them in protected fields so subclasses can adjust them after bindTo. A null video
 * resets the row to the placeholder with empty texts.
 */
package com.belmerix.videoplayer.lib.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.User;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.util.VideoPlayerUtils;

import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class VideoItemHolder extends RecyclerView.ViewHolder
{
	protected final ImageView thumbnail;
	protected final TextView duration;
	protected final TextView title;
	protected final TextView channel;
	protected final TextView extra;
	protected final ImageView provider;

	public VideoItemHolder(View itemView)
	{
		super(itemView);

		thumbnail = itemView.findViewById(R.id.video_thumbnail);
		duration = itemView.findViewById(R.id.video_duration);
		title = itemView.findViewById(R.id.video_title);
		channel = itemView.findViewById(R.id.video_channel);
		extra = itemView.findViewById(R.id.video_extra);
		provider = itemView.findViewById(R.id.video_provider);
	}

	/**
	 * Formats seconds as m:ss or h:mm:ss; for 65, hours is 0, minutes 1 and seconds 5, giving
	 * "1:05".
	 */
	private String getDurationString(int durationInSeconds)
	{
		int hours = durationInSeconds / 3600;
		int minutes = (durationInSeconds % 3600) / 60;
		int seconds = durationInSeconds - hours * 60 * 60 - minutes * 60;

		StringBuilder sb = new StringBuilder();

		if (hours > 0) {
			sb.append(hours).append(":");
		}

		// Minutes are zero-padded whenever there is an hour part, so 3605 gives
		// "1:00:05".
		if (hours > 0) {
			sb.append(String.format(Locale.getDefault(), "%02d", minutes));
		} else {
			sb.append(minutes);
		}

		sb.append(":").append(String.format(Locale.getDefault(), "%02d", seconds));

		return sb.toString();
	}

	protected void bindTo(Video video, RequestManager requestManager)
	{
		Context context = itemView.getContext();

		// Clears every field so a recycled row keeps nothing from its previous video; resource 0
		// removes the provider icon.
		if (video == null) {
			thumbnail.setImageResource(R.drawable.vpl_video_thumbnail_placeholder);
			duration.setText(null);
			title.setText(null);
			channel.setText(null);
			extra.setText(null);
			provider.setImageResource(0);
			return;
		}

		// Loads the image link when there is one, otherwise the placeholder drawable; the
		// adapter's request manager also falls back to the placeholder on errors.
		requestManager
				.load(video.getImage() != null ? video.getImage().getLink() : R.drawable.vpl_video_thumbnail_placeholder)
				.into(thumbnail);

		duration.setText(getDurationString(video.getDuration()));
		title.setText(video.getTitle());

		User user = video.getUser();
		// The channel line is hidden when there is no user or the name is empty.
		if (user != null && !TextUtils.isEmpty(user.getName())) {
			channel.setText(user.getName());
			channel.setVisibility(View.VISIBLE);
		} else {
			channel.setVisibility(View.GONE);
		}

		// The view count arrives as a string; an empty, zero, negative or non-numeric value hides
		// the extra line instead of failing the bind.
		try {
			if (!TextUtils.isEmpty(video.getViews())) {
				long views = Long.parseLong(video.getViews());
				if (views > 0) {
					extra.setText(context.getString(R.string.vpl_video_views, VideoPlayerUtils.formatViewCount(views)));
					extra.setVisibility(View.VISIBLE);
				} else {
					extra.setVisibility(View.GONE);
				}
			} else {
				extra.setVisibility(View.GONE);
			}
		} catch (NumberFormatException e) {
			extra.setVisibility(View.GONE);
		}

		String p = video.getProvider();

		// Provider names match without regard to case; any other or null provider gets no icon
		// (resource 0) and the app brand tint.
		provider.setImageResource(
				"youtube".equalsIgnoreCase(p) ? R.drawable.youtube_icon_dark :
				"vimeo".equalsIgnoreCase(p) ? R.drawable.vimeo_icon_dark :
				"twitch".equalsIgnoreCase(p) ? R.drawable.twitch_icon_dark :
				"dailymotion".equalsIgnoreCase(p) ? R.drawable.dailymotion_icon_dark :
				0);

		ImageViewCompat.setImageTintList(provider, ColorStateList.valueOf(ContextCompat.getColor(context,
				"youtube".equalsIgnoreCase(p) ? R.color.vpl_youtube_brand_color :
				"vimeo".equalsIgnoreCase(p) ? R.color.vpl_vimeo_brand_color :
				"twitch".equalsIgnoreCase(p) ? R.color.vpl_twitch_brand_color :
				"dailymotion".equalsIgnoreCase(p) ? R.color.vpl_dailymotion_brand_color :
				R.color.vpl_app_brand_color)));
	}
}
