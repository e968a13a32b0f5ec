// Stand-in for the emoticon keyboard library's sample apps panel (com.emkboard), which no registry
// serves: a grid of icon + label cells; tapping one reports its position.
package com.emkboard.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

public class SimpleAppsGridView extends GridView {

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public SimpleAppsGridView(final Context context, final int[] icons, final String[] labels,
                              final OnItemClickListener listener) {
        super(context);
        setNumColumns(4);
        setGravity(Gravity.CENTER);
        final int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return Math.min(icons.length, labels.length);
            }

            @Override
            public Object getItem(int position) {
                return labels[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) convertView;
                if (cell == null) {
                    cell = new TextView(context);
                    cell.setGravity(Gravity.CENTER);
                    cell.setCompoundDrawablePadding(pad / 2);
                }
                cell.setText(labels[position]);
                cell.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
                return cell;
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }
}
