package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner (the ad SDK is not served here): an empty view that the
 * layout can hold. No ad is served, so it stays blank.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request, where the SDK's AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
