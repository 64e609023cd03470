/*
 * Builds an expandable contact list that groups users under their grade name and, on a tap, either
 * toggles a selection checkbox or opens a one-to-one chat. The four-argument constructor runs
 * initData to fill gradeNames and map from the user list. Then init inflates the layout and hands
 * list, map, gradeNames and activityType to ChatPhoneJzAdapter. The click listener resolves a
 * child through the same gradeNames and map, so group and child positions follow the order those
 * collections hold.
 */
package com.bm.szs.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.bm.base.adapter.ChatPhoneJzAdapter;
import com.bm.entity.User;
import com.bm.im.api.ImApi;
import com.bm.shizishu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JzCourseListFrameLayout extends FrameLayout {
    private ExpandableListView epaListView;

    public ChatPhoneJzAdapter adapter;

    private List<User> list = new ArrayList<User>();
    private Context context;

    private String state;
    private String activityType = "";



    /**
     * Maps each grade name to its users; its keys are exactly the entries of gradeNames.
     */
    private Map<String, ArrayList<User>> map = new HashMap<String, ArrayList<User>>();
    /**
     * Grade names in first-seen order, which fixes the group order the adapter gets and that
     * clicks index into.
     */
    private List<String> gradeNames = new ArrayList<String>();


    /**
     * Used when inflated from XML: initData is not run, so the adapter gets an empty list and
     * empty grouping.
     */
    public JzCourseListFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public JzCourseListFrameLayout(Context context, String state,
                                   String activityType, List<User> list) {
        super(context);
        this.context = context;
        this.state = state;
        this.activityType = activityType;
        this.list = list;

        // initData must run before init, because init builds the adapter from map and gradeNames.
        initData();
        init();


    }

    private void initData() {
        for (int i = 0; i < list.size(); i++) {
            String grade = list.get(i).gradeName;
            // Null, empty or whitespace-only grades all fall into the 其它 group. Example: grades A,
            // null, B, A give gradeNames [A, 其它, B], with map entry A holding the first and fourth
            // users.
            if (grade == null || TextUtils.isEmpty(grade.trim())) {
                grade = "其它";
            }
            if (!gradeNames.contains(grade)) {
                gradeNames.add(grade);
                map.put(grade, new ArrayList<User>());
            }
            map.get(grade).add(list.get(i));
        }
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.jz_course_framelayout, this);
        epaListView = (ExpandableListView) findViewById(R.id.list);
        epaListView.setVerticalScrollBarEnabled(false);

        adapter = new ChatPhoneJzAdapter(context, list, map, gradeNames, activityType);
        epaListView.setAdapter(adapter);

        epaListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // In the right mode a tap only flips the row's checkbox held in the view tag; a
                // row without that tag is ignored.
                if ("right".equals(activityType)) {
                    if (v.getTag() instanceof ChatPhoneJzAdapter.ItemView) {
                        ChatPhoneJzAdapter.ItemView view = (ChatPhoneJzAdapter.ItemView) v.getTag();
                        view.cbCheck.toggle();
                    }
                } else {
                    // Syncs the tapped user's info before starting ChatActivity66 with that userId
                    // and chatType 1.
                    ImApi.syncUserInfo(map.get(gradeNames.get(groupPosition)).get(childPosition));



                    Intent intent = new Intent(context, ChatActivity66.class);

                    intent.putExtra("userId", map.get(gradeNames.get(groupPosition)).get(childPosition).userId);
                    intent.putExtra("chatType", 1);
                    context.startActivity(intent);
                }
                // Returning true marks the child click as handled.
                return true;
            }
        });

    }


}
