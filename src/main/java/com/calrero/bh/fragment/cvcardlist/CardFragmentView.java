/*
 * Contract through which the card list presenter reads the list's recycler view, job kind, page
 * type and job type, installs an adapter and shows an error.
 */
package com.calrero.bh.fragment.cvcardlist;

import android.support.v7.widget.RecyclerView;

import com.calrero.bh.inter.view.IBHBaseView;
import com.calrero.bh.widget.ptr.view.PullRefreshRecyclerView;

public interface CardFragmentView extends IBHBaseView{
    PullRefreshRecyclerView getRecyclerView();

    void setAdapter(RecyclerView.Adapter adapter);

    long getJobKind();

    int getPageType();

    int getJobType();

    void showCardError();
}
