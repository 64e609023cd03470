/*
 * List adapter for the timed-close dialog. It marks one position as selected and forwards row taps
 * to a listener set by the page. The page must call setSelectedPosition and then trigger a redraw
 * for the mark to move.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.shizishu.R;

import java.util.List;

/**
 * 定时关闭对话框的选项列表，选中的一项标红并打勾；点击通过 MyOnClickListener 交给页面。
 */
public class DsDialogAdapter extends BaseAd<String> {
    public interface MyOnClickListener {
        void OnClick(View view, int position);
    }

    private MyOnClickListener myOnClickListener;
    /**
     * Defaults to 0, so the first option shows as selected until the page sets another one.
     */
    private int selectedPosition;

    public DsDialogAdapter(Context context, List<String> date) {
        setActivity(context, date);
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_dialog_dingshi, null, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(mList.get(position));
        // Color and check mark are set on every bind, so a recycled row never keeps the last row's
        // selection.
        boolean selected = position == selectedPosition;
        name.setTextColor(ContextCompat.getColor(context, selected ? R.color.text_red : R.color.text_black));
        convertView.findViewById(R.id.ds_check).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // The listener is replaced on each bind, so a recycled row reports the position it shows
        // now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set.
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
