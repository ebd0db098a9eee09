/*
 * Robolectric tests that drive SplashActivity through its online and offline paths. Launching it
 * opens TrendingActivity, Skip returns to the splash, and the splash's popup menu starts market,
 * share and web screens. Before each test, setUp clears the static AppCache and MediaRegistry
 * state, makes AsyncTasks run in line, and makes sure the local app-link server on port 8099 is
 * up, so the promoted-app lists come from the JSON files it serves. Started screens are read from
 * the splash's shadow queue, and nextStarted drains that queue so each check sees only what the
 * last action started.
 */
package prank.editor.deletedatarecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import prank.editor.deletedatarecovery.activity.ExitActivity;
import prank.editor.deletedatarecovery.activity.SplashActivity;
import prank.editor.deletedatarecovery.activity.TrendingActivity;
import prank.editor.deletedatarecovery.activity.WebActivity;
import prank.editor.deletedatarecovery.util.AppCache;
import prank.editor.deletedatarecovery.util.ConfigStore;

/** The splash screen and the promoted-app screens it opens, against the app-link stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The privacy address the served splash JSON supplies; both the WebView and
     * AppCache.privacyLink are expected to hold it.
     */
    private static final String PRIVACY = "http://localhost:8099/privacy.html";

    /**
     * Set by launchToTrending or by a test's own launch; clickMenu and nextStarted read it, so
     * they work only after a launch.
     */
    private ActivityController<SplashActivity> splash;

    @Before
    public void setUp() throws Exception {
        // AppCache and MediaRegistry are static, so without this reset their lists would carry
        // over from an earlier test.
        TestSupport.reset();
        // startServer swallows BindException, so every later test reuses the server the first test
        // started.
        TestSupport.startServer();
    }

    /** Launches the splash online; it opens TrendingActivity, whose Skip returns to the splash. */
    private ActivityController<TrendingActivity> launchToTrending() {
        splash = TestSupport.launch(SplashActivity.class, new Intent());
        // launchNext asserts that the splash's last started screen is TrendingActivity and pauses
        // the splash before launching it.
        return TestSupport.launchNext(splash, TrendingActivity.class);
    }

    /** Back on the splash after Skip, which reads the splash JSON's links. */
    private SplashActivity splashAfterSkip() {
        launchToTrending().get().findViewById(R.id.btn_Skip).performClick();
        // The splash is resumed as Android would on return, and idle lets the work posted during
        // resume finish.
        splash.resume();
        TestSupport.idle();
        return splash.get();
    }

    private void clickMenu(String title) {
        splash.get().findViewById(R.id.menu).performClick();
        TestSupport.idle();
        TestSupport.clickMenuItem(title);
    }

    /** The newest screen started since the last call, or null. */
    private Intent nextStarted() {
        // The first pop yields the most recently started intent; the loop then pops the rest so
        // they cannot leak into the next check.
        Intent newest = shadowOf(splash.get()).getNextStartedActivity();
        while (shadowOf(splash.get()).getNextStartedActivity() != null) {
            // older ones are dropped
        }
        return newest;
    }

    @Test
    public void launchAsksForStorageAndFillsTheAdSlot() {
        splash = TestSupport.launch(SplashActivity.class, new Intent());
        // The splash asks for write storage as soon as it launches.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions[0]);
        LinearLayout slot = splash.get().findViewById(R.id.llAdView);
        // The native ad loads at once, so the slot holds exactly one inflated ad view.
        assertEquals(1, slot.getChildCount());
        assertNotNull(slot.findViewById(R.id.native_ad_call_to_action));
    }

    @Test
    public void menuRatesSharesAndOpensMoreApps() {
        splashAfterSkip();
        // Discards whatever the splash started on its return from Skip, so the Rate Us check sees
        // only its own intent.
        nextStarted();
        clickMenu("Rate Us");
        assertEquals(Uri.parse("market://details?id=prank.editor.deletedatarecovery"), nextStarted().getData());

        clickMenu("Share");
        Intent notShared = nextStarted();
        // Without read storage, Share starts no chooser and instead requests the permission with
        // request code 1011.
        assertTrue(notShared == null || !Intent.ACTION_CHOOSER.equals(notShared.getAction()));
        assertEquals(1011, shadowOf(splash.get()).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickMenu("Share");
        // Once the permission is granted, Share starts a chooser whose wrapped intent streams a
        // non-empty image file.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        clickMenu("More Apps");
        assertEquals(Uri.parse("market://search?q=pub:Example"), nextStarted().getData());
        // Offline, More Apps starts nothing and shows the toast instead.
        TestSupport.setOnline(false);
        clickMenu("More Apps");
        assertNull(nextStarted());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyOpensTheLinkOnlyOnline() {
        splashAfterSkip();
        nextStarted();
        clickMenu("Privacy Policy");
        // The Privacy Policy intent is launched as WebActivity so the test can check the address
        // its WebView loaded.
        WebActivity web = TestSupport.launch(WebActivity.class, nextStarted()).get();
        assertEquals(PRIVACY, shadowOf((WebView) web.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl());

        TestSupport.setOnline(false);
        // The reset keeps the assertion below from passing on a toast left over from earlier.
        ShadowToast.reset();
        clickMenu("Privacy Policy");
        assertNull(nextStarted());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promotedAppsShowOnline() {
        TrendingActivity trending = launchToTrending().get();
        // The splash JSON gives three tiles, while the same load fills AppCache.exitApps with four
        // entries for the exit screen.
        assertEquals(3, ((RecyclerView) trending.findViewById(R.id.rv_Applist)).getAdapter().getItemCount());
        assertTrue(TestSupport.texts(trending.findViewById(R.id.rv_Applist)).contains("Photo Editor"));
        assertEquals(4, AppCache.exitApps.size());
        trending.findViewById(R.id.btn_Skip).performClick();
        assertTrue(trending.isFinishing());
    }

    @Test
    public void promotedAppsShowFromTheCachedJsonOffline() throws Exception {
        TestSupport.setOnline(false);
        // Seeds the stored splash JSON with the served file's contents, so the offline load has
        // data; the expected tile order follows that file.
        ConfigStore.getInstance(RuntimeEnvironment.getApplication()).setString("splash1_json",
                new String(Files.readAllBytes(Paths.get("stubs/app-link/app_link/prankeditor_splash1/index.json")), "UTF-8"));
        TrendingActivity trending = launchToTrending().get();
        assertEquals(TestSupport.texts(trending.findViewById(R.id.rv_Applist)).toString(), "[Photo Editor, Video Maker, File Manager]");
        assertEquals(PRIVACY, AppCache.privacyLink);
    }

    @Test
    public void backOpensExitAppsAndTwoQuickBacksCloseTheApp() {
        splash = TestSupport.launch(SplashActivity.class, new Intent());
        // Drops the TrendingActivity intent from launch, so the peek below sees the exit screen's
        // intent.
        shadowOf(splash.get()).getNextStartedActivity();
        splash.get().onBackPressed();
        // Peeking leaves the intent queued for launchNext, while the test keeps it to deliver the
        // result later.
        Intent exitIntent = shadowOf(splash.get()).peekNextStartedActivity();
        ExitActivity exit = TestSupport.launchNext(splash, ExitActivity.class).get();
        assertEquals("[Music Player, Flashlight, QR Scanner, Wallpapers]", TestSupport.texts(exit.findViewById(R.id.rv_Applist)).toString());
        exit.onBackPressed();
        // The first back only keeps the exit screen open; the second finishes it with RESULT_OK.
        assertFalse(exit.isFinishing());
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        // Handing RESULT_OK back to the splash for that intent makes the splash finish.
        shadowOf(splash.get()).receiveResult(exitIntent, Activity.RESULT_OK, null);
        assertTrue(splash.get().isFinishing());

        // Offline, a new exit screen shows the copy the load above kept.
        AppCache.exitApps.clear();
        TestSupport.setOnline(false);
        exit = TestSupport.launch(ExitActivity.class, new Intent()).get();
        assertEquals(4, ((RecyclerView) exit.findViewById(R.id.rv_Applist)).getAdapter().getItemCount());
    }

    @Test
    public void aPromotedAppTileOpensItsLink() {
        TrendingActivity trending = launchToTrending().get();
        RecyclerView apps = trending.findViewById(R.id.rv_Applist);
        // Child 1 is the second tile; its card opens that app's market page.
        apps.getChildAt(1).findViewById(R.id.card_view).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.app2"), shadowOf(trending).getNextStartedActivity().getData());
    }

    @Test
    public void firstRunKeepsTheOfflineCopyAndMarksItDone() {
        // Only create runs here, which is enough for the first run to store the bundled JSON under
        // splash1_json and write "gm" as "1" in the preferences named for the package.
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).create();
        String json = ConfigStore.getInstance(first.get()).getString("splash1_json");
        assertTrue(json.contains("Photo Editor"));
        assertEquals("1", first.get().getSharedPreferences(first.get().getPackageName(), 0).getString("gm", ""));
    }

    @Test
    public void hasPermissionsNeedsEveryOneGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A null context counts as granted, and so does an empty permission list on the next line.
        assertTrue(SplashActivity.hasPermissions(null, Manifest.permission.CAMERA));
        assertTrue(SplashActivity.hasPermissions(activity));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(SplashActivity.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE));
        // One missing permission is enough to make the whole check false.
        assertFalse(SplashActivity.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
    }
}
