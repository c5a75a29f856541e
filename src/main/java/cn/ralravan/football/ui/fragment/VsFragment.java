/*
 * Paged list of the user's matches, loaded over the network with TaskMethod.USER_VS_LIST.
 * newInstance stores a type in the arguments, onCreate copies it into a parameter map that every
 * later request reuses, and the first page is requested at once. request adds the page size, the
 * start offset and, for the first page, the device location. onSuccess parses the response into
 * VsModel rows and clears old rows only when the base class's mStartPosition is 0. Both success
 * and error tell mListLoader that loading has finished. Tapping a row opens VsInfoActivity with
 * that match.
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
import cn.ralravan.football.ui.activity.vs.VsListActivity;
import cn.ralravan.football.ui.adapter.FightAdapter;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.ModelUtils;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VsFragment extends BaseListFragment implements IRequestCallback,View.OnClickListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private FightAdapter mAdapter;
    /**
     * Shared by all requests, so keys once written stay for later pages: "type" from onCreate and
     * "gps" from the latest first-page load go with every paged call.
     */
    private HashMap<String, String> mParams;
    private TaskMethod mTaskMethod;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param type value sent as the "type" request parameter.
     * @return A new instance of fragment VsFragment.
     */
    public static VsFragment newInstance(String type) {
        VsFragment fragment = new VsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTaskMethod = TaskMethod.USER_VS_LIST;
        mParams = new HashMap<>();
        if (getArguments() != null) {
            // getString works here because newInstance stored a String under this key.
            mParams.put("type",getArguments().getString(ARG_PARAM1));
        }
        mAdapter = new FightAdapter(getActivity());
        mAdapter.setShowTip(true);
        setListAdapter(mAdapter);
        request(0);
    }

    @Override
    protected void request(int startPosition) {
        super.request(startPosition);
        // Guards calls made before onCreate built the map; a map created here has no "type" key.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("num",String.valueOf(20));
        // Example: request(0) sends start=0, num=20 and a fresh gps. A following request(20) sends
        // start=20, num=20 and still the earlier gps, since that key is never removed.
        if (startPosition == 0) {
            mParams.put("gps",String.format("%s,%s", LocationServer.getInstance(getActivity()).getLatitude(),LocationServer.getInstance(getActivity()).getLontitude()));
        }
        mParams.put("start",String.valueOf(startPosition));
        mTaskMethod.newRequest(mParams,getActivity(),this).execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Bundle bundle = new Bundle();
        // Adapter indexes exclude header rows, so the header count is subtracted; with one header,
        // list position 1 maps to item 0.
        bundle.putSerializable("vs",mAdapter.getItem(position - getListView().getHeaderViewsCount()));
        ActivityTrans.startActivity(getActivity(), VsInfoActivity.class,0,bundle);
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        // Only responses for this fragment's own task are handled; all others are ignored.
        if (method == mTaskMethod) {
            // A start of 0 means a fresh first page, so old rows are replaced; any other start
            // appends to them.
            if (mStartPosition == 0) {
                mAdapter.clear();
            }
            mListLoader.onLoadFinished();
            VsModel[] vss = ModelUtils.getModelListFromResponse(result, VsModel.class);
            mAdapter.addAll(vss);
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String message) {
        // Ends the loading state on failure too, so the list can load again. The method argument
        // is not checked here.
        mListLoader.onLoadFinished();
        return false;
    }

    @Override
    public void onClick(View v) {
        // Opens VsListActivity from this fragment, passing 1, for whichever view was wired to this
        // listener.
        ActivityTrans.startActivity(this, VsListActivity.class,1);
    }
}
