/*
 * Registry of Glide resource transcoders, kept in registration order and guarded by the instance
 * lock. When the resource class can already be assigned from the data class, both lookups answer
 * with the identity case. Otherwise they scan the entries: get returns the first matching
 * transcoder and throws if none matches, and getTranscodeClasses lists the requested resource
 * class once for each match.
 */
package app.core;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {

	private final List<TranscodeEntry<?, ?>> entries = new ArrayList<>();

	public synchronized <Z, R> void register(
		Class<Z> dataClass, Class<R> resourceClass,
		ResourceTranscoder<Z, R> transcoder) {
		entries.add(new TranscodeEntry<>(
			dataClass, resourceClass, transcoder));
	}

	public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
		Class<Z> dataClass, Class<R> resourceClass) {
		List<Class<R>> transcodeClasses = new ArrayList<>();
		// Identity case: a data class that already is the resource type needs no conversion.
		if(resourceClass.isAssignableFrom(dataClass)) {
			transcodeClasses.add(resourceClass);
			return transcodeClasses;
		}
		// Adds resourceClass once for each matching entry, so the list can repeat it. With no
		// match the list is empty.
		for(TranscodeEntry<?, ?> entry : entries) {
			if(entry.matches(dataClass, resourceClass)) {
				transcodeClasses.add(resourceClass);
			}
		}
		return transcodeClasses;
	}

	@SuppressWarnings("unchecked")
	public synchronized <Z, R> ResourceTranscoder<Z, R> get(
		Class<Z> dataClass, Class<R> resourceClass) {
		if(resourceClass.isAssignableFrom(dataClass)) {
			// UnitTranscoder hands its input back unchanged.
			return (ResourceTranscoder<Z, R>)UnitTranscoder.get();
		}
		// The first match in registration order wins, so an earlier, broader entry hides later
		// ones.
		for(TranscodeEntry<?, ?> entry : entries) {
			if(entry.matches(dataClass, resourceClass)) {
				return (ResourceTranscoder<Z, R>)entry.transcoder;
			}
		}
		throw new IllegalArgumentException("No transcoder registered to transcode"
			+ " from " + dataClass + " to " + resourceClass);
	}

	private static final class TranscodeEntry<Z, R> {

		private final Class<Z> dataClass;
		private final Class<R> resourceClass;
		final ResourceTranscoder<Z, R> transcoder;

		TranscodeEntry(Class<Z> dataClass, Class<R> resourceClass,
		               ResourceTranscoder<Z, R> transcoder) {
			this.dataClass = dataClass;
			this.resourceClass = resourceClass;
			this.transcoder = transcoder;
		}

		public boolean matches(Class<?> dataClass,
		                       Class<?> resourceClass) {
			// Matches when the registered data class is the requested one or a supertype of it,
			// and the requested resource class is the registered one or a supertype of it.
			// Example: an entry from Bitmap to BitmapDrawable serves a request from Bitmap to
			// Drawable.
			return this.dataClass.isAssignableFrom(dataClass)
				&& resourceClass.isAssignableFrom(this.resourceClass);
		}

	}

}
