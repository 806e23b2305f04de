/*
 * Stand-in for the ad service, which is not part of this build: it serves no ad and leaves the
 * content ad layout empty and hidden.
 */
package com.peltelix.in;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader
{
    private AdLoader()
    {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout)
    {
        if (adLayout != null)
        {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }
}
