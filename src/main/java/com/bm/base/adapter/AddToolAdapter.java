/*
 * Shows tool entries with an icon, a name and a check mark, and toggles each entry's checkStates
 * between 1 and 0 when its row is tapped. Rows are built in BaseAd's setConvertView hook, using
 * the inherited mInflater and mList.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.ImageTag;
import com.bm.shizishu.R;

import java.util.List;

public class AddToolAdapter extends BaseAd<ImageTag> {
    private Context context;
    String strTag;
    public AddToolAdapter(Context context, List<ImageTag> list, String strTag) {
        setActivity(context, list);
        this.strTag = strTag;
        this.context = context;
    }

    /**
     * 数据的绑定
     */
    @Override
    protected View setConvertView(View convertView, final int position) {
        final ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = mInflater.inflate(R.layout.list_item_index_tool,
                    null);
            itemView.iv_image = (ImageView) convertView
                    .findViewById(R.id.iv_image);// 图标
            itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            itemView.img_check = (ImageView) convertView.findViewById(R.id.img_check);
            itemView.ll_context = (LinearLayout) convertView.findViewById(R.id.ll_context);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        // Reset to visible on every bind, since a recycled row keeps its old visibility.
        itemView.img_check.setVisibility(View.VISIBLE);
        final ImageTag model = mList.get(position);
        model.isImgTag();

        itemView.tv_name.setText(model.name);

        // drawlabImg must be a drawable resource id, as it goes straight to setImageResource.
        itemView.iv_image.setImageResource(model.drawlabImg);

        // Only 1 counts as checked; any other value shows the off icon.
        if (model.checkStates==1){
            itemView.img_check.setImageResource(R.drawable.tool_cho_on);
        }else {
            itemView.img_check.setImageResource(R.drawable.tool_cho_off);
        }

       final ItemView finalitemView= itemView;
        // The tap updates the model and swaps the icon directly, without notifyDataSetChanged.
        // Because every bind picks the icon from checkStates, a recycled row still shows the
        // stored state. A tap on any value other than 1 sets it to 1.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (model.checkStates==1){
                    finalitemView.img_check.setImageResource(R.drawable.tool_cho_off);
                    model.checkStates=0;
                }else {
                    finalitemView.img_check.setImageResource(R.drawable.tool_cho_on);
                    model.checkStates=1;
                }
            }


        });
        return convertView;
    }

    private class ItemView {
        ImageView iv_image;
        TextView tv_name;
        ImageView  img_check;
        LinearLayout ll_context;
    }
}
