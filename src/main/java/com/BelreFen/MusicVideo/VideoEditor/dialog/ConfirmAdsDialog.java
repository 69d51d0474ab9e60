/*
 * Modal confirmation dialog with Save, No and Cancel buttons plus an optional promo banner. The
 * constructor sets up the window and buttons, then picks the first enabled promo that targets
 * another package and shows its remote image, or hides the ad area when none qualifies.
 * setExitMode switches the wording between an exit prompt and a save prompt. Clicks on Save and No
 * call the listener, then every handled click dismisses the dialog, so setListener must run before
 * either button can be pressed.
 */
package com.BelreFen.MusicVideo.VideoEditor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.BelreFen.MusicVideo.VideoEditor.MyApplication;
import com.BelreFen.MusicVideo.VideoEditor.R;
import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import core.extras.app.DisplayUtils;
import core.extras.ads.model.PromoAd;

import java.util.List;

public class ConfirmAdsDialog extends Dialog implements View.OnClickListener {
    private TextView titleText;
    private ImageView adImage;

    /**
     * Stays null until setListener; onClick calls it without a null check.
     */
    private DialogActionListener listener;

    public ConfirmAdsDialog(BaseActivity context) {
        super(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_ads);
        // Copies the current attributes so only width, height and gravity change, making the
        // dialog span the screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        // All three buttons share this class's onClick, which tells them apart by id.
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.txtTittle);
        loadAd(context);
    }

    private void loadAd(Context context) {
        // Requires the application object to be MyApplication, or this cast throws.
        List<PromoAd> ads = ((MyApplication) context.getApplicationContext()).getAds();
        PromoAd promoAd = null;
        // first enabled ad that does not point to this app
        if (ads.size() > 0) {
            for (PromoAd ad : ads) {
                // getTargetPackage is dereferenced first, so each ad needs a non-null target
                // package.
                if (!ad.getTargetPackage().equals(context.getPackageName()) && ad.isEnabled()) {
                    promoAd = ad;
                    break;
                }
            }
        }
        adImage = (ImageView) findViewById(R.id.viewpagerImage);
        // With no eligible ad, both the image and its surrounding layout are hidden.
        if (promoAd == null) {
            adImage.setVisibility(View.GONE);
            findViewById(R.id.ads_layout).setVisibility(View.GONE);
        } else {
            // The image URL is the base URL followed directly by the ad's relative path.
            String userPath = DisplayUtils.imageBaseUrl + promoAd.getImagePath();
            final String packageName = promoAd.getTargetPackage();
            Glide.with(context).load(userPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(adImage);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) context).openStore(packageName);
                }
            });
        }
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public ConfirmAdsDialog setListener(DialogActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Exit mode hides No; calling with false afterwards resets the texts but leaves No hidden.
     */
    public void setExitMode(boolean exitMode) {
        if (exitMode) {
            titleText.setText(R.string.exit_warning);
            ((Button) findViewById(R.id.btnSave)).setText(R.string.strExit);
            findViewById(R.id.btnNo).setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.save_warning);
            ((Button) findViewById(R.id.btnSave)).setText(R.string.strSave);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                // Cancel calls no listener method but still falls through to dismiss.
                break;
            case R.id.btnNo:
                listener.onNoClicked();
                break;
            case R.id.btnSave:
                listener.onSaveClicked();
                break;
            default:
                // Unknown ids return early, so the dialog stays open.
                return;
        }
        dismiss();
    }
}
