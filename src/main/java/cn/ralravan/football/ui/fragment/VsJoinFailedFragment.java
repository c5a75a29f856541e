/*
 * Mirrors the create-failure screen for accepting a match: the same failure layout gets a join
 * title and message, and the menu comes from the close resource. The host must be a BaseActivity
 * with a support action bar, since onCreateView casts to it to disable back and the up arrow.
 * Retry reads the current match from VsJoinHelper at click time, so the helper must still hold it
 * when the button is pressed.
 */
package cn.ralravan.football.ui.fragment;

import android.content.Intent;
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
import cn.ralravan.football.ui.activity.vs.VsJoinActivity;
import cn.ralravan.football.utils.VsCreateHelper;
import cn.ralravan.football.utils.VsJoinHelper;

/**
 * Screen shown when accepting a match fails. Close and home release VsCreateHelper; retry keeps
 * VsJoinHelper and relaunches VsJoinActivity with the helper's match.
 */
public class VsJoinFailedFragment extends Fragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Turns on the options menu callbacks. With back and up disabled, the close item and the
        // retry button are the remaining exits.
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).disableBack();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        return inflater.inflate(R.layout.vs_book_failed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("应战");
        ((TextView) view.findViewById(R.id.txt_failed)).setText("应战失败");
        // onClick does not check the view, so the retry button triggers only because it is the one
        // view wired.
        view.findViewById(R.id.btn_try).setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.close,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Both branches behave the same: release, then go to the main screen. Returning true marks
        // the item as handled.
        if(item.getItemId()== android.R.id.home){
            VsCreateHelper.getInstance().release();
            ((BaseActivity) getActivity()).gotoMain();
            result = true;
        } else if (item.getItemId() == R.id.action_complete) {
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
        // Finishes this activity first. CLEAR_TOP with SINGLE_TOP then brings an existing join
        // activity to the front instead of stacking a second one.
        getActivity().finish();
        Intent intent = new Intent(getActivity(),VsJoinActivity.class);
        // The joining activity gets the match under the "vs" key, the same key the list screens
        // use when opening VsInfoActivity.
        intent.putExtra("vs", VsJoinHelper.getInstance().getModel());
        //清除其他
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //设置新的intent
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
