/*
 * Loads one asset image for an ImageView. doInBackground opens and decodes the asset off the UI
 * thread. onPostExecute then runs back on the UI thread, stores the result in ImageCache and shows
 * it. The view's tag acts as a claim: the drawable is set only while the tag still equals this
 * task's path.
 */
package com.peltelix.in;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the UI thread, keeps it in ImageCache and shows it if the view still
 * waits for that path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
    private final ImageView imageView;
    private final String assetPath;
    private final Context context;

    public ImageLoadTask(ImageView imageView, String assetPath)
    {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // The context is read once here and then used for assets, resources and the cache.
        this.context = imageView.getContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params)
    {
        try (InputStream in = context.getAssets().open(assetPath))
        {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A missing or unreadable asset gives null, which onPostExecute treats as nothing to
            // cache or show.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        if (drawable == null)
        {
            return;
        }
        ImageCache.getInstance(context).put(assetPath, drawable);
        // A recycled view may since wait for another path
        if (assetPath.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a later task for the same path leaves
            // the view alone.
            imageView.setTag(null);
        }
    }
}
