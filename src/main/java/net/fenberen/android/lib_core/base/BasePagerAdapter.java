/*
 * ViewPager adapter whose pages are plain views inflated from one layout; each page gets a fresh
 * holder that the subclass binds, and the view itself serves as the page key. The latest primary
 * page view is kept for getCurrentItemView.
 */
package net.fenberen.android.lib_core.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import timber.log.Timber;

/**
 * ViewPager 适配器,统一处理监听事件和布局的缓存刷新
 */
public abstract class BasePagerAdapter<VH extends BasePagerHolder> extends PagerAdapter {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    protected View mPrimaryView;
    protected LayoutInflater mInflater;
    protected OnPageClickListener mOnPageClickListener;

    public BasePagerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutRes();

    public abstract VH createViewHolder(View view);

    public abstract void bindViewHolder(BasePagerAdapter pagerAdapter, VH holder, int position);

    public View getCurrentItemView() {
        return mPrimaryView;
    }

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        mOnPageClickListener = onPageClickListener;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged,
        // so all pages are rebound.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object objects) {
        return objects == view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            // Failures while removing a page are logged instead of thrown.
            Timber.e(e, e.getMessage());
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, so the layout root's size attributes are not applied as
        // layout params.
        View view = mInflater.inflate(getLayoutRes(), null, false);
        container.addView(view);
        // The holder is not stored; only the view is returned as the page key.
        VH viewHolder = createViewHolder(view);
        bindViewHolder(this, viewHolder, position);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mPrimaryView = (View) object;
        super.setPrimaryItem(container, position, object);
    }


}
