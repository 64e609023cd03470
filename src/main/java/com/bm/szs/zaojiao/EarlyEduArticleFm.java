/*
 * Fragment holding a list view of one issue's topics. Its owner fills the public list and then
 * calls setAdapter.
 */
package com.bm.szs.zaojiao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bm.base.adapter.TermCatalogAdapter;
import com.bm.entity.TermCatalogEntity;
import com.bm.shizishu.R;

import java.util.ArrayList;

/**
 * 文章页签：本期目录，按主题分组列出文章，点文章进入详情（由TermCatalogAdapter处理）
 */
public class EarlyEduArticleFm extends Fragment
{
	private ListView lv_termcatalog;
	/** EarlyEduTermAc填入本期的主题列表后调用setAdapter */
	public ArrayList<TermCatalogEntity.TermCatalog> list = new ArrayList<TermCatalogEntity.TermCatalog>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fm_earlyedu_article, container, false);
		lv_termcatalog = (ListView) view.findViewById(R.id.lv_termcatalog);
		return view;
	}

	/**
	 * Must run after onCreateView, since the list view is only found there. The adapter is given
	 * the list field itself.
	 */
	public void setAdapter()
	{
		lv_termcatalog.setAdapter(new TermCatalogAdapter(getActivity(), list));
	}
}
