package jp.wasabeef.glide.transformations;

import android.content.Context;

/** Stand-in for the project's ImageTransformation from glide-transformations: the same blur as BlurTransformation. */
public class ImageTransformation extends BlurTransformation {
    public ImageTransformation(Context context, int radius, int sampling) {
        super(context, radius, sampling);
    }
}
