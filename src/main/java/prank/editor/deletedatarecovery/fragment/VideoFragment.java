package prank.editor.deletedatarecovery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.j;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.ads.a_2;
import com.facebook.ads.g;
import com.facebook.ads.h;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.Utilities.MediaRegistry;
import prank.editor.deletedatarecovery.activity.VideosActivity;
import prank.editor.deletedatarecovery.adapters.VideoGridAdapter;

/**
 * Grid of video folders; a tap opens VideosActivity for that folder.
 */
public class VideoFragment extends j {
    GridView videoGrid;
    public static int screenHeight;
    private g interstitialAd;

    public void showInterstitialAd() {

        this.interstitialAd.a();
    }

    public void showIfLoaded() {
        if (this.interstitialAd != null && this.interstitialAd.b()) {
            this.interstitialAd.c();
        }
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        // Loading must come before showing, which calls a() on the field without a null check.
        loadInterstitialAd();
        showInterstitialAd();
        // This measured height is stored only in VideoFragment.screenHeight.
        screenHeight = ((WindowManager) h().getSystemService("window")).getDefaultDisplay().getHeight();
        this.videoGrid = (GridView) view.findViewById(R.id.gvVideos);
        // The width uses ImageFragment.screenHeight, half minus 10 px (1920 gives 950), not the
        // value measured just above.
        this.videoGrid.setColumnWidth((ImageFragment.screenHeight / 2) - 10);
        this.videoGrid.setAdapter(new VideoGridAdapter(i()));
        // Runs every time the view is created, so the list starts empty after each rebuild.
        MediaRegistry.videoFiles.clear();
        this.videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(VideoFragment.this.h(), VideosActivity.class);
                // VideosActivity reads this key with getInt as its folder position; renaming it on
                // one side makes the other read 0.
                intent.putExtra("videoPosition", position);
                VideoFragment.this.a(intent);
                // Runs after the activity is started and does nothing unless the field is set and
                // b() returns true.
                VideoFragment.this.showIfLoaded();
            }
        });
        return view;
    }

    public void loadInterstitialAd() {

        this.interstitialAd = new g(h(), j().getString(R.string.inter_fb));
        this.interstitialAd.a(new h() {
            // Loads the next ad once this callback fires
            @Override
            public void e(a_2 ad) {
                VideoFragment.this.showInterstitialAd();
            }

            @Override
            public void a(a_2 ad) {
            }

            @Override
            public void a(a_2 ad, com.facebook.ads.c error) {
            }

            @Override
            public void d(a_2 ad) {
            }

            @Override
            public void c(a_2 ad) {
            }

            @Override
            public void b(a_2 ad) {
            }
        });
    }
}
