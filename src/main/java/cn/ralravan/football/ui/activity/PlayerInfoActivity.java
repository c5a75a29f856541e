/*
 * Shows a player's profile from a player id. onCreate takes either a serialized VsPlayer or a bare
 * player_id from the intent, shows the name and icon early when the VsPlayer is present, and sends
 * a PLAYER_INFO request that carries the device location. onSuccess splits the returned teams
 * between two grids by whether this player created them, then setPlayer fills the detail fields.
 * The invite button is hidden on the logged-in user's own profile. It opens a TeamLeaderFragment
 * over the layout, whose team choice arrives in onSelect and launches InviteTeamActivity; an OK
 * result from that screen closes this one.
 */
package cn.ralravan.football.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.PlayerDetail;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.net.model.VsPlayer;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.team.ActivityTeamInfoActivity;
import cn.ralravan.football.ui.activity.team.InviteTeamActivity;
import cn.ralravan.football.ui.activity.util.PopupwindowImage;
import cn.ralravan.football.ui.adapter.ItemTeamAdapter;
import cn.ralravan.football.ui.fragment.TeamLeaderFragment;
import cn.ralravan.football.ui.widget.RoundedBackgroundSpan;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.football.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 球员信息
 */
public class PlayerInfoActivity extends BaseActivity implements View.OnClickListener, IRequestCallback, TeamLeaderFragment.OnTeamSelectListener, AdapterView.OnItemClickListener {

    /**
     * Set once in onCreate. It is used as the request parameter, to hide the invite button, to
     * split teams by creator, and to pass on in invitations.
     */
    private String mPlayerId;

    private TextView txtName;
    private TextView txtAge;
    private TextView txtInfo;
    private TextView txtHeight;
    private TextView txtGrade;
    private TextView txtVs;
    private ImageView imgIcon;
    private Button btnInvite;

    private GridView lsvTeam;
    private GridView lsvTeamCreated;

    /**
     * mPlayerAdapter holds teams the player joined but did not create, and mTeamAdapter holds
     * teams the player created; both are filled only in onSuccess.
     */
    private ItemTeamAdapter mPlayerAdapter;
    private ItemTeamAdapter mTeamAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);
        setTitle("球员档案");
        lsvTeam = (GridView) findViewById(R.id.lsv_team);
        lsvTeamCreated = (GridView) findViewById(R.id.lsv_team_create);

        imgIcon = (ImageView) findViewById(R.id.img_icon);
        imgIcon.setOnClickListener(this);

        txtName = (TextView) findViewById(R.id.txt_name);
        txtInfo = (TextView) findViewById(R.id.txt_info);
        txtGrade = (TextView) findViewById(R.id.txt_grade);
        txtHeight = (TextView) findViewById(R.id.txt_height);
        txtAge = (TextView) findViewById(R.id.txt_age);
        txtVs = (TextView) findViewById(R.id.txt_vs);

        mPlayerAdapter = new ItemTeamAdapter(this);
        mTeamAdapter = new ItemTeamAdapter(this);
        lsvTeam.setAdapter(mPlayerAdapter);
        lsvTeamCreated.setAdapter(mTeamAdapter);


        // With the VsPlayer extra, the name and icon appear before the network answer; with only
        // the id, the fields stay blank until setPlayer runs.
        VsPlayer player = (VsPlayer) getIntent().getSerializableExtra("player");
        if (player != null) {
            mPlayerId = player.getUser_id();
            txtName.setText(player.getUser_name());
            PictureLoader.getInstance().loadIcon(player.getImage_url(), imgIcon);

        } else {
            mPlayerId = getIntent().getStringExtra("player_id");
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The location is sent as one "latitude,longitude" string, e.g. 31.2 and 121.5 give
        // "31.2,121.5".
        params.put("gps", String.format("%s,%s", LocationServer.getInstance(this).getLatitude(), LocationServer.getInstance(this).getLontitude()));
        params.put("player_id", mPlayerId);
        // This activity is passed as the callback, so the response comes back to onSuccess under
        // PLAYER_INFO.
        TaskMethod.PLAYER_INFO.newRequest(params, this, this).execute();

        btnInvite = (Button) findViewById(R.id.btn_invite);
        btnInvite.setOnClickListener(this);

        // Hides the button when the logged-in user is looking at their own profile. A visitor who
        // is not logged in still sees it, and onClick sends them to login instead.
        if (LoginUtils.isLogined(this) && TextUtils.equals(LoginUtils.getUserId(this), mPlayerId)) {
            btnInvite.setVisibility(View.GONE);
        }
        // Both grids share one listener; onItemClick tells them apart by the parent view.
        lsvTeam.setOnItemClickListener(this);
        lsvTeamCreated.setOnItemClickListener(this);
    }

    /**
     * Runs after the adapters are filled and overwrites the name and icon that onCreate may have
     * set from the intent.
     */
    private void setPlayer(PlayerDetail player) {
        txtName.setText(player.getUser_name());

        SpannableStringBuilder builder = new SpannableStringBuilder(player.getRoleAllText());
        RoundedBackgroundSpan span = new RoundedBackgroundSpan(
                Color.parseColor("#00b5ff"),
                Color.BLACK);
        // Only the first two characters of the role text get the rounded background, so that text
        // needs at least two characters or setSpan rejects the range.
        builder.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtInfo.setText(builder);
        txtHeight.setText(player.getHeight());
        txtAge.setText(player.getAge());
        txtVs.setText(player.getVs_count());
        txtGrade.setText(player.getIntro());

        // onClick reads this URL to open the large picture; until the details arrive the tag is
        // null and tapping the icon does nothing.
        imgIcon.setTag(player.getImage_url());

        PictureLoader.getInstance().loadIcon(player.getImage_url(), imgIcon);

        // The star picture is a drawable resource id drawn below the intro text.
        // setCompoundDrawables needs a drawable whose bounds are already set, which is why it is
        // built through UIUtil.
        int resid = player.getStarPic();
        txtGrade.setCompoundDrawables(null, null, null, UIUtil.getDrawableWithBounds(this, resid));
    }

    @Override
    public void onBackPressed() {
        // Puts back the profile title that the invite branch of onClick replaced, before back pops
        // the team fragment.
        setTitle("球员档案");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_icon:
                if (v.getTag() != null) {
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add((String) v.getTag());
                    PopupwindowImage.show(this, urls, 0);
                }
                break;
            case R.id.btn_invite:
                if (!LoginUtils.isLogined(this)) {
                    startActivityByClass(ActivityLoginActivity.class);
                } else {
                    // The fragment goes into R.id.frame and onto the back stack, so back removes
                    // it and the profile stays open underneath.
                    FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
                    TeamLeaderFragment leader = new TeamLeaderFragment();
                    tr.add(R.id.frame, leader);
                    tr.addToBackStack("team");
                    tr.commit();
                    setTitle("邀请");
                }
                break;
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {
    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method) {
            case PLAYER_INFO:
                PlayerDetail detail = ModelUtils.getModelFromResponse(result, PlayerDetail.class);
                // A team whose creator_id equals the shown player's id goes to the created grid.
                // For player "7", a team created by "7" lands in lsvTeamCreated, and a team
                // created by "3" lands in lsvTeam.
                for (Team team : detail.getTeams()) {
                    if (TextUtils.equals(mPlayerId, team.getCreator_id())) {
                        mTeamAdapter.addItem(team);
                    } else {
                        mPlayerAdapter.addItem(team);
                    }
                }
                setPlayer(detail);
                break;
            case PLAYER_INVITE:
                showError("入队邀请已发送，等待反馈");
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }

    @Override
    public void onSelect(Team team) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("team_id", team);
        bundle.putString("player_id", mPlayerId);
        ActivityTrans.startActivity(this, InviteTeamActivity.class, 33, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any child screen that returns OK, such as the invite
        // screen started with code 33, closes the profile.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Team team;
        // The position indexes into the tapped grid's own list, so the item must be taken from
        // that grid's adapter.
        if (parent == lsvTeamCreated) {
            team = mTeamAdapter.getItem(position);
        } else {
            team = mPlayerAdapter.getItem(position);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("team", team);
        ActivityTrans.startActivity(this, ActivityTeamInfoActivity.class, 0, bundle);
    }
}
