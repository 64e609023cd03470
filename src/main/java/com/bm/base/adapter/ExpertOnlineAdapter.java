/*
 * Shows each PersimmonTreeExclusive as a row with a head image, user name and HTML-rendered
 * content, and opens ExpertOnlineDetailAc for that entry when the whole row is tapped. What a tap
 * does depends on the logged-in user held by App: with no user a toast is shown, and with a user
 * the detail screen opens only when userLevel is "4".
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.entity.User;
import com.bm.shizishu.R;
import com.bm.szs.tool.ExpertOnlineDetailAc;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExpertOnlineAdapter extends BaseAd<PersimmonTreeExclusive> {
    private Context context;

    public ExpertOnlineAdapter(Context c, List<PersimmonTreeExclusive> list) {
        setActivity(c, list);
        this.context = c;
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView iv = null;
        View views = convertView;
        if (convertView == null) {
            iv = new ItemView();
            views = mInflater.inflate(R.layout.item_list_expertonline, null);
            iv.img_head = (ImageView) views.findViewById(R.id.img_head);
            iv.tv_name = (TextView) views.findViewById(R.id.tv_name);
            iv.tv_comment = (TextView) views.findViewById(R.id.tv_comment);

            views.setTag(iv);
        } else {
            iv = (ItemView) views.getTag();
        }
        final PersimmonTreeExclusive model = mList.get(position);
        iv.tv_name.setText(getNullData(model.userName));
        // The content is parsed as HTML, so markup in the text is rendered rather than shown as
        // raw tags.
        iv.tv_comment.setText(Html.fromHtml(getNullData(model.content)));
        // The head image loads through the shared ImageLoader using the App's head-image display
        // options.
        ImageLoader.getInstance().displayImage(model.image, iv.img_head, App.getInstance().getHeadImage());

        views.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                User user = App.getInstance().getLoginUser();
                if (user != null) {
                    // A logged-in user at any other level gets neither the detail screen nor a
                    // message; the detail screen receives only the entry id as the "id" extra.
                    if (user.userLevel.equals("4")) {
                        Intent intent = new Intent(context, ExpertOnlineDetailAc.class);
                        intent.putExtra("id", model.id);
                        context.startActivity(intent);
                    }
                } else {
                    App.toast("您尚未登录，无法使用该功能");
                }
            }
        });


        return views;
    }

    private class ItemView {
        ImageView img_head;
        TextView tv_name;
        TextView tv_comment;
    }

}
