/*
 * Exercises the wallpaper item, in group 1 of a thumbnail's context menu, on every gallery. It
 * covers storage permission granted, denied and then granted, and explained first by a rationale
 * dialog. With permission, the photo is copied into a single folder under public Pictures and
 * offered through an ATTACH_DATA chooser. When no app can take the chooser, the photo is set
 * directly through WallpaperManager, and one toast follows the change broadcasts.
 */
package com.peltelix.in;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The long-press menu's "set as wallpaper" on each screen. */
public class WallpaperTest extends GalleryTestBase
{
    /**
     * The permission the wallpaper item asks for before it copies the photo.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    public WallpaperTest(int position, Class<? extends AndromoActivity> gallery)
    {
        super(position, gallery);
    }

    /** A file in the one folder that the screen created under the public Pictures directory. */
    private static File copy(String name)
    {
        // Lists only directories, and exactly one must exist, so a run that creates a second
        // folder fails here.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles(File::isDirectory);
        assertEquals(1, folders.length);
        return new File(folders[0], name);
    }

    /** Selects "set as wallpaper" on the second photo and returns the intent that it started. */
    private Intent setSecondPhotoAsWallpaper(AndromoActivity screen)
    {
        MenuItem item = contextMenuItem(screen, 1, 1);
        assertTrue(screen.onContextItemSelected(item));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void copiesPhotoAndOffersItThroughAttachDataChooser() throws Exception
    {
        // Granting first skips the permission request, so the item goes straight to copying.
        shadowOf(app).grantPermissions(STORAGE);
        AndromoActivity screen = startGallery();
        // The wallpaper item has id 1, and the share item in group 3 sits in the same menu.
        assertEquals(1, contextMenuItem(screen, 1, 1).getItemId());
        assertNotNull(contextMenuItem(screen, 1, 3));

        Intent chooser = setSecondPhotoAsWallpaper(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(screen.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The copy is handed over as a MediaStore image Uri, not as a file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        try (InputStream photo = screen.getAssets().open(assetFolder() + "photo_2.jpg"))
        {
            // The copy in the Pictures folder must match the asset byte for byte.
            assertArrayEquals(photo.readAllBytes(), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        }

        // A second set on the same photo produces wallpaper1.jpg as well.
        setSecondPhotoAsWallpaper(screen);
        assertTrue(copy("wallpaper1.jpg").exists());
    }

    @Test
    public void withoutPermissionAsksForItAndAGrantResumes()
    {
        AndromoActivity screen = startGallery();
        setSecondPhotoAsWallpaper(screen);
        // Without a grant, the item requests storage with request code 2 and starts nothing.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);

        // A denial starts nothing; a later grant under the same request code continues to the copy
        // and the chooser.
        screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(app).grantPermissions(STORAGE);
        screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(copy("wallpaper.jpg").exists());

        // Where the rationale is due, the dialog comes first and only its positive button asks
        shadowOf(app).denyPermissions(STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        setSecondPhotoAsWallpaper(screen);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog without asking, so the last request stays the
        // earlier one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Draining the looper lets any posted click handling run before the check.
        show(screen);
        assertSame(request, shadowOf(screen).getLastRequestedPermission());
        setSecondPhotoAsWallpaper(screen);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        show(screen);
        // The positive button issues a fresh request, again with code 2.
        assertNotSame(request, shadowOf(screen).getLastRequestedPermission());
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserSetsThePhotoDirectlyAndToastsOnce()
    {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities makes startActivity fail when no activity resolves, so the chooser
        // cannot start.
        shadowOf(app).checkActivities(true);
        AndromoActivity screen = startGallery();
        // No intent is recorded; instead the 400x320 photo_2 bitmap becomes the system wallpaper.
        assertNull(setSecondPhotoAsWallpaper(screen));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(400, wallpaper.getWidth());
        assertEquals(320, wallpaper.getHeight());

        // Two change broadcasts must produce only one success toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The broadcasts are delivered through the main looper, so it is drained before the toasts
        // are counted.
        show(screen);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
