// Stand-in for Google Mobile Ads (AdMob; no ad service is reached): an ad's callbacks.
package com.google.android.gms.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();
}
