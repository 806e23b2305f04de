/*
 * Opens a content URI under the FileAssetProvider authority through the Robolectric application's
 * content resolver, and expects FileNotFoundException for a path ending in missing.jpg.
 */
package com.peltelix.in.provider;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
    @Test(expected = FileNotFoundException.class)
    public void uriNamingNoAssetIsNotFound() throws Exception
    {
        // The test passes only if this call throws FileNotFoundException; a returned stream or any
        // other exception fails it.
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(
                "content://com.peltelix.in.provider.FileAssetProvider/Gallery104075/gallery_671033_643902_104075/missing.jpg"));
    }
}
