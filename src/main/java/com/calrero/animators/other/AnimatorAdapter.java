/*
 * Wraps another RecyclerView adapter and forwards view creation, binding, item count, view types,
 * ids and observer registration to it. It plays the subclass's animators on an item view the first
 * time a position beyond every earlier bound position is bound. mLastPosition only grows, so
 * scrolling back or rebinding an earlier position plays nothing.
 */
package com.calrero.animators.other;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * 包装一个adapter：条目第一次出现时播放getAnimators给出的动画
 */
public abstract class AnimatorAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * Milliseconds set on the whole AnimatorSet, which applies this duration to every child
     * animator in place of its own.
     */
    private static final long DURATION = 300;

    private RecyclerView.Adapter<T> mAdapter;
    protected RecyclerView mRecyclerView;

    /**
     * 已播放过动画的最大位置
     */
    private int mLastPosition = -1;

    public AnimatorAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;
    }

    @NonNull
    public abstract Animator[] getAnimators(@NonNull View view);

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        View view = holder.itemView;
        // Example: binds at 0, 1 and 2 animate and leave mLastPosition at 2; a later bind at 1 is
        // skipped and a bind at 3 animates. The wrapped adapter binds first, so the view already
        // shows its data when the animation starts.
        if (position > mLastPosition) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(getAnimators(view));
            set.setDuration(DURATION);
            set.start();
            mLastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The observer is added to both adapters, so notify calls made on the wrapped adapter
        // reach the RecyclerView directly without this class relaying them.
        super.registerAdapterDataObserver(observer);
        mAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        mAdapter.unregisterAdapterDataObserver(observer);
    }
}
