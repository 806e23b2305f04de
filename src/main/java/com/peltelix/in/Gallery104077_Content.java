/*
 * Ties the shared photo screen to this gallery's photo list, asset folder and title string; the
 * base class does all the loading.
 */
package com.peltelix.in;

/** The full-size photo screen of Gallery104077. */
public class Gallery104077_Content extends PhotoContentActivity
{
    public Gallery104077_Content()
    {
        super(R.array.Gallery104077_photo_files, "Gallery104077/gallery_671033_643902_104077",
                R.string.Gallery104077_activity_title);
    }
}
