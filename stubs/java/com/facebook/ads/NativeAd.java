// Stand-in for the Facebook Audience Network SDK: a native ad that loads at once, with no network,
// and is blank: empty texts and no icon.
package com.facebook.ads;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    /** The icon's address; the blank ad has none. */
    public String getAdIcon() {
        return null;
    }

    public static void downloadAndDisplayImage(String icon, ImageView view) {
        if (icon != null) {
            view.setImageURI(Uri.parse(icon));
        }
    }

    public void registerViewForInteraction(View adView, List<View> clickableViews) {
    }
}
