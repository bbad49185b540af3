package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import app.core.BoundedCache;

public final class zak extends BoundedCache<Object, Drawable> {
	public zak() {
		// Passes a fixed capacity of 10 to the BoundedCache superclass.
		super(10);
	}
}
