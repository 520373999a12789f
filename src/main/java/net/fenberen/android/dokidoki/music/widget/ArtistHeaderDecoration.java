/*
 * Adds a 28dp band above the first row and above each row whose tag differs from the previous
 * row's, writes the tag in that band, and keeps a pinned band at the top of the list showing the
 * first visible row's tag. The list passed to setArtists must match the adapter's positions,
 * because every method indexes it by adapter position and skips positions outside it.
 * getItemOffsets reserves the gap, onDraw fills it under the rows, and onDrawOver paints the
 * pinned band last so it covers any band scrolled beneath it.
 */
package net.fenberen.android.dokidoki.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.dokidoki.item.ArtistItem;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class ArtistHeaderDecoration extends RecyclerView.ItemDecoration {

  private static final int headerHeight = DisplayUtils.dpToPx(28);

  /**
   * Stored by reference through setArtists; while null or empty, no offsets or bands are produced.
   */
  private List<ArtistItem> artists;
  /**
   * Scratch rectangle that drawHeader refills for each child, so no Rect is created per call.
   */
  private final Rect bounds = new Rect();

  private Paint paint;

  public ArtistHeaderDecoration(Context context) {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setTextAlign(Paint.Align.LEFT);
  }

  public void setArtists(List<ArtistItem> artists) {
    this.artists = artists;
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    // Views being removed report -1 here, which the pos < 0 check turns into the default zero
    // offset.
    int pos = parent.getChildAdapterPosition(view);
    if (artists == null
        || artists.size() == 0
        || artists.size() <= pos
        || pos < 0) {
      super.getItemOffsets(outRect, view, parent, state);
      return;
    }

    if (pos == 0) { // 将第一个item顶下来
      outRect.set(0, headerHeight, 0, 0);
    } else if (pos > 0) {
      // A row with an empty tag never starts a band, though the following row compares its tag
      // against it.
      if (TextUtils.isEmpty(artists.get(pos).getTag())) {
        return;
      }

      // Example: tags "A", "A", "B" give bands above rows 0 and 2 only. Row 0 always gets a band,
      // even with an empty tag.
      if (!artists.get(pos).getTag().equals(artists.get(pos - 1).getTag())) { // 将每组的第一个顶下来
        outRect.set(0, headerHeight, 0, 0);
      }
    }
  }

  @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    if (parent.getLayoutManager() == null) {
      return;
    }

    c.save();
    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // Same position rules as getItemOffsets, so a band is painted only where a gap was reserved.
      int pos = params.getViewAdapterPosition();

      if (artists == null || artists.size() == 0 || artists.size() <= pos || pos < 0) {
        continue;
      }

      if (pos == 0) { // 将第一个item顶下来
        drawHeader(c, parent, child, artists.get(pos));
      } else if (pos > 0) {
        if (TextUtils.isEmpty(artists.get(pos).getTag())) {
          continue;
        }
        if (!artists.get(pos).getTag().equals(artists.get(pos - 1).getTag())) { // 将每组的第一个顶下来
          drawHeader(c, parent, child, artists.get(pos));
        }
      }
    }
    c.restore();
  }

  @Override public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // The layout manager must be a LinearLayoutManager for this cast; -1 means no visible item.
    int firstVisiblePos =
        ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
    if (artists == null
        || artists.size() == 0
        || artists.size() <= firstVisiblePos
        || firstVisiblePos < 0) {
      return;
    }

    final int left = parent.getLeft();
    final int right = parent.getRight();

    // textY is the pinned band's bottom edge, just below the list's top padding.
    int textY = parent.getPaddingTop() + headerHeight;

    paint.setColor(Color.WHITE);
    c.drawRect(0f, parent.getPaddingTop(), right - parent.getPaddingRight(),
        parent.getPaddingTop() + headerHeight, paint);

    paint.setTextSize(DisplayUtils.dpToPx(10));
    paint.setColor(Color.BLACK);

    // The baseline sits one third of the header height above the bottom. With text alignment set
    // to LEFT, the text starts at the list's left edge.
    c.drawText(artists.get(firstVisiblePos).getTag(), left, textY - headerHeight / 3, paint);
    paint.setColor(Color.parseColor("#f7f7f7"));

    c.drawLine(0, textY, parent.getRight(), textY, paint);
  }

  private void drawHeader(Canvas c, RecyclerView parent, View child, ArtistItem item) {
    final int width = parent.getWidth();
    // Decorated bounds include the offset from getItemOffsets, so bounds.top is the top of the
    // band, not of the row.
    parent.getDecoratedBoundsWithMargins(child, bounds);
    int top = bounds.top;

    // Adding the child's translation makes the band move with the row during item animations.
    // Example: top 100, translation 0, headerHeight 84 gives bottom 184 and a text baseline at
    // 156.
    int bottom = Math.round(ViewCompat.getTranslationY(child)) + top + headerHeight;
    paint.setColor(Color.WHITE);
    c.drawRect(0f, top, width, bottom, paint);

    paint.setTextSize(DisplayUtils.dpToPx(10));
    paint.setColor(Color.BLACK);
    c.drawText(item.getTag(), parent.getLeft(), bottom - headerHeight / 3, paint);

    paint.setColor(Color.parseColor("#f7f7f7"));
    c.drawLine(0, bottom, width, bottom, paint);
  }
}
