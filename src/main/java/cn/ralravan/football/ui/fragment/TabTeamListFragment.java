/*
 * Hosts a team list and a player list behind a two-button radio group, replacing the content of
 * R.id.frame through showFragment whenever the selection changes. On each resume it places a
 * search box in the action bar as a custom view, and tapping that box opens SearchTeamActivity.
 * The options menu opens the team management and team map screens.
 */
package cn.ralravan.football.ui.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.activity.team.ManageTeamActivity;
import cn.ralravan.football.ui.activity.team.MapTeamActivity;
import cn.ralravan.football.ui.activity.team.SearchTeamActivity;

public class TabTeamListFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private RadioGroup rdgTeam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View mView = inflater.inflate(R.layout.tab_team_list, null);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The search box is inflated again on every resume, replacing the earlier custom view, and
        // gets the team-or-player search hint.
        View searchBox = LayoutInflater.from(getActivity()).inflate(R.layout.title_stadium, null);
        TextView hintView = (TextView) searchBox.findViewById(R.id.txt_search);
        hintView.setText("搜索球队或球员");

        // The box is centred in the action bar and sized to its content.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(Gravity.CENTER);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        searchBox.setOnClickListener(this);
        ((BaseActivity) getActivity()).getSupportActionBar().setCustomView(searchBox, params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rdgTeam = (RadioGroup) view.findViewById(R.id.rdg_team);
        rdgTeam.setOnCheckedChangeListener(this);
        // If this changes the selection, onCheckedChanged shows the team list first.
        rdgTeam.check(R.id.rbt_team);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_team_tab, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = true;
        if (item.getItemId() == R.id.action_add) {
            ActivityTrans.startActivity(this, ManageTeamActivity.class, 0);
        } else if (item.getItemId() == R.id.action_map) {
            ActivityTrans.startActivity(this, MapTeamActivity.class, 0);
        } else {
            bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbt_team:
                // A new list fragment is created on every switch, so each switch loads its list
                // again from the first page. Passing null params lets TeamFragment build its own
                // parameters.
                showFragment(R.id.frame, TeamFragment.newInstance(TaskMethod.TEAM_LIST, null), null);
                break;
            case R.id.rbt_player:
                showFragment(R.id.frame, PlayerFragment.newInstance(TaskMethod.PLAYER_LIST, null), null);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        ActivityTrans.startActivity(this, SearchTeamActivity.class, 0);
    }
}
