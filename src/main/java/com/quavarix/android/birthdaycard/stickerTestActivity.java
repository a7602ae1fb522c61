package com.quavarix.android.birthdaycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Step between the home screen and the filter screen: it loads the interstitial that
 * filter_activity shows as it opens, then opens filter_activity.
 */
public class stickerTestActivity extends Activity {

    public static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        startActivity(new Intent(this, filter_activity.class));
        finish();
    }
}
