/*
 * Palettes for Picasso images are made while Picasso loads each bitmap and are read back when the
 * image is shown. transform() computes the palette of each loaded bitmap and keeps it in a shared
 * map keyed by that bitmap. PaletteCallback.onSuccess() later finds the bitmap through the
 * ImageView's drawable and looks up its palette. The map holds keys weakly, so an entry goes once
 * its bitmap is no longer referenced. The map is synchronized because Picasso runs transformations
 * off the main thread.
 */
package com.obvevik.remindmeapp;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Makes the Palette of each bitmap that Picasso loads, so that a {@link PaletteCallback} can hand
 * it on once the image is shown.
 */
public final class PaletteTransformation implements Transformation {
    /**
     * One shared instance serves every request, so all palettes land in the same map.
     */
    private static final PaletteTransformation INSTANCE = new PaletteTransformation();
    private static final Map<Bitmap, Palette> PALETTES =
            Collections.synchronizedMap(new WeakHashMap<Bitmap, Palette>());

    public static PaletteTransformation instance() {
        return INSTANCE;
    }

    private PaletteTransformation() {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The source bitmap is returned unchanged, so the transformation only records the palette
        // and never alters the image.
        PALETTES.put(source, Palette.from(source).generate());
        return source;
    }

    @Override
    public String key() {
        // Picasso puts this key into the cache key of each request, so the same key is used for
        // every image.
        return "palette";
    }

    public abstract static class PaletteCallback implements Callback {
        private final ImageView imageView;

        public PaletteCallback(ImageView imageView) {
            this.imageView = imageView;
        }

        public abstract void onSuccess(Palette palette);

        @Override
        public void onSuccess() {
            // The cast holds only while the view shows a BitmapDrawable, which is what Picasso
            // sets on success.
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            Palette palette = PALETTES.get(bitmap);
            // Without a stored entry, the palette is generated here on the calling thread, so the
            // callback always gets one.
            onSuccess(palette != null ? palette : Palette.from(bitmap).generate());
        }

        @Override
        public void onError() {
        }
    }
}
