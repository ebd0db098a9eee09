/*
 * Shows a four-column grid of promoted apps with a spinning image and a privacy-policy link, plus
 * an interstitial ad that is created and requested in onCreate. The grid is filled from
 * AppCache.splashApps when that cache already has entries. showExitContent instead loads the list
 * over the network through AppLinkManager, whose result comes back in onSplashAppsLoaded, or,
 * offline, parses the JSON stored under "exit_json" in ConfigStore. An "isTrendinng" intent extra
 * chooses the exit: with it, a skip button closes the screen and then tries to show the ad;
 * without it, back must be pressed twice within two seconds. A connectivity receiver is registered
 * in onResume and unregistered in onPause.
 */
package prank.editor.deletedatarecovery.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.adapters.AppListAdapter;
import prank.editor.deletedatarecovery.util.AppCache;
import prank.editor.deletedatarecovery.util.ConfigStore;
import prank.editor.deletedatarecovery.util.ConnectivityReceiver;
import prank.editor.deletedatarecovery.model.AppInfo;
import prank.editor.deletedatarecovery.applink.AppLinkManager;

public class TrendingActivity extends AppCompatActivity implements View.OnClickListener,AppLinkManager.AppListListener {

    private AppLinkManager appLoader;
    RecyclerView recyclerView;
    AppListAdapter appAdapter;
    /**
     * Static, so the last press time is shared by every instance of this activity; it starts at 0,
     * so the first press in a process shows the prompt.
     */
    private static long lastBackPressTime;
    ConfigStore configStore;
    BroadcastReceiver connectivityReceiver;
    private LinearLayout exitLayout;
    TextView errorText;
    Button skipButton;
    ImageView rotateImage;
    private TextView privacyPolicyView;
    private InterstitialAd interstitialAd;
    private RelativeLayout skipLayout;
    /**
     * Read from the "isTrendinng" extra in onCreate; when true, back presses are ignored and the
     * skip button closes the screen.
     */
    boolean isTrendingLaunch;


    /**
     * Caches and shows the list only when it is non-null and non-empty; a null or empty result
     * leaves both the grid and AppCache.splashApps unchanged.
     */
    @Override
    public void onSplashAppsLoaded(ArrayList<AppInfo> applicationInfos) {
        if (applicationInfos != null) {
            if (applicationInfos.size() > 0) {
                AppCache.splashApps = applicationInfos;
                showApps(applicationInfos);
            }
        }
    }

    @Override
    public void onExitAppsLoaded(ArrayList<AppInfo> applicationInfos) {

    }


    /**
     * Builds a new fixed-size four-column layout and a new adapter on each call, replacing
     * whatever the grid showed before.
     */
    private void showApps(ArrayList<AppInfo> values) {
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);

        appAdapter = new AppListAdapter(this, values,1);
        recyclerView.setAdapter(appAdapter);
    }


    /**
     * Passes this activity, which implements AppLinkManager.AppListListener, so the loaded list
     * comes back through onSplashAppsLoaded.
     */
    private void loadAppLinks() {
        appLoader.loadSplashApps(this, "/app_link/prankeditor_splash1/");
        Log.e("Exit","1");
    }

    /**
     * Offline path that expects a JSON object with a "data" array. A null or empty stored string,
     * an empty array, or malformed JSON (stack trace printed) leaves the grid unchanged. Unlike
     * onSplashAppsLoaded, this path does not write AppCache.splashApps.
     */
    private void showAppsFromJson() {
        String jsonStr = configStore.getString("exit_json");
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONArray dataJsonArr;
            try {
                dataJsonArr = new JSONObject(jsonStr).getJSONArray("data");
                if (dataJsonArr.length() != 0) {
                    ArrayList<AppInfo> list = appLoader.parseApps(dataJsonArr);
                    showApps(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Chooses the source by the current network state: online fetches fresh links, and offline
     * falls back to the JSON saved in ConfigStore.
     */
    public void showExitContent(){
        if (AppCache.isNetworkAvailable(this)){
            loadAppLinks();
        }else {
            showAppsFromJson();
        }
    }
    public void loadInterstitialAd() {

        // Replaces the field with a new ad whose placement id comes from R.string.inter_fb;
        // nothing is loaded until requestInterstitialAd runs.
        this.interstitialAd = new InterstitialAd(this, getResources().getString(R.string.inter_fb));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            // Loads the next ad once this callback fires
            @Override
            public void onInterstitialDismissed(Ad ad) {
                TrendingActivity.this.requestInterstitialAd();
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
    /**
     * Calls loadAd() on the field with no null check, so loadInterstitialAd must have run first.
     */
    public void requestInterstitialAd() {
        this.interstitialAd.loadAd();
    }

    /**
     * Safe to call at any time; it does nothing unless the field is set and isAdLoaded() returns true.
     */
    public void showIfLoaded() {
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // When launched with the skip flag, back presses do nothing at all.
        if(!isTrendingLaunch){
            // A second back press within two seconds closes the app
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                // A caller that started this screen with startActivityForResult receives
                // RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                Snackbar.make(exitLayout, "Press Again For Exit App!!", Snackbar.LENGTH_LONG).setDuration(Snackbar.LENGTH_LONG).show();
            }
            // Recorded on every press, so the window restarts each time. Presses at 10000 and
            // 11500 ms finish the activity (12000 > 11500), but presses at 10000 and 12500 ms only
            // show the prompt twice.
            lastBackPressTime = System.currentTimeMillis();
        }

    }
    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        if (viewId == R.id.txtPrivacyPolicy) {
            // Both conditions are required because WebActivity loads only
            // AppCache.privacyLink; a null URL shows the no-internet toast even when online.
            if (AppCache.isNetworkAvailable(this) && AppCache.privacyLink != null) {
                startActivity(new Intent(TrendingActivity.this, WebActivity.class));
            } else {
                Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // Must come before requestInterstitialAd, which assumes the field is set.
        loadInterstitialAd();
        requestInterstitialAd();
        skipButton=(Button)findViewById(R.id.btn_Skip);
        skipLayout=(RelativeLayout)findViewById(R.id.rlSkip);
        recyclerView = (RecyclerView) findViewById(R.id.rv_Applist);
        exitLayout = (LinearLayout) findViewById(R.id.ll_Exit);
        errorText = (TextView) findViewById(R.id.tv_Error);
        privacyPolicyView = (TextView) findViewById(R.id.txtPrivacyPolicy);
        rotateImage = (ImageView) findViewById(R.id.iv_Rotate);
        // Clicks on the privacy link go to onClick above, which checks the view id.
        privacyPolicyView.setOnClickListener(this);
        isTrendingLaunch= getIntent().getBooleanExtra("isTrendinng", false);
        Log.e("Main",""+isTrendingLaunch);
        // The skip bar is made visible and wired only when the flag is set; otherwise it keeps the
        // visibility the layout gives it.
        if (isTrendingLaunch) {
            skipLayout.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen finishes first and the ad is tried afterwards, so an ad that has
                    // not loaded simply lets the screen close.
                    finish();
                    showIfLoaded();
                }
            });
        }
        Animation rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.android_rotate_animation);
        // setFillAfter keeps the image at the animation's end state instead of snapping back when
        // it ends.
        rotateAnim.setFillAfter(true);
        rotateImage.startAnimation(rotateAnim);
        // appLoader and configStore are set only from here on, so showExitContent, which uses
        // both, must not run earlier.
        appLoader = new AppLinkManager();
        configStore = ConfigStore.getInstance(this);

        // Shows the list cached by an earlier load. AppCache.splashApps must be non-null here, or
        // size() throws.
        if (AppCache.splashApps.size() > 0) {
            Log.e("aa","");
            showApps(AppCache.splashApps);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume created; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver, given this activity, is made on every resume and listens for
        // connectivity broadcasts until onPause.
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
