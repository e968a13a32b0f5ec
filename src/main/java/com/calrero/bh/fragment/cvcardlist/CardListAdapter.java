/*
 * Recycler adapter over CVCardResult.CVInfo rows that draws each row with CVCardItem when
 * layoutType is 1 and with CVCardItem2 otherwise. isAll and considerIsRead are read at bind time,
 * so changing them affects only rows bound afterwards. considerIsRead has no effect on CVCardItem.
 */
package com.calrero.bh.fragment.cvcardlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calrero.bh.adapter.CommonRecyclerAdapter;
import com.calrero.bh.net.result.CVCardResult;

public class CardListAdapter extends CommonRecyclerAdapter<CVCardResult.CVInfo> {
    private boolean isAll;
    private boolean considerIsRead = false;
    private int layoutType;

    public CardListAdapter(Context context, int layoutType) {
        // 0 is passed as the layout id; onCreateView ignores layoutId and builds the card in code.
        super(context, 0);
        this.layoutType = layoutType;
    }

    public void setIsAll(boolean isAll) {
        this.isAll = isAll;
    }

    @Override
    public void convert(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // This cast matches the view type that onCreateView made for the same layoutType, which is
        // fixed at construction.
        if(layoutType == 1){
            CVCardItem item = (CVCardItem)mHolder.itemView;
            item.setData(getItem(position),isAll);
        }else {
            CVCardItem2 item = (CVCardItem2)mHolder.itemView;
            item.setData(getItem(position),considerIsRead,isAll);
        }
    }

    public void setConsiderIsRead(boolean considerIsRead) {
        this.considerIsRead = considerIsRead;
    }

    @Override
    public View onCreateView(ViewGroup parent, int layoutId) {
        return layoutType == 1? new CVCardItem(mContext) : new CVCardItem2(mContext);
    }

    @Override
    public RecyclerView.ViewHolder getHolder(View view) {
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
