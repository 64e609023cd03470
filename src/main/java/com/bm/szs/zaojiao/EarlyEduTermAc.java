/*
 * Shows one early-education term, picked by the "termId" intent extra, as two tabs (tv_wenzhang
 * and tv_shipin) that switch between EarlyEduArticleFm and EarlyEduVideoFm inside R.id.content.
 * Each fragment is created on the first selection of its tab, and its data is requested from the
 * server once at that moment. Later selections only hide and show the existing fragments. Catalog
 * results go through info into setArticleData, and video results go through videoList into
 * setVideoData; both fill the fragment's public list and then call its setAdapter. The static
 * instance field lets EarlyEduVideoFm reach this activity's progress dialog and toast.
 */
package com.bm.szs.zaojiao;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseFragmentActivity;
import com.bm.entity.TermCatalogEntity;
import com.bm.entity.TermVideoEntity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class EarlyEduTermAc extends BaseFragmentActivity implements OnClickListener
{
	private Drawable drawable;
	private ImageButton ib_left;
	private ImageView iv_termcatalog;
	private TextView tv_termNum, tv_wenzhang, tv_shipin;
	public static EarlyEduTermAc instance;
	
	private FragmentManager fragmentManager;
	private EarlyEduArticleFm earlyEduArticleFm;
	private EarlyEduVideoFm earlyEduVideoFm;
	private TermCatalogEntity info;
	private ArrayList<TermVideoEntity> videoList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_earlyedu_term);
		// Publishes the running activity for EarlyEduVideoFm; onDestroy clears it again.
		this.instance = this;
		
		// setCompoundDrawables draws a drawable only within its bounds, so the bounds are set once
		// here before the drawable is attached under the selected tab.
		drawable = getResources().getDrawable(R.mipmap.dian);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		
		initView();
		
		// fragmentManager must be assigned before setTabSelection, which begins a transaction;
		// selecting tab 0 also starts the catalog request.
		fragmentManager = getSupportFragmentManager();
		setTabSelection(0);
	}
	
	@Override
	protected void onDestroy()
	{
		// Clears the reference only while it still points to this activity, so a newer instance
		// that has already registered itself is not wiped.
		if(instance == this)
			instance = null;
		super.onDestroy();
	}
	
	private void initView()
	{
		ib_left = (ImageButton) findViewById(R.id.ib_left);
		ib_left.setOnClickListener(this);
		
		tv_termNum = findTextViewById(R.id.tv_termNum);
		
		tv_wenzhang = (TextView) findViewById(R.id.tv_wenzhang);
		tv_wenzhang.setOnClickListener(this);
		
		tv_shipin = (TextView) findViewById(R.id.tv_shipin);
		tv_shipin.setOnClickListener(this);
		
		iv_termcatalog = findImageViewById(R.id.iv_termcatalog);
	}
	
	private void getTermCatalog()
	{
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		// The same intent extra is used for the video list request and is handed to the video
		// fragment, so all requests refer to one term.
		params.put("termId", getIntent().getStringExtra("termId"));
		AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/earlyeducation/getTermCatalog.do", params, new ServiceCallback<CommonResult<TermCatalogEntity>>()
		{
			@Override
			public void error(String error)
			{
				hideProgressDialog();
				dialogToast(error);
			}
			
			@Override
			public void done(int length, CommonResult<TermCatalogEntity> result)
			{
				hideProgressDialog();
				// When data is null, info and the article list are left as they were; request
				// failures go to the error callback, which shows the message in a dialog.
				if(result.data != null)
				{
					info = result.data;
					setArticleData();
				}
			}
		});
	}
	
	private void setArticleData()
	{
		ImageLoader.getInstance().displayImage(info.image, iv_termcatalog, App.getInstance().getBigImageOptions());
		// The header is taken from the first article of the first catalog entry. Both sizes are
		// checked, so an empty catalog or an empty first article list leaves tv_termNum with its
		// layout text.
		if(info.catalog.size() > 0 && info.catalog.get(0).articleList.size() > 0)
		{
			tv_termNum.setText("早期教育：" + info.catalog.get(0).articleList.get(0).termNum);
		}
		
		// The list is cleared and refilled in place, and then the fragment rebuilds its adapter
		// over it.
		earlyEduArticleFm.list.clear();
		earlyEduArticleFm.list.addAll(info.catalog);
		earlyEduArticleFm.setAdapter();
	}
	
	private void getTermVideoList()
	{
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("termId", getIntent().getStringExtra("termId"));
		AsyncHttpHelp.httpGet(this, "https://www.app-host.example/app/earlyeducation/getTermVideoList.do", params, new ServiceCallback<CommonListResult<TermVideoEntity>>()
		{
			@Override
			public void error(String error)
			{
				hideProgressDialog();
				dialogToast(error);
			}
			
			@Override
			public void done(int length, CommonListResult<TermVideoEntity> result)
			{
				hideProgressDialog();
				// result.data may be null; setVideoData then leaves the list empty but still sets
				// the adapter.
				videoList = result.data;
				setVideoData();
			}
		});
	}
	
	private void setVideoData()
	{
		earlyEduVideoFm.list.clear();
		if(videoList != null)
			earlyEduVideoFm.list.addAll(videoList);
		earlyEduVideoFm.setAdapter();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ib_left:
				finish();
				break;
			case R.id.tv_wenzhang:
				// Both tabs are reset first, so only the tapped one keeps the selected colour and
				// the drawable.
				clearState();
				tv_wenzhang.setTextColor(Color.parseColor("#ea5413"));
				tv_wenzhang.setCompoundDrawables(null, null, null, drawable);
				setTabSelection(0);
				break;
			case R.id.tv_shipin:
				clearState();
				tv_shipin.setTextColor(Color.parseColor("#ea5413"));
				tv_shipin.setCompoundDrawables(null, null, null, drawable);
				setTabSelection(1);
				break;
		}
	}
	
	private void clearState()
	{
		tv_wenzhang.setTextColor(Color.parseColor("#999999"));
		tv_wenzhang.setCompoundDrawables(null, null, null, null);
		tv_shipin.setTextColor(Color.parseColor("#999999"));
		tv_shipin.setCompoundDrawables(null, null, null, null);
	}
	
	/**
	 * Index 0 is the article fragment and 1 is the video fragment; any other value only hides
	 * both. For example, the first tap on tv_shipin hides the article fragment, adds a new video
	 * fragment and fetches the list. A later tap on tv_wenzhang hides the video fragment and shows
	 * the article fragment without a new request.
	 */
	private void setTabSelection(int index)
	{
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragments(ft);
		switch(index)
		{
			case 0:
				if(earlyEduArticleFm == null)
				{
					earlyEduArticleFm = new EarlyEduArticleFm();
					ft.add(R.id.content, earlyEduArticleFm);
					getTermCatalog();
				}
				else
					ft.show(earlyEduArticleFm);
				break;
			case 1:
				if(earlyEduVideoFm == null)
				{
					earlyEduVideoFm = new EarlyEduVideoFm();
					// termId is set before the fragment is added, because its detail requests read
					// this field.
					earlyEduVideoFm.termId = getIntent().getStringExtra("termId");
					ft.add(R.id.content, earlyEduVideoFm);
					getTermVideoList();
				}
				else
					ft.show(earlyEduVideoFm);
				break;
		}
		ft.commit();
	}
	
	/**
	 * Hides whichever fragments already exist, so after setTabSelection adds or shows one, only
	 * that fragment is visible.
	 */
	private void hideFragments(FragmentTransaction transaction)
	{
		if(earlyEduArticleFm != null)
			transaction.hide(earlyEduArticleFm);
		if(earlyEduVideoFm != null)
			transaction.hide(earlyEduVideoFm);
	}
}
