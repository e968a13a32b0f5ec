/*
 * Keeps a list of items for a RecyclerView and turns each change to it into the matching insert,
 * remove or change notice. Subclasses supply convert to fill a holder and getHolder to wrap an
 * item view. onCreateViewHolder inflates layoutId unless onCreateView returns a view. Each bind
 * runs convert and then attaches the click and long-click listeners. Those listeners hold the
 * position the item had at bind time, so the edit methods also mark shifted items as changed to
 * have them rebound with current positions.
 */
package com.calrero.bh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The one layout inflated for every item; subclasses may change it just before
     * super.onCreateViewHolder runs.
     */
    protected int layoutId;
    protected LayoutInflater inflater;
    protected Context mContext;
    /**
     * Backing list that every adapter position indexes; edit it only through the methods below so
     * the notices match the data.
     */
    protected LinkedList<T> mDatas = new LinkedList<>();
    protected OnItemClickListener clickListener;
    protected OnItemLongClickListener longClickListener;

    public CommonRecyclerAdapter(Context context, int layoutId) {
        this.layoutId = layoutId;
        mContext = context;
    }


    /**
     * 替换全部数据
     */
    public void setItems(List<T> t) {
        mDatas.clear();
        mDatas.addAll(t);
        notifyDataSetChanged();
    }

    /**
     * 追加新数据
     */
    public void addItems(List<T> t) {
        mDatas.addAll(t);
        // The new range starts at the old size: with 4 items and 3 added, size becomes 7 and items
        // 4 to 6 are announced.
        notifyItemRangeInserted(mDatas.size() - t.size(), t.size());
    }

    /**
     * 在指定位置插入数据
     */
    public void addItems(int position, List<T> t) {
        mDatas.addAll(position, t);
        notifyItemRangeInserted(position, t.size());
        // Items after the inserted block moved; with 5 items and 2 inserted at 1, size is 7 and
        // items 3 to 6 are rebound so their listeners get new positions.
        notifyItemRangeChanged(position + t.size(), mDatas.size() - position - t.size());

    }

    /**
     * 追加新数据
     */
    public void addItem(T t) {
        mDatas.add(t);
        // The new item is the last one, even when an equal item is already in the list.
        notifyItemInserted(mDatas.size() - 1);

    }

    /**
     * 追加第一个数据
     */
    public void addFirstItem(T t) {
        mDatas.addFirst(t);
        notifyItemInserted(0);
        // Every item shifted down by one, so the whole list is rebound.
        notifyItemRangeChanged(0, mDatas.size());
    }

    /**
     * 追加最后一个数据
     */
    public void addLastItem(T t) {
        mDatas.addLast(t);
        notifyItemInserted(mDatas.size() - 1);
    }

    /**
     * 清空数据
     */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * 删除指定数据
     */
    public void removeItem(T t) {
        // The index is read before removal, because afterwards the item can no longer be found;
        // remove(Object) drops the first equal item, the same one indexOf finds.
        int pos = mDatas.indexOf(t);
        mDatas.remove(t);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(0, mDatas.size());
    }

    /**
     * 删除指定数据
     */
    public void removeItem(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
        // Rebinds the items that moved up to fill the gap.
        notifyItemRangeChanged(position, mDatas.size() - position);
    }

    /**
     * 删除第一个数据
     */
    public void removeFirstItem() {

        mDatas.removeFirst();
        notifyItemRemoved(0);
        notifyItemRangeChanged(0, mDatas.size());

    }

    /**
     * 删除最后一个数据
     */
    public void removeLastItem() {
        mDatas.removeLast();
        // After removal the size equals the old last index: with 3 items the removed one was at 2,
        // and size is now 2.
        notifyItemRemoved(mDatas.size());
    }

    public boolean isEmpty() {
        return mDatas.isEmpty();
    }

    public abstract void convert(RecyclerView.ViewHolder vh, final int position);

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int position, int layoutPosition, int viewType, long id);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, int layoutPosition, int viewType, long id);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        // Listeners are attached only while binding, so visible rows are rebound to pick up the
        // new listener.
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = onCreateView(parent, viewType);
        if (view == null) {
            if (inflater == null) {
                // The inflater is made on first use and kept for later holders.
                inflater = LayoutInflater.from(mContext);
            }
            // The parent is passed without attaching, so the root layout params of layoutId apply
            // to the item view.
            view = inflater.inflate(layoutId, parent, false);
        }
        return getHolder(view);
    }

    /**
     * Hook for building an item view in code; returning null falls back to inflating layoutId.
     */
    public View onCreateView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        convert(holder, position);
        setListener(holder, position);
    }

    protected void setListener(final RecyclerView.ViewHolder holder, final int position) {
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                // Position captured at bind time; getLayoutPosition below gives the current one if
                // items moved since.
                int pos = position;
                RecyclerView.ViewHolder mHolder = holder;

                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(mHolder.itemView, pos, mHolder.getLayoutPosition(), mHolder.getItemViewType(), mHolder.getItemId());
                }
            });
        }
        if (longClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                int pos = position;
                RecyclerView.ViewHolder mHolder = holder;

                @Override
                public boolean onLongClick(View v) {
                    // The return value tells the view whether the long click was consumed.
                    return longClickListener.onItemLongClick(mHolder.itemView, pos, mHolder.getLayoutPosition(), mHolder.getItemViewType(), mHolder.getItemId());
                }
            });
        }
    }

    public abstract RecyclerView.ViewHolder getHolder(View view);

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

}
