package com.sg.brarevex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The device's image decoder for files, as the duplicate-image tests need it on every machine:
 * Robolectric's legacy decoder fills a bitmap decoded with inSampleSize with one colour, and its
 * native decoder is not built for every platform. This one reads the file in Java and keeps every
 * inSampleSize-th pixel of every inSampleSize-th row, as a device does.
 */
@Implements(BitmapFactory.class)
public class ShadowImageDecoder extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        BufferedImage image;
        try {
            image = ImageIO.read(new File(pathName));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return null;
        }
        int n = options == null || options.inSampleSize < 1 ? 1 : options.inSampleSize;
        int width = image.getWidth() / n;
        int height = image.getHeight() / n;
        if (options != null) {
            options.outWidth = width;
            options.outHeight = height;
            options.outMimeType = "image/jpeg";
            if (options.inJustDecodeBounds) {
                return null;
            }
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = image.getRGB(x * n, y * n);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
