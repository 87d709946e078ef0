/*
 * Ad hooks the game calls; both shown implementations run callbacks through postRunnable.
 */
package com.gardaza.gbup;

public interface AppodealController {
    void showInterstitial();

    void showRewardedVideo(Runnable then);

    void checkLoadRewardedVideo(Runnable then);
}
