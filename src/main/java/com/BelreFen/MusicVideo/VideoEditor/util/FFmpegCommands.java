package com.BelreFen.MusicVideo.VideoEditor.util;

import java.io.File;
import java.util.Locale;

/**
 * Command strings for ffmpeg, without the leading "ffmpeg"; each starts with -y, as its output
 * file may be there from an earlier run. Arguments are split on spaces, so a
 * path with spaces must come already quoted.
 */
public class FFmpegCommands {
    /** The video shows wide: scaled to the width, padded above and below. */
    public static final int ORIENTATION_ROTATED = 1;
    /** The video shows tall: scaled to the height, padded left and right. */
    public static final int ORIENTATION_UPRIGHT = 2;
    public static final int ORIENTATION_SQUARE = 3;

    private static final int FRAME_RATE = 30;
    private static final String VIDEO_CODEC = " -c:v libx264 -preset ultrafast -pix_fmt yuv420p";
    private static final String AUDIO_CODEC = " -c:a aac -ar 44100 -ac 2";

    /** Scales any picture into a width x width square, centred on black. */
    private static String fitSquare(int width) {
        return "scale=" + width + ":" + width + ":force_original_aspect_ratio=decrease,pad=" + width + ":" + width
                + ":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=" + FRAME_RATE + ",format=yuv420p";
    }

    private static String seconds(float value) {
        return String.format(Locale.US, "%.3f", value);
    }

    public static String imageToVideo(String image, String output, float secondsPerImage, int width) {
        return "-y -loop 1 -t " + seconds(secondsPerImage) + " -i " + image + " -vf " + fitSquare(width)
                + VIDEO_CODEC + " " + output;
    }

    /**
     * The images are the pattern's numbers from 0 up to the first missing one; each shows for
     * secondsPerImage and fades into the next over transitionSeconds.
     */
    public static String imagesToVideo(float secondsPerImage, float transitionSeconds, String pattern, String output, int width) {
        StringBuilder inputs = new StringBuilder();
        StringBuilder filter = new StringBuilder();
        int count = 0;
        while (count == 0 || new File(String.format(Locale.US, pattern, count)).exists()) {
            inputs.append(" -loop 1 -t ").append(seconds(secondsPerImage + transitionSeconds))
                    .append(" -i ").append(String.format(Locale.US, pattern, count));
            filter.append("[").append(count).append(":v]").append(fitSquare(width)).append("[v").append(count).append("];");
            count++;
        }
        String last = "[v0]";
        for (int i = 1; i < count; i++) {
            filter.append(last).append("[v").append(i).append("]xfade=transition=fade:duration=")
                    .append(seconds(transitionSeconds)).append(":offset=").append(seconds(i * secondsPerImage))
                    .append("[x").append(i).append("];");
            last = "[x" + i + "]";
        }
        filter.setLength(filter.length() - 1);
        return "-y" + inputs + " -filter_complex " + filter + " -map " + last + VIDEO_CODEC + " " + output;
    }

    /** Joins the files named in a concat list ("file '<path>'" lines) without re-encoding. */
    public static String concatAudio(String inputList, String output) {
        return "-y -f concat -safe 0 -i " + inputList + " -c copy " + output;
    }

    /** Puts the audio under the video; the result ends with the shorter of the two. */
    public static String addAudio(String video, String audio, String output) {
        return "-y -i " + video + " -i " + audio + " -map 0:v:0 -map 1:a:0 -c:v copy" + AUDIO_CODEC + " -shortest " + output;
    }

    /** Stretches the overlay picture to the video's size and draws it over every frame. */
    public static String addBorder(String video, String overlayImage, String output) {
        return "-y -i " + video + " -i " + overlayImage
                + " -filter_complex [1:v][0:v]scale2ref[border][video];[video][border]overlay=0:0[out] -map [out] -map 0:a?"
                + VIDEO_CODEC + " -c:a copy " + output;
    }

    public static String buildEncodeCommand(int orientation, String input, String output, int width, String color) {
        return buildEncode(orientation, "-i " + input, output, width, color);
    }

    /** start and end are clock times ("00:00:07.300") of the part to keep. */
    public static String buildEncodeCommand(int orientation, String start, String input, String end, String output, int width, String color) {
        return buildEncode(orientation, "-ss " + start + " -to " + end + " -i " + input, output, width, color);
    }

    /**
     * Every part comes out alike (width x width, same frame rate, codecs and audio format, with a
     * silent track when the input has no sound), so buildConcatCommand can copy them. The padded
     * audio stops with the video, so the parts join without gaps.
     */
    private static String buildEncode(int orientation, String input, String output, int width, String color) {
        String scale;
        if (orientation == ORIENTATION_ROTATED) {
            scale = "scale=" + width + ":-2,pad=" + width + ":" + width + ":0:(oh-ih)/2:" + color;
        } else if (orientation == ORIENTATION_UPRIGHT) {
            scale = "scale=-2:" + width + ",pad=" + width + ":" + width + ":(ow-iw)/2:0:" + color;
        } else {
            scale = "scale=" + width + ":" + width;
        }
        return "-y " + input + " -f lavfi -i anullsrc=channel_layout=mono:sample_rate=44100 -vf " + scale
                + ",setsar=1,fps=" + FRAME_RATE + " -af apad -shortest -fflags +shortest -max_interleave_delta 100M" + VIDEO_CODEC + AUDIO_CODEC + " " + output;
    }

    public static String buildConcatCommand(String inputList, String output) {
        return concatAudio(inputList, output);
    }
}
