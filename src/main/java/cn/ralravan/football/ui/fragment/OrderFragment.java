/*
 * Lists the user's orders of one type in pages fetched with ORDER_LIST, starting from onCreate.
 * The type chosen in newInstance travels through the arguments into a request map that is kept and
 * reused for every page. Tapping an order builds its pay parameters and fills the PayActivity
 * descriptions, then opens the order detail. Any RESULT_OK coming back from there reloads from the
 * start.
 */
package cn.ralravan.football.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Order;
import cn.ralravan.football.pay.PayActivity;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityOrderInfoActivity;
import cn.ralravan.football.ui.adapter.ItemOrderAdapter;
import cn.ralravan.football.utils.ModelUtils;

import java.util.HashMap;

/**
 * My orders of one type ("0" all, "1" paid, "2" matches, "3" cancelled).
 */
public class OrderFragment extends BaseListFragment implements IRequestCallback {
    private static final String ARG_PARAM1 = "param1";
    private ItemOrderAdapter mAdapter;
    /**
     * Keeps "type" across pages; "num" and "start" are overwritten on each request.
     */
    private HashMap<String, String> mParams;

    public static OrderFragment newInstance(String type) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        // Stored with putSerializable but read with getString, which works because the value is a
        // String.
        args.putSerializable(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParams = new HashMap<>();
        if (getArguments() != null) {
            // Without arguments no "type" is sent at all.
            mParams.put("type", getArguments().getString(ARG_PARAM1));
        }
        mAdapter = new ItemOrderAdapter(getActivity());
        setListAdapter(mAdapter);
        request(0);
    }

    @Override
    protected void request(int startPosition) {
        super.request(startPosition);
        // Guards a request made before onCreate built the map; the type is then absent.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        // Pages are 20 orders long. For example, the third page is requested with start 40.
        mParams.put("num", String.valueOf(20));
        mParams.put("start", String.valueOf(startPosition));
        TaskMethod.ORDER_LIST.newRequest(mParams, getActivity(), this).execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Subtracts header views. For example, with one header, tapped position 1 is order 0.
        Order order = mAdapter.getItem(position - getListView().getHeaderViewsCount());
        // The pay parameters an unpaid order is paid with, as PayActivity.pay passes them.
        HashMap<String, String> payParams = new HashMap<>();
        payParams.put("field_id", order.getFiled_id());
        payParams.put("day", order.getDate());
        payParams.put("order_id", order.getPay_id());
        // Order type 2 pays with pay_type "3", and every other type pays with "1".
        payParams.put("pay_type", order.getType() == 2 ? "3" : "1");
        // What the booking-success screen shows once it is paid.
        PayActivity pay = PayActivity.getInstance(getActivity());
        pay.setStadiumDesc(order.getStadium_name());
        pay.setFieldDesc(order.getField_name());
        pay.setDate(order.getDate());
        // Date text and time are joined by one space. For example, "周六" and "19:00" give "周六
        // 19:00".
        pay.setDateDesc(order.getDate_desc() + " " + order.getTime());
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        // The key "pay_id" holds the whole pay parameter map, not a single id.
        bundle.putSerializable("pay_id", payParams);
        // Request code 0 is not checked on return; any RESULT_OK triggers a reload.
        ActivityTrans.startActivity(this, ActivityOrderInfoActivity.class, 0, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            onRefresh(mListLoader);
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        if (method == TaskMethod.ORDER_LIST) {
            // Only a start-0 response clears the list; later pages are appended.
            if (mStartPosition == 0) {
                mAdapter.clear();
            }
            mListLoader.onLoadFinished();
            mAdapter.addAll(ModelUtils.getModelListFromResponse(result, Order.class));
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String message) {
        // Ends the loading state on failure so pull-to-refresh and load-more can run again.
        mListLoader.onLoadFinished();
        return false;
    }
}
