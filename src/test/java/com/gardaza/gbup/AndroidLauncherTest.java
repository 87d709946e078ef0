/*
 * Checks, under Robolectric with the stubbed Appodeal SDK, that the launcher initializes ads,
 * hands itself to the game as its controller, and turns ad state into callbacks posted to the
 * libGDX application. Each test starts from a freshly set-up activity after the stub's static
 * lists are cleared. posted counts how often one Runnable sits in the launcher's queue, so a
 * callback posted twice or never shows up as 2 or 0.
 */
package com.gardaza.gbup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.appodeal.ads.Appodeal;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts AndroidLauncher as Android does, under Robolectric, and drives its ad bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    private final Runnable callback = () -> {
    };
    private AndroidLauncher launcher;

    @Before
    public void start() {
        // The stub keeps its state in static fields, so the lists are cleared here; loadedTypes is
        // reset when setup calls initialize.
        Appodeal.disabledNetworks.clear();
        Appodeal.shown.clear();
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    /**
     * Counts by identity, so each test uses its own lambda to tell its posts apart.
     */
    private int posted(Runnable runnable) {
        int count = 0;
        for (Runnable posted : launcher.getRunnables())
            if (posted == runnable)
                count++;
        return count;
    }

    @Test
    public void onCreateStartsGameWithLauncherAsControllerAndInitializesAds() {
        assertSame(launcher, ((AnswerGame) launcher.getApplicationListener()).appodealController);
        assertEquals("YOUR_APPODEAL_APP_KEY", Appodeal.appKey);
        // INTERSTITIAL and REWARDED_VIDEO are both fully inside 139, so right after setup the stub
        // reports both as loaded.
        assertEquals(139, Appodeal.types);
        assertEquals(List.of("cheetah"), Appodeal.disabledNetworks);
        assertSame(launcher, Appodeal.rewardedVideoCallbacks);
    }

    @Test
    public void showInterstitialShowsOnlyALoadedOne() {
        // REWARDED_VIDEO alone does not contain INTERSTITIAL's bits, so the interstitial counts as
        // not loaded and nothing is shown.
        Appodeal.loadedTypes = Appodeal.REWARDED_VIDEO;
        launcher.showInterstitial();
        assertTrue(Appodeal.shown.isEmpty());
        Appodeal.loadedTypes = 139;
        launcher.showInterstitial();
        assertEquals(List.of(Appodeal.INTERSTITIAL), Appodeal.shown);
    }

    @Test
    public void rewardedVideoPostsItsCallbackOnceItFinished() {
        launcher.showRewardedVideo(callback);
        assertEquals(List.of(Appodeal.REWARDED_VIDEO), Appodeal.shown);
        assertEquals(1, posted(callback));
        // Neither the finish nor a later load may post the callback again: one request yields one
        // post.
        launcher.onRewardedVideoFinished(1, "reward");
        launcher.onRewardedVideoLoaded();
        assertEquals(1, posted(callback));
        Runnable unplayed = () -> {
        };
        // With nothing loaded the stub plays nothing, and a later load must not post a callback
        // whose video never played.
        Appodeal.loadedTypes = 0;
        launcher.showRewardedVideo(unplayed);
        launcher.onRewardedVideoLoaded();
        assertEquals(0, posted(unplayed));
    }

    @Test
    public void checkLoadPostsAtOnceWhenLoadedElseWhenLoaded() {
        launcher.checkLoadRewardedVideo(callback);
        assertEquals(1, posted(callback));
        Runnable later = () -> {
        };
        // With nothing loaded the callback waits until onRewardedVideoLoaded arrives.
        Appodeal.loadedTypes = 0;
        launcher.checkLoadRewardedVideo(later);
        assertEquals(0, posted(later));
        launcher.onRewardedVideoLoaded();
        assertEquals(1, posted(later));
    }

    @Test
    public void nullCallbackIsIgnored() {
        // Null requests must neither replace the pending callback nor show a video.
        Appodeal.loadedTypes = 0;
        launcher.checkLoadRewardedVideo(callback);
        launcher.checkLoadRewardedVideo(null);
        launcher.showRewardedVideo(null);
        assertTrue(Appodeal.shown.isEmpty());
        launcher.onRewardedVideoLoaded();
        assertEquals(1, posted(callback));
    }
}
