/*
 * Gives every screen the same startup and Up handling. onCreate calls the subclass's
 * setContentView hook, then, when the toolbar is enabled, installs it as the action bar and shows
 * the Up arrow only if a parent is reachable. Selecting Up asks NavigationHelper for the parent
 * class, which tries the subclass's parent class names in order, then restarts that parent with
 * CLEAR_TOP and finishes this screen.
 */
package com.peltelix.in;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: lays out the screen, makes its toolbar the action bar and takes Up back
 * to the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract void setContentView();

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The layout has to be in place before the toolbar lookup below, or findViewById cannot
        // find R.id.toolbar.
        setContentView();
        if (isToolbarEnabled())
        {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId)
    {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home && isParentReachable())
        {
            Intent intent = new Intent(this, NavigationHelper.getParentClass(this));
            // If the parent already runs in this task, CLEAR_TOP closes the screens above it
            // instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityLauncher.launch(this, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Finds the parent screen among the class names that the screen gives. */
    public static class NavigationHelper
    {
        /** The style name is not needed to tell whether the parent exists. */
        public boolean isParentReachable(AndromoActivity activity, String style)
        {
            return getParentClass(activity) != null;
        }

        static Class<?> getParentClass(AndromoActivity activity)
        {
            // Returns the first name that loads. An empty array, or names of which none load, give
            // null.
            for (String name : activity.getParentClassNamesArray())
            {
                try
                {
                    return Class.forName(name);
                }
                catch (ClassNotFoundException e)
                {
                    // try the next name
                }
            }
            return null;
        }
    }
}
