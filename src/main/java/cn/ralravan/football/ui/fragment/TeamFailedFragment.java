/*
 * Reuses the vs_book_failed layout to report a failed team creation, replacing its title and
 * message text with team-specific strings. Back navigation is switched off on the hosting activity
 * while the view is created; nothing here switches it on again.
 */
package cn.ralravan.football.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.BaseActivity;

/**
 * Shown when creating a team fails. Back is disabled: the close menu item leaves, btn_try pops back
 * to the form.
 */
public class TeamFailedFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // no jump back from this page
        ((BaseActivity)getActivity()).disableBack();
        return inflater.inflate(R.layout.vs_book_failed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("创建球队");
        ((TextView)view.findViewById(R.id.txt_failed)).setText("创建失败");
        // Retry pops the top back stack entry, which returns to the fragment shown before this one
        // if this one was added with a back stack entry.
        view.findViewById(R.id.btn_try).setOnClickListener(v -> getFragmentManager().popBackStack());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.close, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = true;
        // The action_complete item from the close menu ends the whole activity.
        if (item.getItemId() == R.id.action_complete) {
            getActivity().finish();
        } else {
            bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }
}
