// Stand-in for a rewarded video ad (AdMob), an outside service not served here. It answers as
// a device with no ad to show: loadAd() loads nothing. Only a test's own loadTestAd call makes
// an ad ready; show() then plays it to the end at once and grants the reward.
package com.cyvaren.stubs.ads;

/**
 * One rewarded video slot.
 */
public class RewardedVideoAd {

    /**
     * Told when an ad is ready and when a watched ad grants its reward.
     */
    public interface Listener {
        void onAdLoaded();

        void onRewarded();
    }

    private final Listener listener;
    private boolean loaded;
    private int shownCount;

    public RewardedVideoAd(Listener listener) {
        this.listener = listener;
    }

    /**
     * Asks the service for an ad; there is none here.
     */
    public void loadAd() {
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the ready ad, which is then used up; does nothing when none is ready.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            shownCount++;
            listener.onRewarded();
        }
    }

    /**
     * Test hook: makes an ad ready, as if the service had delivered one.
     */
    public void loadTestAd() {
        loaded = true;
        listener.onAdLoaded();
    }

    /**
     * Number of ads shown (for tests).
     */
    public int getShownCount() {
        return shownCount;
    }
}
