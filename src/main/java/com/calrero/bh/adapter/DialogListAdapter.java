/*
 * Shows a string array as one-line rows in the platform's simple_list_item_1 layout, reusing
 * convertView and resetting its text1 every time.
 */
package com.calrero.bh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 列表对话框的选项
 */
public class DialogListAdapter extends BaseAdapter {

    private Context mContext;
    private String[] items;

    public DialogListAdapter(Context context, String[] items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array gives zero rows, so the list never asks getView or getItem for a position.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, since the strings have no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items[position]);
        return convertView;
    }
}
