/*
 * Android activity that starts the libGDX game with accelerometer and compass off, initializes the
 * Appodeal SDK, and serves as the game's ad controller. Game code calls the AppodealController
 * methods. Show requests hop to the Android UI thread. The game's callbacks are held until the SDK
 * reports a load or a finished video, and then posted to the render thread.
 */
package com.gardaza.gbup;

import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Bridges the game to the Appodeal SDK. At most one pending load callback is kept in then and one
 * reward callback in reward; each is later posted back to the render thread.
 */
public class AndroidLauncher extends AndroidApplication implements AppodealController, RewardedVideoCallbacks {
    private Runnable then = null;
    private Runnable reward = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        config.useAccelerometer = false;
        config.useCompass = false;

        // Passing this activity as the controller means AnswerGame keeps it instead of building
        // its fallback stub.
        initialize(new AnswerGame(this), config);
        String appKey = "YOUR_APPODEAL_APP_KEY";
        Appodeal.disableNetwork(this, "cheetah");
        Appodeal.initialize(this, appKey, 139);
        // Without this registration, onRewardedVideoLoaded and onRewardedVideoFinished never fire,
        // so stored callbacks would stay pending.
        Appodeal.setRewardedVideoCallbacks(this);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs before onCreate, so classes kept in secondary dex files can be loaded once the game
        // and SDK start.
        MultiDex.install(this);
    }

    @Override
    public void showInterstitial() {
        // If no interstitial is loaded, the request is dropped with no retry; the game's timer
        // simply waits another cycle.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Appodeal.show(AndroidLauncher.this, Appodeal.INTERSTITIAL);
                }
            });
        }
    }

    @Override
    public synchronized void showRewardedVideo(Runnable then) {
        // A null callback shows nothing. A video closed before finishing leaves its callback in
        // reward until the next call replaces it.
        if (then != null) {
            // Overwrites any reward callback still pending from an earlier call.
            this.reward = then;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Appodeal.show(AndroidLauncher.this, Appodeal.REWARDED_VIDEO);
                }
            });
        }
    }

    @Override
    public synchronized void checkLoadRewardedVideo(Runnable then) {
        if (then != null) {
            // If a video is already loaded, the callback runs on the next frame. Otherwise it
            // waits for onRewardedVideoLoaded, and a second call before that replaces the first.
            if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO))
                Gdx.app.postRunnable(then);
            else
                this.then = then;
        }
    }

    @Override
    public synchronized void onRewardedVideoLoaded() {
        if (then != null) {
            Gdx.app.postRunnable(then);
            // Cleared so a later load event cannot run the same callback twice.
            then = null;
        }
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
    }

    @Override
    public void onRewardedVideoShown() {
    }

    @Override
    public synchronized void onRewardedVideoFinished(int amount, String name) {
        if (reward != null) {
            Gdx.app.postRunnable(reward);
            // Cleared so each show request grants its reward at most once, even if finish is
            // reported again.
            reward = null;
        }
    }

    @Override
    public void onRewardedVideoClosed(boolean finished) {
    }

}
