/*
 * Lists students with their name, user number and a count, and marks a zero count with its own
 * label and background. Rows reuse their inflated views through a ViewHolder tag. Taps on the
 * count field are passed, with the row position, to the listener set by the caller. The list is
 * held by reference and swapped through setData.
 */
package com.bm.szs.kecheng;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.kecheng.result.StatisticResult;

import java.util.List;

public class StudyStatisticsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<StatisticResult.SearchListBean> date;
    /**
     * Null until setMyOnClickListener is called, and taps on the count are ignored until then.
     */
    private MyOnClickListener myOnClickListener;

    public StudyStatisticsAdapter(Context context, List<StatisticResult.SearchListBean> date) {
        this.context = context;
        this.date = date;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_studystatistics, null, false);
            holder.beijing = (LinearLayout) convertView.findViewById(R.id.beijing);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.studyId = (TextView) convertView.findViewById(R.id.studyId);
            holder.jilu = (TextView) convertView.findViewById(R.id.jilu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getCount() must not return null, because equals is called on it. The count is compared
        // as text, so only exactly "0" takes this branch, while "00" would be shown as is.
        if(date.get(position).getCount().equals("0")){
            holder.jilu.setText("未读");
            holder.beijing.setBackgroundColor(ContextCompat.getColor(context,R.color.whiteblue));
        }else{
            // A non-zero count is shown verbatim and the background goes back to white, which
            // clears any whiteblue left on a recycled row.
            holder.jilu.setText(date.get(position).getCount());
            holder.beijing.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }

        holder.studyId.setText(date.get(position).getUserNo());
        holder.name.setText(date.get(position).getKidName());

        // The listener is rebound on every call to keep position current on recycled views. Only
        // jilu reacts to taps, not the whole row.
        holder.jilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClickListener != null) {
                    myOnClickListener.onClick(v, position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        LinearLayout beijing;
        TextView name;
        TextView studyId;
        TextView jilu;
    }

    public void setData(List<StatisticResult.SearchListBean> date) {
        this.date = date;
    }


    public interface MyOnClickListener {
        void onClick(View v, int position);
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }
}
