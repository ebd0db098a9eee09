package prank.editor.deletedatarecovery;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import prank.editor.deletedatarecovery.activity.SplashActivity;
import prank.editor.deletedatarecovery.activity.TrendingActivity;

/**
 * Starts the app with Robolectric as its host, as Android would, against the app-link stand-in,
 * and prints what each screen it reaches shows: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        TestSupport.startServer();
        ActivityController<SplashActivity> splash = TestSupport.launch(SplashActivity.class, new Intent());
        print(splash.get());
        print(TestSupport.launchNext(splash, TrendingActivity.class).get());
    }

    private static void print(Activity screen) {
        System.out.println(screen.getClass().getSimpleName() + ": " + TestSupport.texts(screen.getWindow().getDecorView()));
    }
}
