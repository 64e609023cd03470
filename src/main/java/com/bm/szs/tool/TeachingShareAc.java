/*
 * Menu screen whose five tiles each start another activity. Two of the tiles open the same
 * CharacteristicEducationAc and differ only in the typeName extra they pass.
 */
package com.bm.szs.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;

/****
 * 教学分享：teachingShare/getShareList.do 的各个列表（shareType 1课程、2名师指导、3特色教育、4跟我学）的入口
 */
public class TeachingShareAc extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_teaching_share);
		setTitleName("教学分享");
		findViewById(R.id.ll_a).setOnClickListener(this);
		findViewById(R.id.ll_b).setOnClickListener(this);
		findViewById(R.id.ll_c).setOnClickListener(this);
		findViewById(R.id.ll_d).setOnClickListener(this);
		findViewById(R.id.ll_e).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids outside the five tiles return before startActivity, so intent is only used once it
		// has been assigned.
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_a:
			intent = new Intent(this, CurriculumAc.class);
			break;
		case R.id.ll_b:
			intent = new Intent(this, ActivityRecommendationAc.class);
			break;
		case R.id.ll_c:
			// 特色教育按类型名区分，名称与SZSUtil.getJXCodeByName一致
			intent = new Intent(this, CharacteristicEducationAc.class);
			intent.putExtra("typeName", "英语教学");
			break;
		case R.id.ll_d:
			// Same target as the tile above, told apart only by its typeName.
			intent = new Intent(this, CharacteristicEducationAc.class);
			intent.putExtra("typeName", "蒙台梭利教学");
			break;
		case R.id.ll_e:
			intent = new Intent(this, GameAc.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}

}
