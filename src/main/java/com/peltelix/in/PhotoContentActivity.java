/*
 * Turns an AndromoActivity into a full-size photo screen for one gallery, given the photo name
 * array, asset folder and title from a subclass. onCreate joins the folder with the array entry at
 * the index extra to form an asset path, tags the photo view with that path and asks ImageCache
 * for it. A cached image shows at once; on a miss, ImageLoadTask fills the view later.
 */
package com.peltelix.in;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows one gallery photo full size: the entry at the "index_position" extra of the photo array. */
public abstract class PhotoContentActivity extends AndromoActivity
{
    private final int photoFilesId;
    private final String assetFolder;
    private final int titleId;

    protected PhotoContentActivity(int photoFilesId, String assetFolder, int titleId)
    {
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
        this.titleId = titleId;
    }

    @Override
    protected boolean isParentReachable()
    {
        // With no parent reachable and an empty list of parent names, the Up arrow is hidden and
        // never navigates.
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return new String[0];
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Content";
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_content);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setToolbarTitle(titleId);
        // Without the extra the first photo shows; an index past the end of the array throws.
        int position = getIntent().getIntExtra("index_position", 0);
        String path = assetFolder + "/" + getResources().getStringArray(photoFilesId)[position];
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // The tag must be set before the lookup, because the load task shows its result only while
        // the tag equals this path.
        photo.setTag(path);
        BitmapDrawable cached = ImageCache.getInstance(this).getBitmap(path, new ImageLoadTask(photo, path));
        if (cached != null)
        {
            photo.setImageDrawable(cached);
        }
    }
}
