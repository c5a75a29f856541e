/*
 * Shows the booking-failed screen. On creation it disables back navigation and the home-up arrow
 * on the host, which must be a BaseActivity, and sets the title. Its only exit is a close item
 * that starts the main tab activity with CLEAR_TOP, which closes the activities above it when it
 * is already in the task.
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

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.ActivityMainTabActivity;
import cn.ralravan.football.ui.activity.BaseActivity;

public class BookFailedFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setHasOptionsMenu is needed for onCreateOptionsMenu to be called; the casts throw if the
        // host is not a BaseActivity.
        setHasOptionsMenu(true);
        ((BaseActivity)getActivity()).disableBack();
        ((BaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        return inflater.inflate(R.layout.activity_book_failed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set in onCreate, before the view exists.
        getActivity().setTitle("预订场地");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.close, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is handled as well, although the up arrow is turned off above.
        if (item.getItemId() == R.id.action_complete || item.getItemId() == android.R.id.home) {
            Intent home = new Intent(getActivity(), ActivityMainTabActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
