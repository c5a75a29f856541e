/*
 * Lists the user's messages in pages fetched with USER_MESSAGE_LIST, starting from onCreate. Both
 * a refresh and a load-more come back through onSuccess, which clears the list only when
 * mStartPosition is 0. Tapping a type 3 or 4 message opens MessageAgreeFragment inside
 * ShowFragment, and any RESULT_OK that comes back reloads from the start. A long press asks for
 * confirmation, sends MESSAGE_DELETE, and reloads after it succeeds.
 */
package cn.ralravan.football.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.MessageModel;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.activity.ShowFragment;
import cn.ralravan.football.ui.adapter.ItemMessageAdapter;
import cn.ralravan.football.utils.ModelUtils;

import java.util.HashMap;

/**
 * My messages. A join request (type 3) or an invite (type 4) opens MessageAgreeFragment; a long
 * press deletes.
 */
public class MessageFragment extends BaseListFragment implements IRequestCallback,
        AdapterView.OnItemLongClickListener {
    /**
     * Created in onCreate, before any view exists, so the first response has somewhere to go.
     */
    private ItemMessageAdapter mAdapter;

    public MessageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ItemMessageAdapter(getActivity());
        setListAdapter(mAdapter);
        // The first page is requested before the list view exists; its rows land in the adapter
        // set just above.
        request(0);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Set here rather than in onCreate because getListView() needs the created view.
        getListView().setOnItemLongClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("我的消息");
    }

    @Override
    protected void request(int start) {
        // onSuccess reads mStartPosition to tell a fresh page from an appended one.
        super.request(start);
        HashMap<String, String> params = new HashMap<>();
        // Pages are 20 messages long. For example, the next page after 20 rows is requested with
        // start 20.
        params.put("num", String.valueOf(20));
        params.put("start", String.valueOf(start));
        TaskMethod.USER_MESSAGE_LIST.newRequest(params, getActivity(), this).execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // List positions count header views. For example, with one header, tapped position 1 is
        // adapter item 0.
        MessageModel model = mAdapter.getItem(position - l.getHeaderViewsCount());
        if (model == null) {
            return;
        }
        // Other message types do nothing when tapped.
        switch (model.getType()) {
            case 3:
            case 4:
                Bundle bundle = new Bundle();
                bundle.putSerializable("fragment", MessageAgreeFragment.class);
                bundle.putSerializable("obj", model);
                // Request code 1 is not checked on return; any RESULT_OK triggers a reload.
                ActivityTrans.startActivity(this, ShowFragment.class, 1, bundle);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Same header offset as in onListItemClick.
        final MessageModel model = mAdapter.getItem(position - getListView().getHeaderViewsCount());
        if (model == null) {
            return false;
        }
        ((BaseActivity) getActivity()).showConfirm("确定删除这条消息吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, String> params = new HashMap<>();
                params.put("msg_id", model.getMsg_id());
                TaskMethod.MESSAGE_DELETE.newRequest(params, getActivity(), MessageFragment.this).execute();
            }
        });
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // onRefresh requests from 0, which clears the list once the answer arrives.
            onRefresh(mListLoader);
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        if (method == TaskMethod.MESSAGE_DELETE) {
            // After a delete the whole list is reloaded from the start instead of removing the row
            // locally.
            onRefresh(mListLoader);
        } else if (method == TaskMethod.USER_MESSAGE_LIST) {
            if (mStartPosition == 0) {
                // Only a start-0 response clears the list, so a load-more response is appended
                // after the rows already shown.
                mAdapter.clear();
            }
            // Ending the loading state here lets the loader start its next refresh or page.
            mListLoader.onLoadFinished();
            mAdapter.addAll(ModelUtils.getModelListFromResponse(result, MessageModel.class));
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        // Failures also end the loading state so the user can retry; the error itself is left to
        // the request layer.
        mListLoader.onLoadFinished();
        return false;
    }
}
