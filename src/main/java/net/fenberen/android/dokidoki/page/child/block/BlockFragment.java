/*
 * Hosts a list of blocked users whose logic lives in BlockListPresenter; the fragment binds views
 * and forwards each click, retry and load-more event to that presenter by casting mPresenter. The
 * presenter calls back through BlockListView: createAdapter builds and attaches the list adapter,
 * and the show methods switch LoadViewHelper between loading, failure, empty and content states.
 * bindViews must run before listeners are set or the adapter is created, because both use the
 * views it assigns.
 */
package net.fenberen.android.dokidoki.page.child.block;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.blocklist.BlockListPresenter;
import net.fenberen.android.dokidoki.blocklist.BlockListView;
import net.fenberen.android.dokidoki.item.BlockItem;
import net.fenberen.android.dokidoki.userprofile.optimize.other.OtherProfileFragment;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.util.ResUtils;

public class BlockFragment extends DokiBaseFragment implements BlockListView
{
	private ImageButton backButton;
	private RecyclerView blockList;
	private LoadViewHelper loadViewHelper;

	@Override
	protected BasePresenter createPresenter( Bundle savedInstanceState )
	{
		// Delegates to createBlockPresenter; every cast of mPresenter in this class assumes the
		// result is a BlockListPresenter.
		return createBlockPresenter( savedInstanceState );
	}

	public static BlockFragment newInstance(User user)
	{
		BlockFragment fragment = new BlockFragment();

		Bundle args = new Bundle();
		// The user goes into the arguments bundle under the "USER" key, which the fragment keeps
		// when it is recreated.
		args.putParcelable( "USER", user );
		fragment.setArguments( args );

		return fragment;
	}

	/**
	 * Protected hook so a subclass can supply its own presenter, which must still be a
	 * BlockListPresenter for the casts here to work.
	 */
	protected BlockListPresenter createBlockPresenter( Bundle savedInstanceState )
	{
		return new BlockListPresenter();
	}

	@Override
	protected int createContentView( Bundle savedInstanceState )
	{
		return R.layout.fragment_block;
	}

	@Override
	protected void bindViews( Bundle savedInstanceState )
	{
		backButton = (ImageButton) findViewById( R.id.ibn_back );
		blockList = (RecyclerView) findViewById( R.id.rv_block );
		// Wraps the list so the helper can swap it with loading, empty and failure views.
		loadViewHelper = LoadViewHelper.bind( blockList );
	}

	@Override
	protected void bindListeners( Bundle savedInstanceState )
	{
		backButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				((BlockListPresenter) mPresenter).onBackClick();
			}
		} );

		// The failure view and the empty view retry the same way, so tapping either one asks the
		// presenter to reload.
		loadViewHelper.setOnRetryListener( new LoadViewHelper.OnRetryListener()
		{
			@Override
			public void onClickLoadFailView()
			{
				((BlockListPresenter) mPresenter).onRetry();
			}

			@Override
			public void onClickEmptyView()
			{
				((BlockListPresenter) mPresenter).onRetry();
			}
		} );
	}

	@Override
	protected void initViews( Bundle savedInstanceState )
	{

	}

	@Override
	public BaseRecyclerAdapter createAdapter( List<BlockItem> data )
	{
		final BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>( data, new BaseRecyclerAdapter.FlexibleListener()
		{
			@Override
			public void onItemViewClick( View itemView, int position )
			{
				// Child views inside a row are told apart by id; only the cancel button acts,
				// unblocking the user at that position.
				switch ( itemView.getId() )
				{
					case R.id.tv_block_cancel:
					{
						( (BlockListPresenter) mPresenter ).unblockUser( position );
						break;
					}
					default:

						break;
				}
			}

			@Override
			public boolean onItemClick( int position )
			{
				((BlockListPresenter) mPresenter).onItemClick( position );
				return true;
			}

			@Override
			public void onLoadMore()
			{
				((BlockListPresenter) mPresenter).loadBlockList( false );
			}
		} );

		// The layout manager, adapter and divider are attached here rather than in initViews, so
		// the list stays unattached until the presenter supplies data.
		LinearLayoutManager layoutManager = new LinearLayoutManager( _mActivity, LinearLayoutManager.VERTICAL, false );
		blockList.setLayoutManager( layoutManager );
		blockList.setAdapter( adapter );
		adapter.setSupportsChangeAnimations( false );

		// 添加分割线
		blockList.addItemDecoration( new HorizontalDividerItemDecoration.Builder( _mActivity )
				.color( ResUtils.getColor( R.color.transparent ) )
				.margin( 0, 0 )
				.size( 1 ).showLastDivider().build() );

		// Only whole-set changes such as notifyDataSetChanged reach onChanged; range notifications
		// such as an item removal do not, so the empty view appears here only after a full refresh
		// leaves no rows.
		adapter.registerAdapterDataObserver( new RecyclerView.AdapterDataObserver()
		{
			@Override
			public void onChanged()
			{
				// The null check covers a notification that arrives before bindViews has assigned
				// the helper.
				if ( adapter.getItemCount() == 0 && loadViewHelper != null )
				{
					loadViewHelper.showEmptyView();
				}
			}
		} );

		return adapter;
	}

	@Override
	public void showEmptyView()
	{
		loadViewHelper.showEmptyView();
	}

	@Override
	public void showLoadingView()
	{
		loadViewHelper.showLoadingView();
	}

	@Override
	public void showLoadFailView()
	{
		loadViewHelper.showLoadFailView();
	}

	@Override
	public void showLoadSuccessView()
	{
		loadViewHelper.showLoadSuccessView();
	}

	@Override
	public void openUserProfile( User user )
	{
		// The profile opens only when loginDefault() returns false; otherwise the tap does
		// nothing.
		if ( !AccountManager.getInstance().loginDefault() )
		{
			startFromRoot( OtherProfileFragment.newInstance( user ) );
		}
	}

	@Override
	public boolean onBackPressedSupport()
	{
		// Back closes this fragment and returns true, so the press is consumed here and not passed
		// on.
		finish();
		return true;
	}
}
