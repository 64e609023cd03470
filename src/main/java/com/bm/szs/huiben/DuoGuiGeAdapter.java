/*
 * Lists spec groups, one row per group, each showing the group's type and a grid of its names
 * backed by a fresh GuiGeGridAdapter. The first group's grid uses two columns and gets the image
 * list passed to the constructor. Every later group uses five columns and gets spimage2, a list
 * that starts empty.
 */
package com.bm.szs.huiben;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.huiben.result.HuiBenDetail;
import com.lib.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class DuoGuiGeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<HuiBenDetail.SpGroupBean> spGroup;
    private List<String> spimage;
    private int firstGroupColumns;
    private int otherGroupColumns;
    private GuiGeGridAdapter adapter;
    List<String> spimage2 = new ArrayList<>();
    private int chooseID = -1;
    boolean isClick = false;
    private String chooseText;
    private List<String> myguige;

    public DuoGuiGeAdapter(Context context, List<String> spimage, List<HuiBenDetail.SpGroupBean> spGroup) {
        this.context = context;
        this.spimage = spimage;
        this.spGroup = spGroup;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return spGroup.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row view is inflated only when no recycled one is given; either way its grid gets a
        // new adapter on each bind.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_guige_duo, null, true);
            holder.type = (TextView) view.findViewById(R.id.type);
            holder.gridView = (MyGridView) view.findViewById(R.id.girdview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.type.setText(spGroup.get(i).getSpType());
        // Example: with three groups, row 0 gets 2 columns with spimage, and rows 1 and 2 get 5
        // columns with spimage2.
        if (i == 0) {
            // The adapter field ends up holding only the grid adapter of the row bound last.
            adapter = new GuiGeGridAdapter(context,spGroup.get(0).getSpName(),spimage);
            holder.gridView.setNumColumns(2);
            holder.gridView.setAdapter(adapter);
        }else {
            adapter = new GuiGeGridAdapter(context,spGroup.get(i).getSpName(),spimage2);
            holder.gridView.setNumColumns(5);
            holder.gridView.setAdapter(adapter);
        }


        return view;
    }

    /**
     * Replaces the groups without notifying; call notifyDataSetChanged afterwards.
     */
    public void setDate(List<HuiBenDetail.SpGroupBean> spGroup) {
        this.spGroup = spGroup;
    }

    class ViewHolder {
        TextView type;//多规格
        MyGridView gridView;
    }

}
