/*
 * A stadium screen that starts from the stadium id and name passed in the intent. It embeds a
 * FiledFragment for that stadium, then loads the stadium's details with a STADIUM_INFO request.
 * The loaded details fill in the name, the notice, the favorite icon and the fragment's phone
 * number, and they enable the info, map and call buttons. The favorite menu action sends
 * STADIUM_FAVORITE and flips the local flag on success. A STADIUM_INFO error with code 0 lays a
 * "closed" message over the whole screen.
 */
package cn.ralravan.football.ui.activity.stadium;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Stadium;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.fragment.FiledFragment;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.football.utils.UIUtil;

import java.util.HashMap;

public class FieldActivity extends BaseActivity implements IRequestCallback,
		View.OnClickListener {

	/**
	 * The fragment is kept so onSuccess can hand it the stadium's phone number.
	 */
	private FiledFragment mFiledFragment;

	private String mStadium;

	private String mStadium_id;

	private TextView txtname;
	private TextView txtnotify;

	/**
	 * This is a local copy of the favorite state. It is set from the server only when details
	 * load, and afterwards it is flipped on each successful STADIUM_FAVORITE.
	 */
	private boolean mbFavorite;

	/**
	 * This stays null until STADIUM_INFO succeeds with a parsable reply. While it is null,
	 * onResume repeats the request and the three buttons do nothing.
	 */
	private Stadium mStadiumInfo;

	/**
	 * It is set in onCreateOptionsMenu. onSuccess calls setIcon and setVisible on it, so the
	 * options menu must exist before either reply arrives.
	 */
	private MenuItem mMenuItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_field);
		txtname = (TextView) findViewById(R.id.txt_name);
		txtnotify = (TextView) findViewById(R.id.txt_notify);
		mStadium = getIntent().getStringExtra("stadium_name");
		mStadium_id = getIntent().getStringExtra("stadium_id");
		// This first shows the name from the intent; onSuccess later replaces it with the server's
		// name.
		txtname.setText(mStadium);

		// 展示列表
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame, mFiledFragment = FiledFragment.newInstance(
				mStadium_id, mStadium));
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The details are requested again on every resume until they load once, and are never
		// reloaded after that.
		if (mStadiumInfo == null) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("id", mStadium_id);
			TaskMethod.STADIUM_INFO.newRequest(hashMap, this, this).execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_info:
			if (mStadiumInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putString("stadium_id", mStadium_id);
				bundle.putString("stadium_name", mStadium);
				// The info screen gets only the id and name, while the map screen gets the whole
				// Stadium under the key "stadium".
				ActivityTrans.startActivity(this, StadiumInfoActivity.class, 0,
						bundle);
			}
			break;
		case R.id.btn_map:
			if (mStadiumInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("stadium", mStadiumInfo);
				ActivityTrans.startActivity(this, MapStadiumGPSActivity.class,
						0, bundle);
			}
			break;
		case R.id.btn_call:
			if (mStadiumInfo != null) {
				// ACTION_CALL dials the stadium's number directly rather than opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mStadiumInfo.getMobile()));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.favorite, menu);
		mMenuItem = menu.findItem(R.id.action_favorite);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The request carries only the stadium id, not the wanted state. The icon and flag change
		// only after the server reports success.
		if (item.getItemId() == R.id.action_favorite) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", mStadium_id);
			TaskMethod.STADIUM_FAVORITE.newRequest(map, this, this).execute();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		switch (method) {
		case STADIUM_INFO:
			mStadiumInfo = ModelUtils
					.getModelFromResponse(result, Stadium.class);
			// If the reply can't be parsed, the UI is left unchanged and mStadiumInfo stays null,
			// so the next onResume retries.
			if (mStadiumInfo == null)
				break;
			mFiledFragment.setMobile(mStadiumInfo.getMobile());
			txtname.setText(mStadiumInfo.getName());
			txtnotify.setText(mStadiumInfo.getNotify());
			// The notice is made visible only when it is non-empty; nothing in this class hides it
			// again.
			if (mStadiumInfo != null
					&& !TextUtils.isEmpty(mStadiumInfo.getNotify())) {
				txtnotify.setVisibility(View.VISIBLE);
			}
			// Only a value of exactly 1 counts as favorited.
			mbFavorite = mStadiumInfo.getFavorite() == 1;
			mMenuItem
					.setIcon(mbFavorite ? R.drawable.title_icon_fav
							: R.drawable.title_icon_fav_dis);
			mMenuItem.setVisible(true);
			break;
		case STADIUM_FAVORITE:
			mbFavorite = !mbFavorite;
			// RESULT_OK tells the calling screen that a favorite changed.
			setResult(RESULT_OK);
			mMenuItem
					.setIcon(mbFavorite ? R.drawable.title_icon_fav
							: R.drawable.title_icon_fav_dis);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		switch (method) {
		case STADIUM_INFO:
			// Only error code 0 adds the empty view, and it covers the full screen on top of the
			// existing layout; any other code leaves the screen as it is.
			if (errorcoode == 0) {
				View layout = View.inflate(this, R.layout.empty_view, null);
				TextView txtNull = (TextView) layout.findViewById(R.id.txt_null);
				Drawable drawable = UIUtil.getDrawableWithBounds(this,
						R.drawable.pic2);
				txtNull.setCompoundDrawables(null, drawable, null, null);
				txtNull.setText("悲催，这个球场暂不营业");
				addContentView(layout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			break;
		default:
			break;
		}
		return false;
	}
}
