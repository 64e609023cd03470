/*
 * Grid adapter for a month calendar. The caller supplies a list of DateEntity cells through
 * setDateList. Each cell shows its day number. Cells inside the month get a background icon chosen
 * by istag, and today gets blue text. Cells outside the month get white text and no icon. Each
 * cell carries its DateEntity as the view tag.
 */
package com.bm.canledar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.shizishu.R;

import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private Resources mRes;
    private List<DateEntity> mDataList;
    private int temp;
    /**
     * Overwritten in getView with the day of the most recently bound cell.
     */
    int index = -1;

    public CalendarGridViewAdapter(Context context, Resources res) {

        mContext = context;
        mRes = res;
    }

    public int getCount() {
        // Reports zero cells until setDateList has supplied a list.
        return (mDataList == null ? 0
                : mDataList.size());
    }

    public DateEntity getItem(int position) {
        return mDataList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        DateEntity entity = mDataList.get(position);
        int day = entity.day;
        index = day;
        // A new cell is inflated on every call and convertView is ignored, so no state carries
        // over between cells.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.calendar_item_layout, null);
        TextView tv_day = (TextView) layout
                .findViewById(R.id.calendar_item_tv_day);
        TextView tv_tip = (TextView) layout
                .findViewById(R.id.calendar_tip);
        ImageView iv_bg = (ImageView) layout.findViewById(R.id.iv_bg);
        if (null != mDataList) {
            tv_day.setText(mDataList.get(position).day + "");
            if (mDataList.get(position).isSelfMonthDate) {
                // istag "1" shows icon_2 and "2" shows icon_1. Any other value, including the
                // default "0", clears the image.
                if ("1".equals(getItem(position).istag)) {
                    iv_bg.setImageResource(R.drawable.icon_2);
                } else if ("2".equals(getItem(position).istag)) {
                    iv_bg.setImageResource(R.drawable.icon_1);
                } else {
                    iv_bg.setImageResource(0);
                }
            }
            if (mDataList.get(position).isNowDate && mDataList.get(position).isSelfMonthDate) {
                tv_day.setTextColor(mRes.getColor(R.color.text_blue));
            }
            // Out-of-month cells are handled last, so they override the text color and icon set
            // above.
            if (!mDataList.get(position).isSelfMonthDate) {
                tv_day.setTextColor(mRes.getColor(R.color.white));
                iv_bg.setImageResource(0);
            }
            // The DateEntity is stored as the tag so click handlers can recover the date from the
            // cell view.
            layout.setTag(mDataList.get(position));
        }


        return layout;
    }


    /**
     * Keeps the caller's list reference and does not call notifyDataSetChanged; refreshing the
     * grid is left to the caller.
     */
    public void setDateList(List<DateEntity> list) {
        mDataList = list;
    }

}
