/*
 * Shows a two-column grid of image entries; tapping one opens ImagesActivity with the tapped
 * position and then tries to show an interstitial ad. Each onCreateView creates and requests a
 * fresh ad, stores the display height in a static field, builds the grid and clears
 * MediaRegistry.imageFiles. After an ad is dismissed, its listener requests the next one, so later
 * taps can show another.
 */
package prank.editor.deletedatarecovery.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.Utilities.MediaRegistry;
import prank.editor.deletedatarecovery.activity.ImagesActivity;
import prank.editor.deletedatarecovery.adapters.ImageGridAdapter;

public class ImageFragment extends Fragment {
    /**
     * Static, and rewritten on each onCreateView from the default display's height in pixels.
     */
    public static int displayHeight;
    GridView imageGrid;
    /**
     * Static and not assigned in this class, yet it sets the column width here and in
     * VideoFragment.
     */
    public static int screenWidth;
    private InterstitialAd interstitialAd;

    /**
     * No null check here, so loadInterstitialAd must have assigned the field first.
     */
    public void requestInterstitialAd() {
        this.interstitialAd.loadAd();
    }

    /**
     * Checking isAdLoaded stops a show before loading finishes, so between a dismissal and the
     * next completed load, taps show no ad.
     */
    public void showIfLoaded() {
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images, container, false);
        // Loading must come before showing, which calls loadAd() on the field without a null check.
        loadInterstitialAd();
        requestInterstitialAd();
        // Raw display height in pixels, stored in displayHeight; it does not update screenWidth.
        displayHeight = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        this.imageGrid = (GridView) view.findViewById(R.id.gridView1);
        // Half of ImageFragment.screenWidth minus 10 px; for example, 1080 gives 530.
        this.imageGrid.setColumnWidth((screenWidth / 2) - 10);
        this.imageGrid.setAdapter(new ImageGridAdapter(getContext()));
        // Clears the shared static list each time the view is created, after the adapter has been
        // constructed.
        MediaRegistry.imageFiles.clear();
        this.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(ImageFragment.this.getActivity(), ImagesActivity.class);
                // The grid position is sent under the "position" key.
                intent.putExtra("position", position);
                ImageFragment.this.startActivity(intent);
                // Runs after the activity is started and does nothing unless the field is set and
                // isAdLoaded() returns true.
                ImageFragment.this.showIfLoaded();
            }
        });
        return view;
    }

    public void loadInterstitialAd() {
        // Each call replaces the field with a new ad using the placement id in R.string.inter_fb,
        // so recreating the view drops the previous ad.
        this.interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.inter_fb));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            // Loads the next ad once this callback fires
            @Override
            public void onInterstitialDismissed(Ad ad) {
                ImageFragment.this.requestInterstitialAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError error) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
    }
}
