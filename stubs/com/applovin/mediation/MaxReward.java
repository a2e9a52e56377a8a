// Stand-in for the AppLovin MAX SDK (com.applovin.mediation / com.applovin.sdk): callbacks posted on the main looper.
package com.applovin.mediation;

public interface MaxReward {
}
