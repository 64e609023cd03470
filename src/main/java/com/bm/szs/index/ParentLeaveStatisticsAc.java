/*
 * Shows the current child's leave-day counts for the week, the month and the term, and opens the
 * detail screen for whichever period is tapped. init binds the three count views and their three
 * label views to the same click listener, then makes one request for the counts. The response
 * fills only the count views. onClick sends both views of a period to
 * ParentLeaveStatisticsDetailAc with pageType "ParentLeaveStatisticsAc" and a type extra that
 * names the period.
 */
package com.bm.szs.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.entity.LeaveHistoryEntity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.tool.SharedPreferencesHelper;

import java.util.HashMap;

/**
 *家长 请假统计
 */

public class ParentLeaveStatisticsAc extends BaseActivity implements View.OnClickListener {


    private Context context;
    /**
     * Count views get server values, and the matching name views are static labels that are
     * clickable too.
     */
    private TextView tv_month,tv_semester,tv_week,tv_weekName,tv_monthName,tv_semesterName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_leavestatistics);
        setTitleName("请假统计");
        hideLeftText();
        context = this;
        init();
    }

    private void init() {
        tv_month = findTextViewById(R.id.tv_month);
        tv_week = findTextViewById(R.id.tv_week);
        tv_semester = findTextViewById(R.id.tv_semester);

        tv_weekName = findTextViewById(R.id.tv_weekName);
        tv_monthName = findTextViewById(R.id.tv_monthName);
        tv_semesterName = findTextViewById(R.id.tv_semesterName);

        tv_month.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_semester.setOnClickListener(this);

        tv_monthName.setOnClickListener(this);
        tv_weekName.setOnClickListener(this);
        tv_semesterName.setOnClickListener(this);

        // Counts are fetched once on creation and are not refreshed when the user returns from the
        // detail screen.
        getLeaveDayCount();

    }

    /**
     *查看天数
     */
    private void getLeaveDayCount() {
        HashMap<String,String> params = new HashMap<>();
        // Uses the same "baBayId" shared-preferences key as the leave-history screen, so both
        // screens show the same child.
        params.put("childId", SharedPreferencesHelper.getString("baBayId"));

        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.school-app.example/app/leave/getLeaveDayCount.do", params, new ServiceCallback<CommonResult<LeaveHistoryEntity>>() {
            @Override
            public void done(int i, CommonResult<LeaveHistoryEntity> commonResult) {
                hideProgressDialog();
                // When data is null the count views keep whatever the layout gave them.
                if(commonResult.data !=null){
                    tv_week.setText(getNullDataFor0(commonResult.data.week)); //周
                    tv_month.setText(getNullDataFor0(commonResult.data.month));
                    // The response field term feeds the semester view.
                    tv_semester.setText(getNullDataFor0(commonResult.data.term));
                }
            }
            @Override
            public void error(String s) {
                hideProgressDialog();
                dialogToast(s);
            }
        });

    }




    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // A count view and its label fall through to the same case, so tapping either opens
            // the same detail view.
            case R.id.tv_month:
            case R.id.tv_monthName:
                //月
                 intent = new Intent(context,ParentLeaveStatisticsDetailAc.class);
                intent.putExtra("pageType","ParentLeaveStatisticsAc");
                intent.putExtra("type","month");
                startActivity(intent);
                break;
            case R.id.tv_week:
            case R.id.tv_weekName:
                //周
                intent = new Intent(context,ParentLeaveStatisticsDetailAc.class);
                intent.putExtra("pageType","ParentLeaveStatisticsAc");
                intent.putExtra("type","week");
                startActivity(intent);
                break;
            case R.id.tv_semester:
            case R.id.tv_semesterName:
                //学期
                intent = new Intent(context,ParentLeaveStatisticsDetailAc.class);
                intent.putExtra("pageType","ParentLeaveStatisticsAc");
                // The detail screen receives "semester" here, even though the count response names
                // this period term.
                intent.putExtra("type","semester");
                startActivity(intent);
                break;

        }
    }
}
