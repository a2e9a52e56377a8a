// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): callbacks posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    /** A blank 300x250 dp view that always measures at that size. */
    public static View render(Context context, NativeAd ad) {
        float density = context.getResources().getDisplayMetrics().density;
        int w = Math.round(300 * density);
        int h = Math.round(250 * density);
        return new View(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                setMeasuredDimension(w, h);
            }
        };
    }
}
