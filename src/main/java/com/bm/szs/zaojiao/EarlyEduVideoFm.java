/*
 * Lists a term's videos and plays one when a row is tapped. The host EarlyEduTermAc fills the
 * public list and then calls setAdapter. A tap stores that row's index and requests the entry's
 * detail using termId and index. playVideo then hands the returned file to SZSUtil.playVoice. The
 * progress dialog and error toasts go through EarlyEduTermAc.instance.
 */
package com.bm.szs.zaojiao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.bm.app.SZSUtil;
import com.bm.base.adapter.TermVideoAdapter;
import com.bm.entity.TermVideoEntity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import java.util.ArrayList;
import java.util.HashMap;

public class EarlyEduVideoFm extends Fragment
{
	private ListView lv_termvideo;
	/**
	 * The host activity clears and refills this list, and setAdapter wraps the same list, so rows
	 * and positions come from whatever the host last put here.
	 */
	public ArrayList<TermVideoEntity> list = new ArrayList<TermVideoEntity>();
	private TermVideoAdapter adapter;
	public String termId;
	/**
	 * The index of the last tapped row, read by getTermVideoDetail as the "index" request
	 * parameter.
	 */
	private String index;
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fm_earlyedu_video, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view)
	{
		lv_termvideo = (ListView) view.findViewById(R.id.lv_termvideo);
		lv_termvideo.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				index = list.get(position).index;
				getTermVideoDetail();
			}
		});
	}
	
	private void getTermVideoDetail()
	{
		// The activity is captured once, so both callbacks hide the same dialog that was shown
		// here.
		final EarlyEduTermAc ac = EarlyEduTermAc.instance;
		ac.showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("termId", termId);
		params.put("index", index);
		AsyncHttpHelp.httpGet(getActivity(), "https://www.app-host.example/app/earlyeducation/getTermVideoDetail.do", params, new ServiceCallback<CommonResult<TermVideoEntity>>()
		{
			@Override
			public void error(String error)
			{
				ac.hideProgressDialog();
				ac.dialogToast(error);
			}
			
			@Override
			public void done(int length, CommonResult<TermVideoEntity> result)
			{
				ac.hideProgressDialog();
				playVideo(result.data);
			}
		});
	}
	
	private void playVideo(TermVideoEntity info)
	{
		// A null result, a null file or an empty file string returns without playing and without
		// telling the user.
		if(info == null || info.file == null || info.file.length() == 0)
			return;
		SZSUtil.playVoice(info.file, getActivity(), null);
	}
	
	/**
	 * lv_termvideo is assigned in initView, so this must run only after onCreateView. Each call
	 * builds a fresh adapter over the current list.
	 */
	public void setAdapter()
	{
		adapter = new TermVideoAdapter(getActivity(), list);
		lv_termvideo.setAdapter(adapter);
	}
}
