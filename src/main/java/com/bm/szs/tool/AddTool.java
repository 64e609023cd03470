/*
 * Lets the user choose which tool modules appear on the previous screen, in an add or a delete
 * mode set by the "tag" extra. initView fills the shared list that the grid adapter shows. In
 * delete mode it comes from the passed-in oldList; in add mode it comes from the module table for
 * the user's role, with entries already on the previous screen pre-checked. The adapter shows the
 * checkStates of those entries. Tapping the confirm text makes getAddModular copy the chosen
 * entries into the result intent and finish.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.AddToolAdapter;
import com.bm.entity.ImageTag;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *<p> 
 *@Description:添加/删除底部的控件
 *<p>
 */

public class AddTool extends BaseActivity implements View.OnClickListener {
	
	private Context context;
	
	private GridView fgv_pic;
	private AddToolAdapter adapter;
	private TextView tv_addTool;
	
	/**
	 * initView hands this same object to the adapter, then clears and refills it in place and
	 * calls notifyDataSetChanged.
	 */
	private List<ImageTag> list=new ArrayList<>();//界面显示的数据，并包含选中状态
	private List<ImageTag> addList=new ArrayList<>();//要返回给上个页面的模块
	private List<ImageTag> oldList=new ArrayList<>();//第一次进入时显示的内容，上个页面传递过来的
	private List<ImageTag> delList=new ArrayList<>();
	
	private int[] imgArray ={
			R.drawable.tool_a,
			R.drawable.tool_b,
			R.drawable.tool_i
	};
	
	private String[] nameArray={
			"每周食谱",
			"柿子TV",
			"园长之窗",
	};
	
	
	//家长掌握的模块名称
	private String[] parentArray={
			"每周食谱",
			"柿子TV"
		};
	// 家长掌握的模块模块的图片资源ID
	private int[] parentImg={
			R.drawable.tool_a,
			R.drawable.tool_b
	};	
	//老师掌握的模块名称
	private String[] teacherArray={
			"每周食谱",
			"柿子TV",
			};
		// 老师掌握的的模块的图片资源ID
	private int[] teacherImg={
				R.drawable.tool_a,
				R.drawable.tool_b
		};	

	//园长掌握的模块名称
	private String[] principalArray={
			"每周食谱",
			"园长之窗",
			"柿子TV",
			};
	// 园长掌握的模块的图片资源ID
	private int[] principalImg={
				R.drawable.tool_a,
				R.drawable.tool_i,
				R.drawable.tool_b
		};		
	/**
	 * Only "del" selects delete mode in onCreate and initView. getAddModular instead tests for
	 * "add", so any other value returns the unchecked entries.
	 */
	String strTag = "";//表示是删除还是添加
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_addtool);
		
		context=this;
		
		Intent intent = getIntent();
		strTag = intent.getStringExtra("tag");
		if(strTag.equals("del")){
			setTitleName("工具删除");
		}else{
			setTitleName("工具添加");
		}
		hideLeftText();
		initView();
	}
	
	public void initView(){
		
		tv_addTool=findTextViewById(R.id.tv_addTool);
		tv_addTool.setOnClickListener(this);		
		fgv_pic=(GridView) findViewById(R.id.fgv_pic);
		adapter = new AddToolAdapter(context, list,strTag);
		fgv_pic.setAdapter(adapter);
		
		User user = App.getInstance().getLoginUser();
		list.clear();
		Intent intent = getIntent();
		// Replaces the initial empty list with the list the previous screen sent under "oldList".
		oldList = (List<ImageTag>) intent.getSerializableExtra("oldList");
		if(strTag.equals("del")){
			if(oldList.size()>0){
				// Copies all but the last two entries, each reset to unchecked. For example, 5
				// entries give indices 0 to 2, and 2 entries copy nothing.
				for (int i = 0; i < oldList.size()-2; i++) {
					oldList.get(i).checkStates = 0;
					list.add(oldList.get(i));
				}
				adapter.notifyDataSetChanged();
			}
		}else{
		// Level "4" gets the parent table, "3" and "6" the teacher table, and "2" the principal
		// table. Any other level, or no logged-in user, leaves the list empty.
		if(user!=null){
			if(user.userLevel.equals("4")){//家长模块
				// Image and name arrays pair by index, and the loop bound comes from the image
				// array, so each name array must be at least as long as its image array and in the
				// same order.
				for (int i = 0; i < parentImg.length; i++) {
					ImageTag imageTag = new ImageTag();
					imageTag.drawlabImg = parentImg[i];
					imageTag.name = parentArray[i];					
					list.add(imageTag);
				}
				}else if(user.userLevel.equals("3")){//老师模块
					
				for (int i = 0; i < teacherImg.length; i++) {
					ImageTag imageTag = new ImageTag();
					imageTag.drawlabImg = teacherImg[i];
					imageTag.name = teacherArray[i];
					list.add(imageTag);
				}
				}else if(user.userLevel.equals("6")){//老师模块
					for (int i = 0; i < teacherImg.length; i++) {
						ImageTag imageTag = new ImageTag();
						imageTag.drawlabImg = teacherImg[i];
						imageTag.name = teacherArray[i];
						list.add(imageTag);
					}
				}else if(user.userLevel.equals("2")){
					for (int i = 0; i < principalImg.length; i++) {
						ImageTag imageTag = new ImageTag();
						imageTag.drawlabImg = principalImg[i];
						imageTag.name = principalArray[i];
						list.add(imageTag);
					}
				}
		}
		
		
		
		// Matches on name only. A module already on the previous screen starts checked, and
		// several matches just set 1 again.
		if(oldList.size()>0){
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < oldList.size(); j++) {
				if(list.get(i).name.equals(oldList.get(j).name)){
					list.get(i).checkStates = 1;
				}
			}	
		}
	}
		adapter.notifyDataSetChanged();	
	}
}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.tv_addTool){
			getAddModular();
		}
	}
	/**获取要添加的模块
	 * 
	 * 
	 */
	public void getAddModular(){
		
		// Add mode returns the entries marked 1. Otherwise the entries still at 0 are returned.
		// Each copy carries only the name and the image.
		if(strTag.equals("add")){
			for (int j = 0; j < list.size(); j++) {
				if(list.get(j).checkStates == 1){
					ImageTag imageTag1 = new ImageTag();
					imageTag1.name = list.get(j).name;
					imageTag1.drawlabImg = list.get(j).drawlabImg;
					addList.add(imageTag1);
				}				
			}
		}else{
			for (int j = 0; j < list.size(); j++) {
				if(list.get(j).checkStates == 0){
					ImageTag imageTag1 = new ImageTag();
					imageTag1.name = list.get(j).name;
					imageTag1.drawlabImg = list.get(j).drawlabImg;
					addList.add(imageTag1);
				}				
			}
		}
		Intent intent = new Intent();
		intent.putExtra("list", (Serializable)addList);
		intent.setClass(AddTool.this,MainAc.class);
		// Result code 1 with the chosen modules under the "list" extra.
		setResult(1, intent);
		finish();
	}
	
}
