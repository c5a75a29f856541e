/*
 * Shows the booking-success screen with the stadium name, order and order date from the arguments,
 * one per line. It blocks back navigation and exits to the main tab activity in the same way as
 * the failed screen. The share button forwards the same arguments to ActivityActionNewActivity, so
 * the fragment must be created with arguments; both onViewCreated and onClick read them without a
 * null check.
 */
package cn.ralravan.football.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityActionNewActivity;
import cn.ralravan.football.ui.activity.ActivityMainTabActivity;
import cn.ralravan.football.ui.activity.BaseActivity;

public class BookSuccessFragment extends BaseFragment implements View.OnClickListener {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The options menu has to be enabled for the close item to appear; the casts require a
        // BaseActivity host.
        setHasOptionsMenu(true);
        ((BaseActivity)getActivity()).disableBack();
        ((BaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        return inflater.inflate(R.layout.activity_book_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView txtMain = (TextView) view.findViewById(R.id.txt_main);
        // Example: the values A, B and C give "A\nB\nC". A missing key formats as the text "null".
        txtMain.setText(String.format("%s\n%s\n%s",
                getArguments().getString("stadium_name"),
                getArguments().getString("order"),
                getArguments().getString("order_date")));
        view.findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("预订场地");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.close, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close, or the home id, starts the main tab activity with CLEAR_TOP, which closes the
        // booking screens above it when that activity is already in the task.
        if (item.getItemId() == R.id.action_complete || item.getItemId() == android.R.id.home) {
            Intent home = new Intent(getActivity(), ActivityMainTabActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Every argument is copied into a new bundle, so the next activity receives the same
        // stadium and order values; it is started with request code 0.
        Bundle bundle = new Bundle();
        bundle.putAll(getArguments());
        ActivityTrans.startActivity(getActivity(), ActivityActionNewActivity.class, 0, bundle);
    }
}
