/*
 * Shows either the recently-played list (page extra 0) or the favorites list (any other value),
 * each fetched from the server in pages of 20 with pull-to-refresh and load-more. Tapping a row
 * opens the video player for fileType "2" and the story player otherwise. The header icon spins
 * while the shared music player is playing and, when tapped, returns to the player screen if the
 * music service is running.
 */
package com.bm.szs.listenstory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity2;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.storybean.MySaveResult;
import com.bm.util.ProDialoging;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.SharedPreferencesHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏
 */

public class MySaveActivity extends BaseActivity2 implements View.OnClickListener
{

	private TextView title;
	private ImageView back;
	private ImageView yinpingxuanzhuan;
	private ListView listView;
	private RelativeLayout beijing;
	private View view;

	private int page;                       //0最近听过的  其他为我的收藏

	private ProDialoging proDialoging;


	private List<MySaveResult> date = new ArrayList<>();
	private BfListAdapter2 adapter;
	/**
	 * Favorites rows and adapter; only the pair matching page is created, so adapter stays null on
	 * the favorites screen and adapter2 on the history screen.
	 */
	private List<MySaveResult> date2 = new ArrayList<>();
	private BfListAdapter3 adapter2;


	private SmartRefreshLayout refreshLayout;

	/**
	 * 1-based page index of the current list, reset to 1 on refresh and raised by one on each
	 * load-more.
	 */
	private int PageNum;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_mysave);
		initView();
		initDate();
		initListener();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The service is looked up by class name; the icon spins only while the shared player
		// reports playing.
		if (TServiceUtils.isServiceRunning(this, "com.bm.szs.listenstory.MyMusicService"))
		{
			if (MyMusicService.isPlay())
			{
				setXuanZhuan();
			} else
			{
				yinpingxuanzhuan.clearAnimation();
			}
		} else
		{
			yinpingxuanzhuan.clearAnimation();
		}
	}

	private void initDate()
	{
		// A missing extra gives -1, which takes the favorites branch like any non-zero value.
		page = getIntent().getIntExtra("page", -1);

		refreshLayout.setRefreshHeader(new ClassicsHeader(this));
		refreshLayout.setRefreshFooter(new ClassicsFooter(this));

		proDialoging = new ProDialoging(this);

		if (page == 0)
		{
			title.setText("最近听过的");
			title.setTextColor(ContextCompat.getColor(this, R.color.text_black));
			back.setImageResource(R.drawable.back_red);
			yinpingxuanzhuan.setImageResource(R.drawable.yinpingxuanzhuan);
			beijing.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
			view.setVisibility(View.VISIBLE);
		} else
		{
			title.setText("我的收藏");
			title.setTextColor(ContextCompat.getColor(this, R.color.white));
			back.setImageResource(R.drawable.back);
			yinpingxuanzhuan.setImageResource(R.drawable.yinpingxuanzhuan3);
			beijing.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bar_background_gray));
			view.setVisibility(View.GONE);
		}

		if (page == 0)
		{
			adapter = new BfListAdapter2(this, date);
			listView.setAdapter(adapter);
			PageNum = 1;
			getBrowseHistory(PageNum);
		} else
		{
			adapter2 = new BfListAdapter3(this, date2);
			listView.setAdapter(adapter2);
			PageNum = 1;
			getCollection(PageNum);
		}
	}

	private void initListener()
	{
		back.setOnClickListener(this);
		yinpingxuanzhuan.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{

				Intent intent = new Intent();

				if (page == 0)
				{
					// History rows open by getId, favorites rows by getItemsId.
					intent.putExtra("id", date.get(position).getId());
					if (date.get(position).getFileType().equals("2"))
					{
						intent.putExtra("pageType", Constant.PERSIMMONTREEEXCUSINVE);
						intent.setClass(MySaveActivity.this, VideoPlayActivity.class);
					} else
					{
						intent.setClass(MySaveActivity.this, MyStoryPlayActivity.class);
					}
				} else
				{
					intent.putExtra("id", date2.get(position).getItemsId());
					if (date2.get(position).getFileType().equals("2"))
					{
						intent.putExtra("pageType", Constant.PERSIMMONTREEEXCUSINVE);
						intent.setClass(MySaveActivity.this, VideoPlayActivity.class);
					} else
					{
						intent.setClass(MySaveActivity.this, MyStoryPlayActivity.class);
					}
				}

				startActivity(intent);
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
		{
			@Override
			public void onLoadMore(RefreshLayout refreshlayout)
			{
				// The page number is raised before the request and kept even if it fails, and
				// finishLoadMore runs as soon as the request is sent rather than when results
				// arrive.
				PageNum += 1;
				if (page == 0)
				{
					getBrowseHistory(PageNum);
				} else
				{
					getCollection(PageNum);
				}
				refreshlayout.finishLoadMore(); //加载完成
			}
		});
		refreshLayout.setOnRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh(RefreshLayout refreshLayout)
			{
				// Refresh restarts at page 1, whose response replaces the list rather than
				// appending to it.
				PageNum = 1;
				if (page == 0)
				{
					getBrowseHistory(PageNum);
				} else
				{
					getCollection(PageNum);
				}
				refreshLayout.finishRefresh(); //刷新完成
			}
		});
	}

	private void getBrowseHistory(final int pageNum)
	{
		// The progress dialog is dismissed in both error and done.
		proDialoging.show();
		HashMap<String, String> map = new HashMap<>();
		map.put("pageNum", pageNum + "");
		// userId and childId are sent only when a logged-in user or a child is set.
		if (App.getInstance().getLoginUser() != null) map.put("userId", App.getInstance().getLoginUser().userId);
		if (App.getInstance().getChild() != null) map.put("childId", App.getInstance().getChild().id);
		map.put("numPerPage", "20");
		AsyncHttpHelp.httpGet(this, "https://www.app-server.example/app/redesign/getBrowseHistory.do", map, new ServiceCallback<CommonListResult<MySaveResult>>()
		{
			@Override
			public void error(String message)
			{
				proDialoging.dismiss();
			}

			@Override
			public void done(int code, CommonListResult<MySaveResult> result)
			{
				ArrayList<MySaveResult> data = result.data;
				// Null data leaves the rows untouched. Page 1 swaps in the server list and later
				// pages append, e.g. 20 rows after page 1 become 40 after page 2.
				if (data != null)
				{
					if (pageNum == 1)
					{
						MySaveActivity.this.date = data;
					} else
					{
						MySaveActivity.this.date.addAll(result.data);
					}

					// setDate is needed because page 1 replaced the list object the adapter held.
					adapter.setDate(date);
					adapter.notifyDataSetChanged();
				}
				proDialoging.dismiss();

			}

		});
	}

	private void getCollection(final int pageNum)
	{
		// Unlike the history request, this one shows no progress dialog.
		HashMap<String, String> map = new HashMap<>();
		map.put("pageNum", pageNum + "");
		if (App.getInstance().getLoginUser() != null) map.put("userId", App.getInstance().getLoginUser().userId);
		map.put("numPerPage", "20");
		map.put("isPlayPage", "0");

		AsyncHttpHelp.httpGet(this, "https://www.app-server.example/app/member/getCollectionList.do", map, new ServiceCallback<CommonListResult<MySaveResult>>()
		{
			// Errors are ignored, so the list keeps its current rows.
			@Override
			public void error(String message)
			{

			}

			@Override
			public void done(int code, CommonListResult<MySaveResult> result)
			{
				ArrayList<MySaveResult> data = result.data;
				if (data != null)
				{
					if (pageNum == 1)
					{
						MySaveActivity.this.date2 = data;
					} else
					{
						MySaveActivity.this.date2.addAll(result.data);
					}
					adapter2.setDate(date2);
					adapter2.notifyDataSetChanged();
				}

			}

		});
	}

	private void initView()
	{
		title = findViewById(R.id.title);
		back = findViewById(R.id.back);
		yinpingxuanzhuan = findViewById(R.id.yinpingxuanzhuan);

		listView = findViewById(R.id.listview);
		beijing = findViewById(R.id.beijing);
		view = findViewById(R.id.caise);

		refreshLayout = findViewById(R.id.refreshLayout);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.yinpingxuanzhuan:
				// The player screen opens only when the music service is running, with yinpin 1
				// and the saved "zuijincate" category; this screen finishes either way.
				if (TServiceUtils.isServiceRunning(this, "com.bm.szs.listenstory.MyMusicService"))
				{
					Intent intent = new Intent(this, MyStoryPlayActivity.class);
					intent.putExtra("yinpin", 1);
					intent.putExtra("category", SharedPreferencesHelper.getString("zuijincate"));
					startActivity(intent);
				}
				finish();
				break;
		}
	}

	public void setXuanZhuan()
	{
		Animation operatingAnim2;
		// Linear interpolation keeps the rotation speed constant; onResume calls this while
		// playing and clears the animation otherwise.
		operatingAnim2 = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim2.setInterpolator(lin);
		yinpingxuanzhuan.setAnimation(operatingAnim2);
	}
}
