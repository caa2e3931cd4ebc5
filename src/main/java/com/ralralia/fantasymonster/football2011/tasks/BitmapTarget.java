package com.ralralia.fantasymonster.football2011.tasks;

import android.graphics.Bitmap;

/**
 * Simply a callback interface for async image loads to load
 */
public interface BitmapTarget {
    /**
     * Called from the loader's background thread. The bitmap may be null.
     */
    void onBitmapLoaded( Bitmap bitmap );
}
