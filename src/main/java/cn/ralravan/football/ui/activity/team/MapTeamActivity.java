package cn.ralravan.football.ui.activity.team;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.IPosition;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.util.MapActivity;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.ModelUtils;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;

/**
 * Shows teams near the user on a map. Tapping a marker fills a bottom card, and tapping the card
 * opens the team's info page.
 */
public class MapTeamActivity extends MapActivity implements IRequestCallback {

    private TextView txtName;
    private TextView txtAddress;
    private TextView txtDistance;
    private TextView txtPeople;
    private ImageView imgTeam;
    private View mBottomView;
    private InfoWindow mInfoWindow;
    private View mviewInfoWindow;
    private TextView mtxtInfo;

    @Override
    protected void initMap() {
        mbShowMy = true;
        setContentView(R.layout.activity_overlay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The card is added over the map layout, pinned to the bottom and hidden until a marker is
        // tapped.
        View view = View.inflate(this, R.layout.activity_team_map, null);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.BOTTOM;
        addContentView(view, param);
        mBottomView = view;
        mBottomView.setVisibility(View.GONE);
        imgTeam = (ImageView) view.findViewById(R.id.img_team);
        txtPeople = (TextView) view.findViewById(R.id.txt_people);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtAddress = (TextView) view.findViewById(R.id.txt_address);
        txtDistance = (TextView) view.findViewById(R.id.txt_distance);


        mviewInfoWindow = View.inflate(this, R.layout.info_window, null);
        mtxtInfo = (TextView) mviewInfoWindow.findViewById(R.id.txt_name);
        mtxtInfo.setBackgroundResource(R.drawable.popinfo_bg);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // Same "lat,lng" text format used for gps elsewhere.
        hashMap.put("gps", String.format("%s,%s",
                LocationServer.getInstance(this).getLatitude(),
                LocationServer.getInstance(this).getLontitude()));
        hashMap.put("start", "0");
        // Starts at 0 with a page size of 10000, so effectively all teams come back in one
        // request.
        hashMap.put("num", "10000");
        TaskMethod.TEAM_LIST.newRequest(hashMap, this, this).execute();

    }

    @Override
    protected void onMarkerClick(final IPosition marker) {
        mBottomView.setVisibility(View.VISIBLE);
        // The cast holds only because the overlay is built from Team objects in onSuccess.
        final Team team = (Team) marker;
        showInfoWindow(new LatLng(marker.getLat(), marker.getLng()), team.getTeam_name());

        txtName.setText(team.getTeam_name());
        PictureLoader.getInstance().loadRound(team.getImage_url(), imgTeam);
        txtAddress.setText(team.getAddress());
        // Distance is shown as received with "km" appended, e.g. 3.2 becomes "3.2km".
        txtDistance.setText(team.getDistance() + "km");
        txtPeople.setText(String.format("%s人", team.getCount()));
        // Replaced on every tap so the card always opens the most recently tapped team.
        mBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("team", team);
                ActivityTrans.startActivity(MapTeamActivity.this, ActivityTeamInfoActivity.class, 0, bundle);
            }
        });
    }

    @Override
    protected void showInfoWindow(LatLng latLng, String name) {
        mtxtInfo.setText(name);
        // One view is reused for every info window; showing a new one replaces the previous
        // window.
        mInfoWindow = new InfoWindow(mviewInfoWindow, latLng, 0);
        mBaiduMap.showInfoWindow(mInfoWindow);

    }


    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        // TEAM_LIST is the only request made here, so every success is parsed as a team list.
        Team[] teams = ModelUtils.getModelListFromResponse(result, Team.class);
        setOverLay(teams);
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }
}
