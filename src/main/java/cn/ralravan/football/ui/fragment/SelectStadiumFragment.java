/*
 * Shows the stadium list of StadiumFragment with a book button on each row and a map action in the
 * options menu. It reuses the parent's loading and paging, but swaps in PreAdapter once the view
 * exists and adds a "type" key to every request before the parent sends it. Tapping a row's button
 * opens StadiumInfoActivity for that stadium with an extra true flag under "field_id".
 */
package cn.ralravan.football.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.ralravan.football.R;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Stadium;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.stadium.MapStadiumsActivity;
import cn.ralravan.football.ui.activity.stadium.StadiumInfoActivity;
import cn.ralravan.football.ui.adapter.ItemStadiumAdapter;
import cn.ralravan.football.utils.VsCreateHelper;

import java.util.HashMap;

public class SelectStadiumFragment extends StadiumFragment {
    /**
     * Holds the same object as the parent's adapter field, since the parent's setListAdapter
     * override stores whatever adapter is passed in.
     */
    private PreAdapter mAdapters;

    /**
     * Hides the parent's factory of the same signature and differs only in the class it
     * instantiates, so callers must call this class's version to get the book buttons.
     */
    public static StadiumFragment newInstance(TaskMethod taskMethod,
                                              HashMap<String, String> params) {
        StadiumFragment fragment = new SelectStadiumFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, taskMethod);
        args.putSerializable(ARG_PARAM2, params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never invoked for this fragment and the map
        // action does not appear.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onCreateView has set a plain ItemStadiumAdapter, so this
        // replaces it; the parent's override then points its own field here too, and results it
        // appends land in PreAdapter.
        setListAdapter(mAdapters = new PreAdapter(getActivity()));
    }

    @Override
    protected void request(int start) {
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        // Set on every call, later pages included, so the value follows VsCreateHelper's state at
        // request time rather than when the fragment was built.
        mParams.put("type", VsCreateHelper.getInstance().isVsCreate() ? "3"
                : "2");
        super.request(start);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.stadium_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the map action is handled here and returns true; every other item goes to the
        // parent.
        if (item.getItemId() == R.id.action_map) {
            ActivityTrans.startActivity(getActivity(),
                    MapStadiumsActivity.class, 0);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void goBook(int position) {
        // The position comes from getView and already counts from the adapter's first item, so
        // unlike the parent's onListItemClick no header count is subtracted.
        Stadium stadium = mAdapters.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("stadium_id", stadium.getStadium_id());
        bundle.putString("stadium_name", stadium.getName());
        bundle.putBoolean("field_id", true);
        ActivityTrans.startActivity(this, StadiumInfoActivity.class,
                1, bundle);
    }

    private class PreAdapter extends ItemStadiumAdapter {

        public PreAdapter(Context context) {
            super(context);
            // Set before any row is built; the layout must contain a view with id btn_book, since
            // getView looks it up on every row.
            resid = R.layout.item_stadium_select;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The listener is replaced each time a row is bound, so a recycled row's button books
            // the stadium at its current position, not the one it showed first.
            view.findViewById(R.id.btn_book).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goBook(position);
                        }
                    });
            return view;
        }
    }

}
