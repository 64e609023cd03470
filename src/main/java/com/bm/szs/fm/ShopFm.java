/*
 * Shows a fixed gallery of six titled pictures in a ListView. onCreateView inflates the layout,
 * keeps the hosting activity as context and calls initView. initView rebuilds the entries from
 * hard-coded titles and drawable ids and hands them to MyAdapter. The adapter then inflates or
 * reuses one row per entry and fills in its text and image.
 */
package com.bm.szs.fm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.ShopEntity;
import com.bm.shizishu.R;
import com.bm.util.LoadLocalImageUtil;
import com.lib.widget.RoundImageViewSize;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ShopFm extends Fragment implements View.OnClickListener {

    private Context context;

    private RoundImageViewSize img_roundImage; // 圆形头像

    private ArrayList<ShopEntity> shopEntities = new ArrayList<ShopEntity>();

    private ListView lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_shop, container, false);
        // context must be set before initView, because both the adapter constructor and row
        // inflation read it.
        this.context = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        ShopEntity e1 = new ShopEntity();
        e1.title = "学校走廊";
        e1.image = R.drawable.pic_1;

        ShopEntity e2 = new ShopEntity();
        e2.title = "学校大厅";
        e2.image = R.drawable.pic_2;

        ShopEntity e3 = new ShopEntity();
        e3.title = "教室内景";
        e3.image = R.drawable.pic_3;

        ShopEntity e4 = new ShopEntity();
        e4.title = "亲子活动室";
        e4.image = R.drawable.pic_4;

        ShopEntity e5 = new ShopEntity();
        e5.title = "美工教室";
        e5.image = R.drawable.pic_5;

        ShopEntity e6 = new ShopEntity();
        e6.title = "早教中心";
        e6.image = R.drawable.pic_6;

        // The list is a field that outlives the view. Clearing it first stops the six entries from
        // being added twice when onCreateView runs again on the same fragment instance.
        shopEntities.clear();
        shopEntities.add(e1);
        shopEntities.add(e2);
        shopEntities.add(e3);
        shopEntities.add(e4);
        shopEntities.add(e5);
        shopEntities.add(e6);

        // findViewById returns null if fm_shop has no R.id.lv view, and setAdapter on the next
        // line would then throw.
        lv = (ListView) view.findViewById(R.id.lv);

        lv.setAdapter(new MyAdapter(context, shopEntities));
    }

    class MyAdapter extends BaseAd<ShopEntity> {

        public MyAdapter(Context context, ArrayList<ShopEntity> list) {
            setActivity(context, list);
        }

        /**
         * Builds or recycles one row. A new row is inflated only when convertView is null, and its
         * two child views are cached in an ItemView tag. A recycled row skips findViewById and
         * only has its title and image rewritten for the entry at this position.
         */
        @Override
        protected View setConvertView(View convertView, int position) {
            ItemView iv = null;
            if (convertView == null) {
                iv = new ItemView();
                convertView = View.inflate(context, R.layout.test_shop, null);
                iv.tv = (TextView) convertView.findViewById(R.id.tv);
                iv.iv = (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(iv);
            } else {
                iv = (ItemView) convertView.getTag();
            }
            ShopEntity entity = mList.get(position);

            iv.tv.setText(entity.title);
            // image holds a drawable resource id, not a path, so it is shown through
            // displayFromDrawable.
            LoadLocalImageUtil.getInstance().displayFromDrawable(entity.image,
                    iv.iv);
            return convertView;
        }

        /**
         * Per-row holder stored as the row's tag; its two fields are looked up once, when the row
         * is first inflated.
         */
        class ItemView {
            TextView tv;
            ImageView iv;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        default:
            break;
        }
    }

}
