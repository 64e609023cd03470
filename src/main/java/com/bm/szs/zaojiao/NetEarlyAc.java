/*
 * Lists articles fetched through DataProxy.getNet. This activity is the NetListener that receives
 * the result. The progress dialog is shown before the request and hidden in both onSuccess and
 * onFailue. A tapped row opens EarlyEduArticleDetailAc with that article's articleId, and
 * iv_tougao opens TouGaoDetailAc.
 */
package com.bm.szs.zaojiao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bm.api.DataProxy;
import com.bm.api.DataProxy.NetListener;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.NetEarlyAdapter;
import com.bm.entity.TermCatalogEntity.TermCatalog.Article;
import com.bm.shizishu.R;

import java.util.ArrayList;
import java.util.List;

public class NetEarlyAc extends BaseActivity implements NetListener
{
	private ImageButton ib_left;
	private Context context;
	private ImageView iv_tougao;
	private ListView lv_net;
	private NetEarlyAdapter adapter;
	
	DataProxy dataProxy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_early);
		context = this;
		
		initView();
	}
	
	private void initView()
	{
		// dataProxy is created before getList, which runs at the end of this method and uses it.
		dataProxy = new DataProxy(context);
		lv_net = (ListView) findViewById(R.id.lv_net);
		iv_tougao = (ImageView) findViewById(R.id.iv_tougao);
		iv_tougao.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				Intent intent = new Intent(context, TouGaoDetailAc.class);
				startActivity(intent);
				
			}
		});
		
		ib_left = (ImageButton) findViewById(R.id.ib_left);
		ib_left.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		// Loading starts as soon as the views are wired, with no separate trigger.
		getList();
	}
	
	public void getList()
	{
		showProgressDialog();
		dataProxy.getNet(this);
	}
	
	List<Article> list = new ArrayList<Article>();
	
	@Override
	public void onFailue(String message)
	{
		hideProgressDialog();
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onSuccess(final List<Article> list)
	{
		hideProgressDialog();
		// Each successful load gets a new adapter over the list that was received.
		adapter = new NetEarlyAdapter(context, list);
		lv_net.setAdapter(adapter);
		// The listener is installed only after data arrives and closes over the same received list
		// given to the adapter, so positions match. For example, tapping the third row opens the
		// detail for list.get(2).articleId.
		lv_net.setOnItemClickListener(new OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(context, EarlyEduArticleDetailAc.class);
				intent.putExtra("articleId", list.get(position).articleId);
				context.startActivity(intent);
			}
		});
	}
}
