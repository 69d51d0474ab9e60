/*
 * A help screen whose four buttons (rate, share, more apps, policy) all report to one click
 * handler, which passes each to a BaseActivity helper or to an ACTION_VIEW intent. The toolbar's
 * up arrow sends the user back the same way as the system back key.
 */
package com.BelreFen.MusicVideo.VideoEditor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.BelreFen.MusicVideo.VideoEditor.AppConstants;
import com.BelreFen.MusicVideo.VideoEditor.R;
import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Any view id other than the four registered in onCreate falls through the switch and does
        // nothing.
        switch (view.getId()) {
            case R.id.btnRate:
                openStore(getPackageName());
                break;
            case R.id.btnShare:
                shareApp(getString(R.string.app_name), getPackageName());
                break;
            case R.id.btnMoreAbout:
                openMoreApps();
                break;
            case R.id.btnPolicy:
                // The policy address is handed to whichever installed app handles ACTION_VIEW for
                // that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.websiteUrl)));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up arrow and its custom back icon are only
        // set when a bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_keyboard_back);
        }
        setBackEnabled(true);

        Button btnRate = findViewById(R.id.btnRate);
        btnRate.setOnClickListener(this);
        Button btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        Button more = findViewById(R.id.btnMoreAbout);
        more.setOnClickListener(this);
        Button btnPolicy = findViewById(R.id.btnPolicy);
        btnPolicy.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate. It goes back, but the call still falls
        // through to super, and super's return value is passed on.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
