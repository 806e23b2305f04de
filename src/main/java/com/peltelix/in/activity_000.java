/*
 * Acts as the launcher screen. onCreate resolves each gallery's title string into a plain text
 * list, and tapping a row starts the gallery class at the same position. GALLERIES and
 * GALLERY_TITLES are parallel arrays, so row i shows title i and opens class i; they must keep the
 * same length and order.
 */
package com.peltelix.in;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The launcher: lists the galleries by their titles and opens the one tapped. */
public class activity_000 extends AndromoActivity
{
    private static final Class<?>[] GALLERIES =
            {Gallery104075.class, Gallery104076.class, Gallery104077.class, Gallery104078.class, Gallery104079.class};
    private static final int[] GALLERY_TITLES =
            {R.string.Gallery104075_activity_title, R.string.Gallery104076_activity_title,
                    R.string.Gallery104077_activity_title, R.string.Gallery104078_activity_title,
                    R.string.Gallery104079_activity_title};

    @Override
    protected boolean isParentReachable()
    {
        // The launcher has no parent, so no Up arrow appears.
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
        return new String[0];
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Menu";
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.activity_000_main);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Titles are resolved each time the screen is created, so they follow the strings of the
        // current locale.
        String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++)
        {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        ListView list = (ListView) findViewById(R.id.list);
        // simple_list_item_1 draws each string as a single text row.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row position indexes GALLERIES directly; for example, tapping the third row
                // opens Gallery104077.
                ActivityLauncher.launch(activity_000.this, new Intent(activity_000.this, GALLERIES[position]));
            }
        });
    }
}
