/*
 * Shows the images of one folder in a three-column grid and lets the user toggle images in and out
 * of a selection. Tapping the restore area with at least one image selected starts an
 * ImageRestoreTask with the folder position and the selected grid positions, then shows a Facebook
 * interstitial if one is loaded. The folder position comes from the intent on a fresh start and
 * from the saved state after recreation. The selection list is static and rebuilt on every
 * onCreate.
 */
package prank.editor.deletedatarecovery.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.Utilities.ImageRestoreTask;
import prank.editor.deletedatarecovery.adapters.ImageFolderAdapter;

public class ImagesActivity extends AppCompatActivity {

    /**
     * Grid positions currently selected; the same list object is handed to ImageRestoreTask.
     */
    public static ArrayList<Integer> selectedPositions;
    /**
     * Set to -1 when the activity is started without extras.
     */
    int folderPosition;
    RelativeLayout restoreLayout;
    GridView gridView;
    // Fb
    private InterstitialAd interstitialAd;

    public void setupAd() {
        // Fb
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.inter_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loads the next ad once the current one is dismissed.
                loadAd();
            }
        });
    }

    public void loadAd() {
        // Fb
        interstitialAd.loadAd();
    }

    public void showAd() {
        // Fb
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        setupAd();
        loadAd();

        // Recreated on each onCreate, so the selection is lost on recreation while folderPosition
        // is restored.
        selectedPositions = new ArrayList<Integer>();
        restoreLayout = (RelativeLayout) findViewById(R.id.rlRestore);
        gridView = (GridView) findViewById(R.id.gridView1);
        // Three columns based on the width stored by FirstActivity; for example, 1080 / 3 - 10 =
        // 350 px.
        gridView.setColumnWidth(FirstActivity.screenWidth / 3 - 10);

        restoreLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // With nothing selected, only a toast is shown and no task runs.
                if (selectedPositions.isEmpty()) {
                    Toast.makeText(getBaseContext(), "Please select images to restore !", Toast.LENGTH_LONG)
                            .show();
                } else {
                    new ImageRestoreTask(getBaseContext(), folderPosition,
                            selectedPositions, ImagesActivity.this).execute();
                    showAd();
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Log.e("position", Integer.toString(position));
                // Toggles the tapped position and swaps the item's background to match.
                if (selectedPositions.contains(position)) {
                    // The cast makes remove() delete by value rather than by index; for example,
                    // deselecting position 5 in the list [5] must remove the value 5, not the
                    // element at index 5.
                    selectedPositions.remove((Integer) position);
                    view.setBackgroundResource(R.drawable.gridviewitem);
                } else {
                    selectedPositions.add(position);
                    view.setBackgroundResource(R.drawable.gridviewitemselected);
                }
            }
        });

        // A fresh start reads the intent; a recreation reads the value written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                folderPosition = -1;
            } else {
                folderPosition = extras.getInt("position");
                Log.e("FolderPosition", Integer.toString(folderPosition));
            }
        } else {
            folderPosition = (Integer) savedInstanceState
                    .getSerializable("position");
        }
        gridView.setAdapter(new ImageFolderAdapter(this, folderPosition));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a Serializable Integer, which is why onCreate casts it back when restoring.
        outState.putSerializable("position", folderPosition);
    }

}
