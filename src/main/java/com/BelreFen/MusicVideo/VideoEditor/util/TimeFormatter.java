/*
 * Turns a millisecond count into clock text; every format keeps only minutes within the hour and
 * seconds, two of the three add the tenths digit, and whole hours are dropped.
 */
package com.BelreFen.MusicVideo.VideoEditor.util;

public class TimeFormatter {
    /**
     * For 83456 ms this gives 23 s, 1 min and tenth 4, returning 00:01:23.400; the leading 00 is
     * fixed text, not hours.
     */
    public static String formatClock(int millis) {
        long seconds = millis / 1000 % 60;
        long minutes = millis / (1000 * 60) % 60;
        // tenths of a second
        String fraction = String.valueOf(millis % 1000 / 100);
        fraction = fraction.substring(0, 1);

        return "00:" + (minutes == 0 ? "00" : (
                        minutes < 10 ? ("0" + minutes) :
                                String.valueOf(minutes)))
                + ":" + (seconds == 0 ? "00" : (
                                seconds < 10 ? ("0" + seconds) :
                                        String.valueOf(seconds))) + "." + (fraction + "00");
    }

    public static String formatMinutesSeconds(long millis) {
        long seconds = millis / 1000 % 60;
        long minutes = millis / 60000 % 60;

        // Minutes stay unpadded, so 83456 ms gives 1:23, and 3600000 ms wraps to 0:00.
        return (minutes == 0 ? "0" : (minutes < 10 ? ("" + minutes) : String.valueOf(minutes))) + ":" +
                (seconds == 0 ? "00" : (seconds < 10 ? ("0" + seconds) : String.valueOf(seconds)));
    }

    public static String formatMinutesSecondsTenths(long millis) {
        long seconds = millis / 1000 % 60;
        long minutes = millis / 60000 % 60;
        // tenths of a second
        String fraction = String.valueOf(millis % 1000 / 100);
        fraction = fraction.substring(0, 1);

        // Same fields as above plus the tenths digit: 83456 ms gives 1:23.4.
        return (minutes == 0 ? "0" : (minutes < 10 ? ("" + minutes) : String.valueOf(minutes))) + ":" +
                (seconds == 0 ? "00" : (seconds < 10 ? ("0" + seconds) : String.valueOf(seconds))) + "." + fraction;
    }
}
