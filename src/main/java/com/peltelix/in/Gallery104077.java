/*
 * Shows a grid of photo thumbnails read from the app's assets, and lets the user open a photo, set
 * it as wallpaper or share it. PhotoAdapter lists thumbnails from one string-array resource, while
 * getPhotoPath resolves a different array, and both are indexed by the same adapter position. A
 * long press builds a context menu whose item id is that position, and onContextItemSelected
 * routes it to setAsWallpaper or shareWithChooser. The wallpaper path may stop for a storage
 * permission request and resume in onRequestPermissionsResult. The wallpaperPending flag links the
 * stream-based fallbacks to WallpaperReceiver, which is registered in onCreate and unregistered in
 * onDestroy.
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
import android.support.v4.content.ContextCompat;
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

/**
 * Because the adapter position indexes both photo arrays, the same position must name the same
 * photo in each array so that the menu actions act on the thumbnail that was pressed.
 */
public class Gallery104077 extends AndromoActivity {

    /* init helper class */
    private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();

    /**
     * Set to 2 just before a storage permission request; onRequestPermissionsResult only acts on
     * that code.
     */
    int permissionRequestCode;
    /**
     * Carries the chosen photo index across the asynchronous permission request, so setAsWallpaper
     * can run once the result arrives.
     */
    private int pendingItemId;
    /**
     * -1 means not yet chosen; onCreate fills it from GalleryConfig only while it still holds -1.
     */
    int displayMode = -1;

    private int selectedIndex = -1;
    /**
     * Decided once when the activity is constructed; it gates the wallpaper menu entry, its
     * handling and setAsWallpaper itself.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean canShare = true;
    /**
     * True only while a WallpaperManager.setStream call started here is waiting for its change
     * broadcast; WallpaperReceiver reads and clears it.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both are derived from the display size in onCreate and then read by each PhotoViewHolder to
     * size its thumbnail.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 and every other value fall back to a vertical
     * list.
     */
    private int layoutMode = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter photoAdapter;

    @Override
    protected boolean isParentReachable() {
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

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
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver listens for wallpaper-change broadcasts so a success toast can follow a
        // pending setStream call.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (displayMode == -1) {
            displayMode = GalleryConfig.getDisplayMode(this);
        }

        setToolbarTitle(R.string.Gallery104077_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter side. For a 1080x1920 display: min(360, 640) =
            // 360, 1080 / 360 = 3 columns, and no remainder, so the size stays 360.
            thumbnailSize = Math.min(display.getWidth() / 3,
                    display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // The double division exposes any remainder that integer division dropped. For a
            // 1000-pixel width with size 333: 1000 / 333 = 3, but 3.003 > 3, so there are 4
            // columns.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            // Recomputes the size so the columns fill the width. In the 1000-pixel case 1000 / 4 =
            // 250 pixels per thumbnail, and 4 * 250 never exceeds the width.
            thumbnailSize = display.getWidth() / columnCount;

            // The list size does not depend on item content, which lets RecyclerView skip some
            // layout passes.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this);
            // Spacing is only added in grid mode; list mode gets no decoration.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate; skipping it would leak the receiver
        // registration.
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

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu item ids are adapter positions, and RecyclerView reports -1 (NO_POSITION) for a
        // holder that is not bound, so such items go to the base class.
        int itemId = item.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }

        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed without doing anything.
        switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    // Both values are stored before any request, because the result comes back
                    // later through onRequestPermissionsResult rather than here.
                    permissionRequestCode = 2;
                    pendingItemId = itemId;

                    int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                        // When Android suggests an explanation, a dialog shows it first. Only the
                        // positive button sends the request, so cancelling leaves the wallpaper
                        // unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery104077.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener)
                                    .create();
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }

                        // Returns without setting the wallpaper; the work resumes in
                        // onRequestPermissionsResult if the user grants access.
                        return true;
                    }

                    // Reached only when the storage permission is already granted.
                    setAsWallpaper(itemId);
                }
                return true;
            case 2:
                return true;
            case 3:
                if (canShare) {
                    shareWithChooser(itemId);
                }
                return true;
        }

        return super.onContextItemSelected(item);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted, so the length check
                // guards the index.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // pendingItemId was saved in onContextItemSelected before the request was
                    // sent.
                    setAsWallpaper(pendingItemId);
                }
                break;
            default:
                // For all other requests, we are not interested in the results, but still want
                // to forward it to our base class to ensure that all requests are dismissed properly
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the asset-relative path for an entry of the photo-files array, or an empty string
     * when that entry is blank. The index must lie within the array.
     */
    private String getPhotoPath(int index) {
        String path = "";
        String[] photoNames = this.getResources().getStringArray(R.array.Gallery104077_photo_files);
        if(!"".equals(photoNames[index])) {
            path = "Gallery104077/gallery_671033_643902_104077/" + photoNames[index];
        }
        return path;
    }

    /**
     * Tries, in order: copy the photo into the shared Pictures folder and hand its MediaStore URI
     * to a "set as" chooser, then a device-specific fallback if no app accepts it, and finally
     * streaming the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        if (canSetWallpaper) {
            // On SDK levels from Gingerbread up this is always true, so the direct-stream branch
            // below only runs on older devices without attach-data support.
            if (DeviceCompat.supportsAttachData() || android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                if (canSetWallpaper) {
                    Uri imageUri = null;
                    File imageFile = null;
                    String imageFilePath = getPhotoPath(index);
                    if (imageFilePath != "") {
                        // The copy is named from the "wallpaper" base with the asset's suffix, so
                        // a chooser app can read the image from public storage.
                        Uri copiedPhotoUri = copyPhotoToPictures(index, true);
                        imageFile = new File(copiedPhotoUri.getPath());

                        String imageFileCanonicalPath = imageFile.getAbsolutePath();

                        // Looks up an existing MediaStore row by file path. If one is found its id
                        // is reused; otherwise a new row is inserted for the copied file.
                        String[] columns = {MediaStore.Images.Media._ID};
                        String where = MediaStore.Images.Media.DATA + "=? ";
                        Cursor cur = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                columns, where, new String[]{imageFileCanonicalPath}, null);
                        if (cur != null && cur.moveToFirst()) {
                            int image_id = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));

                            imageUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(image_id));
                        } else {
                            // A row is only inserted when the copy exists on disk; otherwise
                            // imageUri stays null and nothing is launched.
                            if (imageFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, imageFileCanonicalPath);
                                imageUri = this.getContentResolver().insert
                                        (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cur != null) {
                            cur.close();
                        }

                        if (imageUri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user choose the app
                            // that applies the image; the extra repeats the type under the key
                            // "mimeType".
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(imageUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            wallpaperIntent = Intent.createChooser(wallpaperIntent,
                                    getString(R.string.set_as_chooser_title));
                            // The chooser is launched with FLAG_ACTIVITY_NEW_TASK, so it starts in
                            // a new task.
                            wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(wallpaperIntent);
                            } catch (ActivityNotFoundException e) {
                                // Without any app for the chooser, a device-specific fallback is
                                // used when available; otherwise the asset is streamed directly.
                                if (DeviceCompat.hasWallpaperFallback()) {
                                    DeviceCompat.showWallpaperFallback(this);
                                } else {
                                    try {
                                        if (imageFilePath != "") {

                                            /*
                                             * Set the wallpaper by stream if no app could handle the set-as chooser.
                                             */
                                            // This streams the original asset, not the copy in
                                            // Pictures.
                                            try (InputStream is = this.getResources().getAssets().open(imageFilePath)) {
                                                // Set before setStream so that the resulting
                                                // ACTION_WALLPAPER_CHANGED broadcast finds it true
                                                // and shows the success toast.
                                                wallpaperPending = true;
                                                WallpaperManager wallpaperManagerInstance = WallpaperManager.getInstance(this);
                                                wallpaperManagerInstance.setStream(is);
                                            } catch (IOException e1) {
                                                // Cleared on failure so that a later wallpaper
                                                // change from elsewhere does not produce a false
                                                // success toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct stream for old devices: no copy, no MediaStore row and no chooser, just
                // the asset bytes passed to WallpaperManager.
                String imageFilePath = getPhotoPath(index);
                if (imageFilePath != "") {
                    try (InputStream is = this.getResources().getAssets().open(imageFilePath)) {
                        wallpaperPending = true;
                        WallpaperManager wallpaperManagerInstance = WallpaperManager.getInstance(this);
                        wallpaperManagerInstance.setStream(is);
                    } catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Shares the asset through a content URI made by appending the asset path to the app's
     * FileAssetProvider authority. Nothing is started when getPhotoPath returns an empty string.
     */
    private void shareWithChooser(int index) {
        Intent shareIntent = null;
        if (canShare) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.peltelix.in.provider.FileAssetProvider/" + photoPath));
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
                shareIntent = null;
            }
        }

        if (shareIntent != null) {
            startActivity(shareIntent);
        }
    }

    /**
     * Copies one asset into a subfolder of the public Pictures directory under a name not yet
     * taken, and returns that file's URI. It returns null only when the asset path is empty.
     */
    private Uri copyPhotoToPictures(int index, boolean forWallpaper) {
        File copiedFile = null;

        final String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            Uri fileUri = Uri.parse(photoPath);
            if (fileUri != null) {
                String fileBase = null;
                String suffix = null;
                final String baseFileName = fileUri.getLastPathSegment();

                // The suffix is everything from the last dot of the final path segment, for
                // example "cat.png" gives ".png".
                suffix = baseFileName.substring(baseFileName.lastIndexOf("."));
                // For a wallpaper the base is always "wallpaper", so "cat.png" is copied as
                // "wallpaper.png", or with a number added by buildUniqueFileUri.
                if (forWallpaper) {
                    if (baseFileName != null && !"".equals(baseFileName)) {
                        suffix = baseFileName.substring(baseFileName.lastIndexOf("."));
                        fileBase = "wallpaper";
                    } else {
                        fileBase = "wallpaper";
                        suffix = ".jpg";
                    }
                } else {
                    if (baseFileName != null && !"".equals(baseFileName)) {
                        fileBase = baseFileName;
                    } else {
                        fileBase = "image";
                        suffix = ".jpg";
                    }
                }

                File directory = null;
                // From Froyo up the system's public Pictures directory is used; older releases
                // build the same location by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "How To Draw Easy Animal");
                } else {
                    directory = new File(
                            Environment.getExternalStorageDirectory() + File.separator +
                                    "Pictures" + File.separator +
                                    "How To Draw Easy Animal");
                }
                // mkdirs creates any missing parent folders as well as the target folder.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String directoryName = directory.getAbsolutePath();


                String uri = null;
                if (directoryName != null) {
                    // Avoids overwriting an earlier copy by adding a number to the name.
                    uri = buildUniqueFileUri(directoryName, fileBase, suffix);
                }

                Uri externalFileUri = null;
                if (uri != null) {
                    externalFileUri = Uri.parse(uri);
                    if (externalFileUri != null) {
                        copiedFile = new File(externalFileUri.getPath());
                    }
                }

                if (copiedFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package. On an
                        // IOException the partial copy is removed and the failure shown, and the
                        // URI is still returned.
                        AssetFileDescriptor afd = this.getResources().getAssets().openFd(photoPath);
                        copyStream(afd, copiedFile);

                        // This gets the new file picked up in the gallery.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        copiedFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return externalFileUri;
            }
        }

        return null;
    }

    private static String buildUniqueFileUri(String directoryPath, String filePrefix, String fileSuffix) {
        int fileNamePostfix = 0;
        String uniqueFileName = filePrefix + fileSuffix;
        File file = new File(directoryPath, uniqueFileName);
        while (file.exists()) {
            fileNamePostfix++;
            uniqueFileName = filePrefix + fileNamePostfix + fileSuffix;
            file = new File(directoryPath, uniqueFileName);
        }
        return "file://" + directoryPath + File.separator + uniqueFileName;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. Read and close errors are printed and
     * rethrown to the caller, and the input is closed before the output.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor,
                                   File outputFile) throws IOException {
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            byte[] buf = new byte[8192];
            in = null;
            out = null;
            try {
                in = new BufferedInputStream(assetFileDescriptor.createInputStream());
                out = new BufferedOutputStream(new FileOutputStream(outputFile));

                int c;
                while ((c = in.read(buf)) != -1) {
                    out.write(buf, 0, c);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Toasts success only for a change that this activity started by stream, then clears the flag
     * so a later change from elsewhere stays silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * Binds thumbnails whose names come from the photo-index array, read once when the adapter is
     * constructed, and sizes each cell square using the activity's thumbnailSize.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * ImageCache is shared through getInstance and is assigned in the constructor before any
         * bind runs.
         */
        private ImageCache bitmapCache = null;

        int photoNamesRes = R.array.Gallery104077_photo_index_files;

        Resources resources = getResources();
        String[] photoPaths = resources.getStringArray(photoNamesRes);

        private Context context;
        private final LayoutInflater inflater;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = (LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false));
            return new PhotoViewHolder(v);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Uses the same asset folder prefix as getPhotoPath, but names from the index
                // array rather than the photo-files array.
                String photoPath = "Gallery104077/gallery_671033_643902_104077/" + photoPaths[position];

                // The path is stored as the view's tag before the cache lookup. If the cache
                // returns a bitmap at once, it is shown and the tag is cleared; otherwise the tag
                // stays with the load task given to the cache.
                ImageLoadTask imageLoadTask = new ImageLoadTask(holder.thumbnail, photoPath);
                holder.thumbnail.setTag(photoPath);
                BitmapDrawable bmd = bitmapCache.getBitmap(photoPath, imageLoadTask);
                if (bmd != null) {
                    holder.thumbnail.setImageDrawable(bmd);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            bitmapCache = ImageCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            return photoPaths.length;
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The long-press menu is only attached when at least one of its two actions is
                // enabled.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Each cell is square, thumbnailSize by thumbnailSize, matching the column
                    // width computed in onCreate.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onClick(View view) {
                // The adapter position is passed as "index_position" so the detail activity can
                // open the same photo.
                int position = getAdapterPosition();
                try {
                    /* check for content class and start */
                    Class<?> contentClass = Class.forName("com.peltelix.in.Gallery104077_Content");
                    /* start content details activity */
                    Intent contentIntent = new Intent(Gallery104077.this, contentClass);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the stack and finishes
                    // the activities above it rather than stacking another copy.
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentIntent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery104077.this, contentIntent);
                } catch (ClassNotFoundException e) {

                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, and groups 1 and 3 tell
                // onContextItemSelected which action to run.
                int itemId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, itemId,
                            0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, itemId,
                            0, R.string.photo_context_menu_share);
                }
            }


        }

    }

}
