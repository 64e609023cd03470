/*
 * Loads all early-education issues once and shows either the big-class or the small-class list,
 * grouped by school year. The request result is kept in info, and both tabs reuse it through
 * onClick. onClick recolours the tabs and regroups the chosen list into the shared list that the
 * adapter displays. After loading, the big tab is selected by calling onClick directly.
 */
package com.bm.szs.zaojiao;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.api.BaseApi;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.ZaojiaoListAdapter;
import com.bm.entity.EarlyEduListEntity;
import com.bm.entity.EarlyEduYearShujiaEntity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 早期教育首页：大班/小班两个页签，各期按学年分组显示，点某一期进入EarlyEduEditAc
 */
public class EarlyEduAc extends BaseActivity implements View.OnClickListener
{
	private TextView tv_big, tv_small;
	private ListView lv_year;
	private EarlyEduListEntity info;
	/**
	 * Backing list handed to the adapter; showYears clears and refills this same instance, so the
	 * adapter sees the changes.
	 */
	private ArrayList<EarlyEduYearShujiaEntity> list = new ArrayList<EarlyEduYearShujiaEntity>();
	private ZaojiaoListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_earlyedu);
		setTitleName("早期教育");
		hideLeftText();
		tv_big = findTextViewById(R.id.tv_big);
		tv_small = findTextViewById(R.id.tv_small);
		tv_big.setOnClickListener(this);
		tv_small.setOnClickListener(this);
		lv_year = findListViewById(R.id.lv_year);
		adapter = new ZaojiaoListAdapter(this, list);
		lv_year.setAdapter(adapter);
		getEarlyEduYearList();
	}

	private void getEarlyEduYearList()
	{
		showProgressDialog();
		AsyncHttpHelp.httpGet(this, BaseApi.API_EARLYEDU_GETEARLYEDULIST, new HashMap<String, String>(), new ServiceCallback<CommonResult<EarlyEduListEntity>>()
		{
			@Override
			public void error(String error)
			{
				hideProgressDialog();
				dialogToast(error);
			}

			@Override
			public void done(int what, CommonResult<EarlyEduListEntity> result)
			{
				hideProgressDialog();
				if (result.data != null)
				{
					info = result.data;
					// Selecting the big tab here is what first fills the list; with no data the
					// list stays empty.
					onClick(tv_big);
				}
			}
		});
	}

	/** 按学年分组，学年按第一次出现的顺序 */
	private void showYears(List<EarlyEduListEntity.EarlyEduEntity> terms)
	{
		// Years 2015, 2016, 2015 give two groups in first-seen order: 2015 holding the first and
		// third terms, and 2016 holding the second.
		list.clear();
		if (terms != null)
		{
			for (EarlyEduListEntity.EarlyEduEntity term : terms)
			{
				EarlyEduYearShujiaEntity group = null;
				for (EarlyEduYearShujiaEntity g : list)
				{
					// A group with a null year is never matched, so each term with a null year
					// gets a group of its own.
					if (g.year != null && g.year.equals(term.year))
						group = g;
				}
				if (group == null)
				{
					group = new EarlyEduYearShujiaEntity();
					group.year = term.year;
					group.shujiaList = new ArrayList<EarlyEduListEntity.EarlyEduEntity>();
					list.add(group);
				}
				group.shujiaList.add(term);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		// Any view other than the big tab counts as the small tab.
		boolean big = v == tv_big;
		tv_big.setTextColor(Color.parseColor(big ? "#ea5413" : "#999999"));
		tv_small.setTextColor(Color.parseColor(big ? "#999999" : "#ea5413"));
		// Before the data arrives, a tab tap only recolours the tabs.
		if (info != null)
			showYears(big ? info.bigYear : info.smallYear);
	}
}
