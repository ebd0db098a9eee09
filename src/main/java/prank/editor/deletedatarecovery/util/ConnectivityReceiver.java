package prank.editor.deletedatarecovery.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import prank.editor.deletedatarecovery.activity.ExitActivity;
import prank.editor.deletedatarecovery.activity.SplashActivity;
import prank.editor.deletedatarecovery.activity.TrendingActivity;

/**
 * Registered by the app-link screens for the network broadcast, which Android also delivers on
 * registering; each one starts the screen's loading.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final Context screen;

    public ConnectivityReceiver(Context screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (screen instanceof SplashActivity) {
            ((SplashActivity) screen).showAds();
        } else if (screen instanceof TrendingActivity) {
            ((TrendingActivity) screen).showExitContent();
        } else if (screen instanceof ExitActivity) {
            ((ExitActivity) screen).loadContent();
        }
    }
}
