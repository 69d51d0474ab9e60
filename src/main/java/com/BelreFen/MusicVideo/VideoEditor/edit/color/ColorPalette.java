package com.BelreFen.MusicVideo.VideoEditor.edit.color;

import android.graphics.Color;

/**
 * Background colours for merged videos. colorNames[i] is the name ffmpeg knows for colors[i], so
 * the name can go into an ffmpeg command as it is. Entry 12 is White, the default.
 */
public class ColorPalette {
    public static final int[] colors = {
            Color.rgb(0, 0, 0), Color.rgb(255, 0, 0), Color.rgb(255, 165, 0), Color.rgb(255, 255, 0),
            Color.rgb(0, 255, 0), Color.rgb(0, 128, 0), Color.rgb(0, 128, 128), Color.rgb(0, 255, 255),
            Color.rgb(0, 0, 255), Color.rgb(0, 0, 128), Color.rgb(128, 0, 128), Color.rgb(255, 0, 255),
            Color.rgb(255, 255, 255), Color.rgb(255, 192, 203), Color.rgb(165, 42, 42), Color.rgb(128, 128, 128)};

    public static final String[] colorNames = {
            "Black", "Red", "Orange", "Yellow",
            "Lime", "Green", "Teal", "Cyan",
            "Blue", "Navy", "Purple", "Magenta",
            "White", "Pink", "Brown", "Gray"};
}
