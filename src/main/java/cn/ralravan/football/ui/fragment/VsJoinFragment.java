/*
 * Success screen after accepting a match. It inflates the success layout, writes a summary of the
 * match held by VsJoinHelper, and lets the user share it or close. Close and home both release
 * VsJoinHelper before returning to the main screen, so the helper must be filled before this view
 * is created and stays in use until the user leaves. Unlike the create screens, it does not call
 * disableBack.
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
import cn.ralravan.football.net.model.VsModel;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.utils.ShareProvider;
import cn.ralravan.football.utils.VsJoinHelper;

public class VsJoinFragment extends Fragment implements View.OnClickListener{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        return inflater.inflate(R.layout.vs_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("应战");
        view.findViewById(R.id.btn_share).setOnClickListener(this);

        TextView textMain = (TextView) view.findViewById(R.id.txt_main);
        // getModel is read without a null check, so the helper must hold a match when this view is
        // created.
        VsModel vsModel = VsJoinHelper.getInstance().getModel();
        // Builds two lines with a blank line between them. The first holds the stadium, the field
        // name plus its suffix, and the team size; the second holds the date description and the
        // time. Example: "A", "1", "5", "Sat", "18:00" give "A 1<suffix> 5", a blank line, then
        // "Sat 18:00".
        textMain.setText(String.format("%s %s场地 %s\n\n%s %s", vsModel.getStadium_name(), vsModel.getField_name(), vsModel.getTeam_size(), vsModel.getDate_desc(), vsModel.getTime()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.close,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Close and up both end the flow. Releasing before gotoMain drops the accepted match, so a
        // later join starts empty.
        if (item.getItemId() == R.id.action_complete || item.getItemId() == android.R.id.home) {
            VsJoinHelper.getInstance().release();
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
                // Share is skipped silently when no share info has been set.
                if (VsJoinHelper.getInstance().getShareInfo() != null) {
                    ShareProvider.share(getActivity(),VsJoinHelper.getInstance().getShareInfo());
                }
                break;
            default:
        }
    }
}
