/*
 * Selects the share item of the second thumbnail's context menu and follows the result end to end.
 * The chooser wraps a SEND intent for a JPEG whose stream Uri is the photo's asset path under the
 * FileAssetProvider authority. Reading that Uri through the ContentResolver must give the asset's
 * exact bytes.
 */
package com.peltelix.in;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import java.io.InputStream;

/** The long-press menu's "share" hands out a Uri that the app's FileAssetProvider answers. */
public class ShareTest extends GalleryTestBase
{
    public ShareTest(int position, Class<? extends AndromoActivity> gallery)
    {
        super(position, gallery);
    }

    @Test
    public void shareSendsPhotoUriThatTheProviderServes() throws Exception
    {
        AndromoActivity screen = startGallery();
        // Group 3 holds the share item, and onContextItemSelected must report it as handled.
        assertTrue(screen.onContextItemSelected(contextMenuItem(screen, 1, 3)));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(screen.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        String asset = assetFolder() + "photo_2.jpg";
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.peltelix.in.provider.FileAssetProvider/" + asset, uri.toString());

        ContentResolver resolver = screen.getContentResolver();
        // The resolver reaches FileAssetProvider, whose getType guesses image/jpeg from the .jpg
        // name.
        assertEquals("image/jpeg", resolver.getType(uri));
        try (InputStream shared = resolver.openInputStream(uri); InputStream photo = screen.getAssets().open(asset))
        {
            // Comparing bytes checks that the provider serves the asset itself, not a re-encoded
            // copy.
            assertArrayEquals(photo.readAllBytes(), shared.readAllBytes());
        }
    }
}
