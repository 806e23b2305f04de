/*
 * Ties the shared photo screen to this gallery's photo list, asset folder and title string; the
 * base class does all the loading.
 */
package com.peltelix.in;

/** The full-size photo screen of Gallery104075. */
public class Gallery104075_Content extends PhotoContentActivity
{
    public Gallery104075_Content()
    {
        super(R.array.Gallery104075_photo_files, "Gallery104075/gallery_671033_643902_104075",
                R.string.Gallery104075_activity_title);
    }
}
