package prank.editor.deletedatarecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import applink.AppLinkServer;
import prank.editor.deletedatarecovery.Utilities.MediaRegistry;
import prank.editor.deletedatarecovery.util.AppCache;

/** What the tests share: the app-link stand-in, the network, and launching screens as Android does. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Clears the app's process-wide state and runs AsyncTasks in line, their results on idle. */
    public static void reset() {
        AppCache.moreAppsLink = null;
        AppCache.privacyLink = null;
        AppCache.splashApps = new ArrayList<>();
        AppCache.exitApps = new ArrayList<>();
        MediaRegistry.imageFiles.clear();
        MediaRegistry.videoFiles.clear();
        MediaRegistry.imageFolderNames.clear();
        MediaRegistry.videoFolderNames.clear();
        MediaRegistry.imageGroups.clear();
        MediaRegistry.videoGroups.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the app-link stand-in on the port the app's app_link_host names, once a run. */
    public static void startServer() throws IOException {
        try {
            AppLinkServer.start(8099, Paths.get("stubs/app-link"));
        } catch (BindException alreadyServing) {
            // an earlier test class of this run started it
        }
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Creates, starts and resumes a screen. The network broadcast is sticky, so Android hands it to
     * each receiver that registers for it, as the screens do on resume.
     */
    public static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    /** Pauses the screen and launches the one it started last, which must be of the given class. */
    public static <T extends Activity> ActivityController<T> launchNext(ActivityController<?> from, Class<T> screen) {
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        from.pause();
        return launch(screen, next);
    }

    /** Taps the item of the open popup menu that has the given title. */
    public static void clickMenuItem(String title) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView list = find(windows.getRootView(name), ListView.class);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                    list.performItemClick(null, i, 0);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no open menu has " + title);
    }

    /** The first view of the given class under root, root included. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible text views under root, buttons included, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
