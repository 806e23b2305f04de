/*
 * Starts a screen from the given activity with the given intent; every screen change goes through
 * launch.
 */
package com.peltelix.in;

import android.app.Activity;
import android.content.Intent;

/** Starts the screens that the app opens. */
public final class ActivityLauncher
{
    private ActivityLauncher()
    {
    }

    public static void launch(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
