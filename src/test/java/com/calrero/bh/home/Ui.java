package com.calrero.bh.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Reading screens in this package's tests. */
final class Ui {
    private Ui() {
    }

    /** Texts of the visible views under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped along with all its children; empty texts are skipped
        // too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text of view id in every row of the list (bound one by one, so rows off screen count too). */
    static List<String> rows(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int pos = 0; pos < adapter.getItemCount(); pos++) {
            // A fresh holder for each position, bound off screen, so rows the list never laid out
            // still yield text; rows without the id add nothing.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
            adapter.bindViewHolder(holder, pos);
            View v = holder.itemView.findViewById(id);
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The number of rows, the load-more footer not counted. */
    static int count(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        int n = 0;
        // A list with no adapter yet counts 0, so callers can poll before the adapter is set.
        for (int pos = 0; adapter != null && pos < adapter.getItemCount(); pos++) {
            // Integer.MIN_VALUE is the view type taken as the load-more footer.
            if (adapter.getItemViewType(pos) != Integer.MIN_VALUE) {
                n++;
            }
        }
        return n;
    }

    /** The row at adapter position pos as laid out on screen. */
    static View row(RecyclerView list, int pos) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so scroll to
        // it and let two frames pass first.
        list.scrollToPosition(pos);
        frames(2);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A tap on a job selector's title; taps within 500 ms (real time) of the last one are dropped. */
    static void tapTitle(View title) {
        try {
            // A wall-clock sleep, since the 500 ms drop window is measured in real time, not on
            // the looper's clock.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        title.performClick();
    }

    /** Lets a few frames pass (layouts, animations, posted work). */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Each frame moves the main looper's clock 20 ms on and runs whatever falls due.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // getFragments() can be null for a manager to which nothing was added.
        if (fm.getFragments() == null) {
            return null;
        }
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            // Depth first through the child managers of added fragments only; entries in the list
            // may be null.
            if (f != null && f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
