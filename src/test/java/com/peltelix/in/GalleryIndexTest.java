package com.peltelix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Collection;

/** Each gallery opens from the launcher and shows its thumbnails in a grid; Up goes back. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1800dp-mdpi")
public class GalleryIndexTest
{
    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static Collection<Object[]> galleries()
    {
        return Arrays.asList(new Object[][] {{0, Gallery104075.class}, {1, Gallery104076.class},
                {2, Gallery104077.class}, {3, Gallery104078.class}, {4, Gallery104079.class}});
    }

    private final int position;
    private final Class<? extends AndromoActivity> gallery;

    public GalleryIndexTest(int position, Class<? extends AndromoActivity> gallery)
    {
        this.position = position;
        this.gallery = gallery;
    }

    @Test
    public void opensFromLauncherShowsDecodedThumbnailGridAndGoesUp()
    {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity_000 launcher = Robolectric.buildActivity(activity_000.class).setup().get();
        ListView list = (ListView) launcher.findViewById(R.id.list);
        shadowOf(list).performItemClick(position);
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(gallery.getName(), opened.getComponent().getClassName());

        AndromoActivity screen = Robolectric.buildActivity(gallery, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String name = gallery.getSimpleName();
        assertEquals(screen.getString(screen.getResources().getIdentifier(name + "_activity_title", "string",
                screen.getPackageName())), screen.getSupportActionBar().getTitle());
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // 1000x1800: a third of the shorter side is 333, 1000 / 333 rounds up to 4 columns of 250
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++)
        {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(250, thumbnail.getLayoutParams().width);
            // thumb_N.jpg is 64 + 8 N pixels square
            assertEquals(64 + 8 * (i + 1), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        }

        shadowOf(screen).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(screen).getNextStartedActivity();
        assertEquals(activity_000.class.getName(), up.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
