/*
 * Starts the app the way a home screen would, inside Robolectric, and prints the launcher's title
 * and list rows to standard output.
 */
package com.peltelix.in;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start command: does the host's part, starting the launcher activity, and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        // Limiting the intent to this package keeps the query to the app's own launcher
        // activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match. If the app declares no launcher activity, get(0) throws and the
        // run fails.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // setup() runs create, start, resume and visible, so the list is filled before it is
        // printed.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        System.out.println("Title: " + activity.getTitle());
        ListView list = (ListView) activity.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++)
        {
            System.out.println("  " + list.getItemAtPosition(i));
        }
    }
}
