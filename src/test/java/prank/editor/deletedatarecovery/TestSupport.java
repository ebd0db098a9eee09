package prank.editor.deletedatarecovery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

    /** Creates, starts and resumes a screen, then delivers the network broadcast it registers for. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        return controller.get();
    }

    /** Launches the screen that the given one started last. */
    public static <T extends Activity> T launchNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to be started, got " + next);
        }
        return launch(screen, next);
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
