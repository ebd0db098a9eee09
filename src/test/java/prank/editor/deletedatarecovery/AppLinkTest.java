/*
 * Checks under Robolectric that AppLinkManager maps app-link items and rejects incomplete ones,
 * and that a failed or malformed fetch hands null to the screen while leaving the stored JSON
 * alone. It also checks that the privacy screen's WebViewClient keeps http and https links in the
 * WebView but starts another app for other schemes. Every test begins from TestSupport.reset and
 * startServer.
 */
package prank.editor.deletedatarecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prank.editor.deletedatarecovery.activity.WebActivity;
import prank.editor.deletedatarecovery.applink.AppLinkManager;
import prank.editor.deletedatarecovery.model.AppInfo;
import prank.editor.deletedatarecovery.util.AppCache;
import prank.editor.deletedatarecovery.util.ConfigStore;

/** The rules under the app-link lists and the privacy screen. */
@RunWith(RobolectricTestRunner.class)
public class AppLinkTest {

    /** A screen that notes what AppLinkManager hands it. */
    public static class Listener extends Activity implements AppLinkManager.AppListListener {
        /**
         * Filled in callback order with the kind and the list's string form, so a null list is
         * recorded as "splash null" or "exit null".
         */
        final List<String> received = new ArrayList<>();

        @Override
        public void onSplashAppsLoaded(ArrayList<AppInfo> appList) {
            received.add("splash " + appList);
        }

        @Override
        public void onExitAppsLoaded(ArrayList<AppInfo> appList) {
            received.add("exit " + appList);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startServer();
    }

    @Test
    public void parseAppsReadsNameIconAndLinkAndRefusesAnIncompleteItem() throws JSONException {
        // One complete item gives one AppInfo whose name, icon and link come from app_name,
        // app_icon and app_link.
        ArrayList<AppInfo> apps = new AppLinkManager().parseApps(new JSONArray(
                "[{\"app_name\":\"A\",\"app_icon\":\"http://icon\",\"app_link\":\"market://details?id=a\"}]"));
        assertEquals(1, apps.size());
        assertEquals("A", apps.get(0).getName());
        assertEquals("http://icon", apps.get(0).getIconUrl());
        assertEquals("market://details?id=a", apps.get(0).getUrl());
        try {
            // Without app_icon, getString throws and parseApps lets the JSONException out instead
            // of returning a partial list.
            new AppLinkManager().parseApps(new JSONArray("[{\"app_name\":\"A\",\"app_link\":\"x\"}]"));
            fail("an item without app_icon was taken");
        } catch (JSONException expected) {
            // the callers keep the list they had
        }
    }

    @Test
    public void aFailedOrMalformedResponseHandsNullAndKeepsTheCopy() {
        // LoadTask casts its activity to AppListListener in onPostExecute, so the listener must
        // itself be the activity.
        Listener screen = Robolectric.buildActivity(Listener.class).create().get();
        ConfigStore store = ConfigStore.getInstance(screen);
        // A known copy, so the test can show that a failed fetch does not overwrite it.
        store.setString("splash1_json", "{\"data\":[]}");
        new AppLinkManager().loadSplashApps(screen, "/app_link/missing/");
        // One path is meant to fail the request and the other to return something that is not a
        // JSON object with a data array; fetchData stores only after that array is read, so
        // neither call stores anything.
        new AppLinkManager().loadExitApps(screen, "/privacy.html");
        TestSupport.idle();
        assertEquals(Arrays.asList("splash null", "exit null"), screen.received);
        assertEquals("{\"data\":[]}", store.getString("splash1_json"));
        // exit_json was never written, so getString falls back to the empty string.
        assertEquals("", store.getString("exit_json"));
    }

    @Test
    public void privacyScreenHandsNonHttpLinksToOtherApps() {
        AppCache.privacyLink = "http://localhost:8099/privacy.html";
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView view = web.findViewById(R.id.wvPrivacyPolicy);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Returning false lets the WebView load http and https pages itself, with no activity
        // started.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://localhost/terms.html"));
        assertFalse(client.shouldOverrideUrlLoading(view, AppCache.privacyLink));
        assertNull(shadowOf(web).getNextStartedActivity());
        // Any other scheme returns true and is handed to an activity whose intent data is the same
        // URI.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:privacy@localhost"));
        assertEquals(Uri.parse("mailto:privacy@localhost"), shadowOf(web).getNextStartedActivity().getData());
    }
}
