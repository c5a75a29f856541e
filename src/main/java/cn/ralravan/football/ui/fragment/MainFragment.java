/*
 * Builds the home page. It wires six buttons to the host's click handler and shows the unread
 * message count the host holds. The host must be MainActivity, because both the listener and the
 * count are obtained by casting getActivity(). The host can push a newer count later through
 * setMessage.
 */
package cn.ralravan.football.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.model.MessageCount;
import cn.ralravan.football.ui.activity.MainActivity;

/**
 * Home page of the drawer main screen: its buttons are handled by MainActivity.onClick.
 */
public class MainFragment extends Fragment {

    private TextView txtMessage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        txtMessage = (TextView) rootView.findViewById(R.id.txt_message);
        // The host's single onClick tells these buttons apart by their ids.
        for (int id : new int[]{R.id.btn_create, R.id.btn_book, R.id.btn_organize, R.id.btn_fight, R.id.btn_search, R.id.btn_mine}) {
            rootView.findViewById(id).setOnClickListener((MainActivity) getActivity());
        }
        // Applies a count that arrived before this view existed.
        setMessage(((MainActivity) getActivity()).getMessageCount());
        return rootView;
    }

    public void setMessage(MessageCount messageCount) {
        // A call before onCreateView (txtMessage still null) or with a null count is ignored;
        // onCreateView applies the host's current count later.
        if (txtMessage != null && messageCount != null) {
            txtMessage.setText(String.format("新消息：%d", messageCount.getMessage()));
        }
    }
}
