/*
 * Supplies a two-page pager of booking lists: page 0 shows upcoming bookings and page 1 previous
 * ones, each fragment tagged by a serialized "type" argument. When the fragment manager holds
 * fragments from an earlier instance, those replace the new ones so data reaches the pages on
 * screen. distributeBookings splits one page of booking history between the two fragments and
 * appends it to each.
 */
package com.zomato.android.book.adapters;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.availability.BookingsListFragment;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.models.BookingHistory;

import java.util.ArrayList;

public class BookingHistoryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Sets the page count, the size of the title array and the capacity of the fragment list.
     */
    final int pageCount = 2;
    private ArrayList<BookingsListFragment> fragments;

    private final String pageTitles[] = new String[pageCount];

    public BookingHistoryPagerAdapter(FragmentActivity context) {
        super(context.getSupportFragmentManager());

        fragments = new ArrayList<>(pageCount);

        BookingsListFragment fragment = new BookingsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", BookingsListFragment.BookingType.UPCOMING);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        fragment = new BookingsListFragment();
        bundle = new Bundle();
        bundle.putSerializable("type", BookingsListFragment.BookingType.PREVIOUS);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        // After a recreation the pager shows the pages the fragment manager restored, so the
        // bookings go to those.
        for (Fragment restored : context.getSupportFragmentManager().getFragments()) {
            if (restored instanceof BookingsListFragment && restored.getArguments() != null) {
                // A restored PREVIOUS fragment goes to index 1; any other restored list fragment
                // with arguments goes to index 0.
                fragments.set(restored.getArguments().get("type") == BookingsListFragment.BookingType.PREVIOUS ? 1 : 0, (BookingsListFragment) restored);
            }
        }

        pageTitles[0] = context.getApplicationContext().getString(BookResourceIds.StringIds.upcoming_booking);
        pageTitles[1] = context.getApplicationContext().getString(BookResourceIds.StringIds.previous_booking);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }

    /**
     * A booking counts as previous when its past flag is 1 or its modified flag is "2"; a booking
     * with past flag 0 and modified flag "1" goes to upcoming. A null or empty booking list still
     * appends two empty lists with the paging flag.
     */
    public void distributeBookings(BookingHistory bookingHistory) {
        ArrayList<BookingDetails> upcomingBookings = new ArrayList<BookingDetails>();
        ArrayList<BookingDetails> previousBookings = new ArrayList<BookingDetails>();

        if (bookingHistory.getBookings() != null && !bookingHistory.getBookings().isEmpty()) {
            for (BookingDetails bookingDetails : bookingHistory.getBookings()) {
                if (bookingDetails.getPastBookingFlag() == 1 || bookingDetails.getModifiedFlag().equals("2"))
                    previousBookings.add(bookingDetails);
                else
                    upcomingBookings.add(bookingDetails);
            }
        }

        // hasMore is true only when the server value is exactly 1.
        boolean hasMore = bookingHistory.getHasMore() == 1 ? true : false;

        // Only the upcoming page gets the polling frequency and continue flag; the previous page
        // receives zeros for both.
        fragments.get(0).appendBookings(upcomingBookings, hasMore, bookingHistory.getPollingFrequency(), bookingHistory.getContinuePolling());
        fragments.get(1).appendBookings(previousBookings, hasMore, 0, 0);
    }
}
