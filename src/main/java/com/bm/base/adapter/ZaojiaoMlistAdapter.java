/*
 * Binds one group of up to three entries into three fixed slots. Each slot shows the entry's
 * termNum and loads its image with Picasso, or is made invisible when no entry fills it. Tapping a
 * filled slot opens EarlyEduEditAc with that entry's termId as the "termId" extra. Row views are
 * reused through a holder stored in the view tag, so every bind must reset each slot's text, image
 * and visibility.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.EarlyEduListEntity;
import com.bm.shizishu.R;
import com.bm.szs.zaojiao.EarlyEduEditAc;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Each list item is an array of length 1 to 3, as built by ZaojiaoListAdapter.
 */
public class ZaojiaoMlistAdapter extends BaseAd<EarlyEduListEntity.EarlyEduEntity[]> {
    private Context context;

    public ZaojiaoMlistAdapter(Context context, List<EarlyEduListEntity.EarlyEduEntity[]> list) {
        setActivity(context, list);
        this.context = context;

    }

    /**
     * Holds the three frame, image and text views of one row so recycled rows skip the lookups.
     */
    private class ItemView {
        TextView tv_shujia1, tv_shujia2, tv_shujia3;
        FrameLayout fl_shujia1, fl_shujia2, fl_shujia3;
        ImageView iv_shujia1, iv_shujia2, iv_shujia3;
    }

    @Override
    protected View setConvertView(View view, int position) {
        ItemView item = null;
        if (view == null) {
            item = new ItemView();
            view = mInflater.inflate(R.layout.item_mlist_zaojiaoac, null);
            item.fl_shujia1 = (FrameLayout) view.findViewById(R.id.fl_shujia1);
            item.fl_shujia2 = (FrameLayout) view.findViewById(R.id.fl_shujia2);
            item.fl_shujia3 = (FrameLayout) view.findViewById(R.id.fl_shujia3);
            item.iv_shujia1 = (ImageView) view.findViewById(R.id.iv_shujia1);
            item.iv_shujia2 = (ImageView) view.findViewById(R.id.iv_shujia2);
            item.iv_shujia3 = (ImageView) view.findViewById(R.id.iv_shujia3);
            item.tv_shujia1 = (TextView) view.findViewById(R.id.tv_shujia1);
            item.tv_shujia2 = (TextView) view.findViewById(R.id.tv_shujia2);
            item.tv_shujia3 = (TextView) view.findViewById(R.id.tv_shujia3);
            view.setTag(item);
        } else {
            item = (ItemView) view.getTag();
        }
        final EarlyEduListEntity.EarlyEduEntity[] model = mList.get(position);
        // An empty array, or a null first entry, hides all three frames. The checks for slots 2
        // and 3 below are still evaluated and can make those frames visible again.
        if (model.length > 0) {
            item.fl_shujia1.setVisibility(View.VISIBLE);
            if (model[0] != null) {
                item.tv_shujia1.setText(model[0].termNum);
                // Without an image URL, any pending Picasso load for this recycled ImageView is
                // cancelled, so an older request cannot fill it later, and the stale picture is
                // cleared.
                if (!TextUtils.isEmpty(model[0].image)) {
                    Picasso.with(context).load(model[0].image).into(item.iv_shujia1);
                } else {
                    Picasso.with(context).cancelRequest(item.iv_shujia1);
                    item.iv_shujia1.setImageDrawable(null);
                }
            } else {

                item.fl_shujia1.setVisibility(View.INVISIBLE);
                item.fl_shujia2.setVisibility(View.INVISIBLE);
                item.fl_shujia3.setVisibility(View.INVISIBLE);
            }
        } else {
            item.fl_shujia1.setVisibility(View.INVISIBLE);
            item.fl_shujia2.setVisibility(View.INVISIBLE);
            item.fl_shujia3.setVisibility(View.INVISIBLE);

        }
        // A missing second entry also hides slot 3. The next block checks slot 3 again on its own.
        if (model.length > 1 && model[1] != null) {
            item.fl_shujia2.setVisibility(View.VISIBLE);
            item.tv_shujia2.setText(model[1].termNum);
            if (!TextUtils.isEmpty(model[1].image)) {
                Picasso.with(context).load(model[1].image).into(item.iv_shujia2);
            } else {
                Picasso.with(context).cancelRequest(item.iv_shujia2);
                item.iv_shujia2.setImageDrawable(null);
            }
        } else {
            item.fl_shujia2.setVisibility(View.INVISIBLE);
            item.fl_shujia3.setVisibility(View.INVISIBLE);
        }
        // Slot 3 is shown only when the array has three elements and the third is non-null.
        if (model.length > 2 && model[2] != null) {
            item.fl_shujia3.setVisibility(View.VISIBLE);
            item.tv_shujia3.setText(model[2].termNum);
            if (!TextUtils.isEmpty(model[2].image)) {
                Picasso.with(context).load(model[2].image).into(item.iv_shujia3);
            } else {
                Picasso.with(context).cancelRequest(item.iv_shujia3);
                item.iv_shujia3.setImageDrawable(null);
            }
        } else {
            item.fl_shujia3.setVisibility(View.INVISIBLE);
        }

        // One Intent is shared by all three listeners. Each click overwrites the "termId" extra
        // before starting the activity, so the value sent is always the one from the slot just
        // tapped.
        final Intent intent = new Intent(context, EarlyEduEditAc.class);
        // Listeners are attached on every bind and capture this bind's model, replacing the ones
        // set when the recycled view was last bound.
        item.fl_shujia1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check skips the tap when the slot holds no entry.
                if (model[0] != null) {
                    Log.i("1234", "model[0]: " + model[0].termId);
                    intent.putExtra("termId", model[0].termId);
                    context.startActivity(intent);
                }
            }
        });
        item.fl_shujia2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (model[1] != null) {
                    Log.i("1234", "model[1]: " + model[1].termId);
                    intent.putExtra("termId", model[1].termId);
                    context.startActivity(intent);
                }
            }
        });
        item.fl_shujia3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (model[2] != null) {
                    Log.i("1234", "model[2]: " + model[2].termId);
                    intent.putExtra("termId", model[2].termId);
                    context.startActivity(intent);
                }
            }
        });
        return view;


    }

}
