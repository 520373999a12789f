// Replacement for Fragmentation's SupportHelper (me.yokeyword:fragmentationx is not served):
// keyboard helpers and the fragment transactions behind SupportActivity / SupportFragment.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportHelper {

    private SupportHelper() {
    }

    // ---- keyboard ----

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(final View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        view.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    // ---- lookup ----

    /**
     * The last added ISupportFragment of the manager, or null.
     */
    public static ISupportFragment getTopFragment(FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment) {
                return (ISupportFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The topmost fragment of exactly this class in the manager, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T findFragment(FragmentManager fm, Class<T> fragmentClass) {
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.getClass() == fragmentClass) {
                return (T) fragment;
            }
        }
        return null;
    }

    /**
     * The ISupportFragment added just before this one in the same manager, or null.
     */
    public static ISupportFragment getPreFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        int index = fragments.indexOf(fragment);
        for (int i = index - 1; i >= 0; i--) {
            Fragment pre = fragments.get(i);
            if (pre instanceof ISupportFragment) {
                return (ISupportFragment) pre;
            }
        }
        return null;
    }

    static FragmentAnimator animatorOf(ISupportFragment fragment) {
        FragmentAnimator animator = fragment.onCreateFragmentAnimator();
        if (animator == null && fragment instanceof Fragment) {
            FragmentActivity activity = ((Fragment) fragment).getActivity();
            if (activity instanceof SupportActivity) {
                animator = ((SupportActivity) activity).getFragmentAnimator();
            }
        }
        return animator != null ? animator : new DefaultNoAnimator();
    }

    // ---- transactions ----

    static String tagOf(Object fragment) {
        return fragment.getClass().getName();
    }

    static void loadRootFragment(FragmentManager fm, int containerId, ISupportFragment to, boolean addToBackStack) {
        loadRootFragment(fm, containerId, to, addToBackStack, false);
    }

    static void loadRootFragment(FragmentManager fm, int containerId, ISupportFragment to, boolean addToBackStack,
                                 boolean allowAnimation) {
        Fragment fragment = (Fragment) to;
        FragmentTransaction ft = fm.beginTransaction();
        if (allowAnimation) {
            FragmentAnimator animator = animatorOf(to);
            ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        }
        ft.add(containerId, fragment, tagOf(to));
        if (addToBackStack) {
            ft.addToBackStack(tagOf(to));
        }
        ft.commitAllowingStateLoss();
    }

    static void loadMultipleRootFragment(FragmentManager fm, int containerId, int showPosition, ISupportFragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = (Fragment) fragments[i];
            ft.add(containerId, fragment, tagOf(fragment) + "#" + i);
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows one fragment and hides another of the same manager; with no fragment to hide, every
     * other fragment of the manager is hidden.
     */
    static void showHideFragment(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        if (show == hide) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) show);
        if (hide != null) {
            ft.hide((Fragment) hide);
        } else {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != show && !fragment.isHidden()) {
                    ft.hide(fragment);
                }
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Adds {@code to} in from's container and back stack, hiding the page on top of that container
     * (shown again on pop), with the animations of {@code to}. SINGLETOP and SINGLETASK reuse an existing instance.
     */
    static void start(FragmentManager fm, Fragment from, ISupportFragment to, int launchMode) {
        if (fm == null || to == null) {
            return;
        }
        Bundle newArgs = ((Fragment) to).getArguments();
        if (launchMode == ISupportFragment.SINGLETOP) {
            ISupportFragment top = getTopFragment(fm);
            if (top != null && top.getClass() == to.getClass()) {
                top.onNewBundle(newArgs);
                return;
            }
        } else if (launchMode == ISupportFragment.SINGLETASK) {
            ISupportFragment existing = findFragment(fm, to.getClass());
            if (existing != null) {
                if (!fm.isStateSaved()) {
                    fm.popBackStack(tagOf(existing), 0);
                }
                existing.onNewBundle(newArgs);
                return;
            }
        }
        int containerId = from != null ? from.getId() : 0;
        if (containerId == 0) {
            containerId = android.R.id.content;
        }
        FragmentAnimator animator = animatorOf(to);
        FragmentTransaction ft = fm.beginTransaction()
                .setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit())
                .add(containerId, (Fragment) to, tagOf(to));
        List<Fragment> added = fm.getFragments();
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i) instanceof ISupportFragment && added.get(i).getId() == containerId) {
                ft.hide(added.get(i));
                break;
            }
        }
        ft.addToBackStack(tagOf(to));
        ft.commitAllowingStateLoss();
    }

    static void pop(FragmentManager fm) {
        if (fm == null || fm.isStateSaved() || fm.getBackStackEntryCount() == 0) {
            return;
        }
        fm.popBackStack();
    }

    /**
     * Offers the back press to the visible fragments of the manager, the top one first and its
     * children before itself. True when one of them handled it.
     */
    static boolean dispatchBackPressed(FragmentManager fm) {
        if (fm == null) {
            return false;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && fragment.isResumed() && !fragment.isHidden()
                    && fragment.getUserVisibleHint()) {
                if (fragment.isAdded() && dispatchBackPressed(fragment.getChildFragmentManager())) {
                    return true;
                }
                return ((ISupportFragment) fragment).onBackPressedSupport();
            }
        }
        return false;
    }
}
