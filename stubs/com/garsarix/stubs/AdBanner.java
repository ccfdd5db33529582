/*
 * Stand-in for an ad network's banner view. No ad network can be reached here: it is a plain,
 * empty view as high as a standard banner (50 dp) that shows no ad.
 */
package com.garsarix.stubs;

import android.content.Context;
import android.view.View;

public class AdBanner extends View {

    public AdBanner(Context context) {
        super(context);
    }

    /** Asks for an ad; personalized follows the user's consent. The stand-in loads nothing. */
    public void loadAd(boolean personalized) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (50 * getResources().getDisplayMetrics().density));
    }
}
