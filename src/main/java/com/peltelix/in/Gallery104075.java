/*
 * Shows a scrolling grid of photo thumbnails read from the app's assets and lets the user open a
 * photo, share it, or set it as wallpaper. onCreate sizes square thumbnails from the screen and
 * attaches the inner adapter to a RecyclerView. Each view holder opens the content screen on tap
 * and builds a context menu on long press. Menu choices come back to onContextItemSelected. For
 * wallpaper it first checks the storage write permission, sometimes through a rationale dialog and
 * onRequestPermissionsResult, and keeps the chosen position in pendingItemId between those calls.
 * setAsWallpaper either streams the asset straight to WallpaperManager or exports a copy to public
 * storage and offers it through an ATTACH_DATA chooser, while a receiver registered in onCreate
 * toasts when a pending wallpaper change arrives.
 */
package com.peltelix.in;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery104075 extends AndromoActivity
{
    /**
     * Static, so one helper is shared by every instance of this screen.
     */
    private static AndromoActivity.NavigationHelper sharedHelper = new AndromoActivity.NavigationHelper();
    /**
     * Holds the permission request code for the wallpaper flow; the rationale dialog reads it
     * later, and onRequestPermissionsResult expects it to be 2.
     */
    int requestCode;
    /**
     * Adapter position chosen for the wallpaper, kept across the asynchronous permission request
     * so onRequestPermissionsResult can still act on it.
     */
    private int pendingItemId;
    int displayMode = -1;
    private int selectedIndex = -1;
    private boolean canSetWallpaper;
    private boolean canShare;
    /**
     * Set just before a stream is handed to WallpaperManager, so the receiver toasts only for
     * changes this screen started; it is cleared on failure or after the toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
    /**
     * Side in pixels of each square thumbnail, computed in onCreate and applied by every
     * ThumbnailHolder.
     */
    private int thumbnailSize;
    private int columnCount;
    /**
     * 0 selects a vertical list, 1 a grid; onCreate treats any other value as a list.
     */
    private int layoutMode;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    Gallery104075.PhotoAdapter adapter;

    /**
     * Capabilities are fixed at construction: wallpaper support comes from the device check and
     * sharing is always on, and both decide which context menu entries appear.
     */
    public Gallery104075()
    {
        this.thumbnailSize = 0;
        this.columnCount = 0;
        this.layoutMode = 1;
        this.canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
        this.canShare = true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return sharedHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected void setContentView()
    {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(final Bundle bundle)
    {
        super.onCreate(bundle);
        // Paired with the unregister in onDestroy; an extra registration here without that call
        // would leak the receiver.
        this.registerReceiver(wallpaperSetReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        // -1 marks the display mode as unset. The stored setting is read only then.
        if (this.displayMode == -1)
        {
            this.displayMode = GalleryConfig.getDisplayMode(this);
        }
        this.setToolbarTitle(R.string.Gallery104075_activity_title);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        if (this.recyclerView != null)
        {
            final Display defaultDisplay = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Fit at least three thumbnails across the shorter side, then stretch them to fill the width
            this.thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.columnCount = defaultDisplay.getWidth() / this.thumbnailSize;
            // Integer division rounds down, so one column is added when the width is not an exact
            // multiple. For 1920x1080: min(640, 360) = 360, 1920 / 360 = 5, and 5 < 5.33 raises it
            // to 6.
            if (this.columnCount < (double) defaultDisplay.getWidth() / this.thumbnailSize)
            {
                ++this.columnCount;
            }
            // Recomputes the size so the columns span the full width; in the 1920 example 1920 / 6
            // = 320. A 1080x1920 screen gives 360, 3 columns, 360.
            this.thumbnailSize = defaultDisplay.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            // The grid uses the column count computed above; list mode ignores it.
            switch (this.layoutMode)
            {
                case 0:
                {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1:
                {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                default:
                {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this);
            if (this.layoutMode == 1)
            {
                // Spacing is added only in grid mode, matching the GridLayoutManager chosen above.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // Runs outside the null check, so the ad still loads when the layout has no recycler.
        AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Must match the registerReceiver call in onCreate; unregistering a receiver that was
        // never registered throws.
        this.unregisterReceiver(wallpaperSetReceiver);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem)
    {
        // Item ids are adapter positions and group ids pick the action, both set in
        // onCreateContextMenu: group 1 for wallpaper, 3 for share. Group 2 does nothing and still
        // reports the item handled.
        boolean handled = true;
        final int itemId = menuItem.getItemId();
        // An id of -1 carries no position, so the item is left to the superclass.
        if (itemId != -1)
        {
            switch (menuItem.getGroupId())
            {
                case 1:
                {
                    if (this.canSetWallpaper)
                    {
                        // Stored before any request so the dialog listener below and
                        // onRequestPermissionsResult both work with code 2 and the same position.
                        this.requestCode = 2;
                        this.pendingItemId = itemId;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // When a rationale is due, the dialog is shown and the request waits
                            // for the user's OK; the break skips the direct request below.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                final String message = this.getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener permissionDialogListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(final DialogInterface dialogInterface, final int which)
                                    {
                                        switch (which)
                                        {
                                            // Any other button just dismisses without asking
                                            // for the permission.
                                            case DialogInterface.BUTTON_POSITIVE:
                                            {
                                                ActivityCompat.requestPermissions(Gallery104075.this, new String[]
                                                        {
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                        }, Gallery104075.this.requestCode);
                                                break;
                                            }
                                            default:
                                            {
                                                break;
                                            }
                                        }
                                    }
                                };
                                // OK and Cancel share one listener, which only requests the
                                // permission for the positive button.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, permissionDialogListener).setNegativeButton(android.R.string.cancel, permissionDialogListener).create().show();
                                break;
                            }
                            // No rationale is needed, so the system permission prompt is shown
                            // directly; the result comes back through onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]
                                    {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, 2);
                            break;
                        }
                        // The permission is already held, so the wallpaper is set at once without
                        // a round trip.
                        this.setAsWallpaper(this.pendingItemId);
                        break;
                    }
                    break;
                }
                case 2:
                {
                    break;
                }
                case 3:
                {
                    if (this.canShare)
                    {
                        // Stays null when the photo's name entry is empty, and then no chooser is
                        // started.
                        Intent shareIntent = null;
                        if (this.canShare)
                        {
                            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            final String photoPath = this.getPhotoPath(itemId);
                            if (photoPath != "")
                            {
                                // The stream is a content URI made of the provider authority
                                // followed by the same asset path that getPhotoPath returns for
                                // this position.
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.peltelix.in.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
                            }
                        }
                        if (shareIntent != null)
                        {
                            this.startActivity(shareIntent);
                        }
                        break;
                    }
                    break;
                }
                default:
                {
                    // Groups other than 1, 2 and 3 are passed to the superclass, which decides the
                    // return value.
                    handled = super.onContextItemSelected(menuItem);
                    break;
                }
            }
        }
        else
        {
            handled = super.onContextItemSelected(menuItem);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        // Only code 2, the wallpaper request, is handled here; it reuses the position saved in
        // pendingItemId. A denial does nothing.
        switch (requestCode)
        {
            case 2:
            {
                // An empty results array means the request was interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    this.setAsWallpaper(this.pendingItemId);
                    break;
                }
                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem)
    {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Returns the asset path for a position, or an empty string when that entry is blank. The
     * index must lie within the photo array, and since the adapter lists entries from a different
     * array by the same position, both arrays must line up.
     */
    private String getPhotoPath(final int index)
    {
        final String[] photoNames = this.getResources().getStringArray(R.array.Gallery104075_photo_files);
        return !"".equals(photoNames[index]) ? ("Gallery104075" + "/" + "gallery_671033_643902_104075" + "/" + photoNames[index]) : "";
    }

    /**
     * Picks one of two routes. Old builds without attach-data support stream the asset straight
     * into WallpaperManager. Otherwise the photo is exported and handed to other apps through an
     * ATTACH_DATA chooser, with a direct stream as the last resort.
     */
    private void setAsWallpaper(final int index)
    {
        if (this.canSetWallpaper)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceCompat.supportsAttachData())
            {
                final String photoPath = this.getPhotoPath(index);
                if (photoPath != "")
                {
                    try (InputStream stream = this.getResources().getAssets().open(photoPath))
                    {
                        // Set before setStream so the wallpaper-changed broadcast finds the flag
                        // true; try-with-resources closes the asset stream either way.
                        this.wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                    catch (IOException ex)
                    {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (this.canSetWallpaper)
            {
                final String photoPath = this.getPhotoPath(index);
                if (photoPath != "")
                {
                    final Uri exportedUri = this.exportPhotoUri(index, this.canSetWallpaper);
                    final File file = new File(exportedUri.getPath());
                    final String absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // file's absolute path.
                    final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]
                            {
                                    MediaStore.Images.Media._ID
                            }, MediaStore.Images.Media.DATA + "=? ", new String[]
                            {
                                    absolutePath
                            }, null);
                    Uri imageUri = null;
                    // A matching row gives a content URI built from its id; otherwise a new row is
                    // inserted, but only if the file was really written.
                    if (cursor != null && cursor.moveToFirst())
                    {
                        final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (file.exists())
                    {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                        imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    // Closed on both branches once the row id has been read.
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                    if (imageUri != null)
                    {
                        // ATTACH_DATA asks the user to pick an app to use the image, for example
                        // as wallpaper; a MediaStore content URI is passed rather than the file
                        // path.
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        final Intent chooser = Intent.createChooser(intent,
                                this.getString(R.string.set_as_chooser_title));
                        // The chooser starts in a new task, as required when it is launched
                        // outside the current task stack.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try
                        {
                            this.startActivity(chooser);
                        }
                        catch (ActivityNotFoundException ex2)
                        {
                            // When no app handles the intent, the device-specific fallback is
                            // tried first, then a direct stream of the asset into
                            // WallpaperManager.
                            if (DeviceCompat.hasWallpaperFallback())
                            {
                                DeviceCompat.showWallpaperFallback(this);
                            }
                            else
                            {
                                try
                                {
                                    if (photoPath != "")
                                    {
                                        try (InputStream stream = this.getResources().getAssets().open(photoPath))
                                        {
                                            this.wallpaperPending = true;
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        catch (IOException ex)
                                        {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException ex3)
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri exportPhotoUri(final int index, final boolean forWallpaper)
    {
        final String photoPath = this.getPhotoPath(index);
        Uri uri = null;
        if (photoPath != "")
        {
            uri = Uri.parse(photoPath);
            if (uri != null)
            {
                final String lastPathSegment = uri.getLastPathSegment();
                // Suffix runs from the last dot, so "cat.png" gives ".png".
                String suffix = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                final String baseName;
                // For wallpaper the copy is named "wallpaper" plus the original suffix, giving
                // wallpaper.png, then wallpaper1.png and so on on later exports.
                if (forWallpaper)
                {
                    if (lastPathSegment != null && !"".equals(lastPathSegment))
                    {
                        suffix = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                    else
                    {
                        baseName = "wallpaper";
                        suffix = ".jpg";
                    }
                }
                else if (lastPathSegment == null || "".equals(lastPathSegment))
                {
                    baseName = "image";
                    suffix = ".jpg";
                }
                else
                {
                    baseName = lastPathSegment;
                }
                File directory;
                // Froyo and later use the public Pictures directory API; earlier builds build the
                // same place from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "How To Draw Easy Animal");
                }
                else
                {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "How To Draw Easy Animal");
                }
                if (!directory.exists())
                {
                    // Creates the folder on first export, including any missing parents.
                    directory.mkdirs();
                }
                String filePath = directory.getAbsolutePath();
                if (filePath != null)
                {
                    filePath = buildUniqueFileName(filePath, baseName, suffix);
                }
                if (filePath != null)
                {
                    uri = Uri.parse(filePath);
                }
                else
                {
                    uri = null;
                }
                File file = null;
                if (uri != null)
                {
                    file = new File(uri.getPath());
                }
                if (file != null)
                {
                    try
                    {
                        // openFd works on the asset's file descriptor, so the copy reads the bytes
                        // exactly as stored in the package.
                        copyAssetToFile(this.getResources().getAssets().openFd(photoPath), file);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore can see it.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                        // A failed copy leaves no partial file to be offered as the wallpaper.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return uri;
    }

    // Appends a counter to the base name until no file with that name exists in the directory
    private static String buildUniqueFileName(final String directory, final String baseName, final String suffix)
    {
        String fileName = baseName + suffix;
        File file = new File(directory, fileName);
        int n = 0;
        while (file.exists())
        {
            ++n;
            fileName = baseName + n + suffix;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Errors are printed and rethrown so
     * exportPhotoUri can delete the partial file and show the failure toast.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File file)
            throws IOException
    {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try
        {
            final byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true)
            {
                final int read = inputStream.read(buffer);
                if (read == -1)
                {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            // Closing the output stream flushes its buffered bytes, so a write error there also
            // reaches the caller through the rethrow.
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Lists one cell per entry in the thumbnail index array and loads each image through the
     * shared ImageCache; its positions double as indexes into the full-size photo array.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private ImageCache imageLoader;
        int resourceId;
        Resources resources;
        String[] photoNames;
        private Context context;

        public PhotoAdapter(final Context context)
        {
            this.imageLoader = null;
            this.resourceId = R.array.Gallery104075_photo_index_files;
            this.resources = Gallery104075.this.getResources();
            // The name array is read once here; getItemCount and binding both rely on it not
            // changing.
            this.photoNames = this.resources.getStringArray(this.resourceId);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount()
        {
            return this.photoNames.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position)
        {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) viewHolder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null)
            {
                // Thumbnails come from the same asset folder as the full photos but take their
                // names from the index array.
                final String thumbnailPath = "Gallery104075" + "/" + "gallery_671033_643902_104075" + "/" + this.photoNames[position];
                final ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, thumbnailPath);
                // The view is tagged with its path before the cache lookup; on a hit the drawable
                // is set and the tag cleared, and on a miss the tag stays and the image is not set
                // here.
                thumbnailHolder.thumbnail.setTag(thumbnailPath);
                final BitmapDrawable bitmap = this.imageLoader.getBitmap(thumbnailPath, imageLoadTask);
                if (bitmap != null)
                {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmap);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType)
        {
            // attachToRoot is false because the RecyclerView attaches the row view itself.
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup,
                    false);
            return new ThumbnailHolder(view);
        }

        /**
         * Opens the content screen for its position on tap and offers wallpaper and share entries
         * on long press.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail;

            public ThumbnailHolder(final View view)
            {
                super(view);
                this.thumbnail = null;
                view.setOnClickListener(this);
                // The context menu is only wired when at least one of its two actions is enabled,
                // so no empty menu can appear.
                if (Gallery104075.this.canSetWallpaper || Gallery104075.this.canShare)
                {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null)
                {
                    // Forces a square cell using the size computed in onCreate, so every column
                    // gets the same width.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(final View view)
            {
                // The adapter position is passed to the content screen as "index_position", which
                // points into the same photo arrays.
                final int adapterPosition = this.getAdapterPosition();
                try
                {
                    // The content screen is looked up by name; if it cannot be found, the tap does
                    // nothing.
                    final Class<?> contentClass = Class.forName("com.peltelix.in.Gallery104075_Content");
                    final Intent intent = new Intent(Gallery104075.this, contentClass);
                    // CLEAR_TOP, so an existing instance of the content screen above this one is
                    // reused rather than stacked again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", adapterPosition);
                    ActivityLauncher.launch(Gallery104075.this, intent);
                }
                catch (ClassNotFoundException ex)
                {
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu contextMenu, final View view,
                                                  final ContextMenu.ContextMenuInfo contextMenuInfo)
            {
                // The position goes in as the item id, and group ids 1 and 3 match the cases in
                // onContextItemSelected.
                final int adapterPosition = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery104075.this.canSetWallpaper)
                {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery104075.this.canShare)
                {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Fires on every wallpaper change, but shows the success toast only while a change started
     * here is pending, then clears the flag so each set yields at most one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            if (Gallery104075.this.wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery104075.this.wallpaperPending = false;
            }
        }
    }
}
