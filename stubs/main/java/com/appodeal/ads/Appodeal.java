// Stand-in for the ad SDK, which no registry here serves; the ad service is not rebuilt. It keeps
// what the app hands it, reports the types it was initialized with as loaded, and plays a loaded
// rewarded video (type 128) by reporting shown, finished and closed to the registered callbacks.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int REWARDED_VIDEO = 128;

    public static String appKey;
    public static int types;
    /** The ad types that isLoaded reports; initialize sets it, a test may change it. */
    public static int loadedTypes;
    public static RewardedVideoCallbacks rewardedVideoCallbacks;
    public static final List<String> disabledNetworks = new ArrayList<>();
    public static final List<Integer> shown = new ArrayList<>();

    private Appodeal() {
    }

    public static void disableNetwork(Context context, String network) {
        disabledNetworks.add(network);
    }

    public static void initialize(Activity activity, String key, int adTypes) {
        appKey = key;
        types = adTypes;
        loadedTypes = adTypes;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static boolean isLoaded(int adTypes) {
        return adTypes != 0 && (loadedTypes & adTypes) == adTypes;
    }

    public static void show(Activity activity, int adTypes) {
        shown.add(adTypes);
        if (adTypes == REWARDED_VIDEO && isLoaded(adTypes) && rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoShown();
            rewardedVideoCallbacks.onRewardedVideoFinished(1, "reward");
            rewardedVideoCallbacks.onRewardedVideoClosed(true);
        }
    }
}
