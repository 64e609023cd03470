/*
 * Renders a ranking of children by persimmon count. The rank comes from the list position, so the
 * list must already be in ranking order. The top three rows show medal images in place of a
 * number, and later rows show the one-based rank, capped at "999+". Each row also loads the
 * child's photo with Glide, picks a sex icon from a code, and shows the name, school and count.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.PersimmonNum;
import com.bm.shizishu.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PersimmonNumAdapter extends BaseAd<PersimmonNum> {

    /**
     * Kept for Glide.with. The same context also goes to the base class through setActivity.
     */
    private Context context;

    public PersimmonNumAdapter(Context context, ArrayList<PersimmonNum> list) {
        setActivity(context, list);
        this.context = context;
    }

    @Override
    protected View setConvertView(View convertView, int position) {

        ItemView view;
        if (convertView == null) {
            view = new ItemView();
            convertView = mInflater.inflate(R.layout.item_list_persimmon_ranking, null);

            view.iv_mpersimmon_ranking = (ImageView) convertView.findViewById(R.id.iv_mpersimmon_ranking);
            view.iv_mpersimmon_photo = (ImageView) convertView.findViewById(R.id.iv_mpersimmon_photo);
            view.iv_mpersimmon_sex = (ImageView) convertView.findViewById(R.id.iv_mpersimmon_sex);

            view.tv_mpersimmon_ranking = (TextView) convertView.findViewById(R.id.tv_mpersimmon_ranking);
            view.tv_mpersimmon_ranking_name = (TextView) convertView.findViewById(R.id.tv_mpersimmon_ranking_name);
            view.tv_mpersimmon_ranking_school = (TextView) convertView.findViewById(R.id.tv_mpersimmon_ranking_school);
            view.tv_mpersimmon_num = (TextView) convertView.findViewById(R.id.tv_mpersimmon_num);

            convertView.setTag(view);
        } else {
            view = (ItemView) convertView.getTag();
        }

        PersimmonNum model = mList.get(position);//设置数据
        // Positions 0, 1 and 2 show the gold, silver and copper images. They hide the number as
        // INVISIBLE, which keeps its layout space so rows stay aligned.
        if (position == 0) {
            view.iv_mpersimmon_ranking.setVisibility(View.VISIBLE);
            view.iv_mpersimmon_ranking.setImageResource(R.drawable.persimmon_glod);
            view.tv_mpersimmon_ranking.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            view.iv_mpersimmon_ranking.setVisibility(View.VISIBLE);
            view.iv_mpersimmon_ranking.setImageResource(R.drawable.persimmon_silver);
            view.tv_mpersimmon_ranking.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            view.iv_mpersimmon_ranking.setVisibility(View.VISIBLE);
            view.iv_mpersimmon_ranking.setImageResource(R.drawable.persimmon_copper);
            view.tv_mpersimmon_ranking.setVisibility(View.INVISIBLE);
        } else {
            view.iv_mpersimmon_ranking.setVisibility(View.INVISIBLE);
            view.tv_mpersimmon_ranking.setVisibility(View.VISIBLE);
            // Position 998 shows "999", while position 999 and later show "999+", so the text
            // never exceeds four characters.
            if (position > 998) {
                view.tv_mpersimmon_ranking.setText("999+");
            } else {
                view.tv_mpersimmon_ranking.setText((position + 1) + "");
            }
        }
        // The error drawable is shown when the child's photo fails to load.
        Glide.with(context).load(model.childPhoto).error(R.drawable.persimmon_listitem_user_photo).crossFade().into(view.iv_mpersimmon_photo);
        // Code "0" selects the boy icon and "1" the girl icon. Any other code sets no icon in this
        // call.
        if ("0".equals(model.childSex)) {
            view.iv_mpersimmon_sex.setImageResource(R.drawable.persimmon_ranking_boy);
        } else if ("1".equals(model.childSex)) {
            view.iv_mpersimmon_sex.setImageResource(R.drawable.persimmon_ranking_girl);
        }
        view.tv_mpersimmon_ranking_name.setText(model.childName);
        view.tv_mpersimmon_ranking_school.setText(model.childSchool);
        view.tv_mpersimmon_num.setText(model.persimmonNum);
        return convertView;

    }

    private class ItemView {
        private ImageView iv_mpersimmon_ranking;
        private ImageView iv_mpersimmon_photo;
        private ImageView iv_mpersimmon_sex;
        private TextView tv_mpersimmon_ranking;
        private TextView tv_mpersimmon_ranking_name;
        private TextView tv_mpersimmon_ranking_school;
        private TextView tv_mpersimmon_num;
    }
}
