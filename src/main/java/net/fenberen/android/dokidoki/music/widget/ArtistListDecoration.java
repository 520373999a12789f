/*
 * Draws grouped section headers for an artist list shown in a RecyclerView, plus a sticky header
 * pinned to the top. getItemOffsets reserves headerHeight of space above the first row and above
 * each row whose non-empty tag differs from the row before it. onDraw paints a header into that
 * space, and onDrawOver paints the tag of the first visible row over the top padding. All three
 * read the list given to setArtists, which must be in the same order as the adapter's rows, and
 * they share one Paint whose colour and size are set again before every draw.
 */
package net.fenberen.android.dokidoki.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.fenberen.android.dokidoki.item.ArtistItem;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 歌手列表分割线
 * 
 */
public class ArtistListDecoration extends RecyclerView.ItemDecoration
{
	/**
	 * Reused output buffer for getDecoratedBoundsWithMargins, so drawing allocates no Rect per
	 * header.
	 */
	private final Rect headerRect = new Rect();
	/**
	 * Pixel height of every header band, inline and sticky, and also the top offset reserved for
	 * each new section; it is computed once when the class loads.
	 */
	private static final int headerHeight = DisplayUtils.dpToPx( 28.0F );
	private Paint paint;

	private List<ArtistItem> artists;
	private Context context;

	public ArtistListDecoration(Context mContext)
	{
		context = mContext;
		paint = new Paint();
		paint.setAntiAlias( true );
		paint.setDither( true );
		paint.setTextAlign( Paint.Align.CENTER );
	}

	public void setArtists( List<ArtistItem> artists )
	{
		// Stored by reference and indexed by row position, so rows beyond the end of this list get
		// no header and no offset.
		this.artists = artists;
	}

	@Override
	public void onDraw( Canvas canvas, RecyclerView parent, RecyclerView.State state )
	{
		if ( parent.getLayoutManager() != null )
		{
			canvas.save();

			final int count = parent.getChildCount();

			for ( int i = 0; i < count; i++ )
			{
				View child = parent.getChildAt( i );

				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				// Layout position rather than adapter position, so headers follow where the child
				// is actually drawn while updates are pending.
				int position = params.getViewLayoutPosition();

				// 如果没有歌手，就不开启divide了
				if ( artists == null || artists.size() == 0 || artists.size() <= position || position < 0 )
				{
					continue;
				}

				// Same rule as getItemOffsets: row 0 always, later rows only when their tag is
				// non-empty and differs from the previous row's; for example, tags A, A, B draw
				// headers at rows 0 and 2.
				if ( position == 0 )
				{
					drawHeader( canvas, parent, child, artists.get( position ) );
				}
				else if ( position > 0 && !TextUtils.isEmpty( artists.get( position ).getTag() ) && !artists.get( position ).getTag().equals( artists.get( position - 1 ).getTag() ) )
				{
					drawHeader( canvas, parent, child, artists.get( position ) );
				}
			}

			canvas.restore();
		}
	}

	private void drawHeader( Canvas canvas, RecyclerView parent, View child, ArtistItem item )
	{
		int width = parent.getWidth();

		// Decorated bounds include the top offset from getItemOffsets, so headerRect.top is the
		// top of the reserved band rather than the top of the item view.
		parent.getDecoratedBoundsWithMargins( child, headerRect );

		int top = headerRect.top;
		// Only the bottom edge adds the child's translationY, so the band stretches or shrinks
		// while the row is animated.
		int headerBottom = headerRect.top + Math.round( ViewCompat.getTranslationY( child ) ) + headerHeight;

		paint.setColor( Color.WHITE );
		canvas.drawRect( 0, top, width, headerBottom, paint );

		paint.setTextSize( DisplayUtils.dpToPx( 10.0F ) );
		paint.setColor( Color.BLACK );
		// With CENTER alignment the text is centred across the parent's width. The baseline sits a third
		// of headerHeight above the bottom; for a 28dp header that is about 9dp up.
		canvas.drawText( item.getTag(), width / 2f, headerBottom - headerHeight / 3, paint );

		// Light separator along the header's bottom edge.
		paint.setColor( Color.parseColor( "#f7f7f7" ) );
		canvas.drawLine( 0, headerBottom, width, headerBottom, paint );
	}

	@Override
	public void onDrawOver( Canvas canvas, RecyclerView parent, RecyclerView.State state )
	{
		// Requires a LinearLayoutManager; findFirstVisibleItemPosition returns -1 when no row is
		// visible, and the check below then skips the sticky header.
		LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
		int position = layoutManager.findFirstVisibleItemPosition();

		// 如果没有歌手，就不开启divide了
		if ( artists == null || artists.size() == 0 || artists.size() <= position || position < 0 )
		{
			return;
		}

		// The sticky band runs from the top padding down by headerHeight and is drawn over the
		// rows, covering any inline header scrolling beneath it.
		int bottom = parent.getPaddingTop() + headerHeight;
		paint.setColor( Color.WHITE );
		canvas.drawRect( 0, parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, paint );

		paint.setTextSize( DisplayUtils.dpToPx( 10.0F ) );
		paint.setColor( Color.BLACK );
		canvas.drawText( artists.get( position ).getTag(), parent.getLeft(), bottom - headerHeight / 3, paint );

		paint.setColor( Color.parseColor( "#f7f7f7" ) );
		canvas.drawLine( 0, bottom, parent.getRight(), bottom, paint );
	}

	@Override
	public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state )
	{
		// The adapter position can be NO_POSITION (-1) for a row being removed; the range check
		// then falls back to super, which reserves no space.
		int position = parent.getChildAdapterPosition( view );

		// 如果没有歌手，就不开启divide了
		if ( artists == null || artists.size() == 0 || artists.size() <= position || position < 0 )
		{
			super.getItemOffsets( outRect, view, parent, state );
			return;
		}

		if ( position == 0 )
		{
			outRect.set( 0, headerHeight, 0, 0 );
		}
		else if ( position > 0 && !TextUtils.isEmpty( artists.get( position ).getTag() ) )
		{
			String name = artists.get( position ).getTag();
			// Equal tags mean the same section, so no band is reserved above this row.
			if ( !name.equals( artists.get( position - 1 ).getTag() ) )
			{
				outRect.set( 0, headerHeight, 0, 0 );
			}
		}
	}
}
