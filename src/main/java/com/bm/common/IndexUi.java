/*
 * Builds an auto-scrolling image banner inside a caller-supplied layout. The constructor inflates
 * the banner and sizes its frame first, then creates one indicator dot per picture and attaches an
 * ImagePagerAdapters280. This order is required because the second step uses the pager and
 * indicator views found by the first. The caller's Handler runs the page timer every 6000 ms and
 * also receives item taps as a Message whose arg1 is the tapped position.
 */
package com.bm.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.app.App;
import com.bm.base.adapter.ImagePagerAdapters280;
import com.bm.shizishu.R;
import com.lib.tool.UITools;

public class IndexUi {
    FrameLayout fm_image;
    ViewPager vp_ads;// 滚动图片
    LinearLayout ll_vp_indicator;// 滚动图片指示器
    LinearLayout layout;
    String[] pictures;
    Context context;
    Handler handler;
    /**
     * Advances one page and wraps to the first at the end: with 3 pages, current 2 becomes 3,
     * which equals the count, so it resets to 0. It reschedules itself only while the pager has an
     * adapter.
     */
    private Runnable nextPage = new Runnable() {
        public void run() {
            int current = vp_ads.getCurrentItem();
            current = current + 1;
            if (vp_ads.getAdapter() != null) {
                if (current == vp_ads.getAdapter().getCount()) {
                    current = 0;
                }
                vp_ads.setCurrentItem(current, true);
                handler.postDelayed(nextPage, 6000);
            }
        }

    };

    public IndexUi(int screenWidth, int screenheight, String[] pictures, Context context, LinearLayout layout, Handler handler) {
        this.pictures = pictures;
        this.context = context;
        this.layout = layout;
        this.handler = handler;
        addLoadAdvPage(screenWidth, screenheight);
        addImgToViewPager(screenWidth, screenheight);
    }

    private void addImgToViewPager(int screenWidth, int screenheight) {
        // Clears any pending advance so that a repeat call does not run two timers at once.
        handler.removeCallbacks(nextPage);
        ll_vp_indicator.removeAllViews();
        // Adds one dot per picture. The page-change listener relies on this count matching the
        // adapter's page count.
        for (int i = 0; i < pictures.length; i++) {
            LinearLayout imgVg = new LinearLayout(context);
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imgVg.setBackgroundResource(R.drawable.dot_item_with_view_circle);
            int margin = UITools.dip2px(6);
            imgParam.setMargins(margin, margin, margin, margin);
            imgVg.setLayoutParams(imgParam);
            ll_vp_indicator.addView(imgVg, imgParam);
        }

        // Needs at least one picture; with an empty array, getChildAt(0) returns null.
        ll_vp_indicator.getChildAt(0).setSelected(true);

        ImagePagerAdapters280 adpter = new ImagePagerAdapters280(context,
                pictures, 1, screenWidth, screenheight);
        vp_ads.setAdapter(adpter);
        adpter.notifyDataSetChanged();
        // Starts the auto-advance cycle, which nextPage then keeps rescheduling.
        handler.postDelayed(nextPage, 6000);

        adpter.setOnItemClickListener(new ImagePagerAdapters280.OnItemClickListener() {

            @Override
            public void onItemClick(ImageView view, int pos) {
                // arg1 carries the tapped page index to the caller's handler.
                Message msg = new Message();
                msg.arg1 = pos;
                handler.sendMessage(msg);
            }
        });
    }

    public void addLoadAdvPage(int screenWidth, int screenheight) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_v_page_adv, null);
        vp_ads = (ViewPager) view.findViewById(R.id.vp_ads);
        ll_vp_indicator = (LinearLayout) view
                .findViewById(R.id.ll_vp_indicator);
        fm_image = (FrameLayout) view.findViewById(R.id.fm_image);
        vp_ads.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int pos) {
                // Selects only the dot whose index equals the selected page and deselects the
                // rest.
                for (int i = 0; i < vp_ads.getAdapter().getCount(); i++) {
                    ll_vp_indicator.getChildAt(i).setSelected(i == pos);

                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Integer arithmetic: with arguments 720 and 1280 and an app screen width of 720, H = 720
        // * 720 / 1280 = 405. A screenheight of zero would throw.
        int H = (screenWidth * App.getInstance().getScreenWidth()) / screenheight;
        fm_image.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, H));
        // The banner is appended to the caller's layout, so each construction adds another banner.
        layout.addView(view);
    }

}
