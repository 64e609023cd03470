/*
 * Menu screen for the director club: each of three text entries opens its own activity. The title
 * is set and the left text hidden on creation. Each tap is dispatched by view id.
 */
package com.bm.szs.julebu;

import android.os.Bundle;
import android.view.View;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;

/**
 * 园长俱乐部：进入园长之家、经验发布、幼教资讯
 */
public class DirectorClubAc extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_directorclub);
		hideLeftText();
		setTitleName("园长俱乐部");
		findViewById(R.id.tv_home).setOnClickListener(this);
		findViewById(R.id.tv_experience).setOnClickListener(this);
		findViewById(R.id.tv_preschool).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id outside the three registered views does nothing.
		switch (v.getId()) {
			case R.id.tv_home:
				openActivity(HomeDirectorAc.class);
				break;
			case R.id.tv_experience:
				openActivity(ExperienceRelaseAc.class);
				break;
			case R.id.tv_preschool:
				openActivity(PreschooEucationAc.class);
				break;
		}
	}
}
