package prank.editor.deletedatarecovery;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prank.editor.deletedatarecovery.activity.SplashActivity;
import prank.editor.deletedatarecovery.activity.TrendingActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startServer();
    }

    @Test
    public void launch() {
        SplashActivity splash = TestSupport.launch(SplashActivity.class, new Intent());
        LinearLayout ad = splash.findViewById(R.id.llAdView);
        System.out.println(TestSupport.texts(splash.getWindow().getDecorView()));
        assertEquals(1, ad.getChildCount());
        TrendingActivity t = TestSupport.launchNext(splash, TrendingActivity.class);
        System.out.println(TestSupport.texts(t.getWindow().getDecorView()));
    }
}
