/*
 * Shows two tabs, ImageFragment and VideoFragment, in a ViewPager linked to a TabLayout, after
 * storing the screen width for ImageFragment and loading an AdMob interstitial. Back behaviour
 * depends on the "SetRateUs" preference. Once it is true, back finishes with RESULT_OK and shows
 * the interstitial. Until then, back schedules a rating dialog whose buttons all finish the
 * activity with RESULT_OK. The dialog is posted through a Handler, and onDestroy removes any
 * pending posts.
 */
package prank.editor.deletedatarecovery.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.fragment.ImageFragment;
import prank.editor.deletedatarecovery.fragment.VideoFragment;
import prank.editor.deletedatarecovery.util.PrefsHelper;

public class TabActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private InterstitialAd admobInterstitial;


    private Dialog rateDialog;
    /**
     * Static, so it is shared by all instances; when true, showRateDialog schedules nothing.
     */
    public static Boolean rateDismissed = false;

    /**
     * Last value read from "SetRateUs" by showRateDialog.
     */
    private boolean rated;

    /**
     * Delays creation of the rating dialog; onDestroy clears it so a pending post cannot build a
     * dialog for a destroyed activity.
     */
    private final Handler handler = new Handler();

    /**
     * The order of addFragment sets the tab order: position 0 is IMAGES and position 1 is VIDEOS.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ImageFragment(), "IMAGES");
        adapter.addFragment(new VideoFragment(), "VIDEOS");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i in
     * each refers to the same tab; for example, getPageTitle(1) returns "VIDEOS". Fragments must
     * be added before the adapter is set on the pager.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<Fragment>();
        private final List<String> titleList = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

    public void showRateDialog() {
        // Re-reads the preference on each call, so a rating saved earlier stops the dialog for
        // good.
        rated = PrefsHelper.getBoolean(this, "SetRateUs", false);
        if (!rated && !rateDismissed) {
            // The dialog is built and shown 1000 ms after the call. rateDialog stays null until
            // then, and a pending dialog from an earlier press is dropped.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    rateDialog = new Dialog(TabActivity.this, R.style.FullHeightDialog);
                    rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rateDialog.setContentView(R.layout.rate_dialog);
                    rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    rateDialog.setCanceledOnTouchOutside(false);
                    rateDialog.setCancelable(false);

                    final RatingBar bar = (RatingBar) rateDialog.findViewById(R.id.ratingBar);
                    Button askMeLater = (Button) rateDialog.findViewById(R.id.askmelater);
                    Button confirm = (Button) rateDialog.findViewById(R.id.confirm);
                    final TextView ratingText = (TextView) rateDialog.findViewById(R.id.txtRate);
                    bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                            ratingText.setVisibility(View.VISIBLE);
                            // The float rating is cast to int, so a value of 3.5 shows "It's Ok";
                            // 0 hides the text.
                            if ((int) ratingBar.getRating() == 0) {
                                ratingText.setVisibility(View.INVISIBLE);
                            } else if ((int) ratingBar.getRating() == 1) {
                                ratingText.setTextColor(ContextCompat.getColor(TabActivity.this, R.color.darkred));
                                ratingText.setText("Hate it.");
                            } else if ((int) ratingBar.getRating() == 2) {
                                ratingText.setText("Dislike it.");
                                ratingText.setTextColor(ContextCompat.getColor(TabActivity.this, R.color.darkred));
                            } else if ((int) ratingBar.getRating() == 3) {
                                ratingText.setText("It's Ok");
                                ratingText.setTextColor(ContextCompat.getColor(TabActivity.this, R.color.blue));

                            } else if ((int) ratingBar.getRating() == 4) {
                                ratingText.setText("Liked it.");
                                ratingText.setTextColor(ContextCompat.getColor(TabActivity.this, R.color.green_notification));

                            } else if ((int) ratingBar.getRating() == 5) {
                                ratingText.setText("Loved it.");
                                ratingText.setTextColor(ContextCompat.getColor(TabActivity.this, R.color.green_notification));
                            }
                        }
                    });

                    askMeLater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // "Ask me later" stores false, so the next TabActivity shows the
                            // dialog again on back; this one closes with RESULT_OK.
                            PrefsHelper.setBoolean(getApplicationContext(), "SetRateUs", false);
                            rateDialog.cancel();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            float userRating = bar.getRating();

                            // A rating of 0 keeps the dialog open and shows a toast. Ratings 1 to
                            // 3 show thanks and close; above 3 (for example 4), the store also
                            // opens after finish. Both paths store "SetRateUs" true, so later back
                            // presses skip the dialog.
                            if (userRating > 0) {

                                if (userRating <= 3) {
                                    Toast.makeText(TabActivity.this, "Thanks for Review Us.", Toast.LENGTH_LONG).show();
                                    PrefsHelper.setBoolean(getApplicationContext(), "SetRateUs", true);
                                    rateDialog.dismiss();
                                    setResult(RESULT_OK);
                                    finish();

                                } else {
                                    PrefsHelper.setBoolean(getApplicationContext(), "SetRateUs", true);
                                    rateDialog.cancel();
                                    setResult(RESULT_OK);
                                    finish();
                                    openPlayStore();
                                }

                            } else {
                                Toast.makeText(TabActivity.this, "Please select rating", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    rateDialog.show();
                }
            }, 1000);
        }
    }

    public void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void loadInterstitialAd() {
        // Loads the R.string.inter_admob unit and requests a new ad after each close;
        // requestAdmobAd needs this method to have run first.
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(getString(R.string.inter_admob));
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                requestAdmobAd();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }

    public void requestAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        admobInterstitial.loadAd(adRequest);
    }

    public void showInterstitialAd() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (PrefsHelper.getBoolean(this, "SetRateUs", false)) {
            setResult(RESULT_OK);
            showInterstitialAd();
            finish();
        } else {
            if (rateDialog == null) {
                showRateDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        loadInterstitialAd();
        requestAdmobAd();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        // Set before setupViewPager creates the fragments, so ImageFragment can read the width.
        ImageFragment.screenWidth = display.getWidth();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void onDestroy() {
        // Drops a pending dialog post before the activity is torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
