/*
 * Shows a user's collected items and switches each row between an image-and-text block and a media
 * block by fileType. Taps on either collection icon are passed to a CollClick callback with the
 * row position. A row tap first stops MyMusicService if it is running. It then chooses by
 * collectType and fileType either to open a detail or player screen, or to fetch a play list
 * through getPlayList. getPlayList shows and hides MainAc.instance's progress dialog around an
 * HTTP GET and hands a non-null result to SZSUtil.playVoice2.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseAd;
import com.bm.entity.CollectionEntity;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.kecheng.result.PlayKCResult;
import com.bm.szs.listenstory.MyMusicService;
import com.bm.szs.listenstory.MyStoryPlayActivity;
import com.bm.szs.listenstory.TServiceUtils;
import com.bm.szs.tuijian.RecommendDetailAc;
import com.bm.szs.zaojiao.EarlyEduArticleDetailAc;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.HashMap;
import java.util.List;

public class MyCollectionAdapter extends BaseAd<CollectionEntity> {
    private Context context;
    /**
     * Null until setCollClick is called. The icon listeners call it without a check, so it must be
     * set before a collection icon is tapped.
     */
    private CollClick collClick;
    public MyCollectionAdapter(Context context, List<CollectionEntity> list) {
        super();
        setActivity(context,list);
        this.context=context;
    }

     /**
      * One inflated layout holds both the media block and the image-and-text block, toggled by
      * visibility, so the holder keeps the views of both.
      */
     private class ItemView{
        TextView tv_videoTitle;
        ImageView img_pic;
        ImageView img_pic2;
        ImageView img_collection;
        ImageView img_collection2;
        LinearLayout ll_video;
        LinearLayout ll_imageText;
        TextView tv_videoType;
        TextView tv_textTypeTwo;
        TextView tv_textContext;
        TextView tv_textTiele;
        FrameLayout fl_videoPlay;

    }
//    collectType collectType:10 在家早教/ 11 听故事/ 9星级推荐/ 1 至尊独家/  12 启智恩典
    @Override
    protected View setConvertView(View view, int i) {
        ItemView holder;
        if (view == null){
            holder=new ItemView();
            view=mInflater.inflate(R.layout.item_list_mycollection,null);
            holder.img_pic=(ImageView) view.findViewById(R.id.img_pic);
            holder.img_pic2=(ImageView) view.findViewById(R.id.img_pic2);
            holder.img_collection = (ImageView) view.findViewById(R.id.img_collection);
            holder.img_collection2 = (ImageView) view.findViewById(R.id.img_collection2);
            holder.ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
            holder.ll_imageText = (LinearLayout) view.findViewById(R.id.ll_imageText);
            holder.tv_videoType = (TextView) view.findViewById(R.id.tv_videoType);
            holder.tv_textTypeTwo = (TextView) view.findViewById(R.id.tv_textTypeTwo);
            holder.tv_textContext=(TextView) view.findViewById(R.id.tv_textContext);
            holder.tv_textTiele = (TextView) view.findViewById(R.id.tv_textTiele);
            holder.tv_videoTitle = (TextView) view.findViewById(R.id.tv_videoTitle);
            view.setTag(holder);

        }else {
            holder=(ItemView) view.getTag();
        }
        // Declared final so the click listener created below can read this row's entity.
        final CollectionEntity model = mList.get(i);
        holder.tv_videoTitle.setText(model.title);
        // The same filePath is loaded into both image views, so whichever block is visible shows
        // the picture.
        ImageLoader.getInstance().displayImage(model.filePath,
                holder.img_pic, App.getInstance().getListViewDisplayImageOptions());
        ImageLoader.getInstance().displayImage(model.filePath,
                holder.img_pic2, App.getInstance().getListViewDisplayImageOptions());
        // Listeners are set again on every bind so a recycled row reports its current position i,
        // not the one it was first built for.
        holder.img_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collClick.clickcoll(i);
            }
        });
        holder.img_collection2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collClick.clickcoll(i);
            }
        });
        // Rows that pass TextUtils.isBlank, or with fileType "1", show the image-and-text layout with an
        // indented body; "2" and "3" show the media layout with a video or audio tag.
        if (TextUtils.isBlank(model.fileType)){
            holder.tv_textTiele.setText(model.title);
            holder.ll_video.setVisibility(View.GONE);
            holder.tv_textTypeTwo.setText("图文");
            holder.ll_imageText.setVisibility(View.VISIBLE);
            holder.tv_textContext.setText("        "+getNullData(model.content));
        }else if (model.fileType.equals("2")){
            holder.ll_video.setVisibility(View.VISIBLE);
            holder.ll_imageText.setVisibility(View.GONE);
            holder.tv_videoType.setText("视频");
            holder.tv_videoType.setBackgroundResource(R.drawable.dj_sp);

        }else if (model.fileType.equals("3")){
            holder.ll_video.setVisibility(View.VISIBLE);
            holder.ll_imageText.setVisibility(View.GONE);
            holder.tv_videoType.setText("音频");
            holder.tv_videoType.setBackgroundResource(R.drawable.dj_yp);
        }else if (model.fileType.equals("1")){
            holder.tv_textTiele.setText(model.title);
            holder.ll_video.setVisibility(View.GONE);
            holder.tv_textTypeTwo.setText("图文");
            holder.ll_imageText.setVisibility(View.VISIBLE);
            holder.tv_textContext.setText("        "+getNullData(model.content));
        }
//        collectType collectType:10 在家早教/ 11 听故事/ 9星级推荐/ 1 至尊独家/  12 启智恩典
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Intent only names the service class. stopService runs only when
                // TServiceUtils finds the service running by its class-name string, so playing
                // audio stops before other content opens.
                Intent intent = new Intent(context, MyMusicService.class);
                if (TServiceUtils.isServiceRunning(context, "com.bm.szs.listenstory.MyMusicService")) {
                    context.stopService(intent);
                }
                // collectType "10" opens the article detail with articleId and title. Codes other
                // than 10, 11, 9, 1 and 12 do nothing beyond stopping the service.
                if (model.collectType.equals("10")){
                    Intent intent1 = new Intent(context,EarlyEduArticleDetailAc.class);
                    intent1.putExtra("articleId",model.itemsId);
                    intent1.putExtra("title",model.title);
                    context.startActivity(intent1);
                }else if (model.collectType.equals("11")){
                    // For collectType 11, 9, 1 and 12, fileType "2" fetches a play list under the
                    // category "stories", "recommend", "exclusive" or "firstAcademy" respectively.
                    // Any other fileType opens a screen instead.
                    if ("2".equals(model.fileType)){
                        getPlayList(model.itemsId,"stories");
                    }else {
                        Intent intent1 = new Intent(context, MyStoryPlayActivity.class);
                        intent1.putExtra("category","stories");
                        intent1.putExtra("id", model.itemsId);
                        context.startActivity(intent1);
                    }
                }else if (model.collectType.equals("9")){
                    if ("2".equals(model.fileType)){
                        getPlayList(model.itemsId,"recommend");
                    }else {
                        // Recommend items open RecommendDetailAc with id and title. The other
                        // categories open MyStoryPlayActivity with their category string and id.
                        Intent intent1 = new Intent(context, RecommendDetailAc.class);
                        intent1.putExtra("id", model.itemsId);
                        intent1.putExtra("title", model.title);
                        context.startActivity(intent1);
                    }
                }else if (model.collectType.equals("1")){
                    if ("2".equals(model.fileType)){
                        getPlayList(model.itemsId,"exclusive");
                    }else {
                        Intent intent1 = new Intent(context, MyStoryPlayActivity.class);
                        intent1.putExtra("category","exclusive");
                        intent1.putExtra("id", model.itemsId);
                        context.startActivity(intent1);
                    }
                }else if (model.collectType.equals("12")){
                    if ("2".equals(model.fileType)){
                        getPlayList(model.itemsId,"firstAcademy");
                    }else {
                        Intent intent1 = new Intent(context, MyStoryPlayActivity.class);
                        intent1.putExtra("category","firstAcademy");
                        intent1.putExtra("id", model.itemsId);
                        context.startActivity(intent1);
                    }
                }

            }
        });
        return view;
    }


    public interface CollClick{
        void clickcoll(int position);
    }

    /**
     * Stores the callback that both collection icons invoke with the row position.
     */
    public void setCollClick(CollClick collClick){
        this.collClick = collClick;
    }
    /***
     * 获取视频播放列表
     */
    private void getPlayList(final  String id, final  String specificForm) {
        MainAc.instance.showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        // User fields are added only when someone is logged in, and childId only when a child is
        // set. id and specificForm are always sent.
        if (App.getInstance().getLoginUser() != null) {   // 登录：传用户信息
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("schoolId", App.getInstance().getLoginUser().schoolId);
            map.put("gradeCode", App.getInstance().getLoginUser().gradeCode);
            map.put("gradeId", App.getInstance().getLoginUser().gradeId);
        }
        if (App.getInstance().getChild() != null) {
            map.put("childId", App.getInstance().getChild().id);
        }

        map.put("id", id);
        map.put("specificForm", specificForm);

        AsyncHttpHelp.httpGet(context, "https://www.kids-app.example/app/redesign/getRecommendedList.do", map, new ServiceCallback<CommonResult<PlayKCResult>>() {
            @Override
            public void error(String msg) {
                MainAc.instance.hideProgressDialog();
            }

            @Override
            public void done(int code, CommonResult<PlayKCResult> ret) {
                MainAc.instance.hideProgressDialog();
                // When ret.data is null the dialog is hidden and nothing plays. Otherwise the file
                // and title go to SZSUtil.playVoice2 along with the original id and specificForm.
                if (ret.data != null) {
                    SZSUtil.playVoice2(ret.data.getFile(),context, ret.data.getTitle(),id,specificForm);
                }

            }
        });

    }
}
