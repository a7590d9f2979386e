package com.zomato.ui.android.ScrollView;

import static org.junit.Assert.assertArrayEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObservableScrollViewTest {

    @Test
    public void reportsEachScrollPositionToItsCallback() {
        ObservableScrollView scrollView = new ObservableScrollView(RuntimeEnvironment.getApplication());
        View content = new View(scrollView.getContext());
        // 2000 tall content in a 300 tall viewport lets scrolling reach 1700, so 250 is not
        // clamped.
        content.setMinimumHeight(2000);
        scrollView.addView(content);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Laid out so the scroll view has a size to scroll against.
        scrollView.layout(0, 0, 100, 300);
        final int[] seen = new int[2];
        scrollView.setOnScrollChangedCallback(new ScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                // seen holds x then y.
                seen[0] = l;
                seen[1] = t;
            }
        });

        scrollView.scrollTo(0, 250);

        assertArrayEquals(new int[]{0, 250}, seen);
    }
}
