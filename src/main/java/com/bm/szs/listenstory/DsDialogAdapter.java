package com.bm.szs.listenstory;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.shizishu.R;

import java.util.List;

/**
 * 定时关闭对话框的选项列表，选中的一项标红并打勾；点击通过 MyOnClickListener 交给页面。
 */
public class DsDialogAdapter extends BaseAdapter {
    public interface MyOnClickListener {
        void OnClick(View view, int position);
    }

    private MyOnClickListener myOnClickListener;
    private Context context;
    private List<String> date;
    private LayoutInflater layoutInflater;
    private int selectedPosition;

    public DsDialogAdapter(Context context, List<String> date) {
        this.context = context;
        this.date = date;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int position) {
        return date.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_dialog_dingshi, null, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(date.get(position));
        boolean selected = position == selectedPosition;
        name.setTextColor(ContextCompat.getColor(context, selected ? R.color.text_red : R.color.text_black));
        convertView.findViewById(R.id.ds_check).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClickListener != null) {
                    myOnClickListener.OnClick(v, position);
                }
            }
        });
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }
}
