package com.cyvaren.batak;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Scaled card and table bitmaps: a memory LRU of at most maxBytes in front of a disk cache in
 * getCacheDir()/cacheName. On a miss the drawable is decoded and scaled: "masa_background" to the
 * screen size, cards to the card size, or to 75 % of it when small is true.
 */
public class CardBitmapCache {
    public static final String BACKGROUND_KEY = "masa_background";
    private final LruCache<String, Bitmap> memory;
    private final File directory;
    private final Bitmap.CompressFormat format;
    private final int quality;
    private final Resources res;
    private final int screenWidth;
    private final int screenHeight;
    private final int cardWidth;
    private final int cardHeight;

    public CardBitmapCache(Context context, String cacheName, int maxBytes, Bitmap.CompressFormat format,
            int quality, Resources res, int screenWidth, int screenHeight, int cardWidth, int cardHeight) {
        this.memory = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        this.directory = new File(context.getCacheDir(), cacheName);
        this.format = format;
        this.quality = quality;
        this.res = res;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
    }

    /**
     * @param key suit + rank of a card, such as "karo14", or "masa_background"
     * @param drawableResId drawable decoded on a miss
     * @param small true for the 75 % variant of a card
     * @return the scaled bitmap, or null if the drawable cannot be decoded
     */
    public Bitmap getBitmap(String key, int drawableResId, boolean small) {
        int width;
        int height;
        if (BACKGROUND_KEY.equals(key)) {
            width = screenWidth;
            height = screenHeight;
        } else if (small) {
            width = cardWidth * 3 / 4;
            height = cardHeight * 3 / 4;
        } else {
            width = cardWidth;
            height = cardHeight;
        }
        width = Math.max(1, width);
        height = Math.max(1, height);
        // The size is part of the name, so a file written for another screen is never reused.
        String name = key.replaceAll("[^A-Za-z0-9_]", "_") + (small ? "_small_" : "_") + width + "x" + height;
        Bitmap bitmap = memory.get(name);
        if (bitmap != null) {
            return bitmap;
        }
        File file = new File(directory, name + ".img");
        if (file.isFile()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        if (bitmap == null) {
            Bitmap decoded = BitmapFactory.decodeResource(res, drawableResId);
            if (decoded == null) {
                return null;
            }
            bitmap = Bitmap.createScaledBitmap(decoded, width, height, true);
            write(file, bitmap);
        }
        memory.put(name, bitmap);
        return bitmap;
    }

    private void write(File file, Bitmap bitmap) {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
