/*
 * Chat view contract: the base view plus a way to receive a RecyclerView adapter.
 */
package com.calrero.bh.activity.chat;

import android.support.v7.widget.RecyclerView;

import com.calrero.bh.inter.view.IBHBaseView;

public interface ChatView extends IBHBaseView {
    void setAdapter(RecyclerView.Adapter adapter);
}
