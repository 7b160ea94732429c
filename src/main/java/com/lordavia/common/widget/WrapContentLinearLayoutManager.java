/*
 * A LinearLayoutManager that lays out children exactly like its superclass but catches an
 * IndexOutOfBoundsException thrown during layout and logs it instead of letting it propagate. Each
 * constructor only forwards to the matching superclass constructor.
 */
package com.lordavia.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lordavia.ads.core.LogUtil;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the superclass throws partway through, this pass ends with whatever it had laid out
        // so far. Exceptions of any other type still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.error("onLayoutChildren error :", e);
        }
    }
}
