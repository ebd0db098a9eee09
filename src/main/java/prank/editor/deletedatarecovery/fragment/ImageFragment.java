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
import prank.editor.deletedatarecovery.activity.ImagesActivity;
import prank.editor.deletedatarecovery.adapters.ImageGridAdapter;

/**
 * Grid of image folders; a tap opens ImagesActivity with the tapped position.
 */
public class ImageFragment extends j {
    public static int displayHeight;
    GridView imageGrid;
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
        View view = inflater.inflate(R.layout.fragment_images, container, false);
        // Loading must come before showing, which calls a() on the field without a null check.
        loadInterstitialAd();
        showInterstitialAd();
        // Raw display height in pixels, stored in displayHeight; it does not update screenHeight.
        displayHeight = ((WindowManager) h().getSystemService("window")).getDefaultDisplay().getHeight();
        this.imageGrid = (GridView) view.findViewById(R.id.gridView1);
        // Half of ImageFragment.screenHeight minus 10 px; for example, 1920 gives 950.
        this.imageGrid.setColumnWidth((screenHeight / 2) - 10);
        this.imageGrid.setAdapter(new ImageGridAdapter(i()));
        // Runs every time the view is created, so the list starts empty after each rebuild.
        MediaRegistry.imageFiles.clear();
        this.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(ImageFragment.this.h(), ImagesActivity.class);
                intent.putExtra("position", position);
                ImageFragment.this.a(intent);
                // Runs after the activity is started and does nothing unless the field is set and
                // b() returns true.
                ImageFragment.this.showIfLoaded();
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
                ImageFragment.this.showInterstitialAd();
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
