// Stand-in for the Facebook Audience Network SDK: the callbacks of an ad, under the names the app
// calls them by (b: clicked, c: impression logged).
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void b(Ad ad);

    void c(Ad ad);
}
