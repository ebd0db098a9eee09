/*
 * Shows the start screen, a two-column grid of image folders from ImageGridAdapter. It records the
 * display width and height in static fields that later screens read. Tapping a folder opens
 * ImagesActivity with the tapped position and then shows an AdMob interstitial if one is loaded.
 * Closing the ad starts loading the next one.
 */
package prank.editor.deletedatarecovery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.Utilities.MediaRegistry;
import prank.editor.deletedatarecovery.adapters.ImageGridAdapter;

public class FirstActivity extends AppCompatActivity {

    /**
     * Static and set in onCreate; ImagesActivity sizes its own columns from screenWidth.
     */
    public static int screenWidth;
    public static int screenHeight;
    GridView gridView;
    // Admob
    private InterstitialAd interstitialAd;

    public void setupAd() {
        // Admob
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter_admob));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Requests a new ad as soon as one is closed, so one can be ready for the next
                // tap.
                loadAdRequest();
            }
        });
    }

    public void loadAdRequest() {
        // Admob
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        // Admob
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        setupAd();
        loadAdRequest();

        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        screenWidth = display.getWidth();
        display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        screenHeight = display.getHeight();

        gridView = (GridView) findViewById(R.id.gridView1);
        // Two columns with a small gap; for example, a width of 1080 gives 1080 / 2 - 10 = 530 px.
        gridView.setColumnWidth(screenWidth / 2 - 10);
        gridView.setAdapter(new ImageGridAdapter(this));
        // Empties the shared MediaRegistry.imageFiles list each time this screen is created.
        MediaRegistry.imageFiles.clear();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Intent intent = new Intent(FirstActivity.this, ImagesActivity.class);
                // ImagesActivity reads this as its folderPosition.
                intent.putExtra("position", position);
                startActivity(intent);
                showAd();

            }

        });

    }

}
