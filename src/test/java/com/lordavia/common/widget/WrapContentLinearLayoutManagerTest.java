/*
 * Checks WrapContentLinearLayoutManager on a real RecyclerView under Robolectric, with an adapter
 * whose claimed item count may exceed its data and one forced measure and layout pass. One test
 * checks ordinary layout; the other checks that an IndexOutOfBoundsException raised while children
 * are laid out is logged, while a NullPointerException still reaches the caller.
 */
package com.lordavia.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WrapContentLinearLayoutManagerTest {

    /** Shows the words, claiming count of them: binding past the list or a null word throws. */
    private static RecyclerView laidOut(final List<String> words, final int count) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new WrapContentLinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(words.get(position).trim());
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        // Exact specs of 320 by 480 give a fixed area, so measure and layout run synchronously
        // here and three short rows fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        return list;
    }

    @Test
    public void laysOutTheItemsOfARecyclerView() {
        RecyclerView list = laidOut(Arrays.asList("one", "two", "three"), 3);
        assertEquals(3, list.getChildCount());
        assertEquals("three", ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void anIndexOutOfBoundsFromLayoutIsLoggedAndOtherExceptionsStillPropagate() {
        // Count 3 with one word makes binding position 1 call words.get(1) and throw
        // IndexOutOfBoundsException; laidOut still returns, and the first LogUtil entry is the
        // layout manager's message.
        laidOut(Arrays.asList("one"), 3);
        assertEquals("onLayoutChildren error :", ShadowLog.getLogsForTag("LogUtil").get(0).msg);

        // Here words.get(1) is null, so trim() throws a NullPointerException, which the layout
        // manager lets through.
        assertThrows(NullPointerException.class, () -> laidOut(Arrays.asList("one", null), 2));
    }
}
