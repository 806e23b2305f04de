package com.peltelix.in;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import java.io.OutputStream;

/**
 * Index page with photos.
 *
 */
public class Gallery104079 extends AndromoActivity {
    private static AndromoActivity.NavigationHelper parentHelper = new AndromoActivity.NavigationHelper();

    /**
     * Return true if there is a parent activity that we can navigate to from here.
     *
     * @return <code>true</code> if there is a parent activity we can navigate to from here.
     */
    @Override
    protected boolean isParentReachable() {
        return parentHelper.isParentReachable(this, "material");
    }

    /**
     * @return <code>true</code> if this activity declares the support toolbar (our ActionBar).
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * @return <code>true</code> if this activity is the "detail" of a master-detail layout.
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * -1 means the display mode has not been read yet. onCreate fills it in.
     */
    int displayMode = -1;
    private int pendingIndex = -1;
    /**
     * Whether the wallpaper feature is enabled.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Whether the share feature is enabled.
     */
    private boolean shareEnabled = true;
    /**
     * The context menu item id whose photo should become the wallpaper once
     * we have permission to write to external storage.
     */
    private int pendingItemId;
    /**
     * Whether we set the wallpaper ourselves and are waiting for the change broadcast.
     */
    private boolean wallpaperPending = false;

    /**
     * Receiver we use to confirm a wallpaper-change operation has succeeded.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * The size (both the width and the height) of each thumbnail
     */
    private int thumbnailSize = 0;

    /**
     * The number of columns in layout
     */
    private int columnCount = 0;

    /**
     * Any mode other than these two falls back to a linear list in onCreate.
     */
    private static final int LAYOUT_MODE_LIST = 0;
    private static final int LAYOUT_MODE_GRID = 1;

    /**
     * What layout to use for this index
     */
    private int layoutMode = LAYOUT_MODE_GRID;

    /**
     * The view that backs up the list of thumbnails
     */
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Request code used when asking for the storage permission.
     */
    int permissionRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register our wallpaper-change receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver leaks or the unregister throws.
        registerReceiver(wallpaperReceiver, filter);

        if (displayMode == -1) {
            displayMode = GalleryConfig.getDisplayMode(this);
        }

        // Set up the title on the toolbar
        setToolbarTitle(R.string.Gallery104079_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Set the thumbnail size in pixels instead of dp based on screen resolution
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Each thumbnail starts at a third of the shorter display side. Both display sides
            // must be at least 3 px, or the size is 0 and the division on the next line throws.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Also calculate the number of columns in our layout based on width
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple, so the grid
            // always fills the width. For a 1000x1920 display: min(333, 640) = 333, 1000 / 333 =
            // 3, 3 < 3.003, so there are 4 columns.
            if (columnCount < ((double)display.getWidth() / this.thumbnailSize)) {
                this.columnCount++;
            }
            // Finalize our thumbnail size based on the number of columns
            this.thumbnailSize = display.getWidth() / this.columnCount;

            // Set our recyclerView to have a fixed size
            recyclerView.setHasFixedSize(true);

            // Determine which layout to go with our layout
            switch (this.layoutMode) {
                case LAYOUT_MODE_LIST:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;

                case LAYOUT_MODE_GRID:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;

                // Linear layout is default
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }

            // Set our recyclerView to use the layout we determined on above
            recyclerView.setLayoutManager(this.layoutManager);

            // Create the adapter that supplies a thumbnail for each photo
            adapter = new PhotoAdapter(this);

            // The grid decoration is only added in grid mode.
            if (this.layoutMode == LAYOUT_MODE_GRID) {
                // Add an item decoration for the grid layout
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            // Attach the adapter to our recyclerView
            recyclerView.setAdapter(adapter);
        }

        // Set up the content ad
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*=========================================================================
     * Context menu callbacks (click and hold a photo thumbnail).
     *=======================================================================*/

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        // The item id is the adapter position. -1 means the holder had no position when the menu
        // was built, so the base class handles it.
        if (itemId == -1) {
            result = super.onContextItemSelected(item);
        } else {
            // Group ids must match those set in ThumbnailHolder.onCreateContextMenu: 1 is
            // wallpaper and 3 is share. Group 2 is ignored.
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        // This code must match the case 2 branch in onRequestPermissionsResult,
                        // which resumes the wallpaper operation.
                        this.permissionRequestCode = 2;

                        // see if we have permission to save the photo before changing the wallpaper
                        this.pendingItemId = itemId;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                                      Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // explain to user why we need the permission

                                String explanation = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button requests the permission. Any
                                        // other button just dismisses the dialog and nothing
                                        // happens.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery104079.this,
                                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(explanation)
                                        .setPositiveButton(android.R.string.ok, handler)
                                        .setNegativeButton(android.R.string.cancel, handler)
                                        .create().show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // The permission is already held, so the wallpaper is set at once.
                            setPhotoAsWallpaper(this.pendingItemId);
                        }
                    }
                    break;

                case 2:
                    break;

                case 3:
                    // Create and offer a menu based on what it is we want to share
                    if (this.shareEnabled) {
                        Intent shareIntent = null;

                        if (this.shareEnabled) {
                            // Normal share (email, ...)
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");

                            String photoPath = getPhotoPath(itemId);
                            // An empty path means the index has no file, so no chooser is shown.
                            if (photoPath != "") {
                                // The photo is shared through the app's content provider using its
                                // asset path, not from external storage.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.peltelix.in.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            // Resumes the wallpaper request started from the context menu, using the index saved
            // in pendingItemId.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAsWallpaper(this.pendingItemId);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /*=========================================================================
     * Options menu callbacks (standard Android stuff).
     *=======================================================================*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // This activity has no options menu of its own apart from those in the base
        // class, so just leave "result" alone.

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);

        // If you handle any items in your options menu here, you
        // should set "result" to "true" instead of passing the
        // processing up to the base class.

        return result;
    }

    /*=========================================================================
     * Photo gallery utility functions.
     *=======================================================================*/

    private String getPhotoPath(int index) {
        String path = "";
        // This reads the full-size photo array, while the adapter reads the thumbnail array. Both
        // are indexed by the same position. An index outside the array throws.
        String[] filenames = getResources().getStringArray(R.array.Gallery104079_photo_files);
        if (!"".equals(filenames[index])) {
            path = "Gallery104079/gallery_671033_643902_104079/"+filenames[index];
        }
        return path;
    }

    /**
     * Set the specified photo asset (identified by 0-based index) as wallpaper.
     *
     * @param index the index of the photo asset
     */
    private void setPhotoAsWallpaper(int index) {
        if (this.wallpaperEnabled) {
            // On builds below 9, unless the chooser is preferred, the asset is streamed straight
            // to WallpaperManager. Otherwise the photo is copied to Pictures and offered through
            // the "set as" chooser.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceCompat.supportsAttachData()) {
                // set it ourselves
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                        // The flag is set before setStream so the change broadcast that follows
                        // shows the success toast.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } catch (IOException e) {
                        // The flag is cleared on failure so a later unrelated wallpaper change
                        // does not report success.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // copy the photo to the gallery and offer the "set as" chooser
                if (this.wallpaperEnabled) {
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        Uri uri = getPhotoUri(index, this.wallpaperEnabled);
                        File file = new File(uri.getPath());
                        String filePath = file.getAbsolutePath();

                        ContentResolver resolver = getContentResolver();

                        // Looks up an existing MediaStore row for the copied file by its path, so
                        // a repeated export reuses that row's id.
                        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{filePath}, null);

                        uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (file.exists()) {
                            // No row exists yet, so a new one is inserted, but only if the copy
                            // produced a file.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added to the chooser intent before it is launched.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // there may not be a compatible wallpaper app installed
                                if (DeviceCompat.hasWallpaperFallback()) {
                                    DeviceCompat.showWallpaperFallback(this);
                                } else {
                                    // No chooser target and no fallback, so the wallpaper is set
                                    // directly, as in the old-build branch.
                                    try {
                                        // set it ourselves
                                        String photoPathRetry = getPhotoPath(index);
                                        if (photoPathRetry != "") {
                                            try (InputStream inputStream = getResources().getAssets().open(photoPathRetry)) {
                                                // The same pending-flag rule applies as in the
                                                // direct branch above.
                                                wallpaperPending = true;
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            } catch (IOException ioexc) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npexc) {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Get a URI for the photo at the specified index, copying the photo asset
     * to the user gallery first.
     *
     * @param index the index of this asset
     * @param forWallpaper <code>true</code> if the copy should be named as a wallpaper
     * @return the URI to use when referencing the image asset
     */
    private Uri getPhotoUri(int index, boolean forWallpaper) {
        Uri uri = null;
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);
            // The last path segment gives the file name of the asset, including its extension.
            if (assetUri != null) {
                String name = assetUri.getLastPathSegment();
                String fnameSuffix = name.substring(name.lastIndexOf("."));
                String fnamePrefix = name;
                // For a wallpaper copy only the extension is kept. An asset "cat.png" is saved as
                // "wallpaper.png", or "wallpaper1.png" and so on if that name is taken.
                if (forWallpaper) {
                    if (name != null && !"".equals(name)) {
                        fnameSuffix = name.substring(name.lastIndexOf("."));
                        fnamePrefix = "wallpaper";
                    } else {
                        fnamePrefix = "wallpaper";
                        fnameSuffix = ".jpg";
                    }
                } else if (name == null || "".equals(name)) {
                    fnamePrefix = "image";
                    fnameSuffix = ".jpg";
                }

                File exportDir;
                // From API 8 the public Pictures directory is used. Older builds build the same
                // path by hand under external storage.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "How To Draw Easy Animal");
                } else {
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "How To Draw Easy Animal");
                }
                // mkdirs creates any missing parent directories. Its result is not checked.
                if (!exportDir.exists()) {
                    exportDir.mkdirs();
                }
                String uriString = exportDir.getAbsolutePath();
                if (uriString != null) {
                    // Picks a name that does not exist yet, so an earlier copy is never
                    // overwritten.
                    uriString = uniqueFileUri(uriString, fnamePrefix, fnameSuffix);
                }

                File saveFile = null;
                if (uriString != null) {
                    uri = Uri.parse(uriString);
                    if (uri != null) {
                        saveFile = new File(uri.getPath());
                    }
                }
                if (saveFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(afd, saveFile);
                        // Asks the media scanner to index the new file so it appears in the
                        // gallery.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no partial file to be offered as the wallpaper.
                        saveFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return uri;
    }

    /**
     * Return an available file:// URI using the specified directory, filename and suffix. A
     * number is appended to the base name until no existing file has that name.
     *
     * @param directory   the path of the parent directory in which we will create a filename
     * @param baseName    the base name to use for this file
     * @param nameSuffix the file name extension (including the dot), such as ".jpg"
     * @return a file URI that doesn't reference an existing file
     */
    private static String uniqueFileUri(String directory, String baseName, String nameSuffix) {
        File file = null;
        int i = 0;
        String filename = baseName + nameSuffix;
        file = new File(directory, filename);
        // Appends 1, 2, ... to the base name until the name is free. With "wallpaper.jpg" and
        // "wallpaper1.jpg" present, this returns ".../wallpaper2.jpg".
        while (file.exists()) {
            i++;
            filename = baseName + i + nameSuffix;
            file = new File(directory, filename);
        }

        return "file://" + directory + File.separator + filename;
    }

    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KiB chunks.
            byte[] buffer = new byte[1024 * 8];
            int read;
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 at end of stream. Only the bytes actually read are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown so getPhotoUri skips the scan broadcast.
            throw e;
        } finally {
            // Both streams are closed whether or not the copy succeeded. Closing the output also
            // flushes its buffer.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Adapter that supplies the thumbnails and creates the thumbnail holders.
     */
    public final class PhotoAdapter
            extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context;
        private ImageCache bitmapCache = null;
        int photoFilesArrayId = R.array.Gallery104079_photo_index_files;
        Resources resources = getResources();
        /**
         * The thumbnail file list is read once when the adapter is built. Its length is the item
         * count.
         */
        String[] photoFiles = resources.getStringArray(photoFilesArrayId);

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.bitmapCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    // The path prefix must match the one in getPhotoPath so thumbnails and full
                    // photos come from the same asset folder.
                    String photoPath = "Gallery104079/gallery_671033_643902_104079/" + photoFiles[position];

                    ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, photoPath);
                    // The tag records which path this view is waiting for.
                    thumbnailHolder.thumbnail.setTag(photoPath);

                    BitmapDrawable drawable = this.bitmapCache.getBitmap(photoPath, task);
                    if (drawable != null) {
                        // bitmap was found in cache
                        thumbnailHolder.thumbnail.setImageDrawable(drawable);
                        // On a cache hit the image is shown at once and the tag is cleared.
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(itemView);
        }

        public final class ThumbnailHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView    thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The long-press menu is only attached when at least one of its actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Uses the square size computed in onCreate, which runs before the adapter
                    // creates any holder.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // Can be -1 if the holder is no longer bound. The value is passed on unchanged.
                final int pos = getAdapterPosition();

                try {
                    // The detail activity is looked up by name. If the class cannot be found, the
                    // click does nothing.
                    Class detailClass = Class.forName("com.peltelix.in.Gallery104079_Content");
                    Intent intent = new Intent(Gallery104079.this, detailClass);

                    // CLEAR_TOP is added before launching the detail activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra("index_position", pos);

                    // launch through our activity launcher wrapper
                    ActivityLauncher.launch(Gallery104079.this, intent);
                } catch (ClassNotFoundException exception) {
                    // we can't launch the detail activity, oh well
                }
            }

            /**
             * Create a context menu for a thumbnail that was just held down.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Set the header title and add the wallpaper and share options
                int photoId = getAdapterPosition();
                // The item id carries the adapter position, which onContextItemSelected uses as
                // the photo index. The group ids select the action there.
                int groupId = 1;
                int order = 0;
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    groupId = 1;
                    menu.add(groupId, photoId, order, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    groupId = 3;
                    menu.add(groupId, photoId, order, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * This private `BroadcastReceiver` extension lets us get a notification when the
     * wallpaper changes after we set it ourselves.
     *
     * @see {@link Context#registerReceiver(BroadcastReceiver, IntentFilter)}
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only wallpaper changes this activity started produce a toast. Changes from elsewhere
            // are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
