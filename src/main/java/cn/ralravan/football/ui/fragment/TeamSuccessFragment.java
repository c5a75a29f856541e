/*
 * Confirms that a team was created. On creation it disables back navigation and the action-bar up
 * arrow on the hosting BaseActivity, which leaves the menu's complete action as the exit. That
 * action reopens the main tab activity on tab 2, sub-tab 3, and clears the activities above it.
 */
package cn.ralravan.football.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.ActivityMainTabActivity;
import cn.ralravan.football.ui.activity.BaseActivity;

public class TeamSuccessFragment extends Fragment {


    /**
     * The host must be a BaseActivity, or these casts throw ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        ((BaseActivity)getActivity()).disableBack();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        return inflater.inflate(R.layout.team_create_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("创建球队");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.close, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_complete)
        {
            Intent intent = new Intent(getActivity(),ActivityMainTabActivity.class);
            intent.putExtra("tab",2);
            intent.putExtra("sub_tab",3);
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing main tab
            // activity, so back cannot return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
