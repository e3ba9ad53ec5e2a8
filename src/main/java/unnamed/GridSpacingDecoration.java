/*
 * Works as two steps: getItemOffsets insets each cell, and applyTo must be called once on the list
 * to add matching padding, or the outer edges get only half a gap.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid: every cell gets half the spacing on each side, and applyTo gives the
 * list the other half as padding, so outer edges match the gaps between cells.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    /**
     * The gaps are the same for any column count.
     */
    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spacing = spacing;
    }

    public void applyTo(RecyclerView recyclerView, int spacing) {
        // Example: spacing 16 pads 8, and a cell's own 8 px inset makes an outer margin of 16, the
        // same as the 8 + 8 between neighbours.
        recyclerView.setPadding(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
        // Lets cells scroll through the padding instead of being clipped at it.
        recyclerView.setClipToPadding(false);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving: an odd spacing such as 15 gives 7 per side, so gaps come out as 14.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
