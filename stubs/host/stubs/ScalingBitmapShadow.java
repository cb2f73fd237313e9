/*
 * Stand-in piece for the Robolectric host's renderer: its legacy bitmaps lose their pixels when
 * scaled through a matrix, as Picasso's fit() scales each image it loads, so no palette could be
 * made from them. Here a scaled bitmap keeps its pixels. Registered in robolectric.properties.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

@Implements(value = Bitmap.class, isInAndroidSdk = false)
public class ScalingBitmapShadow extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        Bitmap transformed = ShadowLegacyBitmap.createBitmap(source, x, y, width, height, matrix, filter);
        if (transformed == source || matrix == null || matrix.isIdentity()) {
            return transformed;
        }
        Bitmap part = ShadowLegacyBitmap.createBitmap(source, x, y, width, height, null, filter);
        return Bitmap.createScaledBitmap(part, transformed.getWidth(), transformed.getHeight(), filter);
    }
}
