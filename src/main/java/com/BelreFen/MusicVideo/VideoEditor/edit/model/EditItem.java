package com.BelreFen.MusicVideo.VideoEditor.edit.model;

/**
 * One group of the decoration pickers: the asset name prefix of its files (stickers only), the
 * icon shown on its tab and its drawable ids in order.
 */
public class EditItem {
    public String assetPrefix;
    private int iconResId;
    private int[] resourceIds;

    public EditItem(String assetPrefix, int iconResId, int[] resourceIds) {
        this.assetPrefix = assetPrefix;
        this.iconResId = iconResId;
        this.resourceIds = resourceIds;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int[] getResourceIds() {
        return resourceIds;
    }
}
