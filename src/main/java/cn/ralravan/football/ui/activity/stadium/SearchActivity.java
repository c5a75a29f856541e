/*
 * Stadium search screen. The action bar holds a text field, and each text change refills the
 * SearchHistory list with the strings SearchProvider returns for the current text. Tapping an
 * entry, or pressing the search action with non-empty text, passes the term to the provider. It
 * then opens SearchResultActivity with a STADIUM_LIST request whose "q" is the term, and closes
 * this screen.
 */
package cn.ralravan.football.ui.activity.stadium;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.provider.SearchProvider;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.activity.util.SearchResultActivity;
import cn.ralravan.football.ui.fragment.BaseListFragment;
import cn.ralravan.football.ui.fragment.StadiumFragment;

import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity {

	private SearchProvider mSearchProvider;
	private EditText mEditText;
	/**
	 * Created in onCreate; showSuggestions writes straight into its adapter.
	 */
	private SearchHistory mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment);
		mSearchProvider=new SearchProvider(this);
		getSupportActionBar().setCustomView(R.layout.title_search);
		// The cast holds only because the title_search custom view is itself the EditText.
		mEditText = (EditText) getSupportActionBar().getCustomView();
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
		mFragment=new SearchHistory();
		FragmentTransaction tr=getSupportFragmentManager().beginTransaction();
		tr.replace(R.id.frame, mFragment, "search");
		tr.commit();
	}
	
	/**
	 * Suggestion list; tapping a row passes its string back to the host activity's search().
	 */
	public static class SearchHistory extends BaseListFragment{
		   private  ArrayAdapter<String> mAdapter;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mAdapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1);
		setListAdapter(mAdapter);
		}
		
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			super.onListItemClick(l, v, position, id);
			((SearchActivity) getActivity()).search(mAdapter.getItem(position));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_history, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true;
		switch (item.getItemId()) {
		case R.id.action_search:
			String key=mEditText.getText().toString();
			// Empty input is ignored, so no empty search is recorded or sent.
			if(!TextUtils.isEmpty(key)){
			search(key);
			}
			break;

		default:
			result=super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	/**
	 * Notifications are paused while adding, so the list redraws once after the loop instead of
	 * once per item.
	 */
	private void showSuggestions(String key){
		List<String > list=mSearchProvider.getCommodityResult(key);
		mFragment.mAdapter.clear();
		mFragment.mAdapter.setNotifyOnChange(false);
		for(String str:list){
			mFragment.mAdapter.add(str);
		}
		mFragment.mAdapter.setNotifyOnChange(true);
		mFragment.mAdapter.notifyDataSetChanged();
	}
	
	private void search(String key){
		// The term goes to the provider before navigating, whichever way the search was started.
		mSearchProvider.addCommodity(key);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("q", key);
		Bundle bundle = new Bundle();
		// The request method, its parameters and the fragment class to show all travel as
		// serializable extras.
		bundle.putSerializable("param2", param);
		bundle.putSerializable("param1", TaskMethod.STADIUM_LIST);
		bundle.putSerializable("fragment", StadiumFragment.class);
		ActivityTrans.startActivity(SearchActivity.this,
				SearchResultActivity.class, 0, bundle);
		// Finishing removes this screen, so going back from the results skips it.
		finish();
	}
}
