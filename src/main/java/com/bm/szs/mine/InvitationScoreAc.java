/*
 * Shows the logged-in user's invitation-score entries page by page, with a header for income,
 * spending and total. onCreate reads the "id" extra, builds the views and requests the first page.
 * Pull-down resets the pager and reloads, and pull-up asks for the next page. Each response adds
 * to the shared list behind the adapter. On the first page, the last element is used for the
 * header and taken out of the list.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.InvitationScoreAdapter;
import com.bm.entity.InvitationScoreEntity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.tool.Pager;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;

public class InvitationScoreAc extends BaseActivity{

	private ImageButton ib_left;
	private TextView tv_score_detail,tv_score;
	private ListView lv; 
	private InvitationScoreAdapter adapter;
	private ArrayList<InvitationScoreEntity> list=new ArrayList<InvitationScoreEntity>();
	private RefreshViewPD refresh_view;
	/**
	 * Page size 10. It supplies pageNum and decides when further requests are skipped.
	 */
	private Pager pager=new Pager(10);
	private String id;
	private Context context;

	/************************************************************************************
	 * 分页获取积分详情 
	 ************************************************************************************/
	private void getDetailsOfIntegral() {
		// Once the pager reports the last page, no request is sent and only a toast appears, so
		// pulling up after the end does nothing else.
		if(pager.isLastPage()){
			toast("没有更多了!");
		}else{
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("id", id);
			params.put("userId", App.getInstance().getLoginUser().userId);
			// A null or empty shareRegister is sent as an empty string rather than being left out
			// of the parameters.
			if (TextUtils.isEmpty(App.getInstance().getLoginUser().shareRegister)){
				params.put("shareRegister", "");
			}else {
				params.put("shareRegister", App.getInstance().getLoginUser().shareRegister);
			}
			params.put("pageNum", pager.nextPageToStr());
			showProgressDialog();
			AsyncHttpHelp.httpGet(context, "https://www.app.example/app/ShareRegister/getdetailsOfIntegral.do", params, new ServiceCallback<CommonListResult<InvitationScoreEntity>>() {
				@Override
				public void error(String msg) {
					hideProgressDialog();
					dialogToast(msg);
				}
				@Override
				public void done(int method,CommonListResult<InvitationScoreEntity> result) {
					hideProgressDialog();
					// nextPage() being 1 means this answers a first-page request, either the
					// initial load or a pull-down after setFirstPage. Old rows are cleared only
					// then, so a pull-up appends instead.
					if(pager.nextPage() == 1){
						// 第一页的最后一项是收入/支出汇总
						if (result.data != null && !result.data.isEmpty()) {
							setData(result.data.get(result.data.size() - 1));
						}
						list.clear();
					}

					if (result.data!=null) {
						// Removing the summary keeps it out of the adapter. Example: a first page
						// of 5 items shows items 0 to 3 as rows and puts item 4 in the header.
						if(pager.nextPage() == 1 && !result.data.isEmpty()){
							result.data.remove(result.data.size() -1 );
						}
						list.addAll(result.data);
						adapter.notifyDataSetChanged();
					}
					// Moves the pager to the page just loaded, using the count of items received.
					// A null data counts as 0, and on the first page the size is read after the
					// summary element was removed.
					pager.setCurrentPage(pager.nextPage(), result.data != null ? result.data.size() : 0);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_score);
		id = getIntent().getStringExtra("id");
		context=this;
		initView();
		getDetailsOfIntegral();
	}

	/************************************************************************************
	 * 初始化控件 
	 ************************************************************************************/
	private void initView() {
		ib_left=(ImageButton) findViewById(R.id.ib_left);
		ib_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_score_detail = findTextViewById(R.id.tv_score_detail);
		tv_score = findTextViewById(R.id.tv_score);
		lv = findListViewById(R.id.lv);
		adapter = new InvitationScoreAdapter(context, list);
		lv.setAdapter(adapter);

		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		// Both pull directions are enabled and tied to the list's scrolling so the snap callbacks
		// below can fire.
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int index) {
				pager.setFirstPage();
				getDetailsOfIntegral();
			}
			@Override
			public void onSnapToBottom(int index) {
				getDetailsOfIntegral();
			}
		});
	}

	//设置收入，支出
	private void setData(InvitationScoreEntity entity) {
		// Shows the summary entity's add, reduce and total fields exactly as the server sent them.
		tv_score_detail.setText("收入 $ " + entity.add + " 支出 $ " + entity.reduce);
		tv_score.setText("$ " + entity.total + " 积分");
	}

}
