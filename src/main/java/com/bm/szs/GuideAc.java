/*
 * Shows a five-image swipe guide that the user leaves through one of two buttons. onCreate reads
 * the pageType extra. For "StartAc" it runs initView, which goes straight to MainAc if this
 * activity's preferences already hold the initialized flag and otherwise builds the pager; for any
 * other value it builds the pager through initSecond. onPageSelected swaps btn_jump for btn_dian
 * on the last page, and both buttons close the guide, opening MainAc first only when pageType is
 * "StartAc".
 */
package com.bm.szs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.base.ViewPagerAdapter;
import com.bm.shizishu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导
 *
 */
public class GuideAc extends Activity implements  View.OnClickListener,ViewPager.OnPageChangeListener{

	private Context context;
   private ViewPager vp;
   private int currentIndex;
   private ViewPagerAdapter vpAdapter;
   private List<View> views;
   private WindowManager manager;
   /**
    * Array order is page order; its length bounds setCurDot and setCurView, and its last index, 4,
    * is the page on which onPageSelected shows btn_dian.
    */
   private static final int[] pics = {R.drawable.new_1, R.drawable.new_2,
                                      R.drawable.new_3,R.drawable.new_4, R.drawable.new_5};

	/**
	 * Set from the pageType intent extra in onCreate; the value "StartAc" makes initView run and
	 * makes both exit buttons open MainAc before finishing.
	 */
	String strPageType = "";
	final String INITIALIZED = "initialized";
	private String someString;
	private void initSecond() {
		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setBackgroundResource(pics[i]);  
			views.add(iv);
		}
		vp = (ViewPager) findViewById(R.id.vp_guide);    
		vpAdapter = new ViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);   
		// 绑定回调  
		vp.setPageMargin(0);
		vp.setOnPageChangeListener(this);        
		btn_dian = (Button) findViewById(R.id.btn_dian);  
		btn_jump = (Button) findViewById(R.id.btn_jump);
		manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Integer division happens before scaling: on a 1080x1920 display, width = 1080/6*2 = 360
		// and height = 1920/35*3 = 54*3 = 162.
		int width = manager.getDefaultDisplay().getWidth()/6*2;
		int height = manager.getDefaultDisplay().getHeight()/35*3;
		btn_dian.setMinimumWidth(width);
		btn_dian.setMinimumHeight(height);
		btn_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (strPageType.equals("StartAc")) {
					Intent intent = new Intent(GuideAc.this,MainAc.class);
					startActivity(intent);
				}
				finish();
			}
		});
		
		btn_dian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (strPageType.equals("StartAc")) {
					Intent intent = new Intent(GuideAc.this,MainAc.class);
					startActivity(intent);
				}
				finish();
			}
		});
		// The pager starts on page 0 with only btn_jump visible; after that, onPageSelected keeps
		// the two buttons in step.
		btn_dian.setVisibility(View.GONE);
		btn_jump.setVisibility(View.VISIBLE);
	}

    /**   
     * 设置小圆点   
     * @param positon   
     */   
    private void setCurDot(int positon) {
        // Only records the index; out-of-range or unchanged positions are ignored.
        if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {   
            return;   
        }   
        currentIndex = positon;  
    }   
   
    /**   
     * 设置当前的view   
     */   
    private void setCurView(int position) {   
        if (position < 0 || position >= pics.length) {   
            return;   
        }   
        vp.setCurrentItem(position);   
    }   
   
       
    private Button btn_dian;
    private Button btn_jump;
    public void initView() {
		// getPreferences returns a file private to this activity, so the flag is not shared with
		// other screens.
		SharedPreferences settings = this.getPreferences(MODE_PRIVATE);
		boolean isInitialized = settings.getBoolean(INITIALIZED, false);
		// Once the flag is set, the guide is skipped, and finish removes it from the back stack.
		if (isInitialized) {
			startActivity(new Intent(this, MainAc.class));
			finish();
		} else {
			// INITIAL
			initSecond();
			someString = "some default value";
		}
		// 保存初始化标记
		SharedPreferences.Editor settingsEditor = settings.edit();
		// The flag is written in both branches, so the pager shows only on the first "StartAc"
		// launch; commit writes synchronously before returning.
		settingsEditor.putBoolean(INITIALIZED, true);
		settingsEditor.putString("someString", someString);
		settingsEditor.commit();
	}
    
    @Override
    public void onClick(View v) { 
    	// Expects the clicked view's tag to be an Integer page index.
    	int position = (Integer)v.getTag();
    	setCurView(position);
    	setCurDot(position);
    }   
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_grides);
        context = this;
        
        loacationInfo();
        strPageType = getIntent().getStringExtra("pageType");
        if (strPageType.equals("StartAc")) {
			initView();
		}else{
			initSecond();
		}
    }   
    private void loacationInfo() {
	}
    
   
    @Override   
    public void onPageScrollStateChanged(int arg0) {   
       
    }   
   
    @Override   
    public void onPageScrolled(int arg0, float arg1, int arg2) {   
       
    }   
   
    @Override   
    public void onPageSelected(int position) {   
        setCurDot(position);   
        if (position == 4) {
        	btn_dian.setVisibility(View.VISIBLE);
        	btn_jump.setVisibility(View.GONE);
		}else {
			btn_jump.setVisibility(View.VISIBLE);
			btn_dian.setVisibility(View.GONE);
		}
    }

}
