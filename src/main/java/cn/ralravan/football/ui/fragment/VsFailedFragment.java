/*
 * Failure screen for creating a match. It inflates the shared failure layout, fills in the title
 * and the failure text, and offers three ways out: close, home or retry. Every way out first
 * releases the VsCreateHelper singleton. Close and home then return to the main screen through
 * BaseActivity, while retry finishes the host activity and reopens ActivityVsCreateActivity. The
 * host must be a BaseActivity with a support action bar, because onCreateView casts to it.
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
import cn.ralravan.football.ui.activity.vs.ActivityVsCreateActivity;
import cn.ralravan.football.utils.VsCreateHelper;

public class VsFailedFragment extends Fragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called and the close item appears. With back and
        // the up arrow disabled next, that menu and the retry button are the only exits.
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).disableBack();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        return inflater.inflate(R.layout.vs_book_failed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("发起约战");
        ((TextView) view.findViewById(R.id.txt_failed)).setText("发起约战失败");
        // onClick does not check which view was tapped, so any view wired here triggers a retry.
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
        if(item.getItemId()== android.R.id.home){
            // Both branches do the same work: they drop the pending creation state before leaving,
            // so the main screen starts without it.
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
        // Release happens before the new launch so that ActivityVsCreateActivity starts with fresh
        // helper state. CLEAR_TOP with SINGLE_TOP reuses an instance already on the stack instead
        // of adding another one.
        getActivity().finish();
        VsCreateHelper.getInstance().release();
        Intent intent = new Intent(getActivity(),ActivityVsCreateActivity.class);
        //清除其他
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //设置新的intent
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
