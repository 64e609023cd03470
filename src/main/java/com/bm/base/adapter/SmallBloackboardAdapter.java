package com.bm.base.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.NoticeEntity;
import com.bm.shizishu.R;

import java.util.List;

/**
 * Adapter for NoticeEntity rows. strPageType picks one of two row styles. "history" and
 * "noticeNum" build the sender label from the signed-in user and hide the read icon. Every other
 * value labels the row from the entity's own userType and userName and shows a read/unread icon.
 */
public class SmallBloackboardAdapter extends BaseAd<NoticeEntity> {

    private String strPageType;

    public SmallBloackboardAdapter(Context mActivity, List<NoticeEntity> mList, String strPageType) {
        setActivity(mActivity, mList);
        this.strPageType = strPageType;
    }

    /**
     * Changes only the page type and then redraws every row; the list contents stay the same.
     */
    public void myNotifi(String strPageType) {
        this.strPageType = strPageType;
        notifyDataSetChanged();
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView holder;
        // A view is inflated and its children looked up once. Later binds get the holder back from
        // the tag, so each row can't skip any setter below without showing a previous row's value.
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.item_list_small_blackboard,
                    null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.img_small_ico = (ImageView) convertView.findViewById(R.id.img_small_ico);
            holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
            holder.img_read = (ImageView) convertView.findViewById(R.id.img_read);
            holder.view = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }

        NoticeEntity mainEntity = mList.get(position);
        holder.tv_describe.setText(Html.fromHtml(getNullData(mainEntity.content)));
        holder.tv_time.setText(getNullData(mainEntity.createDate).substring(5));

        // In these page types the label comes from App's current user, not the entity. The
        // branches are tried in order, so count "1" with level "3" takes the first branch before
        // the plain level "3" branch.
        if ("history".equals(strPageType) || "noticeNum".equals(strPageType)) {
            String strName = App.getInstance().getLoginUser().userName;
            if ("1".equals(mainEntity.count) && "3".equals(App.getInstance().getLoginUser().userLevel)) {//老师别人发的
                String strOne = "【老师：" + strName
                        + "<font color='#ea5413'> >> </font>"
                        + mainEntity.kidName + "】";
                // Html.fromHtml turns the font tag into coloured ">>" text; the other labels hold
                // no markup and are set as plain strings.
                holder.tv_name.setText(Html.fromHtml(strOne));
                holder.img_small_ico.setImageResource(R.drawable.small_t);
            } else if ("2".equals(App.getInstance().getLoginUser().userLevel)) {//园长本人发的
                String strTwo = "【园长：" + strName
                        + "】";
                holder.tv_name.setText(strTwo);
                holder.img_small_ico.setImageResource(R.drawable.small_y);
            } else if ("3".equals(App.getInstance().getLoginUser().userLevel)) {//老师本人发的
                String strTwo = "【老师：" + strName
                        + "】";
                holder.tv_name.setText(strTwo);
                holder.img_small_ico.setImageResource(R.drawable.small_t);
            } else if ("6".equals(App.getInstance().getLoginUser().userLevel)) {//保健老师本人发的
                String strTwo = "【保健老师：" + strName
                        + "】";
                holder.tv_name.setText(strTwo);
                holder.img_small_ico.setImageResource(R.drawable.small_t);
            }

            // Both branches set img_read and view visibility, because a recycled row may have been
            // bound under the other page type.
            holder.img_read.setVisibility(View.GONE);
            holder.view.setVisibility(View.VISIBLE);
        } else {
            // userType is compared with fixed labels. "柿子树" and "幼儿园" rows show no user name; the
            // others show "type：name".
            if ("柿子树".equals(mainEntity.userType)) {
                String strSon = "【柿子树】";
                holder.tv_name.setText(strSon);
                holder.img_small_ico.setImageResource(R.drawable.small_s);
            } else if ("园长".equals(mainEntity.userType)) {
                String strSon = "【" + mainEntity.userType + "：" + mainEntity.userName + "】";
                holder.tv_name.setText(strSon);
                holder.img_small_ico.setImageResource(R.drawable.small_y);
            } else if ("老师".equals(mainEntity.userType)) {
                String strSon = "【" + mainEntity.userType + "：" + mainEntity.userName + "】";
                holder.tv_name.setText(strSon);
                holder.img_small_ico.setImageResource(R.drawable.small_t);
            } else if ("保健老师".equals(mainEntity.userType)) {
                String strSon = "【" + mainEntity.userType + "：" + mainEntity.userName + "】";
                holder.tv_name.setText(strSon);
                holder.img_small_ico.setImageResource(R.drawable.small_t);
            } else if ("幼儿园".equals(mainEntity.userType)) {
                String strSon = "【" + mainEntity.userType + "】";
                holder.tv_name.setText(strSon);
                holder.img_small_ico.setImageResource(R.drawable.small_s);
            }

            holder.img_read.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);
            // stage "1" shows the read image and "0" the unread one.
            if ("1".equals(mainEntity.stage)) {
                holder.img_read.setImageResource(R.drawable.read_has);
            } else if ("0".equals(mainEntity.stage)) {
                holder.img_read.setImageResource(R.drawable.read_no);
            }
        }

        return convertView;
    }


    /**
     * Holder kept in the row's tag so findViewById runs only once per inflated view.
     */
    class ItemView {
        private TextView tv_name;
        RelativeLayout item_right;
        private TextView tv_time;
        private TextView tv_describe;
        private ImageView img_small_ico;
        private ImageView img_read;
        private View view;

    }

}
