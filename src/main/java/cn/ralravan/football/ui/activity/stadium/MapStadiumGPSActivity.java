/*
 * Reuses the stadium map to show the single Stadium passed under "stadium" instead of requesting a
 * list. It places one marker and opens that marker's info at once, and a tap on the bottom bar
 * closes the screen.
 */
package cn.ralravan.football.ui.activity.stadium;

import android.os.Bundle;
import android.view.View;

import cn.ralravan.football.net.model.Stadium;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class MapStadiumGPSActivity extends MapStadiumsActivity {

	@Override
	protected void request() {
		Stadium stadium = (Stadium) getIntent().getSerializableExtra("stadium");
		showOverlay(stadium);
	}

	private void showOverlay(Stadium stadium) {
		// Existing overlays are removed first, so the map shows only this stadium's marker.
		clearOverlay(null);

		// 球场信息挂到标注上，点击标注时取出
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra", stadium);

		LatLng markLatLng = new LatLng(stadium.getLat(), stadium.getLng());
		OverlayOptions overlayOptions = new MarkerOptions().position(markLatLng)
				.icon(bdA);
		Overlay overlay = mBaiduMap.addOverlay(overlayOptions);
		overlay.setExtraInfo(bundle);
		// Calling the listener directly shows the info window and bottom bar without waiting for a
		// tap.
		if (overlay instanceof Marker) {
			mOnMarkerClickListener.onMarkerClick((Marker) overlay);
		}
	}

	@Override
	public void onClick(View v) {
		// This replaces the parent's behavior of opening StadiumInfoActivity; any click just
		// closes the screen.
		finish();
	}

}
