// Stand-in for the Facebook Audience Network SDK: an interstitial's callbacks (d: shown,
// e: closed).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void d(Ad ad);

    void e(Ad ad);
}
