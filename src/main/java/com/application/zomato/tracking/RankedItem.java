/*
 * Pairs a name with an integer rank and sorts in descending rank order.
 */
package com.application.zomato.tracking;

public class RankedItem implements Comparable{
    int rank;
    String name;
    @Override
    public int compareTo(Object o) {
        // Passing anything other than a RankedItem fails the cast with ClassCastException.
        return this.compareRank((RankedItem) o);
    }

    public RankedItem(int rank, String name) {
        this.rank = rank;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    // Orders by descending rank.
    public int compareRank(RankedItem item) {
        // For ranks 5 and 3 this returns -1, so the item ranked 5 sorts first; equal ranks return
        // 0.
        return rank < item.getRank() ? 1 : rank > item.getRank() ? -1 : 0;
    }
}
