/*
 * Holds app-wide settings as public static fields that any class can reassign: ad unit
 * identifiers, folder names that each begin with a slash, the input list and placeholder file
 * names, intent extra keys, and the package names of sharing targets.
 */
package com.BelreFen.MusicVideo.VideoEditor;

public class AppConstants {
    public static String admobAppId = "YOUR_ADMOB_APP_ID";
    public static String admobBannerId = "YOUR_ADMOB_BANNER_ID";
    public static String admobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";

    public static String appFolderName = "/MAKEVIDEOEDITOR";
    public static String imagesFolderName = "/.Images";
    public static String tmpImagesFolderName = "/.ImagesTMP";
    public static String framesFolderName = "/.Frames";
    public static String videoTmpFolderName = "/.VideoTMP";
    public static String effectsFolderName = "/.Effects";
    public static String myVideosFolderName = "/MyVideos";
    public static String inputListFileName = "in.txt";
    public static String placeholderImageName = "IMG.png";
    /**
     * Package-private, unlike the other fields, so only classes in this package can read it.
     */
    static int defaultWidth = 720;
    public static String EXTRA_PATH = "path_new";
    public static String mergeListExtraKey = "path_list_merge_video";
    public static String mergeActivityKey = "mergectivity";
    public static String facebookPackage = "com.facebook.katana";
    public static String instagramPackage = "com.instagram.android";
    public static String youtubePackage = "com.google.android.youtube";
    public static String websiteUrl = "https://homepage.example/";
    /** The publisher name whose apps the store lists under "More apps". */
    public static String developerName = "BelreFen";
}
