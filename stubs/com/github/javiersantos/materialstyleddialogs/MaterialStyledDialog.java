// Stand-in for MaterialStyledDialog (com.github.javiersantos.materialstyleddialogs): its Builder
// collects what MenuActivity sets and shows a real afollestad MaterialDialog with it.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Builds a plain MaterialDialog from the collected settings and returns it from show(), where the
 * real library returns its own MaterialStyledDialog with a coloured header holding the icon above
 * the text.
 */
public class MaterialStyledDialog {

    public static class Builder {
        private final Context context;
        private int titleRes;
        private int descriptionRes;
        private int headerColorRes;
        private boolean iconAnimation;
        private boolean dialogAnimation;
        private Integer iconRes;
        private int positiveTextRes;
        private int negativeTextRes;
        private MaterialDialog.SingleButtonCallback positiveCallback;
        private MaterialDialog.SingleButtonCallback negativeCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setDescription(int descriptionRes) {
            this.descriptionRes = descriptionRes;
            return this;
        }

        /** A colour resource; the title is drawn in it. */
        public Builder setHeaderColor(int colorRes) {
            this.headerColorRes = colorRes;
            return this;
        }

        /** The icon fades in when the dialog shows. */
        public Builder withIconAnimation(Boolean enabled) {
            this.iconAnimation = enabled;
            return this;
        }

        /** The dialog window opens and closes with the platform's dialog animation. */
        public Builder withDialogAnimation(Boolean enabled) {
            this.dialogAnimation = enabled;
            return this;
        }

        public Builder setIcon(Integer drawableRes) {
            this.iconRes = drawableRes;
            return this;
        }

        public Builder setPositiveText(int textRes) {
            this.positiveTextRes = textRes;
            return this;
        }

        public Builder setNegativeText(int textRes) {
            this.negativeTextRes = textRes;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            this.negativeCallback = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            if (titleRes != 0) builder.title(titleRes);
            if (descriptionRes != 0) builder.content(descriptionRes);
            // The header colour only tints the title text in this stub; the real library fills a
            // header banner with it.
            if (headerColorRes != 0) builder.titleColorRes(headerColorRes);
            if (iconRes != null) builder.iconRes(iconRes);
            if (positiveTextRes != 0) builder.positiveText(positiveTextRes);
            if (negativeTextRes != 0) builder.negativeText(negativeTextRes);
            if (positiveCallback != null) builder.onPositive(positiveCallback);
            if (negativeCallback != null) builder.onNegative(negativeCallback);
            MaterialDialog dialog = builder.build();
            if (dialogAnimation && dialog.getWindow() != null) {
                dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
            }
            dialog.show();
            if (iconAnimation && dialog.getIconView() != null) {
                dialog.getIconView().setAlpha(0f);
                dialog.getIconView().animate().alpha(1f).setDuration(400);
            }
            return dialog;
        }
    }
}
