/*
 * Shows the gallery's photo thumbnails in a grid and lets the user open a photo, set it as
 * wallpaper or share it from a long-press context menu. onCreate sizes square thumbnails from the
 * display and installs PhotoAdapter, whose view holders load thumbnails through ImageCache and
 * build the context menu. onContextItemSelected handles the menu choices: for wallpaper it stores
 * the position in pendingPosition and, when storage permission is missing, lets
 * onRequestPermissionsResult resume with setWallpaper. setWallpaper either streams the asset to
 * WallpaperManager or exports it to public Pictures storage, registers it with MediaStore and
 * offers a set-as chooser. The wallpaperInProgress flag ties direct wallpaper writes to the
 * broadcast receiver that shows the success toast.
 */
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

public class Gallery104076 extends AndromoActivity
{
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 means the mode has not been chosen yet; onCreate fills it from GalleryConfig only while
     * it still holds -1.
     */
    int displayMode = -1;
    /**
     * Set to 2 before a storage permission request. The rationale dialog's listener reads this
     * field when it is clicked, and onRequestPermissionsResult handles the same code 2.
     */
    int requestCode;
    /**
     * Photo position waiting to become the wallpaper. It is kept in a field because the permission
     * request is asynchronous, and the result callback needs the position to continue.
     */
    private int pendingPosition;
    /**
     * False on devices that DeviceCapabilities reports as unsupported. In that case no wallpaper
     * menu item is added and setWallpaper does nothing.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean canShare = true;
    /**
     * Set true just before WallpaperManager.setStream and cleared on an IOException or by
     * WallpaperChangeReceiver. As a result, the success toast appears only for wallpapers this
     * activity wrote directly.
     */
    private boolean wallpaperInProgress = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Edge length in pixels of each square thumbnail. It is computed in onCreate and applied by
     * every PhotoViewHolder.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Value 1 selects a GridLayoutManager with columnCount columns and adds the spacing
     * decoration.
     */
    private int layoutMode = 1; // 0 = list, 1 = grid

    private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();

    @Override
    protected boolean isParentReachable()
    {
        return helper.isParentReachable(this, "material");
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
        return getResources().getStringArray(com.peltelix.in.R.array.activity_000_classes);
    }
    
    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected void setContentView()
    {
        setContentView(com.peltelix.in.R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. Both calls must stay in this pair of
        // callbacks, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(wallpaperChangeReceiver, filter);

        if (displayMode == -1)
            displayMode = GalleryConfig.getDisplayMode(this);
        
        setToolbarTitle(com.peltelix.in.R.string.Gallery104076_activity_title);

        recyclerView = (RecyclerView) this.findViewById(com.peltelix.in.R.id.recycler);
        if (recyclerView != null)
        {
            // Determine the width/height of the display
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter screen side. For 1000x1920 that gives min(333,
            // 640) = 333, and the integer division at the next line gives 3 columns.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/thumbnailSize;
            // Rounds the column count up whenever the width does not divide evenly. With 1000/333
            // = 3.003, the count becomes 4, while 1080/360 = 3.0 stays at 3.
            if (columnCount < (double) display.getWidth()/thumbnailSize)
                columnCount++;
            // Shrinks the thumbnails so the columns fill the width. The 1000-pixel example gets
            // 1000/4 = 250-pixel cells; in landscape, 1920x1080 gives 360, then 6 columns of 320.
            thumbnailSize = display.getWidth()/columnCount;

            // Content changes don't affect the RecyclerView's size.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode)
            {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this);
            // Spacing is only added for the grid layout, since the list layout has no columns to
            // separate.
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadAd(this, (android.widget.LinearLayout) findViewById(com.peltelix.in.R.id.contentAdLayout));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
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
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result;

        int itemId = item.getItemId();
        // The item id is the adapter position that onCreateContextMenu passed to menu.add.
        // RecyclerView.NO_POSITION is -1, so a menu built for a holder without a position is
        // handed to the superclass.
        if (itemId != -1)
        {
            // Groups 1 (wallpaper) and 3 (share) match the groups added in onCreateContextMenu.
            // Group 2 is consumed without any action.
            int group = item.getGroupId();
            switch (group)
            {
                case 1: // Wallpaper
                {
                    if (canSetWallpaper)
                    {
                        requestCode = 2;
                        // The position is saved before any prompt, so either the immediate path or
                        // the permission callback can pass it to setWallpaper.
                        pendingPosition = itemId;

                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED)
                        {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                // Show an expanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String explanation = getString(com.peltelix.in.R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        switch (which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                            {
                                                // Uses the requestCode field (2 here), so the grant
                                                // is routed to the matching case in
                                                // onRequestPermissionsResult.
                                                ActivityCompat.requestPermissions(Gallery104076.this,
                                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                            }
                                            break;
                                            
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // Do nothing
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                // Cancelling the dialog leaves the permission ungranted and sets
                                // no wallpaper. pendingPosition stays as it is until the next menu
                                // choice overwrites it.
                                builder.setMessage(explanation).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            }
                            else
                            {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            2);
                            }
                        }
                        else
                        {
                            // Permission is already held, so the wallpaper is set without any
                            // prompt.
                            setWallpaper(pendingPosition);
                        }
                    }
                    // The event is reported as handled even when wallpapers are unsupported, so
                    // the superclass never sees group 1.
                    result = true;
                }
                break;
                
                case 2:
                {
                    /* ignore */
                    result = true;
                }
                break;
                
                case 3: // Share
                {
                    if (canShare)
                    {
                        Intent chooserIntent = null;
                
                        if (canShare)
                        {
                            // The MIME type is always image/jpeg, whatever the asset's extension.
                            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                
                            // Looks up the full-size photo list with the same position the
                            // thumbnail adapter used.
                            String assetPath = getPhotoPath(itemId);
                            if (assetPath != "")
                            {
                                // The stream is a content URI made of this app's FileAssetProvider
                                // authority plus the asset path. The receiving app therefore reads
                                // the photo through that provider, not through a file path.
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.peltelix.in.provider.FileAssetProvider/" + assetPath));
                                chooserIntent = Intent.createChooser(shareIntent, getString(com.peltelix.in.R.string.share_using));
                            }
                        }
                
                        // chooserIntent stays null when the photo entry is empty, and then no
                        // activity is started.
                        if (null != chooserIntent)
                            startActivity(chooserIntent);
                    }

                    result = true;
                }
                break;
                
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }
        else
        {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    private int selectedItemId = -1;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        // Only request code 2 (wallpaper storage permission) is handled here; all other codes go
        // to the superclass.
        switch (requestCode)
        {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Attempt to set the wallpaper with the stored pending id.
                    setWallpaper(pendingPosition);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Supplies one thumbnail cell per name in the index array, which is loaded by field
     * initializers when the adapter is constructed. It uses the outer activity's resources and
     * thumbnailSize.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private Context context;

        public PhotoAdapter(final Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageLoader = com.peltelix.in.ImageCache.getInstance(context);
        }

        @Override
        public int getItemCount()
        {
            // The count comes from the index array, but the share and wallpaper actions look up
            // the same position in the photo_files array. Both arrays must therefore list photos
            // in the same order, with photo_files at least as long.
            return photoNames.length;
        }
            
        /**
         * This null initializer runs before the constructor body, so the constructor's ImageCache
         * assignment is the value that stays.
         */
        private ImageCache imageLoader = null;
        int photoArrayResId = com.peltelix.in.R.array.Gallery104076_photo_index_files;
        Resources resources = getResources();
        String[] photoNames = resources.getStringArray(photoArrayResId);

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            
            if ((viewHolder != null) && (viewHolder.thumbnail != null))
            {
                // Thumbnails and full photos share one asset folder; only the file names come from
                // different arrays.
                String thumbPath = "Gallery104076/gallery_671033_643902_104076/" + photoNames[position];
                ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, thumbPath);
                
                // The path becomes the view's tag before the lookup. The tag is cleared only when
                // a cached bitmap is applied at once, so a tag that remains marks a thumbnail
                // still handed to its load task.
                viewHolder.thumbnail.setTag(thumbPath);
                // The task is passed with the request. A null result means no bitmap is ready yet,
                // and the view keeps its current drawable until the task supplies one.
                BitmapDrawable result = imageLoader.getBitmap(thumbPath, task);

                if (result != null)
                {
                    viewHolder.thumbnail.setImageDrawable(result);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // The same grid-entry layout is inflated whichever layout manager is in use.
            View view = LayoutInflater.from(parent.getContext()).inflate(com.peltelix.in.R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }
        
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions can be
                // offered.
                if (canSetWallpaper || canShare)
                    itemView.setOnCreateContextMenuListener(this);
                
                thumbnail = (ImageView) itemView.findViewById(com.peltelix.in.R.id.thumbnail);
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }
        
            @Override
            public void onClick(final View view)
            {
                // The position is read at click time, so it reflects later inserts or moves rather
                // than the position at bind time.
                int pos = getAdapterPosition();

                try
                {
                // The content activity is resolved by name through reflection. A
                // ClassNotFoundException is caught, and then the click does nothing.
                Intent intent = new Intent(Gallery104076.this, Class.forName("com.peltelix.in.Gallery104076_Content"));
                // If the content activity is already in the task, the activities above it are
                // cleared instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index_position", pos);

                // Launching new Activity on selecting single List Item
                ActivityLauncher.launch(Gallery104076.this, intent);
                }
                catch (ClassNotFoundException cnfe) {}

            }

            @Override
            public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo info)
            {
                // The position becomes each item's id and the group becomes the action, which is
                // how onContextItemSelected recovers both values.
                int pos = getAdapterPosition();

                menu.setHeaderTitle(com.peltelix.in.R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(1, pos, 0, com.peltelix.in.R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, pos, 0, com.peltelix.in.R.string.photo_context_menu_share);
            }
        }
    }
    
    /**
     * Re-reads the full-photo array on every call. It returns the asset-relative path inside the
     * gallery folder, or "" when the entry is empty; a position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position)
    {
        int photoArrayResId = com.peltelix.in.R.array.Gallery104076_photo_files;
        Resources resources = getResources();
        String photoNames[] = resources.getStringArray(photoArrayResId);

        return (!"".equals(photoNames[position]) ? "Gallery104076/gallery_671033_643902_104076/" + photoNames[position] : "");
    }

    /**
     * Picks one of two routes. Devices below Gingerbread that also lack attach-data support stream
     * the asset straight to WallpaperManager; every other device exports a copy and offers a
     * set-as chooser.
     */
    private void setWallpaper(int position)
    {
        Uri fileUri = null;

        if (canSetWallpaper)
        {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!DeviceCompat.supportsAttachData()))
            {
                // Older devices: hand the asset straight to the WallpaperManager.
                String assetPath = getPhotoPath(position);
                if (assetPath != "")
                {
                    // Try-with-resources closes the asset stream once setStream returns or throws.
                    try (InputStream wallpaperStream = getResources().getAssets().open(assetPath))
                    {
                        // Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // this causes finds the flag set and shows the success toast.
                        wallpaperInProgress = true;

                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(wallpaperStream);
                    }
                    catch (IOException ioe)
                    {
                        wallpaperInProgress = false;
                        Toast.makeText(this, com.peltelix.in.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }

            else if (canSetWallpaper)
            {
                String assetPath = getPhotoPath(position);
                if (assetPath != "")
                {
                    Uri uri = exportPhotoUri(position, canSetWallpaper);
                    File wallpaperFile = new File(uri.getPath());
                    ContentResolver resolver = getContentResolver();
                    String path = wallpaperFile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // file's absolute path.
                    Cursor cursor = resolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                               new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ",
                                               new String[]{path}, null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                        int id = cursor.getInt(columnIndex);
                        // An existing row gives a content URI built from its _ID, and no duplicate
                        // row is inserted.
                        fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (wallpaperFile.exists())
                    {
                        // A new row is inserted only if the copy left a file on disk, so a failed
                        // export produces no URI.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);
                        fileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    // The cursor is closed after both branches, because each branch may have used
                    // it.
                    if (cursor != null)
                        cursor.close();

                    if (fileUri != null)
                    {
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(fileUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent chooser = Intent.createChooser(intent, getString(com.peltelix.in.R.string.set_as_chooser_title));
                        // NEW_TASK launches the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try
                        {
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            // No activity handles the chooser: fall back.
                            if (DeviceCompat.hasWallpaperFallback())
                            {
                                // The device-specific fallback, when available, takes priority
                                // over writing the wallpaper directly.
                                DeviceCompat.showWallpaperFallback(this);
                            }
                            else
                            {
                                try
                                {
                                    if (assetPath != "")
                                    {
                                        try (InputStream wallpaperStream = getResources().getAssets().open(assetPath))
                                        {
                                            // Same direct route as on older devices; the flag
                                            // again lets the receiver confirm success.
                                            wallpaperInProgress = true;
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(wallpaperStream);
                                        }
                                        catch (IOException ioe)
                                        {
                                            wallpaperInProgress = false;
                                            Toast.makeText(this, com.peltelix.in.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException npe) {}
                            }
                        }
                    }
                }
            }
        }
    }
    
    private Uri exportPhotoUri(int position, boolean forWallpaper)
    {
        File file = null;
        String filePath = null;
        String prefix = null;			// Name of file (no extension or path)
        String suffix = null;
        
        String assetPath = getPhotoPath(position);
        if (assetPath != "")
        {
        Uri assetUri = Uri.parse(assetPath);
        if (assetUri != null)
        {
            // For an asset path like "Gallery104076/.../cat.jpg", the last segment is "cat.jpg"
            // and the suffix from the last dot is ".jpg".
            String path = assetUri.getLastPathSegment();
            suffix = path.substring(path.lastIndexOf("."));

            // For a wallpaper the base name becomes "wallpaper" ("cat.jpg" becomes wallpaper.jpg);
            // without it the full asset name is kept as the prefix.
            if (forWallpaper)
            {
                if ((path != null) && (!"".equals(path)))
                {
                    suffix = path.substring(path.lastIndexOf("."));
                    prefix = "wallpaper";
                }
                else
                {
                    prefix = "wallpaper";
                    suffix = ".jpg";
                }
            }
            else
            {
                if ((path != null) && (!"".equals(path)))
                    prefix = path;
                else
                {
                    prefix = "image";
                    suffix = ".jpg";
                }
            }
            
            File directory;
            // From Froyo onward the platform supplies the public Pictures directory; older builds
            // assemble the same location from the storage root. Both routes end in the same
            // subfolder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    java.io.File.separator + "How To Draw Easy Animal");
            else
                directory = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + "Pictures" +
                    java.io.File.separator + "How To Draw Easy Animal");
            
            // The folder is created together with any missing parent directories.
            if (!directory.exists())
                directory.mkdirs();
            
            path = directory.getAbsolutePath();
            if (path != null)
                filePath = uniqueFilePath(path, prefix, suffix);
            
            Uri fileUri = null;
            if (filePath != null)
            {
                fileUri = Uri.parse(filePath);
                if (fileUri != null)
                    file = new File(fileUri.getPath());
            }
            
            if (file != null)
            {
                try
                {
                    copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
                    // The media scanner broadcast lets gallery apps index the new file.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                    sendBroadcast(mediaScanIntent);
                }
                catch (IOException ioe)
                {
                    // The URI is still returned after a failed copy, but its partial file is
                    // removed, so setWallpaper, which inserts a MediaStore row only if the file
                    // exists, offers nothing.
                    ioe.printStackTrace();
                    file.delete();
                    Toast.makeText(this, com.peltelix.in.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
                
            return fileUri;
        }
        }
        
        return null;
    }

    /**
     * Shows the success toast once per direct wallpaper write, then clears the flag. The
     * attach-data chooser route never raises the flag, so wallpapers set through the chosen app
     * produce no toast here.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperInProgress)
            {
                Toast.makeText(context, com.peltelix.in.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperInProgress = false;
            }
        }
    }

    private static String uniqueFilePath(String filePath, String prefix, String suffix)
    {
        int i = 0;
        StringBuilder newPath = new StringBuilder();
        String fileName = prefix+suffix;
        File testFile = new File(filePath, fileName);
        
        while (testFile.exists())
        {
            i++;
            fileName = prefix+i+suffix;
            testFile = new File(filePath, fileName);
        }
        
        newPath.append("file://");
        newPath.append(filePath);
        newPath.append(java.io.File.separator);
        newPath.append(fileName);
        
        return newPath.toString();
    }
    
    /**
     * Copies in 8192-byte chunks until read returns -1. Each write uses only the count just read,
     * because the last chunk is usually shorter than the buffer. Errors are logged and rethrown so
     * that exportPhotoUri can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException
    {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        
        try
        {
            byte[] buf = new byte[8192];
            int size;
            
            bis = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(file));
            
            while ((size = bis.read(buf)) != -1)
                bos.write(buf, 0, size);

        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw ioe;
        }
        finally
        {
            try
            {
                if (bis != null)
                    bis.close();
                // Closing the buffered output flushes its remaining bytes to the file, so the copy
                // is complete only after this close.
                if (bos != null)
                    bos.close();
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

}
