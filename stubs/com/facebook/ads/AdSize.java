// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): callbacks posted on the main looper.
package com.facebook.ads;

public class AdSize {
    /** Full-width (-1) banner, 50 dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
