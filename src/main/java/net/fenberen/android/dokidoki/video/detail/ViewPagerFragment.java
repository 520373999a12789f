/*
 * Turns ViewPager visibility hints into one onVisibleChanged hook for subclasses, fired only while
 * the fragment's view exists. A visible hint that arrives before onViewCreated is parked in
 * needVisibleCallback and delivered once the view is created, provided the hint is still visible
 * then. After onDestroyView, hidden hints are dropped and visible ones are parked again. The
 * default enter and exit animations are also switched off.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.os.Bundle;
import android.view.View;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;

public abstract class ViewPagerFragment<P extends DokiBasePresenter> extends DokiBaseFragment<P> {

    /**
     * 标记fragment布局View是否创建完成
     */
    private boolean hasCreateView = false;
    /**
     * 标记setUserVisibleHint是否在onViewCreated方法前调用，等View创建完成后回调onVisibleChanged
     */
    private boolean needVisibleCallback = false;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        System.out.println("mira, ViewPagerFragment.setUserVisibleHint, 1, isVisibleToUser = [" + isVisibleToUser + "], hasCreateView = " + hasCreateView);
        super.setUserVisibleHint(isVisibleToUser);
        // A hidden hint with no view yet is dropped, since there is nothing on screen to notify.
        if (hasCreateView || isVisibleToUser) {
            System.out.println("mira, ViewPagerFragment.setUserVisibleHint, 2");
            if (isVisibleToUser && !hasCreateView) {
                // 先标记为true，onViewCreated回调后再回调onVisibleChanged。
                needVisibleCallback = true;
            } else {
                System.out.println("mira, ViewPagerFragment.setUserVisibleHint, 3");
                // Once the view exists, every hint is forwarded as given, including a repeat of
                // the same value.
                if (isVisibleToUser) {
                    onVisibleChanged(true);
                } else {
                    onVisibleChanged(false);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        hasCreateView = true;
        super.onViewCreated(view, savedInstanceState);
        // The hint is read again because it may have turned false before the view existed; that
        // false hint was dropped, so the flag stays set and no callback fires here.
        if (needVisibleCallback && getUserVisibleHint()) {
            needVisibleCallback = false;
            onVisibleChanged(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Until the view is recreated, later hints are parked or dropped instead of forwarded.
        hasCreateView = false;
        super.onDestroyView();
    }

    protected void onVisibleChanged(boolean visible) {
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 禁用默认的左右进出场动画
        return new FragmentAnimator(0, 0, 0, 0);
    }

}
