// Stand-in for the AppLovin MAX SDK (com.applovin.mediation / com.applovin.sdk): callbacks posted on the main looper.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);
}
