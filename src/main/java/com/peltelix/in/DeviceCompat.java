/*
 * Decides from the SDK level which wallpaper routes apply, and opens the system wallpaper picker
 * as the fallback route.
 */
package com.peltelix.in;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** How the wallpaper routes behave on this platform, read from android.os.Build. */
public final class DeviceCompat
{
    private DeviceCompat()
    {
    }

    /**
     * Without WallpaperManager (before API 5) the photo can't be set directly, so it is always
     * offered through ACTION_ATTACH_DATA.
     */
    public static boolean supportsAttachData()
    {
        // Both checks use the same threshold, so on API 5 and above both are false; for example,
        // SDK 4 gives true for each.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /** Before API 5 there is no WallpaperManager for the direct set, only the system's picker. */
    public static boolean hasWallpaperFallback()
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /** Opens the system's wallpaper picker. */
    public static void showWallpaperFallback(Activity activity)
    {
        // The chooser lists every app that handles ACTION_SET_WALLPAPER, under the app's set-as
        // title.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
