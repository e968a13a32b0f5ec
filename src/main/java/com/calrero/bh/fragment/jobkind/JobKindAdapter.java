/*
 * Renders job kind entries and highlights one selected entry, with a footer row marked by
 * JobKindFragment.FOOTER_ITEM_ID as its jobId. When no selection is set, the first item becomes
 * selected, and getSelectedPos assigns it lazily, so even binding a row can set selectedInfo.
 * layoutType 1 uses one normal row layout; any other value uses the second layout and shows apply
 * and total counts capped at "999+".
 */
package com.calrero.bh.fragment.jobkind;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrero.bh.R;
import com.calrero.bh.adapter.MultiItemTypeSupport;
import com.calrero.bh.adapter.MultiTypeRecyclerAdapter;
import com.calrero.bh.net.result.JobKindResult;

public class JobKindAdapter extends MultiTypeRecyclerAdapter<JobKindResult.JobKindInfo> implements MultiItemTypeSupport<JobKindResult.JobKindInfo> {
    private final int ITEM_TYPE_NORMAL = 1;
    private final int ITEM_TYPE_FOOTER = 2;
    /**
     * Matched against mDatas with indexOf, so equals decides which row is highlighted. When null,
     * the first item is selected on the next position lookup.
     */
    private JobKindResult.JobKindInfo selectedInfo;
    private int layoutType;


    public JobKindAdapter(Context context, int layoutType) {
        super(context);
        this.layoutType = layoutType;
    }

    /**
     * The previously selected row and the newly selected one are both redrawn.
     */
    public void setSelectedInfo(JobKindResult.JobKindInfo info) {
        // The old position is computed before the selection is replaced so that the previously
        // highlighted row is redrawn unhighlighted. With no earlier selection, this lookup itself
        // selects item 0.
        int oldPos = getSelectedPos();
        if (oldPos > -1) {
            notifyItemChanged(oldPos);
        }
        selectedInfo = info;
        int pos = getSelectedPos();
        if (pos > -1) {
            notifyItemChanged(pos);
        }
    }

    /**
     * Returns -1 when the list is empty or the selected info is no longer in the list.
     */
    private int getSelectedPos() {
        int pos = -1;
        if (selectedInfo != null) {
            pos = mDatas.indexOf(selectedInfo);
        } else if (!mDatas.isEmpty()) {
            pos = 0;
            selectedInfo = mDatas.get(0);
        }
        return pos;
    }

    @Override
    public int getMultiItemViewType(int position) {
        JobKindResult.JobKindInfo info = getItem(position);
        // The footer is recognised by its jobId alone, so any item carrying that id is drawn as a
        // footer.
        if (info.jobId == JobKindFragment.FOOTER_ITEM_ID) {
            return ITEM_TYPE_FOOTER;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == ITEM_TYPE_NORMAL) {
            return layoutType == 1 ? R.layout.item_job_kind : R.layout.item_job_kind2;
        }
        return R.layout.item_job_kind_footer;
    }

    @Override
    public MultiItemTypeSupport<JobKindResult.JobKindInfo> getMultiItemTypeSupport() {
        return this;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void convert(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // Footer rows bind no data.
        if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
            JobKindResult.JobKindInfo info = getItem(position);
            mHolder.text_weizhi.setText(info.dqName);
            mHolder.text_zhiwei.setText(info.jobTitle);
            // Recomputed for each bound row, so each row compares its own position with the
            // current selection.
            int pos = getSelectedPos();
            mHolder.text_weizhi.setSelected(position == pos);
            mHolder.text_zhiwei.setSelected(position == pos);
            mHolder.statusTv.setText(info.jobStatus);
            // A jobId of -1 hides this row's divider.
            if (info.jobId == -1L) {
                mHolder.divider.setVisibility(View.GONE);
            } else {
                mHolder.divider.setVisibility(View.VISIBLE);
            }
            if (layoutType != 1) {
                // A negative count hides the whole count block. For example, applyCount 1200 and
                // totalCount 50 show "999+" in red and "50".
                if (info.applyCount >= 0 && info.totalCount >= 0) {
                    mHolder.countParent.setVisibility(View.VISIBLE);
                    if (info.applyCount > 999) {
                        mHolder.applyCountTv.setText("999+");
                    } else {
                        mHolder.applyCountTv.setText(info.applyCount + "");
                    }
                    // Red is used for any positive count, including capped ones; zero uses the job
                    // kind color.
                    if(info.applyCount > 0) {
                        mHolder.applyCountTv.setTextColor(mContext.getResources().getColor(R.color.color_ff0000));
                    } else {
                        mHolder.applyCountTv.setTextColor(mContext.getResources().getColor(R.color.job_kind_color));
                    }
                    if (info.totalCount > 999) {
                        mHolder.totalCountTv.setText("999+");
                    } else {
                        mHolder.totalCountTv.setText(info.totalCount + "");
                    }
                } else {
                    mHolder.countParent.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * One holder type serves every view type; a view whose id is missing from the inflated layout
     * is looked up as null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text_weizhi;
        public TextView text_zhiwei;
        public View countParent;
        public TextView applyCountTv;
        public TextView totalCountTv;
        public TextView statusTv;
        public View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            text_weizhi = (TextView) itemView.findViewById(R.id.text_weizhi);
            text_zhiwei = (TextView) itemView.findViewById(R.id.text_zhiwei);
            applyCountTv = (TextView) itemView.findViewById(R.id.apply_count_tv);
            totalCountTv = (TextView) itemView.findViewById(R.id.total_count_tv);
            countParent = itemView.findViewById(R.id.job_count_ll);
            statusTv = (TextView) itemView.findViewById(R.id.status_tv);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
