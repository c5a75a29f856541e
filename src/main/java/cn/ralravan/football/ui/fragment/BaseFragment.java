/*
 * Gives fragments one helper that shows a fragment in a container through the child fragment
 * manager, reusing a tagged back-stack entry instead of adding a second copy of it.
 */
package cn.ralravan.football.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

public class BaseFragment extends Fragment {

    public void showFragment(int containViewId, Fragment fragment, String tag) {
        // A tag already present pops the stack back to that entry, and flag 0 keeps the entry
        // itself. A null or empty tag always replaces the container's content and skips the back
        // stack.
        if (!TextUtils.isEmpty(tag) && getChildFragmentManager().findFragmentByTag(tag) != null) {
            getChildFragmentManager().popBackStack(tag, 0);
        } else {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(containViewId, fragment, tag);
            if (!TextUtils.isEmpty(tag)) fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
