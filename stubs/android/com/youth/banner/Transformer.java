package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Stand-in for youth Banner 1.4's page animations: only DepthPage. */
public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageTransformer.class;

    /** The page leaving to the left slides off; the one coming from the right fades and grows in place. */
    public static class DepthPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            boolean right = position > 0 && position <= 1;
            float scale = right ? 0.75f + 0.25f * (1 - position) : 1;
            page.setAlpha(right ? 1 - position : 1);
            page.setTranslationX(right ? page.getWidth() * -position : 0);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
