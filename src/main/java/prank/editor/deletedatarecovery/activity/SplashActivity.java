/*
 * Shows the start screen. On create it begins loading an Audience Network interstitial and an
 * AdMob interstitial, runs the one-time trending fetch, asks for storage-write permission, and
 * wires the start button and a popup menu (rate, share, more apps, privacy policy). When showAds
 * is called, it loads a native ad into llAdView. Online it asks AppLinkManager for the splash and
 * exit app lists, whose callbacks fill AppCache; offline it parses the cached "splash1_json"
 * config. Every path that opens TrendingActivity checks trendingShown first, so it opens at most
 * once per instance. Back opens ExitActivity, and an OK result with code 101 finishes this
 * activity.
 */
package prank.editor.deletedatarecovery.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.applink.AppLinkManager;
import prank.editor.deletedatarecovery.model.AppInfo;
import prank.editor.deletedatarecovery.task.TrendingLoader;
import prank.editor.deletedatarecovery.util.AppCache;
import prank.editor.deletedatarecovery.util.ConfigStore;
import prank.editor.deletedatarecovery.util.ConnectivityReceiver;

public class SplashActivity extends AppCompatActivity implements AppLinkManager.AppListListener {

    private ImageView menuButton;

    /**
     * Copy of the "gm" preference: empty before first initialisation, "0" once initialised, and
     * "1" after TrendingLoader has been started.
     */
    String gmStatus;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Request code sent with the startup storage permission request; the share menu uses its own
     * code, 1011.
     */
    int permissionRequestCode = 1;
    private ConfigStore config;

    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Read only in fetchData, where the value 0 allows the first-run write of "gm".
     */
    int state;
    private LinearLayout startLayout;
    /**
     * Checked before every start of TrendingActivity (request code 111) and set right after, so
     * the trending screen opens at most once; onCreate resets it to false.
     */
    private boolean trendingShown;

    LinearLayout adContainer;

    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    RelativeLayout bannerLayout;
    LinearLayout adView;
    /**
     * Created at the end of onCreate, so showAds and handleSplashJson must not run before onCreate
     * finishes, because they dereference it.
     */
    private AppLinkManager appLinkManager;


    /**
     * Returns true below API 23, or when context or permissions is null, because no runtime grant
     * is checked in those cases. Otherwise it returns false at the first permission that is not
     * granted; one ungranted permission out of two gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void initViews() {
        startLayout = (LinearLayout) findViewById(R.id.llStart);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        adContainer = (LinearLayout) findViewById(R.id.llAdView);
        menuButton = (ImageView) findViewById(R.id.menu);
        // Prompts for WRITE_EXTERNAL_STORAGE under code 1 only when it is not granted yet;
        // already-granted users see no dialog.
        if (!hasPermissions(this, permissions)) {

            ActivityCompat.requestPermissions(this,
                    permissions,
                    permissionRequestCode);

        }
    }

    /**
     * Static, so it is shared by all instances; fetchData reopens the package-named preferences
     * file on each call.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor editor;
    // Runs the trending loader only once, tracked by the "gm" preference.
    private void fetchData(String status) {

        prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gmStatus = prefs.getString("gm", "");

        // On first run (state 0 and no "gm" yet), "0" is written with a synchronous commit and
        // read back, so the check below sees "0" in the same call.
        if (state==0 && gmStatus.equals("")){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            gmStatus = prefs.getString("gm", "");
        }
        // The loader starts only when online and "gm" is "0"; "gm" then becomes "1", so later
        // launches skip it. When offline, or when starting the loader throws (the exception is
        // swallowed before the "1" is written), "gm" stays "0" and a later call retries.
        if (AppCache.isNetworkAvailable(SplashActivity.this)) {
            try {
                if (gmStatus.equals("0")) {
                    new TrendingLoader(getApplicationContext()).execute(status);
                    editor = prefs.edit();
                    editor.putString("gm","1");
                    editor.commit();
                }
            } catch (Exception e) {
            }
        }


    }

    private void openPromoLink() {
        // moreAppsLink may have been replaced from the config's "ac_link" by handleSplashJson; if
        // no app handles the VIEW intent, a toast replaces the crash.
        Uri uri = Uri.parse(AppCache.moreAppsLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();
        }
    }



    private void shareImage() {
        // Writes the banner drawable as a PNG at quality 100 to image.png in the external cache
        // directory, replacing any earlier file. It then offers it through a chooser, together
        // with a text link to this app's store page. A failed write is rethrown as a
        // RuntimeException.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
        File imageFile = new File(getExternalCacheDir() + "/" + "image" + ".png");
        try {
            FileOutputStream fout = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Intent shareint = new Intent(android.content.Intent.ACTION_SEND);
        shareint.setType("image/*");
        shareint.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareint.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        startActivity(Intent.createChooser(shareint, "Share Image using"));
    }


    /**
     * Requested at startup by initViews and checked there through hasPermissions.
     */
    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Parses the cached "splash1_json" config. Non-empty "ac_link" and "privacy_link" values
     * overwrite the AppCache links, and a non-empty "data" array replaces AppCache.splashApps. A
     * missing "data" key throws JSONException, which is only printed. The finally block still
     * opens TrendingActivity, so the trending screen appears on success, on a parse failure and on
     * an empty config alike. For example, {"data":[]} keeps the old splashApps but still opens
     * trending.
     */
    private void handleSplashJson() {
        String banner = config.getString("splash1_json");
        if (!TextUtils.isEmpty(banner)) {
            try {
                JSONObject object = new JSONObject(banner);
                // optString returns "" for a missing key, so only a non-empty value replaces the
                // cached link.
                if (object.optString("ac_link") != null && !TextUtils.isEmpty(object.optString("ac_link"))) {
                    AppCache.moreAppsLink = object.optString("ac_link");
                }
                if (object.optString("privacy_link") != null && !TextUtils.isEmpty(object.optString("privacy_link"))) {
                    AppCache.privacyLink = object.optString("privacy_link");
                }
                JSONArray jsonArray = object.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    AppCache.splashApps = appLinkManager.parseApps(jsonArray);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (!trendingShown) {
                    Intent intent = new Intent(SplashActivity.this, TrendingActivity.class);
                    intent.putExtra("isTrendinng", true);
                    startActivityForResult(intent, 111);
                    trendingShown = true;
                }
            }
        } else {
            if (!trendingShown) {
                Intent intent = new Intent(SplashActivity.this, TrendingActivity.class);
                intent.putExtra("isTrendinng", true);
                startActivityForResult(intent, 111);
                trendingShown = true;
            }
        }
    }

    @Override
    public void onSplashAppsLoaded(ArrayList<AppInfo> appList) {
        if (appList != null && appList.size() > 0) {
            AppCache.splashApps = appList;
            if (!trendingShown) {
                Intent intent = new Intent(SplashActivity.this, TrendingActivity.class);
                intent.putExtra("isTrendinng", true);
                startActivityForResult(intent, 111);
                trendingShown = true;
            } else {
                if (config.getString("splash1_json") != null && !config.getString("splash1_json").equals("")) {
                    handleSplashJson();
                } else {
                    if (!trendingShown) {
                        Intent intent = new Intent(SplashActivity.this, TrendingActivity.class);
                        intent.putExtra("isTrendinng", true);
                        startActivityForResult(intent, 111);
                        trendingShown = true;
                    }
                }
            }
        }
    }

    @Override
    public void onExitAppsLoaded(ArrayList<AppInfo> appList) {
        if (appList != null && appList.size() > 0) {
            AppCache.exitApps = appList;
        }
    }

    public void rateApp() {
        // Opens the market: URI for this package; a toast is shown if no app can handle it.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void showAds() {
        // The network is checked separately for the native ad and for the app lists.
        if (AppCache.isNetworkAvailable(this)) {
            loadNativeAd();
        }
        if (AppCache.isNetworkAvailable(this)) {
            // Online, the trending screen opens later from onSplashAppsLoaded rather than here.
            appLinkManager.loadSplashApps(SplashActivity.this, "/app_link/prankeditor_splash1/");
            appLinkManager.loadExitApps(SplashActivity.this, "/app_link/prankeditor_exit1/");
        } else {
            // Offline fallback: use the cached config if present, otherwise open TrendingActivity
            // directly.
            if (config.getString("splash1_json") != null && !config.getString("splash1_json").equals("")) {
                handleSplashJson();
            } else {
                if (!trendingShown) {
                    Intent intent = new Intent(SplashActivity.this, TrendingActivity.class);
                    intent.putExtra("isTrendinng", true);
                    startActivityForResult(intent, 111);
                    trendingShown = true;
                }
            }
        }
    }


    public void loadNativeAd() {

        // The ad unit id comes from R.string.native_fb. Only onAdLoaded fills the UI; errors,
        // clicks and impressions are ignored, so a failed load leaves llAdView as it was.
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                // The container is passed only for layout params (attachToRoot false); the view is
                // added by hand after earlier ads are cleared, so at most one ad unit is shown.
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }

                adContainer.addView(adView);
                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Downloading and setting the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Download and setting the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the Ad choices icon
                LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                // The AdChoices icon is added inside the ad_unit layout's own container.
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and call-to-action button are registered as clickable, even
                // though the whole container is passed as the ad view.
                nativeAd.registerViewForInteraction(adContainer, clickableViews);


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
        });

        nativeAd.loadAd();

    }


    public void loadInterstitialAd() {
        // Only creates the ad and sets its listener; nothing loads until requestInterstitialAd,
        // which onCreate calls right after this.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.inter_fb));
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Starts loading the next ad after each dismissal, so a later back press can show
                // a fresh one.
                requestInterstitialAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {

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
            public void onError(Ad ad, AdError error) {

            }
        });
    }

    public void requestInterstitialAd() {
        // Needs loadInterstitialAd to have run first, because it dereferences interstitialAd.
        interstitialAd.loadAd();
    }

    public void showPendingInterstitial() {
        // Shows the ad only when it has finished loading; otherwise the call does nothing.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from ExitActivity (code 101) closes this screen.
        if (resultCode == RESULT_OK && requestCode == 101) {
            finish();
        }
    }

    /**
     * Does not call super, so back never closes this screen directly. It opens ExitActivity for
     * code 101, then shows the loaded interstitial over it; closing happens in onActivityResult.
     */
    public void onBackPressed() {
        Intent intent = new Intent(SplashActivity.this, ExitActivity.class);
        startActivityForResult(intent, 101);
        showPendingInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        trendingShown = false;
        // Each create call must precede its matching request call, because the request
        // dereferences the ad object.
        loadInterstitialAd();
        requestInterstitialAd();
        loadAdmobInterstitial();
        requestAdmobAd();
        fetchData("");
        // Created after fetchData, which only uses SharedPreferences.
        config = ConfigStore.getInstance(this);
        initViews();
        // Opens MainActivity and then shows the AdMob interstitial if it has loaded, so the ad
        // appears over MainActivity.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                showAdmobInterstitial();

            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
        appLinkManager = new AppLinkManager();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; each resume registers a new
        // ConnectivityReceiver for CONNECTIVITY_ACTION.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void loadAdmobInterstitial() {
        // Uses the R.string.inter_admob unit; after each close a new ad is requested, and
        // requestAdmobAd needs this method to have run first.
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(getString(R.string.inter_admob));
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                requestAdmobAd();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }

    public void requestAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        admobInterstitial.loadAd(adRequest);
    }

    public void showAdmobInterstitial() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }

    /**
     * Inflates main_menu into a popup anchored to the tapped view; every item click returns true,
     * marking it handled.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(SplashActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_menu, popup.getMenu());
        Menu menuOpts = popup.getMenu();
        for (int i = 0; i < menuOpts.size(); i++) {
            MenuItem mi = menuOpts.getItem(i);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                }
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case (R.id.rate):
                        rateApp();
                        break;
                    case (R.id.share):
                        // From API 23, READ_EXTERNAL_STORAGE is checked at runtime: if granted,
                        // the image is shared; if not, it is requested under code 1011 instead of
                        // sharing. Older versions grant it at install, so they share directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int hasPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                                shareImage();
                            } else if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1011);

                            }
                        } else {
                            shareImage();
                        }
                        break;
                    case (R.id.more):
                        // Both links are opened only when online and the link is non-null;
                        // otherwise a no-connection toast is shown.
                        if (AppCache.isNetworkAvailable(SplashActivity.this) && AppCache.moreAppsLink != null) {
                            openPromoLink();
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case (R.id.privacy_policy):
                        if (AppCache.isNetworkAvailable(SplashActivity.this) && AppCache.privacyLink != null) {
                            // WebActivity is started without extras; here privacyLink is only
                            // checked for null.
                            Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }

                        break;

                }
                return true;
            }
        });
        popup.show();
    }

}
