/*
 * Contract for a job kind view: its page type, its selection listener and the recycler view it
 * receives an adapter for.
 */
package com.calrero.bh.fragment.jobkind;

import android.support.v7.widget.RecyclerView;

import com.calrero.bh.inter.view.IBHBaseView;
import com.calrero.swift.widget.xrecyclerview.XRecyclerView;

public interface JobkindView extends IBHBaseView {
    int getPageType();

    OnJobSelectedListener getOnJobSelectedListener();

    void setAdapter(RecyclerView.Adapter adapter);

    XRecyclerView getRecyclerView();
}
