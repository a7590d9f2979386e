/*
 * Stand-in for SuperSLiM's grid section layout (not served), under the ProGuard names the kit
 * calls: its id (a) and its LayoutParams (from (a), number of columns (a(int)), header flag (a),
 * header display flags (b)). The stand-in LayoutManager lays the grid out.
 */
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class GridSLM {

    public static final int a = 2;

    public static class LayoutParams extends LayoutManager.LayoutParams {
        /** Whether the item is its section's header. */
        public boolean a;
        /** How the header shows; 0x10 keeps it stuck at the top (not drawn by this stand-in). */
        public int b = 0x10 | 0x02;
        int numColumns = 1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public static LayoutParams a(ViewGroup.LayoutParams source) {
            if (source == null) {
                return new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return source instanceof LayoutParams ? (LayoutParams) source : new LayoutParams(source);
        }

        public void a(int numColumns) {
            this.numColumns = numColumns;
        }
    }
}
