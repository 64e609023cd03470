/*
 * Renders a story page as a RecyclerView list whose row 0 is a header and whose other rows each
 * show one section from lists. The header holds an auto-playing banner fed by picturelist and a
 * horizontal column strip backed by one StoryHListAdapter that lives as long as this adapter. Each
 * section row shows a title, an introduction, an optional more link and up to four detail tiles.
 * Header data arrives through setDate and section data through setDate2, and every tap is
 * forwarded to the single MyOnClickListener set by the host. The isScrolling flag, set from
 * outside, decides at bind time whether tile images are fetched or the placeholder is shown.
 */
package com.bm.szs.listenstory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.CusView.RoundImageView3;
import com.bm.szs.listenstory.storybean.LunBoResult;
import com.bm.szs.listenstory.storybean.StoryBkResult;
import com.lib.widget.HorizontalListView;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

public class StoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: HEAD marks row 0 and BODY marks every later row, and getItemViewType returns
     * only these two.
     */
    private static final int HEAD = 0;
    private static final int HEAD2 = 1;
    private static final int BODY = 2;
    private Context context;
    /**
     * Sections, one per body row; body row p shows lists.get(p - 1).
     */
    private List<StoryBkResult> lists;
    private List<LunBoResult.SowingMapBean> images;
    /**
     * Column entries for the horizontal strip, also read on strip taps to check the category of
     * the tapped entry, so it has to stay in step with the data the strip adapter holds.
     */
    private List<LunBoResult.AppColumnBean> date;
    /**
     * Banner sources, used both as the banner images and as its titles.
     */
    private List<String> picturelist;
    private LayoutInflater layoutInflater;
    private MyOnClickListener myOnClickListener;
    /**
     * While true, binds skip network image loads and show the placeholder drawable; it is read
     * only when a row is bound.
     */
    protected boolean           isScrolling   = false;

    /**
     * One strip adapter shared by every header bind, so rebinding the header reattaches it instead
     * of creating a new one.
     */
    private StoryHListAdapter adapter;
    private int page;

    /**
     * Keeps the given list references as they are and builds the strip adapter from date; lists
     * and picturelist must not be null because getItemCount and the header bind call size on them.
     */
    public StoryListAdapter(Context context, List<LunBoResult.AppColumnBean> date,
                            List<LunBoResult.SowingMapBean> images,
                            List<String> picturelist,
                            List<StoryBkResult> lists) {
        this.context = context;
        this.date = date;
        this.images = images;
        this.picturelist = picturelist;
        this.lists = lists;
        layoutInflater = LayoutInflater.from(context);
        adapter = new StoryHListAdapter(context, date);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: three sections give four rows, and positions 1 to 3 map to
        // indices 0 to 2; an empty list still shows the header.
        return lists.size() + 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Type depends on position alone, so the header is always position 0 and every body row
        // reads lists at position - 1.
        int type = getItemViewType(position);
        switch (type) {
            case HEAD:
                final ViewHolder1 viewHolder1 = (ViewHolder1) holder;
                // The banner is set up again on every header bind, with a new image loader each
                // time, a depth-page transition and 3000 ms between pages.
                viewHolder1.banner.setBannerStyle(1);
                viewHolder1.banner.setImageLoader(new GlideImageLoader());
                viewHolder1.banner.setImages(picturelist);
                viewHolder1.banner.setBannerAnimation(Transformer.DepthPage);
                viewHolder1.banner.setDelayTime(3000);
                viewHolder1.banner.isAutoPlay(true);
                viewHolder1.banner.setIndicatorGravity(6);
                viewHolder1.banner.setBannerTitles(picturelist);
                // start runs only when there is at least one picture; with an empty list the
                // banner is configured but never started.
                if(picturelist.size() != 0){
                    viewHolder1.banner.start();
                }
                // This position is the banner page index, not the adapter position, and it goes
                // straight to inToNext.
                viewHolder1.banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        if (myOnClickListener != null) {
                            myOnClickListener.inToNext(position);
                        }
                    }
                });

                viewHolder1.rec_hlist.setAdapter(adapter);

                // The strip position indexes date, so the lookup is right only while date matches
                // what the strip adapter shows.
                viewHolder1.rec_hlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (myOnClickListener != null) {
                            // The category column passes its first child instead of the whole item
                            if (date.get(position).getCategory().equals("分类")) {
                                LinearLayout linearLayout = (LinearLayout) view;
                                myOnClickListener.onClick1(linearLayout.getChildAt(0), position);
                            } else {
                                myOnClickListener.onClick1(view, position);
                            }
                        }
                    }
                });


                viewHolder1.view1.setVisibility(View.VISIBLE);


                break;
            case BODY:



                final ViewHolder3 viewHolder3 = (ViewHolder3) holder;

                // Section title and introduction come from the section at position - 1.
                viewHolder3.title.setText(lists.get(position - 1).getCategory());
                viewHolder3.content.setText(lists.get(position - 1).getIntroduction());

                // A more value of "0" shows the more text and enables the tap area; any other
                // value hides it and disables the tap; null changes neither, so a recycled row
                // keeps the previous section's state.
                if (lists.get(position - 1).getMore() != null) {
                    if (lists.get(position - 1).getMore().equals("0")) {
                        viewHolder3.more.setVisibility(View.VISIBLE);
                        viewHolder3.more2.setEnabled(true);
                    } else {
                        viewHolder3.more.setVisibility(View.GONE);
                        viewHolder3.more2.setEnabled(false);
                    }
                }

                // The callback gets the tap area view and the section index, not the adapter
                // position.
                viewHolder3.more2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myOnClickListener != null) {
                            myOnClickListener.moreOnclick(viewHolder3.more2, position - 1);
                        }
                    }
                });


                // Up to four details fill tile slots 1 to 4 in order, and details past the fourth
                // are not shown; each slot repeats the same steps for detail index 0 to 3.
                if (lists.get(position - 1).getDetail().size() >= 1) {

                    viewHolder3.zhuyemian.setVisibility(View.VISIBLE);

                    // A flag of "0" hides the count badge; any other value is shown as the count,
                    // so a flag of "12" displays "12个".
                    if (lists.get(position - 1).getDetail().get(0).getFlag().equals("0")) {
                        viewHolder3.relativeNumber.setVisibility(View.GONE);
                    } else {
                        viewHolder3.relativeNumber.setVisibility(View.VISIBLE);
                        viewHolder3.number.setText(lists.get(position - 1).getDetail().get(0).getFlag() + "个");
                    }
                    viewHolder3.textTitle.setText(lists.get(position - 1).getDetail().get(0).getTitle());
                    viewHolder3.textContent.setText(lists.get(position - 1).getDetail().get(0).getIntroduction());
                    // Cancelling the pending request first keeps a slower load started for an
                    // earlier row from landing in this recycled image view.
                    Picasso.with(context).cancelRequest(viewHolder3.picture);
                    // Image choice: thumbnailUrl if present, else url, else the placeholder, and
                    // while scrolling the placeholder replaces either load. Example: empty
                    // thumbnail with a url set loads the url when not scrolling and shows the
                    // placeholder while scrolling; failed loads also end on the placeholder
                    // through error.
                    if (!TextUtils.isEmpty(lists.get(position - 1).getDetail().get(0).getThumbnailUrl())&&!isScrolling) {
                        Picasso.with(context).load(lists.get(position - 1).getDetail().get(0).getThumbnailUrl()).error(R.drawable.mskwutu).into(viewHolder3.picture);
                    } else if (TextUtils.isEmpty(lists.get(position - 1).getDetail().get(0).getThumbnailUrl())) {
                        if (!TextUtils.isEmpty(lists.get(position - 1).getDetail().get(0).getUrl())&&!isScrolling) {
                            Picasso.with(context).load(lists.get(position - 1).getDetail().get(0).getUrl()).error(R.drawable.mskwutu).into(viewHolder3.picture);
                        }else
                            viewHolder3.picture.setImageResource(R.drawable.mskwutu);
                    } else
                        viewHolder3.picture.setImageResource(R.drawable.mskwutu);
                    // A tap on this tile reports the section index and slot index 0.
                    viewHolder3.zhuyemian.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (myOnClickListener != null) {
                                myOnClickListener.mainOnClick(view, position - 1, 0);
                            }
                        }
                    });
                    // A file type of "2" shows the tag icon; any other value hides it.
                    if (lists.get(position - 1).getDetail().get(0).getFileType().equals("2")) {
                        viewHolder3.biaoqian.setVisibility(View.VISIBLE);
                    } else
                        viewHolder3.biaoqian.setVisibility(View.GONE);
                } else {
                    // With no details the first slot is removed from the layout.
                    viewHolder3.zhuyemian.setVisibility(View.GONE);
                }

                // Slot 2 follows the same steps for detail index 1.
                if (lists.get(position - 1).getDetail().size() >= 2) {
                    viewHolder3.zhuyemian2.setVisibility(View.VISIBLE);
                    if (lists.get(position - 1).getDetail().get(1).getFlag().equals("0")) {
                        viewHolder3.relativeNumber2.setVisibility(View.GONE);
                    } else {
                        viewHolder3.relativeNumber2.setVisibility(View.VISIBLE);
                        viewHolder3.number2.setText(lists.get(position - 1).getDetail().get(1).getFlag() + "个");
                    }
                    viewHolder3.textTitle2.setText(lists.get(position - 1).getDetail().get(1).getTitle());
                    viewHolder3.textContent2.setText(lists.get(position - 1).getDetail().get(1).getIntroduction());
                    Picasso.with(context).cancelRequest(viewHolder3.picture2);
                    if (!TextUtils.isEmpty(lists.get(position - 1).getDetail().get(1).getThumbnailUrl())&&!isScrolling) {
                        Picasso.with(context).load(lists.get(position - 1).getDetail().get(1).getThumbnailUrl()).error(R.drawable.mskwutu).into(viewHolder3.picture2);
                    } else if (TextUtils.isEmpty(lists.get(position - 1).getDetail().get(1).getThumbnailUrl())) {
                        if (!TextUtils.isEmpty(lists.get(position - 1).getDetail().get(1).getUrl())&&!isScrolling) {
                            Picasso.with(context).load(lists.get(position - 1).getDetail().get(1).getUrl()).error(R.drawable.mskwutu).into(viewHolder3.picture2);
                        } else
                            viewHolder3.picture2.setImageResource(R.drawable.mskwutu);
                    } else
                        viewHolder3.picture2.setImageResource(R.drawable.mskwutu);

                    viewHolder3.zhuyemian2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (myOnClickListener != null) {
                                // Slot index 1 is reported for this tile.
                                myOnClickListener.mainOnClick(view, position - 1, 1);
                            }
                        }
                    });
                    if (lists.get(position - 1).getDetail().get(1).getFileType().equals("2")) {
                        viewHolder3.biaoqian2.setVisibility(View.VISIBLE);
                    } else
                        viewHolder3.biaoqian2.setVisibility(View.GONE);
                } else if (lists.get(position - 1).getDetail().size() == 0) {
                    // No details remove slot 2; exactly one detail makes it INVISIBLE, so it keeps
                    // its space in the layout while showing nothing.
                    viewHolder3.zhuyemian2.setVisibility(View.GONE);
                } else
                    viewHolder3.zhuyemian2.setVisibility(View.INVISIBLE);

                // Slot 3 follows the same steps for detail index 2; with fewer than three details
                // it is removed.
                if (lists.get(position - 1).getDetail().size() >= 3) {
                    viewHolder3.zhuyemian3.setVisibility(View.VISIBLE);
                    if (lists.get(position - 1).getDetail().get(2).getFlag().equals("0")) {
                        viewHolder3.relativeNumber3.setVisibility(View.GONE);
                    } else {
                        viewHolder3.relativeNumber3.setVisibility(View.VISIBLE);
                        viewHolder3.number3.setText(lists.get(position - 1).getDetail().get(2).getFlag() + "个");
                    }
                    viewHolder3.textTitle3.setText(lists.get(position - 1).getDetail().get(2).getTitle());
                    viewHolder3.textContent3.setText(lists.get(position - 1).getDetail().get(2).getIntroduction());
                    Picasso.with(context).cancelRequest(viewHolder3.picture3);
                    if (!TextUtils.isEmpty(lists.get(position - 1).getDetail().get(2).getThumbnailUrl())&&!isScrolling) {
                        Picasso.with(context).load(lists.get(position - 1).getDetail().get(2).getThumbnailUrl()).error(R.drawable.mskwutu).into(viewHolder3.picture3);
                    } else if (TextUtils.isEmpty(lists.get(position - 1).getDetail().get(2).getThumbnailUrl())) {
                        if (!TextUtils.isEmpty(lists.get(position - 1).getDetail().get(2).getUrl())&&!isScrolling) {
                            Picasso.with(context).load(lists.get(position - 1).getDetail().get(2).getUrl()).error(R.drawable.mskwutu).into(viewHolder3.picture3);
                        } else
                            viewHolder3.picture3.setImageResource(R.drawable.mskwutu);
                    } else
                        viewHolder3.picture3.setImageResource(R.drawable.mskwutu);
                    viewHolder3.zhuyemian3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (myOnClickListener != null) {
                                // Slot index 2 is reported for this tile.
                                myOnClickListener.mainOnClick(view, position - 1, 2);
                            }
                        }
                    });
                    if (lists.get(position - 1).getDetail().get(2).getFileType().equals("2")) {
                        viewHolder3.biaoqian3.setVisibility(View.VISIBLE);
                    } else
                        viewHolder3.biaoqian3.setVisibility(View.GONE);
                } else {
                    viewHolder3.zhuyemian3.setVisibility(View.GONE);
                }
                // Slot 4 follows the same steps for detail index 3.
                if (lists.get(position - 1).getDetail().size() >= 4) {
                    viewHolder3.zhuyemian4.setVisibility(View.VISIBLE);
                    if (lists.get(position - 1).getDetail().get(3).getFlag().equals("0")) {
                        viewHolder3.relativeNumber4.setVisibility(View.GONE);
                    } else {
                        viewHolder3.relativeNumber4.setVisibility(View.VISIBLE);
                        viewHolder3.number4.setText(lists.get(position - 1).getDetail().get(3).getFlag() + "个");
                    }
                    viewHolder3.textTitle4.setText(lists.get(position - 1).getDetail().get(3).getTitle());
                    viewHolder3.textContent4.setText(lists.get(position - 1).getDetail().get(3).getIntroduction());
                    Picasso.with(context).cancelRequest(viewHolder3.picture4);
                    if (!TextUtils.isEmpty(lists.get(position - 1).getDetail().get(3).getThumbnailUrl())&&!isScrolling) {
                        Picasso.with(context).load(lists.get(position - 1).getDetail().get(3).getThumbnailUrl()).error(R.drawable.mskwutu).into(viewHolder3.picture4);
                    } else if (TextUtils.isEmpty(lists.get(position - 1).getDetail().get(3).getThumbnailUrl())) {
                        if (!TextUtils.isEmpty(lists.get(position - 1).getDetail().get(3).getUrl())&&!isScrolling) {
                            Picasso.with(context).load(lists.get(position - 1).getDetail().get(3).getUrl()).error(R.drawable.mskwutu).into(viewHolder3.picture4);
                        } else
                            viewHolder3.picture4.setImageResource(R.drawable.mskwutu);
                    } else
                        viewHolder3.picture4.setImageResource(R.drawable.mskwutu);
                    viewHolder3.zhuyemian4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (myOnClickListener != null) {
                                // Slot index 3 is reported for this tile.
                                myOnClickListener.mainOnClick(view, position - 1, 3);
                            }
                        }
                    });
                    if (lists.get(position - 1).getDetail().get(3).getFileType().equals("2")) {
                        viewHolder3.biaoqian4.setVisibility(View.VISIBLE);
                    } else
                        viewHolder3.biaoqian4.setVisibility(View.GONE);
                } else if (lists.get(position - 1).getDetail().size() == 3) {
                    // Exactly three details leave slot 4 INVISIBLE, holding its space as slot 2
                    // does with one detail; fewer than three remove it. Trace: two details show
                    // slots 1 and 2 and remove slots 3 and 4.
                    viewHolder3.zhuyemian4.setVisibility(View.INVISIBLE);
                } else
                    viewHolder3.zhuyemian4.setVisibility(View.GONE);

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // HEAD inflates the header layout and every other type falls to default and inflates the
        // section layout; the pad flag from App picks between two layout pairs. Inflating with a
        // null parent means the root's layout params are not taken from the RecyclerView.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case HEAD:
                if (App.getInstance().getIsPad()) {
                    View headView = layoutInflater.inflate(R.layout.item_head_story333, null, false);
                    holder = new ViewHolder1(headView);
                    break;
                } else {
                    View headView = layoutInflater.inflate(R.layout.item_head_story, null, false);
                    holder = new ViewHolder1(headView);
                    break;
                }

            default:

                if (App.getInstance().getIsPad()) {
                    View bobyView = layoutInflater.inflate(R.layout.item_boby_story33, null, false);
                    holder = new ViewHolder3(bobyView);
                    break;
                } else {
                    View bobyView = layoutInflater.inflate(R.layout.item_body_story, null, false);
                    holder = new ViewHolder3(bobyView);

                    break;
                }
        }

        return holder;
    }

    /**
     * Replaces the header data and notifies only the strip adapter; the banner takes the new
     * picturelist only when the header row is bound again, which needs the caller to notify this
     * adapter.
     */
    public void setDate(List<LunBoResult.AppColumnBean> date, List<LunBoResult.SowingMapBean> images, List<String> picturelist) {


        this.picturelist = picturelist;
        this.date = date;
        this.images = images;
        adapter.setDate(date);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the sections and resends the current date to the strip; the row count follows
     * lists, so the caller must notify this adapter for the rows to match.
     */
    public void setDate2(List<StoryBkResult> lists) {

        this.lists = lists;
        adapter.setDate(date);
        adapter.notifyDataSetChanged();
    }


    /**
     * Only one listener is held: a later call replaces it, and null stops every callback.
     */
    public void setMyOnClickListener(MyOnClickListener onClickListener) {
        myOnClickListener = onClickListener;
    }

    /**
     * A change takes effect at the next bind, so rows already on screen keep their images or
     * placeholders until they are bound again.
     */
    public void setScrolling(boolean isScrolling){
        this.isScrolling = isScrolling;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD;
        } else
            return BODY;
    }


    /**
     * Header views: the banner, the horizontal column strip and a view the header bind makes
     * visible.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {

        Banner banner;
        HorizontalListView rec_hlist;
        View view1;

        public ViewHolder1(View view) {
            super(view);
            banner = (Banner) view.findViewById(R.id.banner);
            rec_hlist = (HorizontalListView) view.findViewById(R.id.rec_hlist);
            view1 = view.findViewById(R.id.view_a);
        }
    }

    /**
     * Section views: title, introduction and more controls, plus four tile groups where no suffix,
     * 2, 3 and 4 match detail indices 0 to 3; each group has a container, title, text, image,
     * count badge with its text and a tag icon.
     */
    class ViewHolder3 extends RecyclerView.ViewHolder {
        TextView textTitle;
        TextView textContent;
        RoundImageView3 picture;
        LinearLayout zhuyemian;
        TextView number;
        RelativeLayout relativeNumber;
        ImageView biaoqian;
        TextView textTitle2;
        TextView textContent2;
        RoundImageView3 picture2;
        LinearLayout zhuyemian2;
        TextView number2;
        RelativeLayout relativeNumber2;
        ImageView biaoqian2;
        TextView textTitle3;
        TextView textContent3;
        RoundImageView3 picture3;
        LinearLayout zhuyemian3;
        TextView number3;
        RelativeLayout relativeNumber3;
        ImageView biaoqian3;
        TextView textTitle4;
        TextView textContent4;
        RoundImageView3 picture4;
        LinearLayout zhuyemian4;
        TextView number4;
        RelativeLayout relativeNumber4;
        ImageView biaoqian4;
        RelativeLayout more2;
        TextView more;
        TextView title;
        TextView content;

        public ViewHolder3(View view) {
            super(view);

            textTitle = (TextView) view.findViewById(R.id.text_title);
            textContent = (TextView) view.findViewById(R.id.text_content);
            picture = (RoundImageView3) view.findViewById(R.id.picture);
            number = (TextView) view.findViewById(R.id.number);
            relativeNumber = (RelativeLayout) view.findViewById(R.id.relative_number);
            zhuyemian = (LinearLayout) view.findViewById(R.id.zhuyemian);
            biaoqian = (ImageView) view.findViewById(R.id.biaoqian);
            textTitle2 = (TextView) view.findViewById(R.id.text_title2);
            textContent2 = (TextView) view.findViewById(R.id.text_content2);
            picture2 = (RoundImageView3) view.findViewById(R.id.picture2);
            number2 = (TextView) view.findViewById(R.id.number2);
            relativeNumber2 = (RelativeLayout) view.findViewById(R.id.relative_number2);
            zhuyemian2 = (LinearLayout) view.findViewById(R.id.zhuyemian2);
            biaoqian2 = (ImageView) view.findViewById(R.id.biaoqian2);
            textTitle3 = (TextView) view.findViewById(R.id.text_title3);
            textContent3 = (TextView) view.findViewById(R.id.text_content3);
            picture3 = (RoundImageView3) view.findViewById(R.id.picture3);
            number3 = (TextView) view.findViewById(R.id.number3);
            relativeNumber3 = (RelativeLayout) view.findViewById(R.id.relative_number3);
            zhuyemian3 = (LinearLayout) view.findViewById(R.id.zhuyemian3);
            biaoqian3 = (ImageView) view.findViewById(R.id.biaoqian3);
            textTitle4 = (TextView) view.findViewById(R.id.text_title4);
            textContent4 = (TextView) view.findViewById(R.id.text_content4);
            picture4 = (RoundImageView3) view.findViewById(R.id.picture4);
            number4 = (TextView) view.findViewById(R.id.number4);
            relativeNumber4 = (RelativeLayout) view.findViewById(R.id.relative_number4);
            zhuyemian4 = (LinearLayout) view.findViewById(R.id.zhuyemian4);
            biaoqian4 = (ImageView) view.findViewById(R.id.biaoqian4);

            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            more = (TextView) view.findViewById(R.id.more);
            more2 = (RelativeLayout) view.findViewById(R.id.more2);

        }
    }

    /**
     * Host callbacks: mainOnClick gets the section index and slot 0 to 3, onClick1 the strip
     * index, moreOnclick the section index, and inToNext the banner page index.
     */
    interface MyOnClickListener {
        void mainOnClick(View view, int position, int position2);

        void onClick1(View view, int position);

        void moreOnclick(View view, int position);

        void inToNext(int position);

    }


}
