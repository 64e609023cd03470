/*
 * Renders one row per year entry: the year number with a fixed suffix, plus a nested MyListView
 * showing that year's shujiaList. The entries are regrouped into rows of at most three and handed
 * to ZaojiaoMlistAdapter, which draws each group as one row. Row views are reused through a holder
 * stored in the view tag.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.EarlyEduListEntity;
import com.bm.entity.EarlyEduListEntity.EarlyEduEntity;
import com.bm.entity.EarlyEduYearShujiaEntity;
import com.bm.shizishu.R;
import com.lib.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ZaojiaoListAdapter extends BaseAd<EarlyEduYearShujiaEntity> {
    private Context context;

    public ZaojiaoListAdapter(Context context, List<EarlyEduYearShujiaEntity> list) {
        setActivity(context, list);
        this.context = context;
    }

    /**
     * Holder cached in the view tag, so a recycled row skips the findViewById lookups.
     */
    private class ItemView {
        TextView tv_year_earlyedu;
        MyListView mlistview_year_earlyedu;
    }

    @Override
    protected View setConvertView(View view, int position) {
        ItemView item = null;
        if (view == null) {
            item = new ItemView();
            view = mInflater.inflate(R.layout.item_zaojiaoac, null);
            item.tv_year_earlyedu = (TextView) view.findViewById(R.id.tv_year_earlyedu);
            item.mlistview_year_earlyedu = (MyListView) view.findViewById(R.id.mlistview_year_earlyedu);
            view.setTag(item);
        } else {
            item = (ItemView) view.getTag();
        }
        EarlyEduYearShujiaEntity model = mList.get(position);
        item.tv_year_earlyedu.setText(model.year + "年");

        ArrayList<EarlyEduEntity> list = model.shujiaList;
        //分三个一行
        List<EarlyEduEntity[]> listMlist = new ArrayList<EarlyEduListEntity.EarlyEduEntity[]>();
        // An empty shujiaList leaves listMlist empty, so the nested list shows no rows.
        if (list.size() > 0) {
            // Up to three entries fit in a single row, sized exactly to the entry count.
            if (list.size() <= 3) {
                EarlyEduEntity[] row = new EarlyEduListEntity.EarlyEduEntity[ list.size()];
                for (int i = 0; i < list.size(); i++) {
                    row[i] = list.get(i);
                }
                listMlist.add(row);
            } else {
                // Integer division already truncates, so floor changes nothing. With 7 entries
                // fullRows is 2, and the loop builds rows of 3, 3 and 1.
                int fullRows = (int) Math.floor(list.size() / 3);
                // The second condition stops an empty trailing row when the size is a multiple of
                // three: with 6 entries fullRows is 2, and j = 2 fails 6 < 6, so only two rows are
                // built.
                for (int j = 0; j <= fullRows && j * 3 < list.size(); j++) {
                    EarlyEduEntity[] row;
                    // The row length is the number of entries left, capped at three, so the three
                    // checks below fill every slot and no row holds a null.
                    if (list.size() > j * 3 + 2) {
                        row = new EarlyEduListEntity.EarlyEduEntity[3];
                    } else if (list.size() > j * 3 + 1) {
                        row = new EarlyEduListEntity.EarlyEduEntity[2];
                    } else {
                        row = new EarlyEduListEntity.EarlyEduEntity[1];
                    }
                    if (list.size() > j * 3) {
                        row[0] = list.get(j * 3);
                    }
                    if (list.size() > j * 3 + 1) {
                        row[1] = list.get(j * 3 + 1);

                    }
                    if (list.size() > j * 3 + 2) {
                        row[2] = list.get(j * 3 + 2);
                    }
                    listMlist.add(row);
                }
            }
        }
        // A fresh inner adapter is built on every bind because the row view may be recycled from
        // another year.
        ZaojiaoMlistAdapter adapter = new ZaojiaoMlistAdapter(context, listMlist);
        item.mlistview_year_earlyedu.setAdapter(adapter);

        return view;

    }

}
