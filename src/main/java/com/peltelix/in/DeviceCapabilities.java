/*
 * Tells from build constants alone whether the device is one where the wallpaper route is skipped.
 */
package com.peltelix.in;

import android.os.Build;

/** What the device can do, read from android.os.Build since no Context is at hand. */
public final class DeviceCapabilities
{
    private DeviceCapabilities()
    {
    }

    /** The first Kindle Fire's launcher shows no wallpaper, so setting one there is pointless. */
    public static boolean isWallpaperUnsupported()
    {
        // The manufacturer matches in any letter case, but the model must match exactly.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && "Kindle Fire".equals(Build.MODEL);
    }
}
