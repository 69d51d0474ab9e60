/*
 * The app's main menu. On start it asks for storage write permission, and each time the permission
 * turns out granted it creates the app folders on a background thread. The buttons open the image
 * picker, the video chooser in cut or join mode, and the studio. Each of these is gated on the
 * permission and asks for it again when it is missing. A promo banner shows the first enabled ad
 * that targets another package, and is hidden when there is none. Back opens a confirm dialog, and
 * only its save action finishes the activity.
 */
package com.BelreFen.MusicVideo.VideoEditor.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.BelreFen.MusicVideo.VideoEditor.AppConstants;
import com.BelreFen.MusicVideo.VideoEditor.MyApplication;
import com.BelreFen.MusicVideo.VideoEditor.R;
import com.BelreFen.MusicVideo.VideoEditor.SelectMyVideoActivity;
import com.BelreFen.MusicVideo.VideoEditor.StudioVideoActivity;
import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.BelreFen.MusicVideo.VideoEditor.dialog.ConfirmAdsDialog;
import com.BelreFen.MusicVideo.VideoEditor.dialog.DialogActionListener;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;
import core.extras.app.DisplayUtils;
import core.extras.ads.model.PromoAd;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.util.List;

public class MenuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until setupViews finds an eligible ad. The ad image's click handler reads this
     * field when it is tapped.
     */
    private PromoAd promoAd = null;
    /**
     * Built in setupViews. onBackPressed uses it, so setupViews must run before any back press.
     */
    private ConfirmAdsDialog exitDialog;

    private void setupViews() {
        LinearLayout btnPhotoVideo = (LinearLayout) findViewById(R.id.btnPhotoVideo);
        btnPhotoVideo.setOnClickListener(this);
        LinearLayout btnCutVideo = (LinearLayout) findViewById(R.id.btnCutVideo);
        btnCutVideo.setOnClickListener(this);
        LinearLayout btnJoinVideo = (LinearLayout) findViewById(R.id.btnJoinVideo);
        btnJoinVideo.setOnClickListener(this);

        LinearLayout btnMoreApp = findViewById(R.id.btnMoreApp);
        btnMoreApp.setOnClickListener(this);
        LinearLayout btnMyVideo = findViewById(R.id.btnMyVideo);
        btnMyVideo.setOnClickListener(this);
        LinearLayout btnAbout = findViewById(R.id.btnAbout);
        btnAbout.setOnClickListener(this);
        RelativeLayout layAd = findViewById(R.id.my_ads);
        // Keeps the ad slot at a 1024:500 aspect ratio of the screen width. Multiplying before
        // dividing keeps integer precision; for example, 1080 * 500 / 1024 = 527.
        layAd.getLayoutParams().height = DisplayUtils.screenWidth * 500 / 1024;
        ImageView ads = (ImageView) findViewById(R.id.imgAds);
        List<PromoAd> promoAds = ((MyApplication) getApplicationContext()).getAds();
        if (promoAds.size() > 0) {
            // The first ad that is enabled and does not target this app's own package wins. If
            // none matches, promoAd stays null and the else branch below hides the block.
            for (int i = 0; i < promoAds.size(); i++) {
                PromoAd ad = promoAds.get(i);
                if (!ad.getTargetPackage().equals(getPackageName()) && ad.isEnabled()) {
                    promoAd = ad;
                    break;
                }
            }
        }
        View includeMain = findViewById(R.id.includeMain);
        if (promoAd != null) {
            // The image URL is the shared base URL plus the ad's path. It is cached on disk and
            // shown in the imgAds view.
            RequestBuilder<Drawable> imgAdsReq = Glide.with(this).load(DisplayUtils.imageBaseUrl + promoAd.getImagePath());
            imgAdsReq.thumbnail(0.5f);
            imgAdsReq.diskCacheStrategy(DiskCacheStrategy.ALL).into(ads);
            ads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStore(promoAd.getTargetPackage());
                }
            });
        } else {
            // With no eligible ad, the whole includeMain block is removed from the layout rather
            // than left blank.
            includeMain.setVisibility(View.GONE);
        }
        exitDialog = new ConfirmAdsDialog(MenuActivity.this);
        exitDialog.setExitMode(true);
        loadBanner(R.id.admobBanner, AppConstants.admobBannerId, AdSize.SMART_BANNER);
    }


    private void openPickImage() {
        // Without the permission, the screen is not opened. checkStoragePermission asks again, and
        // the user must tap the button once more after granting.
        if (checkStoragePermissionGranted())
            startActivity(new Intent(MenuActivity.this, PickImageActivity.class));
        else {
            checkStoragePermission();
        }
    }

    private void openStudioVideo() {
        if (checkStoragePermissionGranted())
            startActivity(new Intent(MenuActivity.this, StudioVideoActivity.class));
        else {
            checkStoragePermission();
        }
    }

    private void openSelectMyVideo(boolean join) {
        if (checkStoragePermissionGranted()) {
            Intent myVideoIntent = new Intent(MenuActivity.this, SelectMyVideoActivity.class);
            // The boolean extra tells SelectMyVideoActivity whether it is joining (true, from
            // btnJoinVideo) or cutting (false, from btnCutVideo).
            myVideoIntent.putExtra(AppConstants.mergeActivityKey, join);
            startActivity(myVideoIntent);
        } else {
            checkStoragePermission();
        }
    }

    /**
     * Folder creation runs on a plain thread, so the UI thread is not blocked, and it reports
     * nothing back. It is started from each path that finds the permission granted, so it can run
     * more than once while this activity is alive.
     */
    private void startBackgroundTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.createAppFolders();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // The "no" action is empty, which leaves the user on the menu. Only the save action ends
        // the activity.
        DialogActionListener listener = new DialogActionListener() {
            @Override
            public void onNoClicked() {

            }

            @Override
            public void onSaveClicked() {
                finish();
            }
        };
        // A fresh listener is set on the shared dialog at every back press before it is shown.
        exitDialog.setListener(listener);
        exitDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPhotoVideo:
                openPickImage();
                break;
            case R.id.btnCutVideo:
                openSelectMyVideo(false);
                break;
            case R.id.btnJoinVideo:
                openSelectMyVideo(true);
                break;
            case R.id.btnMyVideo:
                openStudioVideo();
                break;
            case R.id.btnAbout:
                startActivity(new Intent(MenuActivity.this, AboutActivity.class));
                break;
            case R.id.btnMoreApp:
                openMoreApps();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The toolbar title is copied into the custom TextView, which gets the bundled menu font.
        // The action bar's own title is then hidden so the text does not appear twice.
        title.setText(toolbar.getTitle());
        title.setTypeface(Typeface.createFromAsset(getAssets(), "font/menu.ttf"));
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        setBackEnabled(true);
        // The permission check runs before setupViews. When it is already granted, folder creation
        // starts right away.
        checkStoragePermission();
        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // 222 matches the request code that requestStoragePermission uses. Any other code is left
        // to super.
        if (requestCode == 222) {
            // Only one permission is requested, so exactly one result is expected. An empty array,
            // as from a cancelled request, counts as a denial and shows the rationale message.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBackgroundTask();
            } else {
                showMessage(getString(R.string.request_permission_storage));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void checkStoragePermission() {
        // Below Android M, permissions are granted at install time, so the folders are created
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                startBackgroundTask();
            }
        } else {
            startBackgroundTask();
        }
    }

    public void requestStoragePermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The rationale flag is true after an earlier denial. An explanatory dialog comes first:
        // its OK button sends the real request with code 222, and Cancel only dismisses it.
        // Otherwise the request goes out directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(this);
            builder.setTitle(R.string.storage);
            builder.setDescription(R.string.request_permission_storage);
            builder.setHeaderColor(R.color.colorAccent);
            builder.withIconAnimation(true);
            builder.withDialogAnimation(true);
            builder.setIcon(R.drawable.image);
            builder.setPositiveText(R.string.ok);
            builder.setNegativeText(R.string.cancel);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ActivityCompat.requestPermissions(MenuActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    222);
        }
    }
}
