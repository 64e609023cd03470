package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Stand-in for glide-transformations' BlurTransformation (Glide 3): shrinks the bitmap by sampling,
 * then blurs it with a box blur of the given radius, in Java.
 */
public class BlurTransformation extends BitmapTransformation {
    private final int radius, sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = Math.max(1, source.getWidth() / sampling), h = Math.max(1, source.getHeight() / sampling);
        Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (out == null) out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] p = new int[w * h], t = new int[w * h];
        out.getPixels(p, 0, w, 0, 0, w, h);
        // Rows first, then columns, each pixel averaged with equal weight over up to 2 x radius +
        // 1 neighbours. The library blurs the shrunk bitmap with RenderScript instead, and falls
        // back to its own stack blur.
        pass(p, t, w, h, 1, w);
        pass(t, p, h, w, w, 1);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with its neighbours within radius along lines of n pixels. */
    private void pass(int[] s, int[] d, int n, int lines, int step, int lineStep) {
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, b = 0, c = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(n - 1, i + radius); k++, c++) {
                    int v = s[base + k * step];
                    a += v >>> 24;
                    r += v >> 16 & 255;
                    g += v >> 8 & 255;
                    b += v & 255;
                }
                d[base + i * step] = a / c << 24 | r / c << 16 | g / c << 8 | b / c;
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
