/*
 * Turns each entry of a course list into one section of a vertical map. Each section has four
 * positioned buttons, a highlight frame called `beijing`, overlay images and a background picture.
 * Rows 0 and 11 inflate item_map_chang into a ChangeViewHolder, and every other row inflates
 * item_map_duan into a DuanViewHolder; the holder is cached in the view's tag so a recycled view
 * skips its lookups. Two values fixed at construction drive the look of every row: myqishu, a row
 * number compared against each position, and index, a button number within that row. Horizontal
 * spots scale with screen width as n/375 of myWidth, and vertical spots are dp offsets converted
 * with dip2px. Taps go out through MyOnClickListener, tagged with the row's position.
 */
package com.bm.szs.englishkecheng;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.Result.EnglishTeachingResult;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * An AdapterView pulls rows through getCount and getView; getItemViewType and getViewTypeCount
 * tell it which recycled views fit which rows, so a view is only handed back to a row of its own
 * type.
 */
public class EnglishMapAdapter extends BaseAdapter {
    /**
     * Callback for taps inside a row. onClick1 to onClick4 belong to firstButton to fourthButton,
     * the views with ids aaa to ddd. onAllClick comes from the `beijing` frame and also receives
     * the adapter's index field. Each call carries the adapter position of the row that was
     * tapped, captured when that row was last bound.
     */
    public interface MyOnClickListener {
        void onClick1(View view, int postion);

        void onClick2(View view, int postion);

        void onClick3(View view, int postion);

        void onClick4(View view, int postion);

        void onAllClick(View view, int postion, int index);
    }

    /**
     * Read when a tap happens, not when a row is bound. A listener set after the list is drawn
     * still receives taps, and while the field is null, taps are dropped.
     */
    private MyOnClickListener myOnClickListener;

    /**
     * Used for the inflater, for density and screen width, and as the Picasso context for every
     * image load.
     */
    private Context context;
    /**
     * Only its size is read here: getCount returns it and setData swaps it. picList is indexed by
     * the same positions, so it needs at least as many entries.
     */
    private List<EnglishTeachingResult.ListBeanX> date;
    /**
     * Background picture per row, read as picList.get(position) in getView. A null or empty entry
     * skips the load; TextUtils.isEmpty treats both as empty.
     */
    private List<String> picList;
    /**
     * Built once in the constructor and reused for every inflation.
     */
    private LayoutInflater inflater;
    /**
     * Row number compared with each position. A smaller position gets all four huang backgrounds,
     * an equal one gets the frame, the avatar and mixed backgrounds, and a larger one gets the
     * hong backgrounds. No setter exists, so a different value needs a new adapter.
     */
    private int myqishu;
    /**
     * Button number within row myqishu, matched against cases 0 to 3. It picks where the frame
     * sits, how many buttons on that row get huang backgrounds, and the third argument of
     * onAllClick. A value outside 0 to 3 matches none of those switch cases, so no frame spot or
     * background is set for that row.
     */
    private int index;
    /**
     * Screen width in pixels, read once at construction. Every horizontal margin is myWidth * n /
     * 375, which places a view n/375 of the way across the screen.
     */
    private int myWidth;

    /**
     * Keeps the list references as given and does not copy them. Later changes to either list
     * appear on the next bind, but the list only redraws when the adapter is notified.
     */
    public EnglishMapAdapter(Context context, List<EnglishTeachingResult.ListBeanX> date, List<String> picList, int myqishu, int index) {
        this.context = context;
        this.date = date;
        this.myqishu = myqishu;
        this.index = index;
        this.picList = picList;
        inflater = LayoutInflater.from(context);
        // 获得屏幕宽度
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        myWidth = metrics.widthPixels;// 屏幕宽度（像素）
    }

    //dp转px
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by density and adds 0.5 before the int cast, which rounds non-negative
        // results to the nearest pixel. For example, 175 dp at density 3.0 gives 525 + 0.5 =
        // 525.5, which becomes 525; at 2.75 it gives 481.25 + 0.5 = 481.75, which becomes 481.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int Px2Dp(Context context, float px) {
        // Reverse of dip2px with the same half-up rounding for non-negative input. For example,
        // 525 px at density 3.0 gives 175 + 0.5, which becomes 175; 100 px gives 33.33 + 0.5 =
        // 33.83, which becomes 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Two, because getItemViewType only ever returns 0 or 1. The list reuses a convertView only
     * for rows of the same type, which is what keeps the getTag casts in getView matching the
     * holder class.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0 and 11 share the first layout, and every other position, including any above 11,
        // gets the second. For example, position 5 gives 1 and position 11 gives 0.
        if (position == 0 || position == 11) return 0;
        else return 1;
    }

    @Override
    public int getCount() {
        // One row per entry of date. picList is not consulted here, so a shorter picList makes
        // picList.get throw once a row past its end is bound.
        return date.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Only the holder that matches type is assigned below. The other stays null, and the
        // second switch reads only the matching one.
        ChangeViewHolder changeViewHolder = null;
        DuanViewHolder duanViewHolder = null;
        // A recycled view of this type already carries its holder in the tag, so the findViewById
        // lookups are skipped.
        if (convertView != null) {
            switch (type) {
                case 0:
                    changeViewHolder = (ChangeViewHolder) convertView.getTag();
                    break;
                case 1:
                    duanViewHolder = (DuanViewHolder) convertView.getTag();
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    // Inflated with a null root, so the layout_ attributes on the item's root view
                    // are not applied from XML; the list gives the view its own params when it
                    // adds it.
                    convertView = inflater.inflate(R.layout.item_map_chang, null, false);

                    // The id lookups run once per inflated view; every later bind of this view
                    // reads them from the holder instead.
                    changeViewHolder = new ChangeViewHolder();
                    changeViewHolder.firstButton = (Button) convertView.findViewById(R.id.aaa);
                    changeViewHolder.secondButton = (Button) convertView.findViewById(R.id.bbb);
                    changeViewHolder.thirdButton = (Button) convertView.findViewById(R.id.ccc);
                    changeViewHolder.fourthButton = (Button) convertView.findViewById(R.id.ddd);
                    changeViewHolder.beijing = (RelativeLayout) convertView.findViewById(R.id.beijing);
                    changeViewHolder.picture = (ImageView) convertView.findViewById(R.id.picture);
                    changeViewHolder.touxiang = (CircleImageView) convertView.findViewById(R.id.touxiang);
                    changeViewHolder.yunwu = (ImageView) convertView.findViewById(R.id.yunwu);
                    changeViewHolder.yunwu2 = (ImageView) convertView.findViewById(R.id.yunwu2);
                    changeViewHolder.suo1 = (ImageView) convertView.findViewById(R.id.suo1);
                    changeViewHolder.suo2 = (ImageView) convertView.findViewById(R.id.suo2);
                    changeViewHolder.shouzhi = (ImageView) convertView.findViewById(R.id.shouzhi);

                    // Storing the holder as the tag is what the convertView branch above reads
                    // back when this view is reused.
                    convertView.setTag(changeViewHolder);
                    break;
                case 1:
                    // Uses the same ids as item_map_chang but looks up no shouzhi, so
                    // DuanViewHolder has no field for it.
                    convertView = inflater.inflate(R.layout.item_map_duan, null, false);

                    duanViewHolder = new DuanViewHolder();
                    duanViewHolder.firstButton = (Button) convertView.findViewById(R.id.aaa);
                    duanViewHolder.secondButton = (Button) convertView.findViewById(R.id.bbb);
                    duanViewHolder.thirdButton = (Button) convertView.findViewById(R.id.ccc);
                    duanViewHolder.fourthButton = (Button) convertView.findViewById(R.id.ddd);
                    duanViewHolder.beijing = (RelativeLayout) convertView.findViewById(R.id.beijing);
                    duanViewHolder.picture = (ImageView) convertView.findViewById(R.id.picture);
                    duanViewHolder.touxiang = (CircleImageView) convertView.findViewById(R.id.touxiang);
                    duanViewHolder.yunwu = (ImageView) convertView.findViewById(R.id.yunwu);
                    duanViewHolder.yunwu2 = (ImageView) convertView.findViewById(R.id.yunwu2);
                    duanViewHolder.suo1 = (ImageView) convertView.findViewById(R.id.suo1);
                    duanViewHolder.suo2 = (ImageView) convertView.findViewById(R.id.suo2);

                    convertView.setTag(duanViewHolder);
                    break;
            }
        }

        // Second pass, shared by fresh and recycled views. Everything below overwrites what the
        // earlier row left, which matters because rows 0 and 11 share one view type and trade
        // views.
        switch (type) {
            case 0:
                // Five new param objects per bind, one per button and one for the frame. Each has
                // WRAP_CONTENT size and no RelativeLayout rules, so setLayoutParams places the
                // view by its left and top margins.
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams layoutParamsBeijing = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // The avatar loads only into the row whose position equals myqishu, and only when
                // a child exists with a non-empty image; a failed load shows touxiangne.
                if (null != App.getInstance().getChild()) {
                    if (!TextUtils.isEmpty(App.getInstance().getChild().image) && this.myqishu == position) {
                        Picasso.with(context).load(App.getInstance().getChild().image).error(R.drawable.touxiangne).into(changeViewHolder.touxiang);
                    }
                }

                // Row 0 spots. On a 1080 px wide screen at density 3.0, firstButton sits
                // 1080*113/375 = 325 px from the left (122040/375 = 325.44, cut by integer
                // division) and 525 px down. Multiplying before dividing is what keeps the result;
                // 113/375 alone is 0 in int arithmetic.
                if (position == 0) {
                    layoutParams1.leftMargin = myWidth * 113 / 375;
                    // The top margins scale with density only, not with screen height. For
                    // example, 175 dp is 525 px at density 3.0 and 350 px at 2.0.
                    layoutParams1.topMargin = dip2px(context, 175);
                    changeViewHolder.firstButton.setLayoutParams(layoutParams1);
                    layoutParams2.leftMargin = myWidth * 196 / 375;
                    layoutParams2.topMargin = dip2px(context, 196);
                    changeViewHolder.secondButton.setLayoutParams(layoutParams2);
                    layoutParams3.leftMargin = myWidth * 294 / 375;
                    layoutParams3.topMargin = dip2px(context, 223);
                    changeViewHolder.thirdButton.setLayoutParams(layoutParams3);
                    layoutParams4.leftMargin = myWidth * 237 / 375;
                    layoutParams4.topMargin = dip2px(context, 280);
                    changeViewHolder.fourthButton.setLayoutParams(layoutParams4);
                    // Frame on the current row. Its left margin equals that of the button chosen
                    // by index, and its top margin is 50 dp higher. For example, index 1 puts it
                    // at 196/375 of the width and 146 dp down, against secondButton's 196 dp.
                    if (position == myqishu) {
                        changeViewHolder.beijing.setVisibility(View.VISIBLE);
                        // Width and height are fixed at 56 by 61 dp, which is 168 by 183 px at
                        // density 3.0, rather than left to wrap the frame's content.
                        layoutParamsBeijing.height = dip2px(context, 61);
                        layoutParamsBeijing.width = dip2px(context, 56);
                        switch (index) {
                            case 0:
                                layoutParamsBeijing.leftMargin = myWidth * 113 / 375;
                                layoutParamsBeijing.topMargin = dip2px(context, 125);
                                changeViewHolder.beijing.setLayoutParams(layoutParamsBeijing);
                                // The shouzhi hint is shown only on row 0, only when index is 0 or
                                // 1, and only when getString returns null for userId + "map".
                                // Right after the hint starts, "youle" is saved under that key, so
                                // a later bind that reads the value back skips this block.
                                // getLoginUser() is dereferenced here and must return a user.
                                if (SharedPreferencesHelper.getString(App.getInstance().getLoginUser().userId + "map") == null) {
                                    changeViewHolder.shouzhi.setVisibility(View.VISIBLE);
                                    // TranslateAnimation takes from-x, to-x, from-y and to-y
                                    // offsets in pixels. Here x stays at 128 dp while y moves
                                    // between 190 and 205 dp, which at density 3.0 is 384 px
                                    // across and 570 to 615 px down. INFINITE with REVERSE makes
                                    // it go back and forth in 800 ms legs until cleared.
                                    TranslateAnimation translateAnimation = new TranslateAnimation(dip2px(context, 128), dip2px(context, 128), dip2px(context, 190), dip2px(context, 205));
                                    translateAnimation.setDuration(800);
                                    translateAnimation.setRepeatCount(Animation.INFINITE);
                                    translateAnimation.setRepeatMode(Animation.REVERSE);
                                    // setAnimation attaches the animation to shouzhi, and start
                                    // begins it. The clearAnimation call on the row-11 path is
                                    // what detaches it again.
                                    changeViewHolder.shouzhi.setAnimation(translateAnimation);
                                    translateAnimation.start();
                                    SharedPreferencesHelper.saveString(App.getInstance().getLoginUser().userId + "map", "youle");
                                }
                                break;
                            case 1:
                                layoutParamsBeijing.leftMargin = myWidth * 196 / 375;
                                layoutParamsBeijing.topMargin = dip2px(context, 146);
                                changeViewHolder.beijing.setLayoutParams(layoutParamsBeijing);
                                if (SharedPreferencesHelper.getString(App.getInstance().getLoginUser().userId + "map") == null) {
                                    changeViewHolder.shouzhi.setVisibility(View.VISIBLE);
                                    // Same hint moved next to secondButton. x is held at 211 dp
                                    // and y travels from 220 to 235 dp, the same 15 dp of travel
                                    // as in case 0.
                                    TranslateAnimation translateAnimation = new TranslateAnimation(dip2px(context, 211), dip2px(context, 211), dip2px(context, 220), dip2px(context, 235));
                                    translateAnimation.setDuration(800);
                                    translateAnimation.setRepeatCount(Animation.INFINITE);
                                    translateAnimation.setRepeatMode(Animation.REVERSE);
                                    changeViewHolder.shouzhi.setAnimation(translateAnimation);
                                    translateAnimation.start();
                                    SharedPreferencesHelper.saveString(App.getInstance().getLoginUser().userId + "map", "youle");
                                }
                                break;
                            // Cases 2 and 3 place the frame only; the hint block exists just for
                            // cases 0 and 1.
                            case 2:
                                layoutParamsBeijing.leftMargin = myWidth * 294 / 375;
                                layoutParamsBeijing.topMargin = dip2px(context, 173);
                                changeViewHolder.beijing.setLayoutParams(layoutParamsBeijing);
                                break;
                            case 3:
                                layoutParamsBeijing.leftMargin = myWidth * 237 / 375;
                                layoutParamsBeijing.topMargin = dip2px(context, 230);
                                changeViewHolder.beijing.setLayoutParams(layoutParamsBeijing);
                                break;
                        }
                    } else {
                        // Row 0 when it is not the current row: the frame is hidden, and its
                        // params are not set.
                        changeViewHolder.beijing.setVisibility(View.GONE);
                    }
                } else {
                    // The remaining type-0 row, which can only be 11. Because row 0 may have used
                    // this very view, clearing the animation and hiding shouzhi keeps the hint
                    // from showing on row 11.
                    changeViewHolder.shouzhi.clearAnimation();
                    changeViewHolder.shouzhi.setVisibility(View.GONE);
                    // Row 11 spots. At 1080 px wide, firstButton is 1080*182/375 = 524 px from the
                    // left (196560/375 = 524.16) and 66 dp down.
                    layoutParams1.leftMargin = myWidth * 182 / 375;
                    layoutParams1.topMargin = dip2px(context, 66);
                    changeViewHolder.firstButton.setLayoutParams(layoutParams1);
                    layoutParams2.leftMargin = myWidth * 318 / 375;
                    layoutParams2.topMargin = dip2px(context, 162);
                    changeViewHolder.secondButton.setLayoutParams(layoutParams2);
                    layoutParams3.leftMargin = myWidth * 217 / 375;
                    layoutParams3.topMargin = dip2px(context, 211);
                    changeViewHolder.thirdButton.setLayoutParams(layoutParams3);
                    layoutParams4.leftMargin = myWidth * 116 / 375;
                    layoutParams4.topMargin = dip2px(context, 260);
                    changeViewHolder.fourthButton.setLayoutParams(layoutParams4);
                    // The frame gets the index-0 spot before the check below, so it has a defined
                    // position even when it is about to be hidden. When this is the current row,
                    // the switch below overwrites the spot.
                    layoutParamsBeijing.leftMargin = myWidth * 182 / 375;
                    layoutParamsBeijing.topMargin = dip2px(context, 16);
                    layoutParamsBeijing.height = dip2px(context, 61);
                    layoutParamsBeijing.width = dip2px(context, 56);
                    changeViewHolder.beijing.setLayoutParams(layoutParamsBeijing);
                    // Same frame rule as row 0, 50 dp above the chosen button. For example, index
                    // 3 gives a left margin of 116/375 of the width and a top of 210 dp, against
                    // fourthButton's 260.
                    if (position == myqishu) {
                        changeViewHolder.beijing.setVisibility(View.VISIBLE);
                        // The size is set again to the same 56 by 61 dp as above, so it holds
                        // whichever case runs.
                        layoutParamsBeijing.height = dip2px(context, 61);
                        layoutParamsBeijing.width = dip2px(context, 56);
                        switch (index) {
                            case 0:
                                layoutParamsBeijing.leftMargin = myWidth * 182 / 375;
                                layoutParamsBeijing.topMargin = dip2px(context, 16);
                                changeViewHolder.beijing.setLayoutParams(layoutParamsBeijing);
                                break;
                            case 1:
                                layoutParamsBeijing.leftMargin = myWidth * 318 / 375;
                                layoutParamsBeijing.topMargin = dip2px(context, 112);
                                changeViewHolder.beijing.setLayoutParams(layoutParamsBeijing);
                                break;
                            case 2:
                                layoutParamsBeijing.leftMargin = myWidth * 217 / 375;
                                layoutParamsBeijing.topMargin = dip2px(context, 161);
                                changeViewHolder.beijing.setLayoutParams(layoutParamsBeijing);
                                break;
                            case 3:
                                layoutParamsBeijing.leftMargin = myWidth * 116 / 375;
                                layoutParamsBeijing.topMargin = dip2px(context, 210);
                                changeViewHolder.beijing.setLayoutParams(layoutParamsBeijing);
                                break;
                        }
                    } else {
                        changeViewHolder.beijing.setVisibility(View.GONE);
                    }
                }

                // Listeners are replaced on every bind, so the captured final position is this
                // row's and not that of the row a recycled view was first built for.
                changeViewHolder.firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myOnClickListener != null) {
                            myOnClickListener.onClick1(v, position);
                        }
                    }
                });

                changeViewHolder.secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myOnClickListener != null) {
                            myOnClickListener.onClick2(v, position);
                        }
                    }
                });

                changeViewHolder.thirdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myOnClickListener != null) {
                            myOnClickListener.onClick3(v, position);
                        }
                    }
                });

                changeViewHolder.fourthButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myOnClickListener != null) {
                            myOnClickListener.onClick4(v, position);
                        }
                    }
                });

                // The frame passes the adapter-wide index. The frame is only made visible on the
                // row equal to myqishu, the one row that index refers to.
                changeViewHolder.beijing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myOnClickListener != null) {
                            myOnClickListener.onAllClick(v, position, index);
                        }
                    }
                });

                // Backgrounds follow progress. Earlier rows get the four huang drawables and later
                // rows the four hong ones. The current row gets huang on its first index + 1
                // buttons and hong on the rest. For example, index 1 gives huanga, huangb, hongc,
                // hongd, and index 3 gives all four huang.
                if (position < myqishu) {
                    changeViewHolder.firstButton.setBackgroundResource(R.drawable.huanga);
                    changeViewHolder.secondButton.setBackgroundResource(R.drawable.huangb);
                    changeViewHolder.thirdButton.setBackgroundResource(R.drawable.huangc);
                    changeViewHolder.fourthButton.setBackgroundResource(R.drawable.huangd);
                } else if (position == myqishu) {
                    switch (index) {
                        case 0:
                            changeViewHolder.firstButton.setBackgroundResource(R.drawable.huanga);
                            changeViewHolder.secondButton.setBackgroundResource(R.drawable.hongb);
                            changeViewHolder.thirdButton.setBackgroundResource(R.drawable.hongc);
                            changeViewHolder.fourthButton.setBackgroundResource(R.drawable.hongd);
                            break;
                        case 1:
                            changeViewHolder.firstButton.setBackgroundResource(R.drawable.huanga);
                            changeViewHolder.secondButton.setBackgroundResource(R.drawable.huangb);
                            changeViewHolder.thirdButton.setBackgroundResource(R.drawable.hongc);
                            changeViewHolder.fourthButton.setBackgroundResource(R.drawable.hongd);
                            break;
                        case 2:
                            changeViewHolder.firstButton.setBackgroundResource(R.drawable.huanga);
                            changeViewHolder.secondButton.setBackgroundResource(R.drawable.huangb);
                            changeViewHolder.thirdButton.setBackgroundResource(R.drawable.huangc);
                            changeViewHolder.fourthButton.setBackgroundResource(R.drawable.hongd);
                            break;
                        case 3:
                            changeViewHolder.firstButton.setBackgroundResource(R.drawable.huanga);
                            changeViewHolder.secondButton.setBackgroundResource(R.drawable.huangb);
                            changeViewHolder.thirdButton.setBackgroundResource(R.drawable.huangc);
                            changeViewHolder.fourthButton.setBackgroundResource(R.drawable.huangd);
                            break;
                    }
                } else {
                    changeViewHolder.firstButton.setBackgroundResource(R.drawable.honga);
                    changeViewHolder.secondButton.setBackgroundResource(R.drawable.hongb);
                    changeViewHolder.thirdButton.setBackgroundResource(R.drawable.hongc);
                    changeViewHolder.fourthButton.setBackgroundResource(R.drawable.hongd);
                }

                // Row 0 overlays: yunwu and suo1 are always hidden, and yunwu2 and suo2 show only
                // while myqishu is 0. For example, myqishu 3 leaves row 0 with no overlay.
                if (position == 0) {
                    changeViewHolder.yunwu.setVisibility(View.GONE);
                    changeViewHolder.suo1.setVisibility(View.GONE);
                    if (myqishu == 0) {
                        changeViewHolder.yunwu2.setVisibility(View.VISIBLE);
                        changeViewHolder.suo2.setVisibility(View.VISIBLE);
                    } else {
                        changeViewHolder.yunwu2.setVisibility(View.GONE);
                        changeViewHolder.suo2.setVisibility(View.GONE);
                    }
                }

                // Row 11 reverses row 0: yunwu2 and suo2 are hidden, and yunwu with suo1 show
                // unless myqishu is 11. For example, myqishu 5 shows them, and myqishu 11 shows no
                // overlay here.
                if (position == 11) {
                    changeViewHolder.yunwu2.setVisibility(View.GONE);
                    changeViewHolder.suo2.setVisibility(View.GONE);
                    if (myqishu == 11) {
                        changeViewHolder.yunwu.setVisibility(View.GONE);
                        changeViewHolder.suo1.setVisibility(View.GONE);
                    } else {
                        changeViewHolder.yunwu.setVisibility(View.VISIBLE);
                        changeViewHolder.suo1.setVisibility(View.VISIBLE);
                    }
                }

                // Throws IndexOutOfBoundsException when picList has no entry for this position. An
                // empty entry skips the load, so the picture view keeps whatever drawable it
                // already has.
                if (!TextUtils.isEmpty(picList.get(position)))
                    Picasso.with(context).load(picList.get(position)).into(changeViewHolder.picture);
                break;
            case 1:
                // Rows of the second layout. Positions 1 to 10 each have hard-coded spots for the
                // four buttons and four frame spots. A position that lands here outside 1 to 10
                // matches no case below, so its buttons and frame keep the layout params they
                // already had.
                RelativeLayout.LayoutParams layoutParams1b = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams layoutParams2b = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams layoutParams3b = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams layoutParams4b = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams layoutParamsBeijingb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Same avatar rule as the other layout: only on the row equal to myqishu, and only
                // with a non-empty child image.
                if (null != App.getInstance().getChild()) {
                    if (!TextUtils.isEmpty(App.getInstance().getChild().image) && myqishu == position) {
                        Picasso.with(context).load(App.getInstance().getChild().image).error(R.drawable.touxiangne).into(duanViewHolder.touxiang);
                    }
                }

                // Each case sets the four button spots and then, on the current row only, a 56 by
                // 61 dp frame at the left margin of the button chosen by index.
                switch (position) {
                    case 1:
                        // Row 1 spots. At 1080 px wide and density 3.0, secondButton is
                        // 1080*88/375 = 253 px from the left (95040/375 = 253.44) and 144 dp,
                        // which is 432 px, down.
                        layoutParams1b.leftMargin = myWidth * 132 / 375;
                        layoutParams1b.topMargin = dip2px(context, 77);
                        duanViewHolder.firstButton.setLayoutParams(layoutParams1b);
                        layoutParams2b.leftMargin = myWidth * 88 / 375;
                        layoutParams2b.topMargin = dip2px(context, 144);
                        duanViewHolder.secondButton.setLayoutParams(layoutParams2b);
                        layoutParams3b.leftMargin = myWidth * 95 / 375;
                        layoutParams3b.topMargin = dip2px(context, 204);
                        duanViewHolder.thirdButton.setLayoutParams(layoutParams3b);
                        layoutParams4b.leftMargin = myWidth * 105 / 375;
                        layoutParams4b.topMargin = dip2px(context, 269);
                        duanViewHolder.fourthButton.setLayoutParams(layoutParams4b);
                        // Frame tops on this row are 50 dp above buttons one to three (27 against
                        // 77, 94 against 144, 154 against 204), but only 30 dp above fourthButton
                        // (239 against 269).
                        if (position == myqishu) {
                            duanViewHolder.beijing.setVisibility(View.VISIBLE);

                            layoutParamsBeijingb.height = dip2px(context, 61);
                            layoutParamsBeijingb.width = dip2px(context, 56);
                            switch (index) {
                                case 0:
                                    layoutParamsBeijingb.leftMargin = myWidth * 132 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 27);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 1:
                                    layoutParamsBeijingb.leftMargin = myWidth * 88 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 94);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 2:
                                    layoutParamsBeijingb.leftMargin = myWidth * 95 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 154);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 3:
                                    layoutParamsBeijingb.leftMargin = myWidth * 105 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 239);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                            }
                        } else {
                            // Off the current row the frame is hidden, and its params are left as
                            // they were.
                            duanViewHolder.beijing.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        // Row 2. firstButton's top is 50 dp, so the index-0 frame gets a top
                        // margin of 0 dp. thirdButton at 1080 px wide is 1080*180/375 = 518 px in
                        // (194400/375 = 518.4).
                        layoutParams1b.leftMargin = myWidth * 145 / 375;
                        layoutParams1b.topMargin = dip2px(context, 50);
                        duanViewHolder.firstButton.setLayoutParams(layoutParams1b);
                        layoutParams2b.leftMargin = myWidth * 208 / 375;
                        layoutParams2b.topMargin = dip2px(context, 87);
                        duanViewHolder.secondButton.setLayoutParams(layoutParams2b);
                        layoutParams3b.leftMargin = myWidth * 180 / 375;
                        layoutParams3b.topMargin = dip2px(context, 158);
                        duanViewHolder.thirdButton.setLayoutParams(layoutParams3b);
                        layoutParams4b.leftMargin = myWidth * 243 / 375;
                        layoutParams4b.topMargin = dip2px(context, 205);
                        duanViewHolder.fourthButton.setLayoutParams(layoutParams4b);
                        if (position == myqishu) {
                            duanViewHolder.beijing.setVisibility(View.VISIBLE);

                            layoutParamsBeijingb.height = dip2px(context, 61);
                            layoutParamsBeijingb.width = dip2px(context, 56);
                            switch (index) {
                                case 0:
                                    layoutParamsBeijingb.leftMargin = myWidth * 145 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 0);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 1:
                                    layoutParamsBeijingb.leftMargin = myWidth * 208 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 37);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 2:
                                    layoutParamsBeijingb.leftMargin = myWidth * 180 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 108);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 3:
                                    layoutParamsBeijingb.leftMargin = myWidth * 243 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 155);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                            }
                        } else {
                            duanViewHolder.beijing.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        // Row 3 reaches near the left edge. thirdButton's margin is 23/375 of the
                        // width, which is 66 px at 1080 (24840/375 = 66.24). Its frame top is 105
                        // dp, 40 dp above the button's 145, while the other three frame spots keep
                        // the 50 dp gap.
                        layoutParams1b.leftMargin = myWidth * 242 / 375;
                        layoutParams1b.topMargin = dip2px(context, 50);
                        duanViewHolder.firstButton.setLayoutParams(layoutParams1b);
                        layoutParams2b.leftMargin = myWidth * 116 / 375;
                        layoutParams2b.topMargin = dip2px(context, 102);
                        duanViewHolder.secondButton.setLayoutParams(layoutParams2b);
                        layoutParams3b.leftMargin = myWidth * 23 / 375;
                        layoutParams3b.topMargin = dip2px(context, 145);
                        duanViewHolder.thirdButton.setLayoutParams(layoutParams3b);
                        layoutParams4b.leftMargin = myWidth * 128 / 375;
                        layoutParams4b.topMargin = dip2px(context, 226);
                        duanViewHolder.fourthButton.setLayoutParams(layoutParams4b);
                        if (position == myqishu) {
                            duanViewHolder.beijing.setVisibility(View.VISIBLE);

                            layoutParamsBeijingb.height = dip2px(context, 61);
                            layoutParamsBeijingb.width = dip2px(context, 56);
                            switch (index) {
                                case 0:
                                    layoutParamsBeijingb.leftMargin = myWidth * 242 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 0);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 1:
                                    layoutParamsBeijingb.leftMargin = myWidth * 116 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 52);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 2:
                                    layoutParamsBeijingb.leftMargin = myWidth * 23 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 105);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 3:
                                    layoutParamsBeijingb.leftMargin = myWidth * 128 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 176);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                            }
                        } else {
                            duanViewHolder.beijing.setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        // Row 4. firstButton is at 181/375 of the width and 53 dp down; index 0
                        // puts the frame at 3 dp, and index 2 at 102 dp, 50 dp above thirdButton's
                        // 152.
                        layoutParams1b.leftMargin = myWidth * 181 / 375;
                        layoutParams1b.topMargin = dip2px(context, 53);
                        duanViewHolder.firstButton.setLayoutParams(layoutParams1b);
                        layoutParams2b.leftMargin = myWidth * 167 / 375;
                        layoutParams2b.topMargin = dip2px(context, 109);
                        duanViewHolder.secondButton.setLayoutParams(layoutParams2b);
                        layoutParams3b.leftMargin = myWidth * 219 / 375;
                        layoutParams3b.topMargin = dip2px(context, 152);
                        duanViewHolder.thirdButton.setLayoutParams(layoutParams3b);
                        layoutParams4b.leftMargin = myWidth * 187 / 375;
                        layoutParams4b.topMargin = dip2px(context, 227);
                        duanViewHolder.fourthButton.setLayoutParams(layoutParams4b);
                        if (position == myqishu) {
                            duanViewHolder.beijing.setVisibility(View.VISIBLE);

                            layoutParamsBeijingb.height = dip2px(context, 61);
                            layoutParamsBeijingb.width = dip2px(context, 56);
                            switch (index) {
                                case 0:
                                    layoutParamsBeijingb.leftMargin = myWidth * 181 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 3);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 1:
                                    layoutParamsBeijingb.leftMargin = myWidth * 167 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 59);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 2:
                                    layoutParamsBeijingb.leftMargin = myWidth * 219 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 102);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 3:
                                    layoutParamsBeijingb.leftMargin = myWidth * 187 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 177);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                            }
                        } else {
                            duanViewHolder.beijing.setVisibility(View.GONE);
                        }
                        break;
                    case 5:
                        // Row 5. At 720 px wide, thirdButton is 720*251/375 = 481 px in
                        // (180720/375 = 481.92). Integer division truncates rather than rounds
                        // here, unlike dip2px.
                        layoutParams1b.leftMargin = myWidth * 177 / 375;
                        layoutParams1b.topMargin = dip2px(context, 67);
                        duanViewHolder.firstButton.setLayoutParams(layoutParams1b);
                        layoutParams2b.leftMargin = myWidth * 225 / 375;
                        layoutParams2b.topMargin = dip2px(context, 132);
                        duanViewHolder.secondButton.setLayoutParams(layoutParams2b);
                        layoutParams3b.leftMargin = myWidth * 251 / 375;
                        layoutParams3b.topMargin = dip2px(context, 203);
                        duanViewHolder.thirdButton.setLayoutParams(layoutParams3b);
                        layoutParams4b.leftMargin = myWidth * 190 / 375;
                        layoutParams4b.topMargin = dip2px(context, 258);
                        duanViewHolder.fourthButton.setLayoutParams(layoutParams4b);
                        if (position == myqishu) {
                            duanViewHolder.beijing.setVisibility(View.VISIBLE);

                            layoutParamsBeijingb.height = dip2px(context, 61);
                            layoutParamsBeijingb.width = dip2px(context, 56);
                            switch (index) {
                                case 0:
                                    layoutParamsBeijingb.leftMargin = myWidth * 177 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 17);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 1:
                                    layoutParamsBeijingb.leftMargin = myWidth * 225 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 82);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 2:
                                    layoutParamsBeijingb.leftMargin = myWidth * 251 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 153);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 3:
                                    layoutParamsBeijingb.leftMargin = myWidth * 190 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 208);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                            }
                        } else {
                            duanViewHolder.beijing.setVisibility(View.GONE);
                        }
                        break;
                    case 6:
                        // Row 6. fourthButton sits at 47/375 of the width and 263 dp down; with
                        // index 3 the frame is at 213 dp, which is 426 px at density 2.0.
                        layoutParams1b.leftMargin = myWidth * 114 / 375;
                        layoutParams1b.topMargin = dip2px(context, 58);
                        duanViewHolder.firstButton.setLayoutParams(layoutParams1b);
                        layoutParams2b.leftMargin = myWidth * 146 / 375;
                        layoutParams2b.topMargin = dip2px(context, 118);
                        duanViewHolder.secondButton.setLayoutParams(layoutParams2b);
                        layoutParams3b.leftMargin = myWidth * 127 / 375;
                        layoutParams3b.topMargin = dip2px(context, 196);
                        duanViewHolder.thirdButton.setLayoutParams(layoutParams3b);
                        layoutParams4b.leftMargin = myWidth * 47 / 375;
                        layoutParams4b.topMargin = dip2px(context, 263);
                        duanViewHolder.fourthButton.setLayoutParams(layoutParams4b);
                        if (position == myqishu) {
                            duanViewHolder.beijing.setVisibility(View.VISIBLE);

                            layoutParamsBeijingb.height = dip2px(context, 61);
                            layoutParamsBeijingb.width = dip2px(context, 56);
                            switch (index) {
                                case 0:
                                    layoutParamsBeijingb.leftMargin = myWidth * 114 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 8);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 1:
                                    layoutParamsBeijingb.leftMargin = myWidth * 146 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 68);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 2:
                                    layoutParamsBeijingb.leftMargin = myWidth * 127 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 146);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 3:
                                    layoutParamsBeijingb.leftMargin = myWidth * 47 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 213);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                            }
                        } else {
                            duanViewHolder.beijing.setVisibility(View.GONE);
                        }
                        break;
                    case 7:
                        // Row 7. firstButton's top is 50 dp, so index 0 gives the frame a top of
                        // 0. secondButton is 1080*44/375 = 126 px in on a 1080 px screen
                        // (47520/375 = 126.72).
                        layoutParams1b.leftMargin = myWidth * 113 / 375;
                        layoutParams1b.topMargin = dip2px(context, 50);
                        duanViewHolder.firstButton.setLayoutParams(layoutParams1b);
                        layoutParams2b.leftMargin = myWidth * 44 / 375;
                        layoutParams2b.topMargin = dip2px(context, 137);
                        duanViewHolder.secondButton.setLayoutParams(layoutParams2b);
                        layoutParams3b.leftMargin = myWidth * 131 / 375;
                        layoutParams3b.topMargin = dip2px(context, 194);
                        duanViewHolder.thirdButton.setLayoutParams(layoutParams3b);
                        layoutParams4b.leftMargin = myWidth * 247 / 375;
                        layoutParams4b.topMargin = dip2px(context, 236);
                        duanViewHolder.fourthButton.setLayoutParams(layoutParams4b);
                        if (position == myqishu) {
                            duanViewHolder.beijing.setVisibility(View.VISIBLE);

                            layoutParamsBeijingb.height = dip2px(context, 61);
                            layoutParamsBeijingb.width = dip2px(context, 56);
                            switch (index) {
                                case 0:
                                    layoutParamsBeijingb.leftMargin = myWidth * 113 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 0);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 1:
                                    layoutParamsBeijingb.leftMargin = myWidth * 44 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 87);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 2:
                                    layoutParamsBeijingb.leftMargin = myWidth * 131 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 144);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 3:
                                    layoutParamsBeijingb.leftMargin = myWidth * 247 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 186);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                            }
                        } else {
                            duanViewHolder.beijing.setVisibility(View.GONE);
                        }
                        break;
                    case 8:
                        // Row 8. The frame tops 6, 69, 139 and 193 dp each sit 50 dp above the
                        // button tops 56, 119, 189 and 243.
                        layoutParams1b.leftMargin = myWidth * 212 / 375;
                        layoutParams1b.topMargin = dip2px(context, 56);
                        duanViewHolder.firstButton.setLayoutParams(layoutParams1b);
                        layoutParams2b.leftMargin = myWidth * 265 / 375;
                        layoutParams2b.topMargin = dip2px(context, 119);
                        duanViewHolder.secondButton.setLayoutParams(layoutParams2b);
                        layoutParams3b.leftMargin = myWidth * 246 / 375;
                        layoutParams3b.topMargin = dip2px(context, 189);
                        duanViewHolder.thirdButton.setLayoutParams(layoutParams3b);
                        layoutParams4b.leftMargin = myWidth * 185 / 375;
                        layoutParams4b.topMargin = dip2px(context, 243);
                        duanViewHolder.fourthButton.setLayoutParams(layoutParams4b);
                        if (position == myqishu) {
                            duanViewHolder.beijing.setVisibility(View.VISIBLE);

                            layoutParamsBeijingb.height = dip2px(context, 61);
                            layoutParamsBeijingb.width = dip2px(context, 56);
                            switch (index) {
                                case 0:
                                    layoutParamsBeijingb.leftMargin = myWidth * 212 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 6);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 1:
                                    layoutParamsBeijingb.leftMargin = myWidth * 265 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 69);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 2:
                                    layoutParamsBeijingb.leftMargin = myWidth * 246 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 139);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 3:
                                    layoutParamsBeijingb.leftMargin = myWidth * 185 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 193);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                            }
                        } else {
                            duanViewHolder.beijing.setVisibility(View.GONE);
                        }
                        break;
                    case 9:
                        // Row 9. Index 0 puts the frame at 6 dp, 44 dp above firstButton's 50,
                        // while indexes 1 to 3 keep the 50 dp gap (55, 127 and 199 against 105,
                        // 177 and 249).
                        layoutParams1b.leftMargin = myWidth * 180 / 375;
                        layoutParams1b.topMargin = dip2px(context, 50);
                        duanViewHolder.firstButton.setLayoutParams(layoutParams1b);
                        layoutParams2b.leftMargin = myWidth * 124 / 375;
                        layoutParams2b.topMargin = dip2px(context, 105);
                        duanViewHolder.secondButton.setLayoutParams(layoutParams2b);
                        layoutParams3b.leftMargin = myWidth * 81 / 375;
                        layoutParams3b.topMargin = dip2px(context, 177);
                        duanViewHolder.thirdButton.setLayoutParams(layoutParams3b);
                        layoutParams4b.leftMargin = myWidth * 118 / 375;
                        layoutParams4b.topMargin = dip2px(context, 249);
                        duanViewHolder.fourthButton.setLayoutParams(layoutParams4b);
                        if (position == myqishu) {
                            duanViewHolder.beijing.setVisibility(View.VISIBLE);

                            layoutParamsBeijingb.height = dip2px(context, 61);
                            layoutParamsBeijingb.width = dip2px(context, 56);
                            switch (index) {
                                case 0:
                                    layoutParamsBeijingb.leftMargin = myWidth * 180 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 6);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 1:
                                    layoutParamsBeijingb.leftMargin = myWidth * 124 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 55);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 2:
                                    layoutParamsBeijingb.leftMargin = myWidth * 81 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 127);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 3:
                                    layoutParamsBeijingb.leftMargin = myWidth * 118 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 199);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                            }
                        } else {
                            duanViewHolder.beijing.setVisibility(View.GONE);
                        }
                        break;
                    case 10:
                        // Row 10. The frame tops 11, 73, 140 and 176 dp are each 50 dp above the
                        // button tops 61, 123, 190 and 226.
                        layoutParams1b.leftMargin = myWidth * 167 / 375;
                        layoutParams1b.topMargin = dip2px(context, 61);
                        duanViewHolder.firstButton.setLayoutParams(layoutParams1b);
                        layoutParams2b.leftMargin = myWidth * 78 / 375;
                        layoutParams2b.topMargin = dip2px(context, 123);
                        duanViewHolder.secondButton.setLayoutParams(layoutParams2b);
                        layoutParams3b.leftMargin = myWidth * 72 / 375;
                        layoutParams3b.topMargin = dip2px(context, 190);
                        duanViewHolder.thirdButton.setLayoutParams(layoutParams3b);
                        layoutParams4b.leftMargin = myWidth * 205 / 375;
                        layoutParams4b.topMargin = dip2px(context, 226);
                        duanViewHolder.fourthButton.setLayoutParams(layoutParams4b);
                        if (position == myqishu) {
                            duanViewHolder.beijing.setVisibility(View.VISIBLE);

                            layoutParamsBeijingb.height = dip2px(context, 61);
                            layoutParamsBeijingb.width = dip2px(context, 56);
                            switch (index) {
                                case 0:
                                    layoutParamsBeijingb.leftMargin = myWidth * 167 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 11);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 1:
                                    layoutParamsBeijingb.leftMargin = myWidth * 78 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 73);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 2:
                                    layoutParamsBeijingb.leftMargin = myWidth * 72 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 140);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                                case 3:
                                    layoutParamsBeijingb.leftMargin = myWidth * 205 / 375;
                                    layoutParamsBeijingb.topMargin = dip2px(context, 176);
                                    duanViewHolder.beijing.setLayoutParams(layoutParamsBeijingb);
                                    break;
                            }
                        } else {
                            duanViewHolder.beijing.setVisibility(View.GONE);
                        }
                        break;
                }

                // Same forwarding as in the first layout; each bind replaces the listener so the
                // captured position matches this row.
                duanViewHolder.firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myOnClickListener != null) {
                            myOnClickListener.onClick1(v, position);
                        }
                    }
                });

                duanViewHolder.secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myOnClickListener != null) {
                            myOnClickListener.onClick2(v, position);
                        }
                    }
                });

                duanViewHolder.thirdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myOnClickListener != null) {
                            myOnClickListener.onClick3(v, position);
                        }
                    }
                });

                duanViewHolder.fourthButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myOnClickListener != null) {
                            myOnClickListener.onClick4(v, position);
                        }
                    }
                });

                // The frame forwards the adapter's index together with this row's position.
                duanViewHolder.beijing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myOnClickListener != null) {
                            myOnClickListener.onAllClick(v, position, index);
                        }
                    }
                });

                // Same progress rule as in the first layout. For example, with myqishu 5, row 3
                // gets all four huang drawables and row 7 all four hong.
                if (position < myqishu) {
                    duanViewHolder.firstButton.setBackgroundResource(R.drawable.huanga);
                    duanViewHolder.secondButton.setBackgroundResource(R.drawable.huangb);
                    duanViewHolder.thirdButton.setBackgroundResource(R.drawable.huangc);
                    duanViewHolder.fourthButton.setBackgroundResource(R.drawable.huangd);
                } else if (position == myqishu) {
                    switch (index) {
                        case 0:
                            duanViewHolder.firstButton.setBackgroundResource(R.drawable.huanga);
                            duanViewHolder.secondButton.setBackgroundResource(R.drawable.hongb);
                            duanViewHolder.thirdButton.setBackgroundResource(R.drawable.hongc);
                            duanViewHolder.fourthButton.setBackgroundResource(R.drawable.hongd);
                            break;
                        case 1:
                            duanViewHolder.firstButton.setBackgroundResource(R.drawable.huanga);
                            duanViewHolder.secondButton.setBackgroundResource(R.drawable.huangb);
                            duanViewHolder.thirdButton.setBackgroundResource(R.drawable.hongc);
                            duanViewHolder.fourthButton.setBackgroundResource(R.drawable.hongd);
                            break;
                        case 2:
                            duanViewHolder.firstButton.setBackgroundResource(R.drawable.huanga);
                            duanViewHolder.secondButton.setBackgroundResource(R.drawable.huangb);
                            duanViewHolder.thirdButton.setBackgroundResource(R.drawable.huangc);
                            duanViewHolder.fourthButton.setBackgroundResource(R.drawable.hongd);
                            break;
                        case 3:
                            duanViewHolder.firstButton.setBackgroundResource(R.drawable.huanga);
                            duanViewHolder.secondButton.setBackgroundResource(R.drawable.huangb);
                            duanViewHolder.thirdButton.setBackgroundResource(R.drawable.huangc);
                            duanViewHolder.fourthButton.setBackgroundResource(R.drawable.huangd);
                            break;
                    }
                } else {
                    duanViewHolder.firstButton.setBackgroundResource(R.drawable.honga);
                    duanViewHolder.secondButton.setBackgroundResource(R.drawable.hongb);
                    duanViewHolder.thirdButton.setBackgroundResource(R.drawable.hongc);
                    duanViewHolder.fourthButton.setBackgroundResource(R.drawable.hongd);
                }

                // Overlays follow progress on this layout: none on earlier rows, only yunwu2 and
                // suo2 on the current row, and all four on later rows. For example, with myqishu
                // 4, rows 1 to 3 show none, row 4 shows two, and rows 5 to 10 show all four.
                if (position < myqishu) {
                    duanViewHolder.yunwu.setVisibility(View.GONE);
                    duanViewHolder.yunwu2.setVisibility(View.GONE);
                    duanViewHolder.suo1.setVisibility(View.GONE);
                    duanViewHolder.suo2.setVisibility(View.GONE);
                } else if (position == myqishu) {
                    duanViewHolder.yunwu.setVisibility(View.GONE);
                    duanViewHolder.yunwu2.setVisibility(View.VISIBLE);
                    duanViewHolder.suo1.setVisibility(View.GONE);
                    duanViewHolder.suo2.setVisibility(View.VISIBLE);
                } else {
                    duanViewHolder.yunwu.setVisibility(View.VISIBLE);
                    duanViewHolder.yunwu2.setVisibility(View.VISIBLE);
                    duanViewHolder.suo1.setVisibility(View.VISIBLE);
                    duanViewHolder.suo2.setVisibility(View.VISIBLE);
                }


                // Same lookup as in the first layout; picList must hold an entry for this
                // position.
                if (!TextUtils.isEmpty(picList.get(position)))
                    Picasso.with(context).load(picList.get(position)).into(duanViewHolder.picture);
                break;
        }
        // Returns the reused or freshly inflated view, whose tag still holds the holder for the
        // next reuse.
        return convertView;
    }

    /**
     * Replaces the list reference only. The list shows the new rows after the caller invokes
     * notifyDataSetChanged, and picList, myqishu and index stay as they were, so the new list
     * still has to line up with picList.
     */
    public void setData(List<EnglishTeachingResult.ListBeanX> date) {
        this.date = date;
    }

    /**
     * Can be set before or after the rows are bound, since each tap reads the field when it fires.
     */
    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    /**
     * Views of item_map_chang, used by rows 0 and 11. It alone holds shouzhi, the view that
     * carries the animated hint on row 0.
     */
    class ChangeViewHolder {
        /**
         * firstButton to fourthButton come from ids aaa to ddd and report through onClick1 to
         * onClick4.
         */
        Button firstButton;
        Button secondButton;
        Button thirdButton;
        Button fourthButton;
        /**
         * The frame: sized 56 by 61 dp on the current row and hidden on the others, with taps
         * going to onAllClick.
         */
        RelativeLayout beijing;
        ImageView picture;
        CircleImageView touxiang;
        /**
         * yunwu with suo1 and yunwu2 with suo2 form two pairs; getView sets both views of a pair
         * to the same visibility.
         */
        ImageView yunwu;
        ImageView yunwu2;
        ImageView suo1;
        ImageView suo2;
        /**
         * Only made visible by the row-0 hint block, and hidden again on the row-11 path.
         */
        ImageView shouzhi;
    }

    /**
     * Views of item_map_duan, used by every row other than 0 and 11. The fields match
     * ChangeViewHolder except for shouzhi, which this layout's lookup does not include.
     */
    class DuanViewHolder {
        Button firstButton;
        Button secondButton;
        Button thirdButton;
        Button fourthButton;
        /**
         * Frame placed by the position and index switches, and made visible only on the row equal
         * to myqishu.
         */
        RelativeLayout beijing;
        ImageView picture;
        CircleImageView touxiang;
        /**
         * On these rows both pairs follow progress: yunwu and suo1 show only after myqishu, and
         * yunwu2 and suo2 show on it and after.
         */
        ImageView yunwu;
        ImageView yunwu2;
        ImageView suo1;
        ImageView suo2;
    }
}
