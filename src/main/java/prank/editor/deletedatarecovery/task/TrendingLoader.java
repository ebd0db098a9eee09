package prank.editor.deletedatarecovery.task;

import android.content.Context;
import android.os.AsyncTask;

import prank.editor.deletedatarecovery.applink.AppLinkManager;

/**
 * Fetches the promoted-app list once per install, so that the splash has an offline copy under
 * "splash1_json" from the first online launch on.
 */
public class TrendingLoader extends AsyncTask<String, Void, Void> {
    private final Context context;

    public TrendingLoader(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... status) {
        AppLinkManager.fetchData(context, "/app_link/prankeditor_splash1/", "splash1_json");
        return null;
    }
}
