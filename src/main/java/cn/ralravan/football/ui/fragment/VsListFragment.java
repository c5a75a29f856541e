/*
 * Paged list of open matches, filtered by time range and team size and loaded with
 * TaskMethod.VS_LIST ten at a time. newInstance stores the two filters, onCreate reads them back,
 * and onResume loads the first page only while the adapter is empty, so returning to a filled list
 * does not reload it. Each request builds a fresh parameter map. Responses are parsed into VsModel
 * rows, and both success and error end in onGetData, which tells mListLoader that loading has
 * stopped.
 */
package cn.ralravan.football.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.VsModel;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.vs.VsInfoActivity;
import cn.ralravan.football.ui.adapter.FightAdapter;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.ModelUtils;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VsListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VsListFragment extends BaseListFragment implements IRequestCallback{
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    protected static final String ARG_PARAM1 = "param1";
    protected static final String ARG_PARAM2 = "param2";
    private FightAdapter mAdapter;
    /**
     * Null when the fragment was created without arguments; it is then sent as a null "time_range"
     * value.
     */
    private String mRange;
    private String mSize;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param range Parameter 1.
     * @param size Parameter 2.
     * @return A new instance of fragment VsListFragment.
     */
    public static VsListFragment newInstance(final String range, final String size) {
        VsListFragment fragment = new VsListFragment();
        Bundle args = new Bundle();
        args.putSerializable("time_range", range);
        args.putSerializable("team_size",size);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new FightAdapter(getActivity());
        setListAdapter(mAdapter);
        if (getArguments() != null) {
            // These keys must match the ones newInstance writes.
            mRange = getArguments().getString("time_range");
            mSize = getArguments().getString("team_size");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty adapter means nothing has loaded yet, or the last first page came back empty,
        // so each resume in that state requests the first page again.
        if (mAdapter.isEmpty()) {
            request(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Bundle bundle = new Bundle();
        // The tapped item goes under "vs", and the list position is used directly as the adapter
        // index.
        bundle.putSerializable("vs", mAdapter.getItem(position));
        ActivityTrans.startActivity(this, VsInfoActivity.class, 100 , bundle);
    }

    public void onGetData() {
        mListLoader.onLoadFinished();
    }

    @Override
    protected void request(int startPosition) {
        super.request(startPosition);
        // Clearing now drops old rows before the response arrives; onSuccess clears again for the
        // first page.
        if (startPosition == 0) {
            mAdapter.clear();
        }
        // A new map per call means "gps" goes only with the first page. Example: request(10) sends
        // start=10, num=10 and both filters, but no gps.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("time_range", mRange);
        hashMap.put("team_size", mSize);
        hashMap.put("start", String.valueOf(startPosition));
        hashMap.put("num", "10");
        if (startPosition == 0) {
            hashMap.put("gps",String.format("%s,%s", LocationServer.getInstance(getActivity()).getLatitude(),LocationServer.getInstance(getActivity()).getLontitude()));
        }
        TaskMethod.VS_LIST.newRequest(hashMap,getActivity(),this).execute(1);
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        // Only VS_LIST responses are handled; any other method falls through without calling
        // onGetData.
        switch (method) {
            case VS_LIST:
                if (mStartPosition == 0) {
                    mAdapter.clear();
                }
                VsModel[] vsModels = ModelUtils.getModelListFromResponse(result, VsModel.class);
                mAdapter.addAll(vsModels);
                // Called after the rows are added, so the loading state ends only once the data is
                // in the adapter.
                onGetData();
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String message) {
        // An error ends the loading state too, whatever the method.
        onGetData();
        return false;
    }
}
