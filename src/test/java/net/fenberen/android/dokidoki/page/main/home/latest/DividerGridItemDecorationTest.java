package net.fenberen.android.dokidoki.page.main.home.latest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The grid's spacing: edge spacing around the outside, item spacing between cells. */
@RunWith(StandInTestRunner.class)
public class DividerGridItemDecorationTest {

    @Test
    public void aTwoColumnGridGetsItsEdgeAndItemSpacing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        list.addItemDecoration(new DividerGridItemDecoration(10, 6));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        activity.addContentView(list, new ViewGroup.LayoutParams(400, 400));
        shadowOf(Looper.getMainLooper()).idle();

        Rect first = new Rect();
        list.getDecoratedBoundsWithMargins(list.getChildAt(0), first);
        View firstCell = list.getChildAt(0);
        // edge 10 and item 6 over two columns: 13 a cell across, 10 at the leading edge, 6 below the first row
        assertEquals(new Rect(10, 10, 3, 6), new Rect(firstCell.getLeft() - first.left, firstCell.getTop() - first.top,
                first.right - firstCell.getRight(), first.bottom - firstCell.getBottom()));
    }
}
