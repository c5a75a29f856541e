/*
 * Loads pages of stadiums from a server request chosen by the caller and lists them, opening a
 * stadium's details on tap. The TaskMethod and query map arrive through the fragment arguments;
 * onCreate reads them and requests the first page, request fills in paging and location keys, and
 * onSuccess appends the parsed stadiums to the adapter. mListLoader, from the base class, is told
 * each load has finished on both success and error.
 */
package cn.ralravan.football.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Stadium;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.stadium.StadiumInfoActivity;
import cn.ralravan.football.ui.adapter.ItemStadiumAdapter;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.ModelUtils;

import java.util.HashMap;

public class StadiumFragment extends BaseListFragment implements
        IRequestCallback {
    /**
     * Argument keys shared with subclasses so their factories fill the same bundle layout this
     * class reads in onCreate.
     */
    protected static final String ARG_PARAM1 = "param1";
    protected static final String ARG_PARAM2 = "param2";

    private ItemStadiumAdapter mAdapter;

    /**
     * One map reused across requests, so keys set for one page stay for the next unless
     * overwritten; subclasses add their own keys before calling request.
     */
    protected HashMap<String, String> mParams;
    private TaskMethod mTaskMethod;

    public static StadiumFragment newInstance(TaskMethod taskMethod,
                                              HashMap<String, String> params) {
        StadiumFragment fragment = new StadiumFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, taskMethod);
        args.putSerializable(ARG_PARAM2, params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mTaskMethod = (TaskMethod) getArguments().getSerializable(ARG_PARAM1);
            mParams = (HashMap<String, String>) getArguments()
                    .getSerializable(ARG_PARAM2);
        }

        // The first page is requested in onCreate, before any view exists, and a subclass's
        // request override runs here as well.
        request(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView lv = (ListView) view.findViewById(android.R.id.list);
        // An empty header view shifts every list position by one, which onListItemClick corrects
        // for.
        lv.addHeaderView(new View(getActivity()));
        setListAdapter(new ItemStadiumAdapter(getActivity()));
        return view;
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        super.setListAdapter(adapter);
        // The adapter passed in must be an ItemStadiumAdapter or a subclass, or the cast throws;
        // this is how a subclass's adapter becomes the one results are added to.
        mAdapter = (ItemStadiumAdapter) adapter;
    }

    @Override
    protected void request(int start) {
        super.request(start);
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        // For start 0 the map gets num=20, gps as "latitude,longitude" from LocationServer, and
        // start=0; for a later start only num and start are written, so the first page's gps is
        // sent again.
        mParams.put("num", String.valueOf(20));
        if (start == 0) {
            mParams.put("gps", String.format("%s,%s",
                    LocationServer.getInstance(getActivity()).getLatitude(),
                    LocationServer.getInstance(getActivity()).getLontitude()));
        }
        mParams.put("start", String.valueOf(start));
        // Results come back to this fragment through onSuccess or onError.
        mTaskMethod.newRequest(mParams, getActivity(), this).execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // ListView positions include the header; with the one empty header, tapping position 3
        // reads adapter item 2.
        Stadium stadium = mAdapter.getItem(position - l.getHeaderViewsCount());
        Bundle bundle = new Bundle();
        bundle.putString("stadium_id", stadium.getStadium_id());
        bundle.putString("stadium_name", stadium.getName());
        ActivityTrans.startActivity(this, StadiumInfoActivity.class,
                1, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any started activity that returns RESULT_OK reloads the list through the base
            // class's refresh.
            onRefresh(mListLoader);
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        // Only responses for this fragment's own TaskMethod are parsed; others are ignored.
        if (method == mTaskMethod) {
            mListLoader.onLoadFinished();
            Stadium[] stadiums = ModelUtils.getModelListFromResponse(result,
                    Stadium.class);
            // Appends rather than replaces, so each page adds to the rows already shown.
            mAdapter.addAll(stadiums);
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        // Called for every failed method, so the loader stops even for requests this fragment did
        // not match in onSuccess.
        mListLoader.onLoadFinished();
        return false;
    }

}
