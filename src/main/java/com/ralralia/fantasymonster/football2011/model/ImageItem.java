package com.ralralia.fantasymonster.football2011.model;

import android.graphics.Bitmap;

import com.ralralia.fantasymonster.football2011.tasks.BitmapTarget;

import java.util.List;

/** 
 * A record with a name, image URL, Bitmap image and list of something else
 */
public final class ImageItem implements BitmapTarget 
{
	public String name;
	public String imageUrl;
	/** Set once the image has been loaded */
	public Bitmap image = null;
	public List children;

	/**
	 * Called through BitmapTarget; replaces any earlier image, and a null bitmap clears it.
	 */
	@Override
    public void onBitmapLoaded(final Bitmap loadedBitmap) 
	{
		this.image = loadedBitmap;
	}
}
