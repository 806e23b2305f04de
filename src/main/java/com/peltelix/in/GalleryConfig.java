/*
 * Reads an int display mode from the app's default shared preferences.
 */
package com.peltelix.in;

import android.content.Context;
import android.preference.PreferenceManager;

/** The gallery setting that the index screens read once when they start. */
public final class GalleryConfig
{
    private static final String DISPLAY_MODE_KEY = "display_mode";
    private static final int DEFAULT_DISPLAY_MODE = 0;

    private GalleryConfig()
    {
    }

    public static int getDisplayMode(Context context)
    {
        // If the key was never stored, this returns mode 0. A value of another type stored under
        // the key makes getInt throw.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(DISPLAY_MODE_KEY, DEFAULT_DISPLAY_MODE);
    }
}
