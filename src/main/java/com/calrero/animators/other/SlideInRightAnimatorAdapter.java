package com.calrero.animators.other;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideInRightAnimatorAdapter<T extends RecyclerView.ViewHolder> extends AnimatorAdapter<T> {
    private static final String TRANSLATION_X = "translationX";

    public SlideInRightAnimatorAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        super(adapter, recyclerView);
    }

    @NonNull
    @Override
    public Animator[] getAnimators(@NonNull View view) {
        // The item starts one full layout-manager width to the right and decelerates to its
        // resting x of 0. The fade runs in parallel and ends at full opacity.
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(view, TRANSLATION_X, mRecyclerView.getLayoutManager().getWidth(), 0);
        translationXAnim.setInterpolator(new DecelerateInterpolator());
        Animator opacityAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        return new Animator[]{translationXAnim, opacityAnim};
    }
}
