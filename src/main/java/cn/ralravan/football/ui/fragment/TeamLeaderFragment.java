/*
 * Shows a list of teams fetched from the server and reports the user's choice back to the host
 * activity through OnTeamSelectListener. onCreate builds the adapter and fires the first request.
 * onSuccess appends the returned teams and decides the outcome. One team is picked automatically,
 * and no teams is reported as null; in both cases popup() is called. Only when there are two or
 * more teams is the hidden view made visible so the user can tap one.
 */
package cn.ralravan.football.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.ui.adapter.ItemNearTeamAdapter;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.ModelUtils;

import java.util.HashMap;

public class TeamLeaderFragment extends BaseListFragment implements
        IRequestCallback {
    protected static final String ARG_PARAM1 = "param1";
    protected static final String ARG_PARAM2 = "param2";

    protected ItemNearTeamAdapter mAdapter;
    protected TaskMethod mTaskMethod = TaskMethod.TEAM_MYLIST;
    /**
     * Holds the query sent with every request. The constructor seeds it with paging defaults,
     * onCreate may replace it from the arguments, and request overwrites the paging keys on each
     * call.
     */
    protected HashMap<String, String> mParams = new HashMap<>();

    public TeamLeaderFragment() {
        this.mParams.put("start", "0");
        this.mParams.put("num", "20");
    }

    public static interface OnTeamSelectListener {
        public void onSelect(Team team);
    }

    private OnTeamSelectListener mSelectListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.drawable.window_bg);
        // The view stays hidden unless onSuccess finds more than one team, so single or empty
        // results never flash the list on screen.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The argument map may be absent under this key, leaving mParams null; request guards
            // against that before using it.
            this.mTaskMethod = (TaskMethod) getArguments().getSerializable(ARG_PARAM1);
            this.mParams = (HashMap<String, String>) getArguments().getSerializable(ARG_PARAM2);
        }
        this.mAdapter = new ItemNearTeamAdapter(getActivity());
        this.setListAdapter(this.mAdapter);
        this.request(0);

        // The host activity must implement OnTeamSelectListener, or this cast throws
        // ClassCastException.
        this.mSelectListener = (OnTeamSelectListener) getActivity();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        mSelectListener.onSelect(mAdapter.getItem(position));
        popup();
    }

    @Override
    protected void request(int start) {
        super.request(start);
        // This happens when the arguments replaced the constructor's map with nothing.
        if (null == mParams) {
            mParams = new HashMap<>();
        }
        mParams.put("num", String.valueOf(20));
        // The location is captured only for the first page. Later pages send the gps value still
        // stored in mParams from that first call.
        if (start == 0) {
            mParams.put("gps", String.format("%s,%s", LocationServer.getInstance(getActivity()).getLatitude(), LocationServer.getInstance(getActivity()).getLontitude()));
        }
        mParams.put("start", String.valueOf(start));
        mTaskMethod.newRequest(mParams, getActivity(), this).execute();
    }


    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        if (method == this.mTaskMethod) {
            mListLoader.onLoadFinished();
            Team[] teams = ModelUtils
                    .getModelListFromResponse(result, Team.class);
            mAdapter.addAll(teams);
            // Exactly one team means there is nothing to choose, so it is selected and popup() is
            // called without showing the list.
            if (mAdapter.getCount() == 1) {
                mSelectListener.onSelect(mAdapter.getItem(0));
                popup();
            } else if (mAdapter.isEmpty()) {
                mSelectListener.onSelect(null);
                popup();
            } else
                this.getView().setVisibility(View.VISIBLE);

        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        mListLoader.onLoadFinished();
        return false;
    }
}
