/*
 * Lets one list show several item layouts. The type support comes from getMultiItemTypeSupport,
 * which is called on first need and then kept. It picks the view type for each position and the
 * layout for each type.
 */
package com.calrero.bh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class MultiTypeRecyclerAdapter<T> extends CommonRecyclerAdapter<T> {
    private MultiItemTypeSupport<T> multiItemTypeSupport;

    public MultiTypeRecyclerAdapter(Context mContext) {
        super(mContext, 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (multiItemTypeSupport == null) {
            multiItemTypeSupport = getMultiItemTypeSupport();
        }
        return multiItemTypeSupport.getMultiItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (multiItemTypeSupport == null) {
            multiItemTypeSupport = getMultiItemTypeSupport();
        }
        // Sets layoutId just before the base class inflates it; the layout id, not the view type,
        // goes on as viewType, so an onCreateView override receives the layout id.
        layoutId = multiItemTypeSupport.getLayoutId(viewType);
        return super.onCreateViewHolder(parent, layoutId);
    }

    public abstract MultiItemTypeSupport<T> getMultiItemTypeSupport();
}
