/*
 * Does for videos what ImageFragment does for images: a two-column grid whose taps open
 * VideosActivity with the tapped index as the "videoPosition" extra, then try to show an
 * interstitial ad. onCreateView creates and requests a fresh ad, stores the display height in a
 * static field, builds the grid and clears MediaRegistry.videoFiles. The ad listener requests a
 * new ad after each dismissal.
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
import prank.editor.deletedatarecovery.activity.VideosActivity;
import prank.editor.deletedatarecovery.adapters.VideoGridAdapter;

public class VideoFragment extends Fragment {
    GridView videoGrid;
    /**
     * Static, and overwritten from the default display's height on every onCreateView; this class
     * does not read it.
     */
    public static int screenHeight;
    private InterstitialAd interstitialAd;

    /**
     * Uses the field directly, so loadInterstitialAd has to run before this.
     */
    public void requestInterstitialAd() {

        this.interstitialAd.loadAd();
    }

    public void showIfLoaded() {
        // Does nothing while the field is null or the ad is still loading, so a tap right after a
        // dismissal shows no ad.
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        // Loading must come before showing, which calls loadAd() on the field without a null check.
        loadInterstitialAd();
        requestInterstitialAd();
        screenHeight = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        this.videoGrid = (GridView) view.findViewById(R.id.gvVideos);
        // The width uses ImageFragment.screenWidth, half minus 10 px (1080 gives 530), not the
        // height measured just above.
        this.videoGrid.setColumnWidth((ImageFragment.screenWidth / 2) - 10);
        this.videoGrid.setAdapter(new VideoGridAdapter(getContext()));
        // Empties the shared static video list on every view creation, after the adapter has been
        // built.
        MediaRegistry.videoFiles.clear();
        this.videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(VideoFragment.this.getActivity(), VideosActivity.class);
                // VideosActivity reads this key as its folder index, so the grid position here
                // chooses the folder there.
                intent.putExtra("videoPosition", position);
                VideoFragment.this.startActivity(intent);
                // Runs after the activity is started and does nothing unless the field is set and
                // isAdLoaded() returns true.
                VideoFragment.this.showIfLoaded();
            }
        });
        return view;
    }

    public void loadInterstitialAd() {

        // A new ad replaces the field on each call; its placement id is read from
        // R.string.inter_fb.
        this.interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.inter_fb));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            // Loads the next ad once this callback fires
            @Override
            public void onInterstitialDismissed(Ad ad) {
                VideoFragment.this.requestInterstitialAd();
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
