/*
 * Runs the exit screen, which shows a four-column grid of apps and closes on a quick double back
 * press. At creation it shows any apps already held in the static AppCache.exitApps. loadContent
 * then picks a source based on network availability: the app link request (answered through
 * onExitAppsLoaded), or the "exit_json" entry in ConfigStore. Each source goes through
 * showAppList. A ConnectivityReceiver built with this activity is registered in onResume and
 * unregistered in onPause.
 */
package prank.editor.deletedatarecovery.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.adapters.AppListAdapter;
import prank.editor.deletedatarecovery.applink.AppLinkManager;
import prank.editor.deletedatarecovery.model.AppInfo;
import prank.editor.deletedatarecovery.util.AppCache;
import prank.editor.deletedatarecovery.util.ConfigStore;
import prank.editor.deletedatarecovery.util.ConnectivityReceiver;

/**
 * Exit screen that shows a four-column grid of apps, fed either by the cached list, by the
 * "exit_json" config entry, or by onExitAppsLoaded.
 */
public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppLinkManager.AppListListener {

    /**
     * Static, so it is kept across instances of this screen; holds the time of the last back press
     * in milliseconds and starts at 0, so the first press never closes the screen.
     */
    private static long backPressTime;
    ImageView rotateView;
    Button skipButton;
    TextView errorText;
    RecyclerView recyclerView;
    AppListAdapter adapter;
    BroadcastReceiver connectivityReceiver;
    /**
     * Read from the "isTrendinng" intent extra; when true, the back button does nothing and only
     * the skip button closes the screen.
     */
    boolean fromTrending;
    ConfigStore configStore;
    private LinearLayout exitLayout;
    private AppLinkManager linkHelper;

    /**
     * Builds a new layout manager and adapter on every call, replacing whatever grid was shown
     * before; called from onCreate with cached apps, from loadExitApps and from onExitAppsLoaded.
     */
    private void showAppList(ArrayList<AppInfo> appList) {
        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AppListAdapter(ExitActivity.this, appList, 1);

        recyclerView.setAdapter(adapter);

    }


    private void openAppLink() {
        // Passes this activity, which implements AppListListener, so the loaded apps can come back
        // through onExitAppsLoaded.
        linkHelper.loadExitApps(ExitActivity.this, "/app_link/prankeditor_exit1/");
        Log.e("Exit", "1");
    }

    private void loadExitApps() {

        // TextUtils.isEmpty is true for null as well as "", so a missing entry skips parsing and
        // leaves the grid unchanged.
        String json = configStore.getString("exit_json");

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jObj = new JSONObject(json);
                JSONArray result = jObj.getJSONArray("data");
                // An empty "data" array leaves any cached grid in place; malformed JSON or a
                // missing "data" key throws JSONException, which is only logged.
                if (result.length() != 0) {
                    ArrayList<AppInfo> appList = linkHelper.parseApps(result);
                    showAppList(appList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onExitAppsLoaded(final ArrayList<AppInfo> appList) {

        // A null or empty result is ignored so the current grid stays; a non-empty one also
        // replaces the static cache, so the next onCreate shows it at once.
        if (appList != null && appList.size() > 0) {
            AppCache.exitApps = appList;
            showAppList(appList);
        }
    }

    @Override
    public void onSplashAppsLoaded(ArrayList<AppInfo> appList) {
    }


    @Override
    public void onClick(View v) {


    }

    /**
     * Online, the exit apps come from the app link; offline, from the list in the config store.
     */
    public void loadContent() {
        if (AppCache.isNetworkAvailable(this)) {
            openAppLink();
        } else {
            loadExitApps();
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from trending, back presses are ignored entirely; the skip button's finish
        // is the only way out.
        if (!fromTrending) {
            // A second press within two seconds closes the screen
            if (backPressTime + 2000 > System.currentTimeMillis()) {
                setResult(RESULT_OK);
                finish();
            } else {
                Snackbar.make(exitLayout, "Press Again For Exit App!!", Snackbar.LENGTH_LONG).setDuration(Snackbar.LENGTH_LONG).show();
            }
            // Updated after either branch, so each press opens a fresh two-second window.
            backPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        skipButton = (Button) findViewById(R.id.btn_Skip);
        recyclerView = (RecyclerView) findViewById(R.id.rv_Applist);
        exitLayout = (LinearLayout) findViewById(R.id.ll_Exit);
        errorText = (TextView) findViewById(R.id.tv_Error);
        rotateView = (ImageView) findViewById(R.id.iv_Rotate);
        fromTrending = getIntent().getBooleanExtra("isTrendinng", false);

        Log.e("Main", "" + fromTrending);
        if (fromTrending) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        Animation aniRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.android_rotate_animation);
        // Keeps the view at the animation's last frame instead of snapping back.
        aniRotate.setFillAfter(true);
        rotateView.startAnimation(aniRotate);

        linkHelper = new AppLinkManager();
        configStore = ConfigStore.getInstance(this);
        // Shows apps that an earlier onExitAppsLoaded stored in the cache before any new load runs.
        if (AppCache.exitApps.size() > 0) {
            Log.e("aa", "");
            showAppList(AppCache.exitApps);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver created in the matching onResume.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on every resume and replaces the field, so onPause always
        // unregisters the one currently registered.
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(
                connectivityReceiver,
                new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
