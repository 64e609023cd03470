/*
 * Builds the tool grid for the current user and wires each tile to its screen. initView reads the
 * logged-in user from App and picks one pair of parallel image and name arrays by userLevel. It
 * turns each index into an ImageTag for ToolAdapter, then installs a click listener chosen by the
 * same level test. Grid positions follow the order of the chosen name array, so each listener's
 * switch cases must match that order. For example, for level "2", positions 0, 1 and 2 open
 * WeekFoodAc, PrincipalWindowAc and PersimmonTreeExclusiveAc.
 */
package com.bm.szs.fm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bm.app.App;
import com.bm.base.adapter.ToolAdapter;
import com.bm.entity.ImageTag;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.tool.PersimmonTreeExclusiveAc;
import com.bm.szs.tool.PrincipalWindowAc;
import com.bm.szs.tool.WeekFoodAc;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ToolFm extends Fragment implements View.OnClickListener {

	private Context context;

	private GridView fgv_pic;

	private ToolAdapter adapter;

	private List<ImageTag> list = new ArrayList<ImageTag>();

	/**
	 * Replaced in initView by the login user, which may be null. The listeners read this field
	 * when a tile is tapped, not when they were created.
	 */
	User uInfo = new User();
	
	/**
	 * Each image array pairs index by index with the name array declared after it. Loops run to
	 * the name array's length and index the image array with the same i, so an image array shorter
	 * than its names would throw.
	 */
	private int[] imgArray = new int[] {
			R.drawable.tool_a,R.drawable.tool_b,R.drawable.tool_i};
	
	/**
	 * Only index 1 of this pair is used, for the logged-out case and for levels that match no
	 * branch.
	 */
	private String[] nameArray = new String[] {
			"每周食谱","柿子TV","园长之窗"};

	private int[] imgArrayOne = new int[] {
			R.drawable.tool_a,R.drawable.tool_b};
	
	private String[] nameOne = new String[] {
		 "每周食谱","柿子TV"};
	
	/**
	 * Used for levels "3" and "6"; the contents equal the level "4" arrays.
	 */
	private int[] imgArrayTwo = new int[] {
			R.drawable.tool_a,R.drawable.tool_b};
	
	private String[] nameTwo = new String[] {
		 "每周食谱","柿子TV"};
	
	/**
	 * For level "2". 园长之窗 sits at index 1 here, which is why that level's listener handles it in
	 * case 1 and moves 柿子TV to case 2.
	 */
	private int[] imgArrayThree = new int[] {
			R.drawable.tool_a,R.drawable.tool_i,R.drawable.tool_b};
	
	private String[] nameThree = new String[] {
		"每周食谱","园长之窗","柿子TV"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_find, container, false);

		this.context = getActivity();

		initView(view);
		return view;
	}

	private void initView(View view) {
		
		uInfo = App.getInstance().getLoginUser();
		// Clearing first keeps the list from growing when the view is recreated and initView runs
		// again on the same fragment.
		list.clear();
		// 按用户等级决定显示的工具
		if(uInfo == null){
			ImageTag tag = new ImageTag();
			tag.drawlabImg = imgArray[1];
			tag.name = nameArray[1];
			list.add(tag);
		}else if(uInfo.userLevel.equals("4")){
			for (int i = 0; i < nameOne.length; i++) {
				ImageTag tag = new ImageTag();
				tag.drawlabImg = imgArrayOne[i];
				tag.name = nameOne[i];
				list.add(tag);
			}
		}else if(uInfo.userLevel.equals("3") || uInfo.userLevel.equals("6")){
			for (int i = 0; i < nameTwo.length; i++) {
				ImageTag tag = new ImageTag();
				tag.drawlabImg = imgArrayTwo[i];
				tag.name = nameTwo[i];
				list.add(tag);
			}
		}else if(uInfo.userLevel.equals("2")){
			for (int i = 0; i < nameThree.length; i++) {
				ImageTag tag = new ImageTag();
				tag.drawlabImg = imgArrayThree[i];
				tag.name = nameThree[i];
				list.add(tag);
			}
		}else{
			// Any level other than "2", "3", "4" or "6" gets the same single tile as a logged-out
			// user.
			ImageTag tag = new ImageTag();
			tag.drawlabImg = imgArray[1];
			tag.name = nameArray[1];
			list.add(tag);
		}

		fgv_pic = (GridView) view.findViewById(R.id.fgv_pic);
		adapter = new ToolAdapter(context, list);
		fgv_pic.setAdapter(adapter);
		// The listener choice repeats the level test above, so each listener's cases line up with
		// the tiles just added.
		if(uInfo == null){
			fgv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Whatever position is tapped, the same not-logged-in message is shown.
					switch (position) {
					case 0:
						MainAc.instance.dialogToast("您尚未登录，无法使用该功能");
						break;
					case 1:
						MainAc.instance.dialogToast("您尚未登录，无法使用该功能");
						break;
					case 2:
						MainAc.instance.dialogToast("您尚未登录，无法使用该功能");
						break;
					case 3:
						MainAc.instance.dialogToast("您尚未登录，无法使用该功能");
						break;
					case 4:
						MainAc.instance.dialogToast("您尚未登录，无法使用该功能");
						break;
					case 5:
						MainAc.instance.dialogToast("您尚未登录，无法使用该功能");
						break;
					case 6:
						MainAc.instance.dialogToast("您尚未登录，无法使用该功能");
						break;
					case 7:
						MainAc.instance.dialogToast("您尚未登录，无法使用该功能");
						break;
					case 8:
						MainAc.instance.dialogToast("您尚未登录，无法使用该功能");
						break;
					default:
						break;
					}
				}
			});		
		}else if(uInfo.userLevel.equals("4")){
			fgv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					// 每周食谱
					case 0:
						Intent intent0 = new Intent(context, WeekFoodAc.class);
						startActivity(intent0);
						break;
					// 柿子TV
					case 1:
						// uInfo is read at tap time. A level "4" user fails this test and reaches
						// the else branch, which calls getUserInfo on MainAc before opening
						// PersimmonTreeExclusiveAc.
						if (uInfo != null && (uInfo.userLevel.equals("2") || uInfo.userLevel.equals("3"))) {
							MainAc.instance.dialogToast("您不具备该权限，无法查看该模块功能");
						} else {
							MainAc.instance.getUserInfo();
							Intent intent11 = new Intent(context, PersimmonTreeExclusiveAc.class);
							startActivity(intent11);
						}
						break;
					default:
						break;
					}
				}
			});
		}else if(uInfo.userLevel.equals("3") || uInfo.userLevel.equals("6")){
			fgv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					// 每周食谱
					case 0:
						Intent intent0 = new Intent(context, WeekFoodAc.class);
						startActivity(intent0);
						break;
					// 柿子TV
					case 1:
						// Here getUserInfo runs before the level check, unlike the level "4"
						// branch, where it runs only when access is granted.
						MainAc.instance.getUserInfo();
						// For a level "3" or "6" user both inequality tests fail, so the else
						// branch opens PersimmonTreeExclusiveAc.
						if (uInfo != null && !uInfo.userLevel.equals("3") && !uInfo.userLevel.equals("6")) {
							MainAc.instance.dialogToast("您不具备该权限，无法查看该模块功能");
						} else {
							Intent intent11 = new Intent(context, PersimmonTreeExclusiveAc.class);
							startActivity(intent11);
						}
						break;
					default:
						break;
					}
				}
			});
		}else if(uInfo.userLevel.equals("2")){
			fgv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					// 每周食谱
					case 0:
						Intent intent0 = new Intent(context, WeekFoodAc.class);
						startActivity(intent0);
						break;
					// 园长之窗
					case 1:
						// Position 1 is 园长之窗 in nameThree. A level "2" user fails this inequality
						// and reaches PrincipalWindowAc.
						if (uInfo != null && !uInfo.userLevel.equals("2")) {
							MainAc.instance.dialogToast("您不具备该权限，无法查看该模块功能");
						} else {
							Intent intent = new Intent(context, PrincipalWindowAc.class);
							startActivity(intent);
						}
						break;
					// 柿子TV
					case 2:
						// This branch has no level check for 柿子TV; getUserInfo runs just before
						// the activity starts.
						MainAc.instance.getUserInfo();
						Intent intent11 = new Intent(context, PersimmonTreeExclusiveAc.class);
						startActivity(intent11);
						break;
					default:
						break;
					}
				}
			});
		} 
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
