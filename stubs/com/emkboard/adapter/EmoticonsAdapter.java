// Stand-in for the emoticon keyboard library (com.emkboard), which no registry serves: the emoticon
// panel's adapter (a set of emoji and a delete key, the last cell); a tap tells the click listener.
package com.emkboard.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.emkboard.common.data.EmojiBean;
import com.emkboard.interfaces.EmoticonClickListener;

import java.util.List;

public class EmoticonsAdapter extends BaseAdapter {
    /** actionType passed for emoji (text) emoticons. */
    public static final int EMOTICON_CLICK_TEXT = 1;
    private static final String DELETE_LABEL = "\u232B";

    private final Context context;
    private final List<EmojiBean> emojis;
    private final EmoticonClickListener listener;

    public EmoticonsAdapter(Context context, List<EmojiBean> emojis, EmoticonClickListener listener) {
        this.context = context;
        this.emojis = emojis;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return emojis.size() + 1;
    }

    /** The emoji at the position, or null for the delete key. */
    @Override
    public Object getItem(int position) {
        return position < emojis.size() ? emojis.get(position) : null;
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
            cell.setTextSize(22);
            int h = (int) (44 * context.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        }
        final Object item = getItem(position);
        cell.setText(item == null ? DELETE_LABEL : ((EmojiBean) item).emoji);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmoticonClick(item, EMOTICON_CLICK_TEXT, item == null);
                }
            }
        });
        return cell;
    }
}
