/*
 * Taps the second thumbnail of each gallery and checks that the started intent names the gallery's
 * _Content class with index 1. It then starts that intent and checks the content screen's title
 * and the size of the decoded photo.
 */
package com.peltelix.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A tap on a thumbnail opens the gallery's content screen at that photo. */
public class PhotoContentTest extends GalleryTestBase
{
    public PhotoContentTest(int position, Class<? extends AndromoActivity> gallery)
    {
        super(position, gallery);
    }

    @Test
    public void tapOpensContentScreenWithThatPhoto() throws Exception
    {
        AndromoActivity screen = startGallery();
        // Index 1 is the second cell, so both the extra and the photo refer to photo_2.jpg.
        thumbnailItem(screen, 1).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(gallery.getName() + "_Content", opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));

        // The class is loaded from the intent's component, so the test follows whichever class the
        // tap named.
        AndromoActivity content = show(Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(AndromoActivity.class), opened).setup().get());
        // The content screen must carry the same title as the gallery that opened it.
        assertEquals(screen.getTitle(), content.getSupportActionBar().getTitle());
        // photo_2.jpg is 400x320, photo_1.jpg 360x280
        Bitmap photo = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
        assertEquals(400, photo.getWidth());
        assertEquals(320, photo.getHeight());
    }
}
