/*
 * Lists leave requests for the logged-in teacher and lets the teacher reply to one, which marks it
 * as handled. getLeaveList loads pages through the shared Pager, starting from page one on
 * pull-down and continuing on pull-up, and reads the count of unreplied requests. Tapping that
 * count swaps the list for getLeavenotPass, which keeps only stage "0" rows. The adapter gets the
 * handler; a TEACHERPERMIT_STATES message carries a row position and opens a reply dialog. The
 * dialog answers with message 2, and updateLeave sends the reply for the row at that position,
 * sets its stage to "1" and lowers the unreplied count.
 */
package com.bm.szs.index;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.IndexGridsAdapter;
import com.bm.base.adapter.TeacherPermitleaveAdapter;
import com.bm.dialog.UtilDialog;
import com.bm.entity.LeaveHistoryEntity;
import com.bm.entity.Model;
import com.bm.jpush.MyReceiver;
import com.bm.shizishu.R;
import com.bm.util.StringUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.Pager;
import com.lib.widget.RefreshViewPD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 批准 或者不批准的功能
 */
public class TeacherPermitLeaveAc extends BaseActivity {

	/**
	 * Message code that starts a reply; arg1 carries the position in list that updateLeave later
	 * reads.
	 */
	public static final int TEACHERPERMIT_STATES = 1001;
	private ListView lv_TeacherPermitleave;
	private TeacherPermitleaveAdapter adapter;
	private Context context;
	/**
	 * Backing list shared with the adapter; the positions carried in messages index into it, so a
	 * change between opening the dialog and replying would send the reply for a different row.
	 */
	private List<LeaveHistoryEntity> list = new ArrayList<LeaveHistoryEntity>();
	private LeaveHistoryEntity leaveHistoryEntity = null;
	private TextView tv_totle;
	private RefreshViewPD refresh_view;
	public Pager pager = new Pager(10);
    //未回复信息总数
    private int inPassTotal;
	/**
	 * Position kept between the two handler steps, because the dialog's reply message (code 2)
	 * carries only the text.
	 */
	int strPosition = 0;
	String strContent = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TEACHERPERMIT_STATES:
				strPosition = msg.arg1;
				UtilDialog.dialogEditButton(context, "提示", handler, 2);
				break;
			case 2:
				Model data = new Model();
				data = (Model) msg.obj;
				strContent = data.content;
				// Empty reply text falls back to the default approval wording, so confirming
				// without typing still approves the request.
				if(!TextUtils.isEmpty(strContent)){

				}else{
					strContent= "已通过";
				}
				updateLeave(strPosition,strContent);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_teacher_permitleave);
		context = this;
		setTitleName("批假");
		hideLeftText();
		initView();
		MyReceiver.indexSmallReadShow(IndexGridsAdapter.SAFETRA_CLICK);
	}

	/**
	 * 获取请假列表
	 */
	private void getLeaveList() {
		// Once the pager reports the last page, a pull-up only shows a toast and sends no request.
		if (pager.isLastPage()) {
			toast("没有更多了!");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getLoginUser().userId);
		map.put("pageNum", pager.nextPageToStr());
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/leave/getLeaveList.do", map,
				new ServiceCallback<CommonResult<LeaveHistoryEntity>>() {

					@Override
					public void error(String errorMsg) {
						hideProgressDialog();
						dialogToast(errorMsg);
					}

					@Override
					public void done(int code,
							CommonResult<LeaveHistoryEntity> result) {
						hideProgressDialog();
						// nextPage() still names the page just requested, because setCurrentPage
						// runs only at the end of this callback; page 1 means a refresh, so old
						// rows are dropped before the new ones are added.
						if (pager.nextPage() == 1) {
							list.clear();
						}
						if (result.data != null && result.data.leaveList != null) {
							list.addAll(result.data.leaveList);
							adapter.notifyDataSetChanged();
						}
						if(result.data!=null){
							if(result.data.total!=null){
								tv_totle.setVisibility(View.VISIBLE);
								tv_totle.setText("当前未回复信息"+getNullDataFor0(result.data.total)+"条");
                                // Kept as a number so updateLeave can count it down locally
                                // without fetching it again.
                                inPassTotal = Integer.parseInt(getNullDataFor0(result.data.total));
								// Registered again on every page load; tapping the count switches
								// to the unreplied-only view.
								tv_totle.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										getLeavenotPass();
									}
								});
							}
						}

						// Paging state advances with this page's row count.
						pager.setCurrentPage(pager.nextPage(), result.data != null && result.data.leaveList != null ? result.data.leaveList.size() : 0);
					}
				});
	}

	/***
	 * 查看未批准
	 */
	private void getLeavenotPass() {
		// Clears the list first so the filtered rows replace the paged ones; no pageNum is sent
		// and the pager is left as it was, so a later pull-up continues from its earlier page.
		list.clear();
		adapter.notifyDataSetChanged();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getLoginUser().userId);
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/leave/getLeaveList.do", map,
				new ServiceCallback<CommonResult<LeaveHistoryEntity>>() {

					@Override
					public void error(String errorMsg) {
						hideProgressDialog();
						dialogToast(errorMsg);
					}

					@Override
					public void done(int code,
									 CommonResult<LeaveHistoryEntity> result) {
						hideProgressDialog();
						if (result.data != null ){
							if(result.data.leaveList != null){
								for (int i = 0; i < result.data.leaveList.size();i++){
									// Only stage "0" rows are kept, the same state that
									// updateLeave changes to "1".
									if(result.data.leaveList.get(i).stage != null && result.data.leaveList.get(i).stage.equals("0")){
										list.add(result.data.leaveList.get(i));
										adapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
				});
	}

	private void updateLeave(int position,String content) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getLoginUser().userId);
		// Captured as final so the callback updates this same entity even if list is cleared or
		// refilled while the request runs.
		final LeaveHistoryEntity item = list.get(position);
		map.put("id", item.id);
		map.put("childId", item.childId);
		map.put("userLevel", App.getInstance().getLoginUser().userLevel);
		map.put("leaveReply",StringUtil.toUtf8(content));
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/leave/updateLeave.do", map,
				new ServiceCallback<StringResult>() {

					@Override
					public void error(String errorMsg) {
						hideProgressDialog();
						dialogToast(errorMsg);
					}

					@Override
					public void done(int code, StringResult result) {
						hideProgressDialog();
						// Updates the row in place instead of reloading, so it shows as handled at
						// once.
						item.stage = "1";
						adapter.notifyDataSetChanged();
						toast("操作成功");
						inPassTotal--;
						// The display is clamped at zero, e.g. a total of 1 followed by two
						// replies leaves inPassTotal at -1 but shows 0.
						if(inPassTotal<=0){
							tv_totle.setText("当前未回复信息0条");
						}else{
							tv_totle.setText("当前未回复信息"+inPassTotal+"条");
						}

					}
				});
	}

	public void initView() {
		tv_totle = findTextViewById(R.id.tv_totle);
		lv_TeacherPermitleave = findListViewById(R.id.lv_TeacherPermitleave);
		refresh_view = (RefreshViewPD) findViewById(R.id.refresh_views);
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_TeacherPermitleave);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {

			@Override
			public void onSnapToTop(int extraViewHeight) {
				// Pull-down resets paging so getLeaveList requests page 1 and replaces the list.
				pager.setFirstPage();
				getLeaveList();
			}

			@Override
			public void onSnapToBottom(int extraViewHeight) {
				getLeaveList();

			}
		});
		// The adapter receives the handler so that row actions can post TEACHERPERMIT_STATES back
		// to this activity.
		adapter = new TeacherPermitleaveAdapter(context, list,
				handler);
		lv_TeacherPermitleave.setAdapter(adapter);
		getLeaveList();
	}

}
