/*
 * Generic list-adapter base that reads its items from the caller's list passed to setActivity and
 * leaves row building to setConvertView, recording the current parent first so subclasses can
 * inflate with it.
 */
package com.bm.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类在构造时调 setActivity(context, list)，在 setConvertView 里生成/复用行。
 * 列表是调用方的那份，调用方改动后 notifyDataSetChanged 即可。
 */
public abstract class BaseAd<T> extends BaseAdapter {

    protected List<T> mList;
    protected LayoutInflater mInflater;
    protected Context context;
    /** 当前 getView 的父视图：按行布局自身的宽高生成行的子类用它 inflate */
    protected ViewGroup mParent;

    public void setActivity(Context context, List<T> list) {
        this.context = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Before setActivity the list is null, and the adapter reports zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Updated on every call, so it refers to whichever list is binding at that moment.
        mParent = parent;
        return setConvertView(convertView, position);
    }

    protected abstract View setConvertView(View convertView, int position);

    /** null 显示为空串 */
    public static String getNullData(String s) {
        return s == null ? "" : s;
    }
}
