/*
 * Success screen after creating a match. It shows the text prepared in VsCreateHelper, offers
 * sharing, and ends the flow through the close item or up. Both release VsCreateHelper before
 * returning to the main screen, so the helper's success text and share info must be set before
 * this view is created. As on the failure screen, back and the up arrow are disabled, leaving the
 * menu and the share button as the controls.
 */
package cn.ralravan.football.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.utils.ShareProvider;
import cn.ralravan.football.utils.VsCreateHelper;

public class VsSuccessFragment extends Fragment implements View.OnClickListener{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).disableBack();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        return inflater.inflate(R.layout.vs_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("发起约战");
        view.findViewById(R.id.btn_share).setOnClickListener(this);

        TextView textMain = (TextView) view.findViewById(R.id.txt_main);
        // Shows the success text exactly as the helper built it; no formatting happens here.
        textMain.setText(VsCreateHelper.getInstance().getmStrSuccess());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.close,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.action_complete || item.getItemId() == android.R.id.home) {
            // Releasing before gotoMain clears the finished creation, so the next one starts from
            // empty helper state.
            VsCreateHelper.getInstance().release();
            ((BaseActivity) getActivity()).gotoMain();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                // Sharing opens only when the helper has share info; otherwise the tap does
                // nothing.
                if (VsCreateHelper.getInstance().getShareInfo() != null) {
                    ShareProvider.share(getActivity(),VsCreateHelper.getInstance().getShareInfo());
                }
                break;
        }
    }
}
