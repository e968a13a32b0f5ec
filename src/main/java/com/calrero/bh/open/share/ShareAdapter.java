/*
 * Supplies the share grid's cells: each one is a vertical layout with an icon above a label, taken
 * at the same index from the parallel icons and names arrays. The cell count follows the longer
 * array, so arrays of unequal length still produce cells, with the missing icon or label left
 * blank.
 */
package com.calrero.bh.open.share;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 功能描述: 分享适配器
 */

public class ShareAdapter extends BaseAdapter {

    /**
     * Context
     */
    private Context context;

    /**
     * icons names
     */
    private int[] icons;
    private String[] names;

    /**
     * ShareAdapter
     */
    public ShareAdapter(Context context,int[] icons,String[] names){
        this.context = context;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        int iconsLen = (icons == null) ? 0 : icons.length;
        int namesLen = (names == null) ? 0 : names.length;
        // Example: 4 icons and 3 names give 4 cells, and the fourth has no label.
        return Math.max(iconsLen, namesLen);
    }

    @Override
    public Object getItem(int position) {
        int iconsLen = (icons == null) ? 0 : icons.length;
        int namesLen = (names == null) ? 0 : names.length;
        // Reads from the longer array, and from names when the lengths are equal.
        return iconsLen > namesLen ? icons[position] : names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a fresh view on every call and never reuses convertView; padding and the label's
        // top margin are raw pixels, while the text size is in dip.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 36, 0, 36);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView img = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(img, lp);
        // The bounds checks let a position past the shorter array render without an icon or label
        // instead of throwing.
        if (icons != null && icons.length > position) {
            img.setImageResource(icons[position]);
        }
        TextView text = new TextView(context);
        text.setTextColor(0xff666666);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        if (names != null && names.length > position) {
            text.setText(names[position]);
        }
        text.setGravity(Gravity.CENTER);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = 12;
        layout.addView(text,lp);
        return layout;
    }
}
