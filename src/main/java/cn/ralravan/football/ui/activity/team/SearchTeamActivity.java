/*
 * Lets the user type a team search query in the action bar, shows matching entries from
 * SearchProvider while they type, and opens the results screen on submit. onCreate installs the
 * editable title view, wires text changes to showSuggestions and the editor action to search, then
 * attaches the SearchHistory list fragment. The fragment owns the adapter that showSuggestions
 * refills, and a tap on one of its rows calls back into search. search stores the key, starts the
 * result activity with a TeamFragment on TEAM_LIST and finishes this screen.
 */
package cn.ralravan.football.ui.activity.team;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.provider.SearchProvider;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.activity.util.SearchResultActivity;
import cn.ralravan.football.ui.fragment.BaseListFragment;
import cn.ralravan.football.ui.fragment.TeamFragment;

import java.util.HashMap;
import java.util.List;

public class SearchTeamActivity extends BaseActivity implements OnClickListener {
	private EditText mEditText;
	private SearchHistory mFragment;
	private SearchProvider mSearchProvider;
	/**
	 * Set to the action bar's custom view once it is installed; the query field is looked up
	 * inside it.
	 */
	View titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment);

	
		mSearchProvider = new SearchProvider(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.title_search_team, null);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				Gravity.CENTER);
		layoutParams.height = LayoutParams.MATCH_PARENT;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		getSupportActionBar().setCustomView(view, layoutParams);
		titleView = getSupportActionBar().getCustomView();
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		mEditText = (EditText) titleView.findViewById(R.id.btn_search);
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke refills the list for the whole current text, not just the changed
				// part.
				showSuggestions(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Empty input is ignored, and so is a hardware Enter's key-up, which
						// repeats its key-down. Returning false leaves the editor's default
						// action handling in place.
						if (!TextUtils.isEmpty(v.getText())
								&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
							search(v.getText().toString());
						}
						return false;
					}
				});
		// showSuggestions reads mFragment.mAdapter, which exists only after this fragment's
		// onCreate has run. After a restore the rebuilt fragment is kept: replacing it with
		// itself changes nothing.
		mFragment = (SearchHistory) getSupportFragmentManager().findFragmentByTag("search");
		if (mFragment == null)
			mFragment = new SearchHistory();
		FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
		tr.replace(R.id.frame, mFragment, "search");
		tr.commit();

		// The cancel button only closes this screen; nothing is stored and no search starts.
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public static class SearchHistory extends BaseListFragment {
		/**
		 * Created in onCreate, attached in onViewCreated, and refilled from outside by the
		 * activity's showSuggestions.
		 */
		private ArrayAdapter<String> mAdapter;

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// The header is added before setListAdapter because older ListView versions reject
			// addHeaderView after an adapter is set.
			getListView().addHeaderView(
					View.inflate(getActivity(), R.layout.header_search, null));
			// Once the adapter is attached, the list is filled with the suggestions for an empty
			// query.
			setListAdapter(mAdapter);
			((SearchTeamActivity) getActivity()).showSuggestions("");
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mAdapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					// Rows alternate by adapter position, which excludes the header: positions 0,
					// 2 and 4 get the translucent dark tint, while 1, 3 and 5 stay transparent.
					if (position % 2 == 1) {
						v.setBackgroundColor(Color.TRANSPARENT);
					} else {
						v.setBackgroundColor(Color.parseColor("#27000000"));
					}
					return v;
				}
			};
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			super.onListItemClick(l, v, position, id);
			// position 0 is the header view
			if (position < 1) {
				return;
			}
			((SearchTeamActivity) getActivity()).search(mAdapter.getItem(position - 1));
		}

	}

	private void search(String key) {
		// The key is handed to SearchProvider before navigation, so it is recorded even though
		// this screen closes right after.
		mSearchProvider.addCommodity(key);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("q", key);
		// The bundle carries the query as title, the request method under param1, the params under
		// param2 and the fragment class to show; for the key "lions", param2 is {q=lions}.
		Bundle bundle = new Bundle();
		bundle.putString("title", key);
		bundle.putSerializable("param2", param);
		bundle.putSerializable("param1", TaskMethod.TEAM_LIST);
		bundle.putSerializable("fragment", TeamFragment.class);
		ActivityTrans.startActivity(this, SearchResultActivity.class, 0,
				bundle);
		// Finishing here means Back from the results skips past the search screen.
		finish();
	}

	private void showSuggestions(String s) {
		List<String> result = mSearchProvider.getCommodityResult(s);
		// clear() still notifies because notify-on-change is on at that point; the adds that
		// follow are batched into the single notifyDataSetChanged at the end, so three results
		// cause two refreshes rather than four.
		mFragment.mAdapter.clear();
		mFragment.mAdapter.setNotifyOnChange(false);
		for (String k : result) {
			mFragment.mAdapter.add(k);
		}
		mFragment.mAdapter.setNotifyOnChange(true);
		mFragment.mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
