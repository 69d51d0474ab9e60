package com.BelreFen.MusicVideo.VideoEditor.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.BelreFen.MusicVideo.VideoEditor.AppConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import core.extras.app.DisplayUtils;
import core.extras.app.callback.OnActionCallback;

/**
 * What every screen shares: messages, the progress dialog, background work, the ads, and the
 * store and share intents.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String MARKET_PUBLISHER = "market://search?q=pub:";
    private static final String WEB_PUBLISHER = "https://play.google.com/store/apps/developer?id=";

    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    private boolean backEnabled = true;

    public interface PreviewCallback {
        void onReady();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the one modal progress dialog with this message, or changes the message of the one
     * already showing.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public int dpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public boolean checkStoragePermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * While disabled, the back key does nothing.
     */
    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    /**
     * Calls onRun on a new thread, then onDone on the main thread.
     */
    public void runInBackground(final OnActionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onRun(true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDone();
                    }
                });
            }
        }).start();
    }

    public void showAdThen(OnActionCallback callback) {
        showAd();
        runInBackground(callback);
    }

    /**
     * Shows the interstitial if one is loaded, then goes on.
     */
    public void proceed(PreviewCallback callback) {
        showAd();
        callback.onReady();
    }

    /**
     * Puts a banner into the container view and requests an ad for it.
     */
    public void loadBanner(int containerId, String unitId, AdSize size) {
        ViewGroup container = findViewById(containerId);
        AdView adView = new AdView(this);
        adView.setAdSize(size);
        adView.setAdUnitId(unitId);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Requests the interstitial once; later calls keep the first one.
     */
    public void initAds() {
        if (interstitialAd != null) {
            return;
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppConstants.admobInterstitialId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void trackScreen(String name) {
        Log.d(TAG, "screen " + name);
    }

    /**
     * The store app's page of the package, or its web page when no store app is installed.
     */
    public void openStore(String packageName) {
        openMarket(MARKET_DETAILS + packageName, DisplayUtils.storeUrlPrefix + packageName);
    }

    public void openMoreApps() {
        openMarket(MARKET_PUBLISHER + AppConstants.developerName, WEB_PUBLISHER + AppConstants.developerName);
    }

    private void openMarket(String marketLink, String webLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink));
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webLink));
        }
        startActivity(intent);
    }

    /**
     * Sends a text with the app's name and store link.
     */
    public void shareApp(String title, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + DisplayUtils.storeUrlPrefix + packageName);
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Sends the video to the app of that package; opens its store page when it is not installed.
     */
    public void shareToApp(String path, String title, String text, String packageName) {
        Intent intent = videoIntent(path, title, text);
        intent.setPackage(packageName);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openStore(packageName);
        }
    }

    public void shareToAll(String path, String title, String text) {
        startActivity(Intent.createChooser(videoIntent(path, title, text), title));
    }

    private Intent videoIntent(String path, String title, String text) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Lets the media store index a file the app has written.
     */
    public void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
    }
}
