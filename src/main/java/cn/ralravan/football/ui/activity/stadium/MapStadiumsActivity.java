/*
 * A map of stadiums near the user. onCreate binds and hides the bottom bar, then calls request,
 * which sends STADIUM_LIST with the current GPS position. The reply's stadiums are placed as
 * overlays. Tapping a marker fills the bottom bar and stores that Stadium as the bar's tag, and
 * tapping the bar opens StadiumInfoActivity for it. Subclasses replace request to show other data.
 */
package cn.ralravan.football.ui.activity.stadium;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.IPosition;
import cn.ralravan.football.net.model.Stadium;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.util.MapActivity;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.ModelUtils;

import com.baidu.mapapi.model.LatLng;
import com.meg7.widget.CustomShapeImageView;

import java.util.HashMap;

public class MapStadiumsActivity extends MapActivity implements
		IRequestCallback, View.OnClickListener {

	private ImageView imgIcon;
	private ImageView imgFavorite;
	private TextView txtName;
	private TextView txtAddress;
	private TextView txtDistance;
	private View mBottomView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These lookups need activity_stadiums to be in place after super.onCreate; that layout is
		// set only in initMap.
		imgIcon = (CustomShapeImageView) findViewById(R.id.img_icon);
		imgFavorite = (ImageView) findViewById(R.id.img_favorite);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtAddress = (TextView) findViewById(R.id.txt_address);
		txtDistance = (TextView) findViewById(R.id.txt_distance);
		mBottomView = findViewById(R.id.rl_bar);
		mBottomView.setOnClickListener(this);
		mBottomView.setVisibility(View.GONE);
		// This is a hook that subclasses override, and it runs after the views are bound.
		request();
	}

	protected void request() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The position is sent as "latitude,longitude", and start 0 with num 10000 asks for the
		// list in a single page.
		hashMap.put("gps",
				String.format("%s,%s", LocationServer.getInstance(this)
						.getLatitude(), LocationServer.getInstance(this)
						.getLontitude()));
		hashMap.put("start", "0");
		hashMap.put("num", "10000");
		TaskMethod.STADIUM_LIST.newRequest(hashMap, this, this).execute();
	}

	@Override
	protected void initMap() {
		mbShowMy = true;
		setContentView(R.layout.activity_stadiums);
	}

	@Override
	protected void onMarkerClick(IPosition marker) {
		mBottomView.setVisibility(View.VISIBLE);
		Stadium stadium = (Stadium) marker;
		showInfoWindow(new LatLng(marker.getLat(), marker.getLng()),
				stadium.getName());
		// The tag is read back in onClick to know which stadium to open.
		mBottomView.setTag(stadium);
		txtAddress.setText(stadium.getAddress());
		txtName.setText(stadium.getName());
		txtDistance.setText(String.format("%skm", stadium.getDistance()));
		imgFavorite.setVisibility(stadium.getFavorite() == 1 ? View.VISIBLE
				: View.INVISIBLE);
		PictureLoader.getInstance().loadRound(stadium.getImage(), imgIcon);
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		// The method is not checked, since request is the only call in this class that sends a
		// request.
		Stadium[] stadiums = ModelUtils.getModelListFromResponse(result,
				Stadium.class);
		setOverLay(stadiums);
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// The bar is visible only after onMarkerClick has set its tag, so the tag holds a Stadium
		// here. The request code passed is 1.
		Stadium stadium = (Stadium) v.getTag();
		Bundle bundle = new Bundle();
		bundle.putString("stadium_id", stadium.getStadium_id());
		bundle.putString("stadium_name", stadium.getName());
		ActivityTrans.startActivity(this, StadiumInfoActivity.class, 1, bundle);
	}

}
