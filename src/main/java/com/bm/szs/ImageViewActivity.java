/*
 * Full-screen image pager: onCreate builds one ImageView per URL from "images" and loads each with
 * the app's large-image options. Each page closes on tap and, on long press, opens QrDecodeUtil's
 * dialog for that URL. A ViewPager shows the pages from a bounds-checked "position", and a counter
 * shows the 1-based page over the total.
 */
package com.bm.szs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.ViewPagerAdapter;
import com.bm.shizishu.R;
import com.bm.util.QrDecodeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：extras "images"（String[]）、"position"（起始页）。
 * 点击关闭，长按可保存图片或识别图中二维码
 */
public class ImageViewActivity extends Activity {

	private String[] images;
	private TextView tv_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_image_view);
		images = (String[]) getIntent().getSerializableExtra("images");
		// A missing extra becomes an empty array so the loop and counter still work; the pager is
		// then blank.
		if (images == null) {
			images = new String[0];
		}
		tv_index = (TextView) findViewById(R.id.tv_index);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < images.length; i++) {
			// Each page's listeners capture their own URL through this final local.
			final String url = images[i];
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(url, iv, App.getInstance().getBigImageOptions());
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			iv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					QrDecodeUtil util = QrDecodeUtil.getInstance(ImageViewActivity.this, url);
					util.setOnImageSaveCompletedListener(new QrDecodeUtil.OnImageSaveCompletedListener() {
						@Override
						public void onCompleted(String result) {
							App.toast(result);
						}
					});
					util.getImageType();
					util.showDialog();
					return true;
				}
			});
			views.add(iv);
		}
		ViewPager vp = (ViewPager) findViewById(R.id.vp_image);
		vp.setAdapter(new ViewPagerAdapter(views));
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_index.setText((position + 1) + "/" + images.length);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		// Out-of-range starts fall back to the first page; e.g. position 5 with 3 images opens
		// page 0 and shows "1/3".
		if (position < 0 || position >= images.length) {
			position = 0;
		}
		vp.setCurrentItem(position);
		// Set directly so the label is right even if no page-change event fires for the first
		// page; it stays blank when there are no images.
		tv_index.setText(images.length == 0 ? "" : (position + 1) + "/" + images.length);
	}
}
