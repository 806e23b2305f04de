/*
 * Supplies the parameters and shared helpers for the gallery tests; each subclass runs once per
 * gallery with its launcher position and class. The constructor makes AsyncTasks run inline, so
 * image loads finish at once and only their posted results remain for show to drain. The other
 * helpers start a gallery, fetch a grid cell, build a cell's context menu and compute the
 * gallery's asset folder.
 */
package com.peltelix.in;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Collection;

/** Runs a test class once for each of the five galleries, in the launcher's order. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public abstract class GalleryTestBase
{
    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static Collection<Object[]> galleries()
    {
        // Positions must follow the launcher's list order, because GalleryIndexTest clicks the row
        // at that position and expects this class to open.
        return Arrays.asList(new Object[][] {{0, Gallery104075.class}, {1, Gallery104076.class},
                {2, Gallery104077.class}, {3, Gallery104078.class}, {4, Gallery104079.class}});
    }

    protected final int position;
    protected final Class<? extends AndromoActivity> gallery;

    protected GalleryTestBase(int position, Class<? extends AndromoActivity> gallery)
    {
        this.position = position;
        this.gallery = gallery;
        // Image loads run at once and post their result to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static <T extends AndromoActivity> T show(T activity)
    {
        // Runs every task queued on the main looper, including onPostExecute of the inline image
        // loads.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected AndromoActivity startGallery()
    {
        return show(Robolectric.buildActivity(gallery).setup().get());
    }

    protected static View thumbnailItem(AndromoActivity screen, int index)
    {
        // The index counts laid-out children, so it reaches only cells currently on screen.
        return ((RecyclerView) screen.findViewById(R.id.recycler)).getChildAt(index);
    }

    /** Builds the long-press menu of a thumbnail, as the platform does, and picks its item of a group. */
    protected static MenuItem contextMenuItem(AndromoActivity screen, int index, int groupId)
    {
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        thumbnailItem(screen, index).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++)
        {
            if (menu.getItem(i).getGroupId() == groupId)
            {
                return menu.getItem(i);
            }
        }
        // Returns null when no item has that group, so the caller's assertions fail.
        return null;
    }

    /** The gallery's asset folder, as the screens' getPhotoPath builds it. */
    protected String assetFolder()
    {
        String name = gallery.getSimpleName();
        // Takes the digits after "Gallery" from the class name; for example, Gallery104077 gives
        // Gallery104077/gallery_671033_643902_104077/, ending in a slash.
        return name + "/gallery_671033_643902_" + name.substring("Gallery".length()) + "/";
    }
}
