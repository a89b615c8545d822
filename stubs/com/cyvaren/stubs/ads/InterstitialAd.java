// Stand-in for an interstitial ad (AdMob), an outside service not served here. It answers as
// a device with no ad to show: loadAd() loads nothing. Only a test's own loadTestAd call makes
// an ad ready.
package com.cyvaren.stubs.ads;

/**
 * One full-screen ad slot.
 */
public class InterstitialAd {
    private boolean loaded;
    private int shownCount;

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
        }
    }

    /**
     * Test hook: makes an ad ready, as if the service had delivered one.
     */
    public void loadTestAd() {
        loaded = true;
    }

    /**
     * Number of ads shown (for tests).
     */
    public int getShownCount() {
        return shownCount;
    }
}
