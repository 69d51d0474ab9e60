package core.extras.ads.model;

/**
 * One promoted app: the package it opens in the store, whether it may be shown, and its image
 * path (relative to DisplayUtils.imageBaseUrl).
 */
public class PromoAd {
    private final String targetPackage;
    private final String imagePath;
    private final boolean enabled;

    public PromoAd(String targetPackage, String imagePath, boolean enabled) {
        this.targetPackage = targetPackage;
        this.imagePath = imagePath;
        this.enabled = enabled;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
