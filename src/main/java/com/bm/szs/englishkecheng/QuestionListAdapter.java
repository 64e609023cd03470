/*
 * Option list for a multiple choice question. Each row takes its letter from its position, so
 * position 0 is A and position 2 is C. It takes its image from the url at that position.
 */
package com.bm.szs.englishkecheng;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.shizishu.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 选择题的选项列表：每行一个选项字母（A、B、C…）和选项图片。
 */
public class QuestionListAdapter extends BaseAd<String> {

    public QuestionListAdapter(Context context, List<String> date) {
        setActivity(context, date);
    }

    @Override
    protected View setConvertView(View view, int i) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_question_option, mParent, false);
        }
        ((TextView) view.findViewById(R.id.name)).setText(String.valueOf((char) ('A' + i)));
        ImageView picture = (ImageView) view.findViewById(R.id.picture);
        // Rows are reused, so both branches must set the image.
        if (!TextUtils.isEmpty(mList.get(i))) {
            Picasso.with(context).load(mList.get(i)).into(picture);
        } else {
            // For an empty url, the row's pending load is cancelled and the image cleared. Without
            // this, an earlier request could still fill the row with another option's picture.
            Picasso.with(context).cancelRequest(picture);
            picture.setImageDrawable(null);
        }
        return view;
    }
}
