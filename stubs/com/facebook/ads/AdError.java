// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): callbacks posted on the main looper.
package com.facebook.ads;

public class AdError {
    public AdError(int code, String message) {
    }
}
