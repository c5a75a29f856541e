/*
 * Shows a paged list of players loaded through the TaskMethod and base params passed to
 * newInstance. onCreate reads both from the arguments, installs a NearPlayerAdapter and requests
 * the first page. Each request adds the paging keys, plus the location on the first page, to the
 * one params map and runs the TaskMethod with this fragment as callback. onSuccess appends each
 * page to the adapter and, when the host is SearchResultActivity, reports the total count. A
 * tapped row opens PlayerInfoActivity with that player.
 */
package cn.ralravan.football.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.VsPlayer;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.PlayerInfoActivity;
import cn.ralravan.football.ui.activity.util.SearchResultActivity;
import cn.ralravan.football.ui.adapter.NearPlayerAdapter;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.ModelUtils;

import java.util.HashMap;

/**
 * Paged list of players, loaded with the TaskMethod and extra params given to newInstance.
 */
public class PlayerFragment extends BaseListFragment implements IRequestCallback {
    protected static final String ARG_PARAM1 = "param1";
    protected static final String ARG_PARAM2 = "param2";

    protected TaskMethod mTaskMethod;
    protected HashMap<String, String> mParams;

    protected NearPlayerAdapter mAdapter;

    /**
     * Both values go into the argument Bundle as Serializables, so onCreate can read them back
     * after the fragment is recreated.
     */
    public static PlayerFragment newInstance(TaskMethod method, HashMap<String, String> params) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, method);
        args.putSerializable(ARG_PARAM2, params);
        fragment.setArguments(args);
        return fragment;
    }

    public PlayerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTaskMethod = (TaskMethod) getArguments().getSerializable(ARG_PARAM1);
            // When there are no arguments both fields stay null: request then creates an empty
            // map, but mTaskMethod remains null.
            mParams = (HashMap<String, String>) getArguments().getSerializable(ARG_PARAM2);
        }

        mAdapter = new NearPlayerAdapter(getActivity());
        setListAdapter(mAdapter);

        // The first page is requested as soon as the fragment is created, before any view exists.
        request(0);
    }

    @Override
    protected void request(int start) {
        super.request(start);
        // The map is kept in the field and reused for every page, so keys written for one page
        // stay in it for the next.
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        // The page size is fixed at 20 rows.
        mParams.put("num", String.valueOf(20));
        // The position is read only for the first page; later pages keep the "gps" value from the
        // first request, so every page is ranked from the same point.
        if (start == 0)
            mParams.put("gps", String.format("%s,%s", LocationServer.getInstance(getActivity()).getLatitude(), LocationServer.getInstance(getActivity()).getLontitude()));
        // "start" is the offset the caller passes in, e.g. 0 for the first page.
        mParams.put("start", String.valueOf(start));
        mTaskMethod.newRequest(mParams, getActivity(), this).execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Bundle bd = new Bundle();
        bd.putSerializable("player", mAdapter.getItem(position));
        ActivityTrans.startActivity(getActivity(), PlayerInfoActivity.class, 0, bd);
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        // Results are handled only for this fragment's own TaskMethod; answers for other methods
        // on this callback are ignored.
        if (method == mTaskMethod) {
            mListLoader.onLoadFinished();
            // Players are appended rather than replacing the list, because each response holds
            // only one page.
            VsPlayer[] players = ModelUtils.getModelListFromResponse(result, VsPlayer.class);
            mAdapter.addAll(players);
            if (getActivity() instanceof SearchResultActivity)
                ((SearchResultActivity) getActivity()).setResultCount(ModelUtils.getModelTotalFromResponse(result));
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        // The loader is finished on error too, so the list does not stay in its loading state.
        mListLoader.onLoadFinished();
        return false;
    }

}
