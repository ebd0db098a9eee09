package prank.editor.deletedatarecovery.applink;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.model.AppInfo;
import prank.editor.deletedatarecovery.util.ConfigStore;

/**
 * Loads the promoted-app lists from the app-link host (the string resource app_link_host) off the
 * UI thread, keeps each JSON text in ConfigStore for offline use, and hands the apps to the
 * activity, which must be an AppListListener.
 */
public class AppLinkManager {

    public interface AppListListener {
        void onSplashAppsLoaded(ArrayList<AppInfo> appList);

        void onExitAppsLoaded(ArrayList<AppInfo> appList);
    }

    public void loadSplashApps(Activity activity, String path) {
        new LoadTask(activity, "splash1_json", true).execute(path);
    }

    public void loadExitApps(Activity activity, String path) {
        new LoadTask(activity, "exit_json", false).execute(path);
    }

    /**
     * Items are {"app_name", "app_icon", "app_link"}; an item without one of them throws.
     */
    public ArrayList<AppInfo> parseApps(JSONArray data) throws JSONException {
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            apps.add(new AppInfo(item.getString("app_name"), item.getString("app_icon"), item.getString("app_link")));
        }
        return apps;
    }

    /**
     * Fetches the host plus path and keeps the JSON text under key. Returns its "data" array, or
     * null when the request fails or the JSON is bad; the stored copy is then left as it was.
     */
    public static JSONArray fetchData(Context context, String path, String key) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.app_link_host) + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder json = new StringBuilder();
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    json.append(line).append('\n');
                }
                JSONArray data = new JSONObject(json.toString()).getJSONArray("data");
                ConfigStore.getInstance(context).setString(key, json.toString());
                return data;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private class LoadTask extends AsyncTask<String, Void, ArrayList<AppInfo>> {
        private final Activity activity;
        private final String key;
        private final boolean splash;

        LoadTask(Activity activity, String key, boolean splash) {
            this.activity = activity;
            this.key = key;
            this.splash = splash;
        }

        @Override
        protected ArrayList<AppInfo> doInBackground(String... path) {
            JSONArray data = fetchData(activity.getApplicationContext(), path[0], key);
            try {
                return data == null ? null : parseApps(data);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<AppInfo> apps) {
            AppListListener listener = (AppListListener) activity;
            if (splash) {
                listener.onSplashAppsLoaded(apps);
            } else {
                listener.onExitAppsLoaded(apps);
            }
        }
    }
}
