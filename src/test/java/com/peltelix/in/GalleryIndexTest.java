/*
 * Checks, for each gallery, the full path from the launcher list into its thumbnail grid and back
 * through Up. It clicks the launcher row and starts the intent that results. It then checks the
 * title, the Up arrow, the column count, the thumbnail width and the decoded bitmaps. Last, it
 * presses Up and expects the launcher to be restarted and the gallery to be finishing.
 */
package com.peltelix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Each gallery opens from the launcher and shows its thumbnails in a grid; Up goes back. */
@Config(qualifiers = "w1000dp-h1800dp-mdpi")
public class GalleryIndexTest extends GalleryTestBase
{
    public GalleryIndexTest(int position, Class<? extends AndromoActivity> gallery)
    {
        super(position, gallery);
    }

    @Test
    public void opensFromLauncherShowsDecodedThumbnailGridAndGoesUp()
    {
        activity_000 launcher = Robolectric.buildActivity(activity_000.class).setup().get();
        ListView list = (ListView) launcher.findViewById(R.id.list);
        // The row clicked is the parameter's position, so the launcher's order must match the
        // order in GalleryTestBase.
        shadowOf(list).performItemClick(position);
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(gallery.getName(), opened.getComponent().getClassName());

        // show drains the main looper, so the posted thumbnail loads have set their drawables
        // before the checks run.
        AndromoActivity screen = show(Robolectric.buildActivity(gallery, opened).setup().get());
        assertEquals(list.getItemAtPosition(position), screen.getSupportActionBar().getTitle());
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // 1000x1800: a third of the shorter side is 333, 1000 / 333 rounds up to 4 columns of 250
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Only three cells are laid out, all in the first row of four.
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++)
        {
            ImageView thumbnail = (ImageView) thumbnailItem(screen, i).findViewById(R.id.thumbnail);
            assertEquals(250, thumbnail.getLayoutParams().width);
            // thumb_N.jpg is 64 + 8 N pixels square
            assertEquals(64 + 8 * (i + 1), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        }

        shadowOf(screen).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(activity_000.class.getName(), up.getComponent().getClassName());
        // As AndromoActivity does, Up starts the parent and then finishes the gallery.
        assertTrue(screen.isFinishing());
    }
}
