package selvetec.motivaciony.aliento;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The given number of dp of space on every side of each item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(Context context, float dp) {
        // Rounded to whole pixels: 4 dp at density 2.0 gives 8 px.
        spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours both add spacing, so the gap between two items is twice it.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
