/*
 * Ties the shared photo screen to this gallery's photo list, asset folder and title string; the
 * base class does all the loading.
 */
package com.peltelix.in;

/** The full-size photo screen of Gallery104079. */
public class Gallery104079_Content extends PhotoContentActivity
{
    public Gallery104079_Content()
    {
        super(R.array.Gallery104079_photo_files, "Gallery104079/gallery_671033_643902_104079",
                R.string.Gallery104079_activity_title);
    }
}
