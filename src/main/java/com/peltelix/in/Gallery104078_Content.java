/*
 * Ties the shared photo screen to this gallery's photo list, asset folder and title string; the
 * base class does all the loading.
 */
package com.peltelix.in;

/** The full-size photo screen of Gallery104078. */
public class Gallery104078_Content extends PhotoContentActivity
{
    public Gallery104078_Content()
    {
        super(R.array.Gallery104078_photo_files, "Gallery104078/gallery_671033_643902_104078",
                R.string.Gallery104078_activity_title);
    }
}
