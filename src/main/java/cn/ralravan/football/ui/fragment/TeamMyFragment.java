package cn.ralravan.football.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityMainTabActivity;
import cn.ralravan.football.ui.activity.team.ActivityCreateTeamActivity;
import cn.ralravan.football.ui.activity.team.ActivityMyTeamInfoActivity;
import cn.ralravan.football.ui.activity.team.ManageTeamActivity;
import cn.ralravan.football.ui.adapter.ItemMyTeamAdapter;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.lib.adapter.BaseBeanAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the user's teams in an expandable list with two groups. Group 0 holds teams the user
 * created and is filled by TEAM_MYLIST_CREATE. Group 1 holds teams the user joined and is filled
 * by TEAM_MYLIST. request fires both queries on a first-page load and only the joined query on
 * later pages. The isRequest flag keeps a new round from starting while the joined query is
 * outstanding. onSuccess sends each response to its group's adapter by comparing the TaskMethod.
 * Tapping a child opens team details, and a RESULT_OK from a started activity triggers onRefresh.
 */
public class TeamMyFragment extends MyFragment implements View.OnClickListener, IRequestCallback {


    /**
     * Adapter for the joined-teams group (group 1); it is paged 20 at a time.
     */
    protected ItemMyTeamAdapter mAdapter;
    /**
     * Adapter for the created-teams group (group 0); it is loaded in one request of up to 2000
     * rows.
     */
    protected ItemMyTeamAdapter mAdapterCreate;
    /**
     * This is true from the moment the joined-teams query is sent until its success or any error.
     * While it is true, request sends nothing.
     */
    private boolean isRequest = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        mAdapter = new ItemMyTeamAdapter(getActivity());
        mAdapterCreate = new ItemMyTeamAdapter(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("我的球队");
        // This runs on every return to the screen. On first display it follows the request(0) in
        // onViewCreated, and the isRequest guard drops it if that load is still pending.
        this.request(0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add)
            ActivityTrans.startActivity(this,
                    ManageTeamActivity.class, 0);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
            this.onRefresh(null);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The group adapter tells the detail screen which list was tapped. The whole list is
        // passed under "team". The "team_id" boolean is true only for the created-teams group, and
        // the child index is passed as "type".
        final BaseBeanAdapter<Team> groupAdapter = ((MyAdapter) getListAdapter())
                .getGroup(groupPosition);
        final ArrayList<Team> teams = groupAdapter.getAll();

        Bundle bundle = new Bundle();
        bundle.putSerializable("team", teams);
        bundle.putBoolean("team_id", groupAdapter == mAdapterCreate);
        bundle.putInt("type", childPosition);
        ActivityTrans.startActivity(getActivity(),
                ActivityMyTeamInfoActivity.class, 10, bundle);
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This layout becomes the loader's empty view. Its button is wired to onClick, which
        // routes btn_find to the main tab screen.
        View v = View.inflate(getActivity(), R.layout.layoutteam_null, null);
        ((TextView) v.findViewById(R.id.txt_null)).setText(R.string.team_null);
        final Button btn = (Button) v.findViewById(R.id.btn_find);
        btn.setText(R.string.find_team);
        btn.setOnClickListener(this);
        this.mListLoader.setEmptyView(v);
        this.setListAdapter(new MyAdapter<>(
                new String[]{"我创建的球队", "我加入的球队"}).setAdapter(0,
                mAdapterCreate).setAdapter(1, mAdapter));
        this.request(0);
    }

    @Override
    protected void request(int start) {
        super.request(start);
        // super.request still runs when the guard blocks. Only the network calls are skipped.
        if (!isRequest) {
            // The created list is fetched only on the first page because it is loaded in one
            // block. Scrolling further pages only the joined list.
            if (start == 0) {
                HashMap<String, String> mParams = new HashMap<String, String>();
                mParams.put("num", String.valueOf(2000));
                mParams.put("start", String.valueOf(start));
                mParams.put("type", "3");
                mParams.put("gps", String.format("%s,%s", LocationServer.getInstance(getActivity()).getLatitude(), LocationServer.getInstance(getActivity()).getLontitude()));
                TaskMethod.TEAM_MYLIST_CREATE.newRequest(mParams, getActivity(),
                        this).execute();
            }
            HashMap<String, String> mParams = new HashMap<String, String>();
            mParams.put("num", String.valueOf(20));
            mParams.put("start", String.valueOf(start));
            mParams.put("type", "2");
            mParams.put("gps", String.format("%s,%s", LocationServer.getInstance(getActivity()).getLatitude(), LocationServer.getInstance(getActivity()).getLontitude()));
            // The flag is set before execute so a second call made while this one is in flight
            // sees it.
            isRequest = true;
            TaskMethod.TEAM_MYLIST.newRequest(mParams, getActivity(),
                    this).execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                ActivityTrans.startActivity(this,
                        ActivityCreateTeamActivity.class, 1);
                break;
            case R.id.btn_find:
                Intent intent = new Intent(getActivity(),
                        ActivityMainTabActivity.class);
                // Clearing the top returns to an existing main tab screen instead of stacking a
                // new one, and "start" = 2 is the extra passed to that screen.
                intent.putExtra("start", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        // Any method other than TEAM_MYLIST, meaning TEAM_MYLIST_CREATE here, falls to the else
        // branch and fills the created group.
        if (method == TaskMethod.TEAM_MYLIST) {
            isRequest = false;
            // When the inherited start position is 0, the old rows are cleared first so a refresh
            // replaces the list instead of appending duplicates.
            if (mStartPosition == 0)
                this.mAdapter.clear();
            mListLoader.onLoadFinished();
            Team[] teams = ModelUtils
                    .getModelListFromResponse(result, Team.class);
            mAdapter.addAll(teams);
        } else {
            if (mStartPosition == 0)
                this.mAdapterCreate.clear();
            mListLoader.onLoadFinished();
            Team[] teams = ModelUtils
                    .getModelListFromResponse(result, Team.class);
            mAdapterCreate.addAll(teams);
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        mListLoader.onLoadFinished();
        // Clearing the flag on any error lets the next request call start a new round.
        isRequest = false;
        return true;
    }

}
