/*
 * Shows a finished video from the path passed in the launching intent and plays it automatically.
 * It offers share buttons for several apps and a general share, and shows a banner plus the first
 * suitable promo ad from MyApplication. onPause saves the playback position and onResume restores
 * it. The player is released on back and on destroy.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.ToolbarView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.libs.player.BetterVideoPlayer;

import core.extras.app.DisplayUtils;
import core.extras.ads.model.PromoAd;

import java.io.File;
import java.util.List;

public class PreviewVideoActivity extends BaseActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.ToolbarCloseListener {

    private BetterVideoPlayer player;
    /**
     * Zero means there is nothing to restore. onPause sets it and onResume consumes it.
     */
    private int playbackPosition;
    /**
     * Stays null when the activity is started without an intent; each share button checks it.
     */
    private String videoPath;

    private void playVideo(String path) {
        // The player is looked up only here, so it stays null if no video was started;
        // onBackPressed and onDestroy check for that.
        player = findViewById(R.id.videoView);
        player.setAutoPlay(true);
        player.setSource(Uri.fromFile(new File(path)));
    }

    private void loadAds() {
        loadBanner(R.id.admobBanner, AppConstants.admobBannerId, AdSize.SMART_BANNER);
        ImageView adsImage = findViewById(R.id.imgAds);
        // Relies on the application class being MyApplication; its list starts empty, so no ad is
        // picked until setAds is called.
        List<PromoAd> ads = ((MyApplication) getApplicationContext()).getAds();
        PromoAd promoAd = null;
        if (ads.size() > 0) {
            // Takes the first ad that is enabled and targets another package. For example, from
            // [A: this app, enabled; B: other, disabled; C: other, enabled] it picks C.
            for (int i = 0; i < ads.size(); i++) {
                PromoAd ad = ads.get(i);
                if (!ad.getTargetPackage().equals(getPackageName()) && ad.isEnabled()) {
                    promoAd = ad;
                    break;
                }
            }
        }

        View mainAdsLayout = findViewById(R.id.includeMain);


        if (promoAd != null) {
            // Copied into a local so the click listener below can capture it.
            String targetPackage = promoAd.getTargetPackage();
            RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                    .load(DisplayUtils.imageBaseUrl + promoAd.getImagePath());
            // Asks Glide to show a half-size thumbnail first while the full image loads.
            requestBuilder.thumbnail(0.5f);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(adsImage);

            adsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStore(targetPackage);
                }
            });

        } else {
            // With no usable ad, the whole included ad layout is hidden rather than left showing
            // an empty image.
            mainAdsLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onNavigateBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The player is released before finishing; onDestroy also releases it.
        if (player != null)
            player.release();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnShareFace:
                if (videoPath != null)
                    shareToApp(videoPath, getString(R.string.app_name), DisplayUtils.storeUrlPrefix + getPackageName(), AppConstants.facebookPackage);
                break;
            case R.id.btnShareInsta:
                if (videoPath != null)
                    shareToApp(videoPath, getString(R.string.app_name), DisplayUtils.storeUrlPrefix + getPackageName(), AppConstants.instagramPackage);
                break;
            case R.id.btnShareYoutube:
                if (videoPath != null)
                    shareToApp(videoPath, getString(R.string.app_name), DisplayUtils.storeUrlPrefix + getPackageName(), AppConstants.youtubePackage);
                break;
            case R.id.btnShareMore:
                if (videoPath != null)
                    shareToAll(videoPath, getString(R.string.app_name), DisplayUtils.storeUrlPrefix + getPackageName());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // DisplayUtils.init runs first because screenWidth is read below to size the player.
        DisplayUtils.init(this);
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_video);


        ToolbarView mToolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        mToolbar.setToolbarBackListener(this);
        mToolbar.setToolbarCloseListener(this);
        mToolbar.setTitle(getString(R.string.preview_activity_name));
        mToolbar.showBackButton();
        RelativeLayout playerLayout = findViewById(R.id.rlPlayerVideo);
        // The player box is a square two thirds of the screen width, after integer division. For
        // example, a width of 1080 gives 360 × 2 = 720, and 1000 gives 333 × 2 = 666.
        playerLayout.getLayoutParams().width = (DisplayUtils.screenWidth / 3) * 2;
        playerLayout.getLayoutParams().height = (DisplayUtils.screenWidth / 3) * 2;
        ((TextView) findViewById(R.id.tvSavePath)).setText(getString(R.string.video_save_des) + AppConstants.appFolderName + AppConstants.myVideosFolderName + "/");
        Intent data = getIntent();


        if (data != null) {
            // The path is read from the AppConstants.EXTRA_PATH extra. Both the player source and
            // the share buttons use it.
            videoPath = data.getStringExtra(AppConstants.EXTRA_PATH);
            playVideo(videoPath);
            scanMediaFile(videoPath);
        }

        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareYoutube).setOnClickListener(this);
        findViewById((R.id.btnShareMore)).setOnClickListener(this);
        loadAds();
        showAd();
    }

    @Override
    protected void onDestroy() {
        if (player != null)
            player.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only when player.isPlaying() is true. onResume acts only on a positive
        // saved position and clears it, so a zero or used position is never restored.
        if (player != null && player.isPlaying()) {
            playbackPosition = player.getCurrentPosition();
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the position saved in onPause, restarts playback and resets the field, so each
        // saved position is applied once.
        if (player != null && playbackPosition > 0) {
            player.seekTo(playbackPosition);
            player.start();
            playbackPosition = 0;
        }
    }
}
