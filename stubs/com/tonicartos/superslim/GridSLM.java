/*
 * Stand-in for SuperSLiM's grid section layout (not served), with the library's 0.4 names for the
 * members the kit calls: its id (ID) and its LayoutParams (from, setNumColumns; the header flag
 * and display, isHeader and headerDisplay, sit on LayoutManager.LayoutParams as in the library).
 * The stand-in LayoutManager lays the grid out.
 */
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class GridSLM {

    public static final int ID = 2;

    public static class LayoutParams extends LayoutManager.LayoutParams {
        int numColumns = 1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams source) {
            if (source == null) {
                return new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return source instanceof LayoutParams ? (LayoutParams) source : new LayoutParams(source);
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }
    }
}
