/*
 * Ties the shared photo screen to this gallery's photo list, asset folder and title string; the
 * base class does all the loading.
 */
package com.peltelix.in;

/** The full-size photo screen of Gallery104076. */
public class Gallery104076_Content extends PhotoContentActivity
{
    public Gallery104076_Content()
    {
        super(R.array.Gallery104076_photo_files, "Gallery104076/gallery_671033_643902_104076",
                R.string.Gallery104076_activity_title);
    }
}
