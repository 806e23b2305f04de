/*
 * Shows a grid of photo thumbnails from a bundled asset folder and lets the user open a photo,
 * share it or set it as wallpaper from a long-press menu. onCreate sizes square thumbnails from
 * the display and gives a PhotoAdapter to the RecyclerView. The adapter's holders open the content
 * screen on tap and build the context menu. In that menu the group id picks the action and the
 * item id carries the photo position. A wallpaper request first passes a storage permission check.
 * applyPhoto then either streams the asset to WallpaperManager or copies it to public storage
 * through buildImageUri and offers it to a set-as chooser, while wallpaperPending lets
 * WallpaperChangeReceiver toast once when the change arrives.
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
import java.io.OutputStream;

public class Gallery104078 extends AndromoActivity {

	/**
	 * Static, so every instance of this activity shares one helper; isParentReachable passes it
	 * this activity and the "material" key.
	 */
	private static AndromoActivity.NavigationHelper sharedHelper = new AndromoActivity.NavigationHelper();

	protected boolean isParentReachable() {
		return sharedHelper.isParentReachable(this, "material");
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Reads the string array resource on each call rather than caching it.
	 */
	public String[] getParentClassNamesArray() {
		Resources resources = this.getResources();
		return resources.getStringArray(R.array.activity_000_classes);
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * -1 means not yet loaded; onCreate fills it from GalleryConfig only while it still holds -1.
	 */
	int displayMode = -1;
	private int selectedIndex = -1;

	/**
	 * Evaluated once when the instance is built; when false, the wallpaper menu item is never
	 * added and applyPhoto does nothing.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean canShare = true;

	/**
	 * Set to true just before each WallpaperManager.setStream call; cleared again on IOException
	 * or by the receiver after it shows the success toast.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	/**
	 * Both stay 0 until onCreate computes them; PhotoHolder reads thumbnailSize for its layout
	 * params, so holders must not be created before onCreate runs.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;

	protected RecyclerView recyclerView;

	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value gives a vertical list.
	 */
	private int layoutStyle = 1;
	protected RecyclerView.LayoutManager layoutManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// detect and register wallpaper changes
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver is live for the whole
		// lifetime of the activity and any wallpaper change it causes.
		registerReceiver(wallpaperChangeReceiver, filter);

		// ensure display mode consistency
		if (displayMode == -1) {
			displayMode = GalleryConfig.getDisplayMode(this);
		}

		// set Activity Title to apply Localization
		setToolbarTitle(R.string.Gallery104078_activity_title);

		recyclerView = (RecyclerView)this.findViewById(R.id.recycler);

		if (recyclerView != null) {

	        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

			// Starts from a third of the shorter side. For 1000x1920: min(333, 640) = 333, so
			// 1000/333 = 3 columns.
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth()/thumbnailSize;

			// Rounds the column count up when the integer division dropped a remainder: 3 <
			// 1000/333.0 ≈ 3.003, so the count becomes 4.
			if (columnCount < ((double)display.getWidth())/thumbnailSize) columnCount++;

			// Shrinks the cell so the columns fit the width: 1000/4 = 250 px. For 1080 px the
			// count stays 3 and the cell stays 360 px.
			thumbnailSize = display.getWidth()/columnCount;

			recyclerView.setHasFixedSize(true);
			switch (layoutStyle) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				}
				default: {
					layoutManager = new LinearLayoutManager(this);
				}
			}

			recyclerView.setLayoutManager(layoutManager);
			// The adapter reads its file name array once, here at construction.
			adapter = new PhotoAdapter(this);

			if (layoutStyle == 1) recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			recyclerView.setAdapter(adapter);
		}


	    // Load ads into the content ad layout
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// de-register wallpaper change receiver
		unregisterReceiver(wallpaperChangeReceiver);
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

	/**
	 * Request code matched in onRequestPermissionsResult to resume a pending wallpaper action.
	 */
	private final static int PERMISSION_REQUEST_STORAGE = 2;

	int permissionRequestCode;
	/**
	 * Holds the photo position across the asynchronous permission request, so the grant callback
	 * knows which photo to apply.
	 */
	private int pendingItemId;

	// for context menu
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// the group id selects the action, the item id holds the photo position
		int itemId = item.getItemId();
		boolean handled;

		// An item id of -1 means the holder had no adapter position when the menu was built, so
		// the item is left to the base class.
		if (itemId == -1) {
			handled = super.onContextItemSelected(item);
		} else {

			switch (item.getGroupId()) {
				case 1: { // set as wallpaper

					// The item is reported as handled even when wallpaper setting is unavailable
					// and nothing happens.
					if (canSetWallpaper) {

						permissionRequestCode = PERMISSION_REQUEST_STORAGE;
						pendingItemId = itemId;

						// ensure that storage permission is granted
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// When a rationale is due, a dialog explains the need and only its OK
							// button issues the request; Cancel leaves pendingItemId set but
							// applies nothing.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

								String permissionRequestMessage = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE: {
												ActivityCompat.requestPermissions(Gallery104078.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
											}

											case DialogInterface.BUTTON_NEUTRAL: {
											}

											case DialogInterface.BUTTON_NEGATIVE: {
												break;
											}
										}
									}
								};

								new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRequestMessage).setPositiveButton(android.R.string.ok, dialogOnClickListener).setNegativeButton(android.R.string.cancel, dialogOnClickListener).create().show();
							} else {
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
							}
						} else {
							// Permission already held, so the photo is applied at once without the
							// callback.
							applyPhoto(pendingItemId);
						}
					}
					handled = true;
					break;
				}
				// Consumed with no action; the holder adds no item in this group.
				case 2: {
					handled = true;
					break;
				}
				case 3: {  // share
					if (canShare) {
						Intent chooserIntent = null;
						if (canShare) {

							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");

							// The asset path becomes the path of a content URI under the app's
							// file asset provider authority; an empty path leaves chooserIntent
							// null, so nothing starts.
							String assetFile = getPhotoPath(itemId);
							if (assetFile != "") {
								shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.peltelix.in.provider.FileAssetProvider/" + assetFile));
								chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
						}
						if (chooserIntent != null) startActivity(chooserIntent);
					}

					handled = true;
					break;
				}
				default: {
					handled = super.onContextItemSelected(item);
				}
			}
		}

		return handled;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_STORAGE: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the position saved when the wallpaper item was picked.
					applyPhoto(pendingItemId);
				}
				break;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   return super.onOptionsItemSelected(item);
	}

    /**
     * Reads the photo file array on each call; index must be within its length or the array access
     * throws. Adapter positions index this array while thumbnails come from a second array, so
     * both need the same order and length. An empty entry yields "".
     */
    private String getPhotoPath(int index) {

		int fileArrayId = R.array.Gallery104078_photo_files;
		Resources resources = getResources();
		String[] fileNames = resources.getStringArray(fileArrayId);

        String result = "";

	    if (!"".equals(fileNames[index])) result = "Gallery104078/gallery_671033_643902_104078/" + fileNames[index];

        return result;
    }

	/**
	 * Does nothing when wallpaper setting is unavailable or the photo's path is empty.
	 */
	private void applyPhoto(int index) {

        Uri imageUri = null;

		if (canSetWallpaper) {

			// Old platforms without wallpaper API support get the asset set directly;
			// otherwise the image is copied to storage and offered to a "set as" chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceCompat.supportsAttachData()) {
				String assetFileName = getPhotoPath(index);
				if (assetFileName != "") {
					// try-with-resources closes the asset stream. The pending flag is raised
					// before setStream so that the change broadcast finds it set.
					try (InputStream inputStream = getResources().getAssets().open(assetFileName)) {
						wallpaperPending = true;
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(inputStream);
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (canSetWallpaper) {
					String assetFileName = getPhotoPath(index);
					if (assetFileName != "") {
						Uri copiedUri = buildImageUri(index, canSetWallpaper);
						File imageFile = new File(copiedUri.getPath());
						String imageFilePath = imageFile.getAbsolutePath();
						// Looks up an existing MediaStore row whose data column equals the copied
						// file's absolute path; if one exists its id forms the content URI,
						// otherwise a new row is inserted, but only if the file really exists.
						Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imageFilePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {
							if (imageFile.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, imageFilePath);
								imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						// Closed after both branches, so the cursor is released whether or not a
						// row was found.
						if (cursor != null) cursor.close();

						if (imageUri != null) {
							// ACTION_ATTACH_DATA with an image type is the set-as request; the
							// chooser lets the user pick the handling app.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								// With no app to handle the chooser, the DeviceCompat fallback is
								// shown if it exists; otherwise the asset is streamed straight to
								// WallpaperManager as on old platforms.
								if (DeviceCompat.hasWallpaperFallback())
									DeviceCompat.showWallpaperFallback(this);
								else {
									try {
										if (assetFileName != "") {
											try (InputStream inputStream = getResources().getAssets().open(assetFileName)) {
												wallpaperPending = true;
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
												wallpaperManager.setStream(inputStream);
											} catch (IOException e2) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e1) {
										;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private Uri buildImageUri(int index, boolean isWallpaper) {
		Uri result = null;
		File copyFile = null;

		String assetFileName = getPhotoPath(index);
		if (assetFileName != "") {
			Uri assetFileURI = Uri.parse(assetFileName);
			if (assetFileURI != null) {
				String assetName = assetFileURI.getLastPathSegment();
				// The asset name must contain a dot; with none, lastIndexOf gives -1 and substring
				// throws.
				String fileExtension = assetName.substring(assetName.lastIndexOf("."));
				String fileName;
				// Wallpaper copies are named after the fixed base "wallpaper" with the asset's
				// extension, so "cat.png" becomes "wallpaper.png", then "wallpaper1.png" and so
				// on.
				if (isWallpaper) {
					if (assetName != null && !"".equals(assetName)) {
						fileExtension = assetName.substring(assetName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if (assetName == null || "".equals(assetName)) {
						fileName = "image";
						fileExtension = ".jpg";
					} else fileName = assetName;
				}
				File separatePicturesFolder;

				// use compatible assembly of image file directory path
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					separatePicturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "How To Draw Easy Animal");
				else
					separatePicturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "How To Draw Easy Animal");

				if (!separatePicturesFolder.exists()) separatePicturesFolder.mkdirs();

				String filePath;
				filePath = separatePicturesFolder.getAbsolutePath();
				if (filePath != null)
					filePath = uniqueFilePath(filePath, fileName, fileExtension);


				if (filePath != null) {
					result = Uri.parse(filePath);
					if (result != null) copyFile = new File(result.getPath());
				}

				if (copyFile != null) {
					try {
						AssetFileDescriptor sourceFileDescriptor = getResources().getAssets().openFd(assetFileName);
						copyAssetToFile(sourceFileDescriptor, copyFile);

						// Asks the media scanner to index the new file so gallery apps can see it.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
						sendBroadcast(intent);

					} catch (IOException e) {
						e.printStackTrace();
						copyFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return result;
	}

	private static String uniqueFilePath(String directory, String name, String extension) {
		String filename = name + extension;
		File file = new File(directory, filename);
		int dupes = 0;
		while (file.exists()) {
			dupes++;
			filename = (name + dupes) + extension;
			file = new File(directory, filename);
		}
		return "file://" + directory + File.separator + filename;
	}

	/**
	 * Copies in 8 KiB chunks until read returns -1; both streams are closed in finally, and any
	 * IOException is logged and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File file) throws IOException {
		InputStream assetStream = null;
		OutputStream fileStream = null;
		try {
			byte[] buffer = new byte[8 * 1024];
			int read;
			assetStream = new BufferedInputStream(assetFile.createInputStream());
			fileStream = new BufferedOutputStream(new FileOutputStream(file));
			while ((read = assetStream.read(buffer)) != -1) {
				fileStream.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (assetStream != null) assetStream.close();
				if (fileStream != null) fileStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		private WallpaperChangeReceiver() {

		}

		/**
		 * Toasts only while a write from this activity is pending, so wallpaper changes made
		 * elsewhere stay silent; clearing the flag limits it to one toast.
		 */
		@Override
		public final void onReceive(final Context context, final Intent intent) {

			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}


	// ---------------------------------------------------------------------------------------------------------------------------------
	// Adapter

	PhotoAdapter adapter;

    /**
     * Lists thumbnails from the photo index array, read once when the adapter is built; bitmaps
     * come through the ImageCache instance for this context.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageLoader = null;
        int fileArrayId = R.array.Gallery104078_photo_index_files;
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(fileArrayId);

        private Context context;
        private final LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);

            imageLoader = ImageCache.getInstance(context);
        }

        public final class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public PhotoHolder(View v) {
                super(v);

                v.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // available.
                if (canSetWallpaper || canShare)
                    v.setOnCreateContextMenuListener(this);

                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Square cell of the size onCreate derived from the display width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Loads the content screen class by name and passes the tapped position as
             * "index_position"; if the class is missing the tap is silently ignored.
             */
            public final void onClick(View v) {

                int position = this.getAdapterPosition();

                try {
                    Class<?> contentClass = Class.forName("com.peltelix.in.Gallery104078_Content");
                    Intent contentIntent = new Intent(Gallery104078.this, contentClass);
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentIntent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery104078.this, contentIntent);
                } catch (ClassNotFoundException e) {
                    ;
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Group ids 1 and 3 match the wallpaper and share cases in onContextItemSelected,
                // and the item id carries the position that those cases read back.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // create a new view
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // get element from your dataset at this position
            // replace the contents of the view with that element

            PhotoHolder photoHolder = (PhotoHolder) holder;

            if (photoHolder != null && photoHolder.thumbnail != null) {
                // Same asset folder as getPhotoPath, but the file name comes from the index array.
                String assetPath = "Gallery104078" + "/" + "gallery_671033_643902_104078" + "/" + fileNames[position];
                ImageLoadTask loadtask = new ImageLoadTask(photoHolder.thumbnail, assetPath);
                // The tag is cleared only when getBitmap returns an image at once; when it returns
                // null the tag keeps the path the load task was created for.
                photoHolder.thumbnail.setTag(assetPath);
                BitmapDrawable image = imageLoader.getBitmap(assetPath, loadtask);
                if (image != null) {
                    photoHolder.thumbnail.setImageDrawable(image);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of the index array, so every position bound must also
            // be valid for the photo file array.
            return fileNames.length;
        }

    }
}
