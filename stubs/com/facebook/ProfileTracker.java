// Stand-in for Facebook Login (com.facebook.ProfileTracker): tracks from construction until
// stopTracking(); changes arrive posted on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> trackers = new CopyOnWriteArrayList<>();

    public ProfileTracker() {
        trackers.add(this);
    }

    /**
     * No startTracking or isTracking here, unlike the Facebook SDK, so a stopped tracker cannot
     * resume.
     */
    public void stopTracking() {
        trackers.remove(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    static void dispatch(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : trackers) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (trackers.contains(tracker)) {
                    tracker.onCurrentProfileChanged(oldProfile, currentProfile);
                }
            });
        }
    }
}
