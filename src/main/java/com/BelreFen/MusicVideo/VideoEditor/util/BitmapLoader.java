package com.BelreFen.MusicVideo.VideoEditor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import core.extras.app.DisplayUtils;

/**
 * Reads, writes and transforms bitmaps. Each transform returns a new bitmap and leaves its input
 * as it was.
 */
public class BitmapLoader {

    /**
     * Writes PNG for a ".png" path and JPEG for any other. Returns false when the file could not
     * be written.
     */
    public static boolean save(String path, Bitmap bitmap) {
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(FileUtils.getExtension(path))
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Null when the file is missing or not an image. */
    public static Bitmap load(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Loads the image so that its longer side is at most size, keeping its shape. Null when the
     * file is missing or not an image.
     */
    public static Bitmap loadScaled(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longSide / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return fitBitmap(BitmapFactory.decodeFile(path, options), size);
    }

    /**
     * Shrinks the bitmap so that its longer side is at most size; a smaller bitmap is returned as
     * it is.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= size) {
            return bitmap;
        }
        float scale = (float) size / longSide;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Width and height divided by factor; null in, null out. */
    public static Bitmap downsample(Bitmap bitmap, int factor) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor),
                Math.max(1, bitmap.getHeight() / factor), true);
    }

    /**
     * The centred square of the photo, the backdrop that fills the square frame behind it.
     */
    public static Bitmap createBlurSource(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        return square.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Stretches a pattern over the square frame (the screen width); null in, null out.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        if (bitmap == null || DisplayUtils.screenWidth <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, DisplayUtils.screenWidth, DisplayUtils.screenWidth, true);
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1f);
        return transform(bitmap, matrix);
    }

    public static Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1f, -1f);
        return transform(bitmap, matrix);
    }

    /** Clockwise for positive degrees. */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transform(bitmap, matrix);
    }

    private static Bitmap transform(Bitmap bitmap, Matrix matrix) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
