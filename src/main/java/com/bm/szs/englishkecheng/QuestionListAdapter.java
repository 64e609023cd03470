package com.bm.szs.englishkecheng;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 选择题的选项列表：每行一个选项字母（A、B、C…）和选项图片。
 */
public class QuestionListAdapter extends BaseAdapter {
    private Context context;
    private List<String> date;

    public QuestionListAdapter(Context context, List<String> date) {
        this.context = context;
        this.date = date;
    }

    @Override
    public int getCount() {
        return date == null ? 0 : date.size();
    }

    @Override
    public Object getItem(int i) {
        return date.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_question_option, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.name)).setText(String.valueOf((char) ('A' + i)));
        ImageView picture = (ImageView) view.findViewById(R.id.picture);
        if (!TextUtils.isEmpty(date.get(i))) {
            Picasso.with(context).load(date.get(i)).into(picture);
        }
        return view;
    }
}
