/*
 * Shows a paged list of teams loaded with the TaskMethod and base parameters it was created with,
 * so the same class can serve different list requests. newInstance stores both in the arguments.
 * onCreate reads them back, attaches an ItemNearTeamAdapter and requests the first page at once.
 * The request override adds num, start and, for the first page, GPS before sending. Responses are
 * appended to the adapter; inside SearchResultActivity they also report the total count.
 */
package cn.ralravan.football.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.team.ActivityTeamInfoActivity;
import cn.ralravan.football.ui.activity.util.SearchResultActivity;
import cn.ralravan.football.ui.adapter.ItemNearTeamAdapter;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.ModelUtils;

import java.util.HashMap;

public class TeamFragment extends BaseListFragment implements IRequestCallback {
    // the fragment initialization parameters
    protected static final String ARG_PARAM1 = "param1";
    protected static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments in onCreate.
     */
    protected TaskMethod mTaskMethod;
    /**
     * The same map is changed and resent by every request. start and num are overwritten each
     * time, while gps is written only at offset 0 and stays in the map for later pages.
     */
    protected HashMap<String, String> mParams;

    protected ItemNearTeamAdapter mAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param method request used to load the list.
     * @param params post parameters.
     * @return A new instance of fragment TeamFragment.
     */
    public static TeamFragment newInstance(TaskMethod method, HashMap<String, String> params) {
        TeamFragment fragment = new TeamFragment();
        Bundle args = new Bundle();
        // Both values go in as Serializable, and params may be null.
        args.putSerializable(ARG_PARAM1, method);
        args.putSerializable(ARG_PARAM2, params);
        fragment.setArguments(args);
        return fragment;
    }

    public TeamFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTaskMethod = (TaskMethod) getArguments().getSerializable(ARG_PARAM1);
            mParams = (HashMap<String, String>) getArguments().getSerializable(ARG_PARAM2);
        }

        mAdapter = new ItemNearTeamAdapter(getActivity());
        setListAdapter(mAdapter);

        // The first page is requested in onCreate, before any view exists.
        request(0);
    }

    @Override
    protected void request(int start) {
        super.request(start);
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        mParams.put("num", String.valueOf(20));
        // Only the first page refreshes the coordinates; later pages send the gps value left from
        // that call.
        if (start == 0)
            mParams.put("gps", String.format("%s,%s", LocationServer.getInstance(getActivity()).getLatitude(), LocationServer.getInstance(getActivity()).getLontitude()));
        mParams.put("start", String.valueOf(start));
        mTaskMethod.newRequest(mParams, getActivity(), this).execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The click position is used directly as the adapter index.
        Team team = mAdapter.getItem(position);
        Bundle bd = new Bundle();
        bd.putSerializable("team", team);
        ActivityTrans.startActivity(getActivity(), ActivityTeamInfoActivity.class, 0, bd);
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        // Only responses to this fragment's own method are handled.
        if (method == mTaskMethod) {
            mListLoader.onLoadFinished();
            Team[] teams = ModelUtils.getModelListFromResponse(result, Team.class);
            mAdapter.addAll(teams);
            // When hosted by SearchResultActivity, the total count from the response is shown as
            // the result count.
            if (getActivity() instanceof SearchResultActivity)
                ((SearchResultActivity) getActivity()).setResultCount(ModelUtils.getModelTotalFromResponse(result));
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        // Stops the loading indicator on failure and returns false.
        mListLoader.onLoadFinished();
        return false;
    }

}
