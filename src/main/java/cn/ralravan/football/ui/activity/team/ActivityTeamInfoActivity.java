/*
 * Drives one team's detail screen. onCreate binds the views and the player grid, and initTeam
 * settles the team id. showTeam then paints whatever the list row already had and asks for the
 * full record. Every request goes through request() with mTeamId as its only parameter, and
 * onSuccess dispatches on the TaskMethod that finished. Both server models are cached per team,
 * and showTeam clears them so a second team never reuses the first one's data. onError does
 * nothing for any method and returns false.
 */
package cn.ralravan.football.ui.activity.team;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.ShareInfo;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.net.model.TeamInfo;
import cn.ralravan.football.ui.activity.ActivityLoginActivity;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.adapter.PlayerAdapter;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.football.utils.ShareProvider;

import java.util.HashMap;

/**
 * 球队信息: opened with a "team" (Team) or a "team_id" (String). TEAM_INFO fills the team and its
 * members; join and share send their requests with the same team_id.
 */
public class ActivityTeamInfoActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {

    private ImageView imgTeam;
    private TextView txtName, txtCategory, txtAddress, txtCount, txtQQ, txtBoard;
    protected PlayerAdapter mAdapter;
    /**
     * Set only when a TEAM_INFO response arrives, so it is null until the first load finishes.
     */
    protected TeamInfo mTeamInfo;
    /**
     * Stays null when the intent carries neither extra, and request() then puts that null into the
     * params.
     */
    protected String mTeamId;
    /**
     * Filled by the first TEAM_SHARE response, so later share taps reuse it instead of asking the
     * server again.
     */
    private ShareInfo mShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_info);
        setTitle("球队信息");
        imgTeam = (ImageView) findViewById(R.id.img_team);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtCategory = (TextView) findViewById(R.id.txt_category);
        txtAddress = (TextView) findViewById(R.id.txt_address);
        txtCount = (TextView) findViewById(R.id.txt_count);
        txtQQ = (TextView) findViewById(R.id.txt_qq);
        txtBoard = (TextView) findViewById(R.id.txt_board);
        // Created before initTeam because the TEAM_INFO response writes its players into this
        // adapter.
        mAdapter = new PlayerAdapter(this);
        ((GridView) findViewById(R.id.grid_player)).setAdapter(mAdapter);
        // Runs last because showTeam writes into txtName and imgTeam, which must already be looked
        // up.
        initTeam();
    }

    /**
     * A Team extra wins over a bare team_id. For example, a Team with id "12" plus team_id "34"
     * requests "12". Only the id is taken from the Team; the rest comes from TEAM_INFO.
     */
    protected void initTeam() {
        findViewById(R.id.btn_join).setOnClickListener(this);
        Team team = (Team) getIntent().getSerializableExtra("team");
        showTeam(team != null ? team.getTeam_id() : getIntent().getStringExtra("team_id"), team);
    }

    /**
     * Shows what the list row already knows, then asks for the full team.
     */
    protected void showTeam(String id, Team team) {
        mTeamId = id;
        // Clearing both caches here keeps the share menu from sharing a previously shown team.
        mTeamInfo = null;
        mShareInfo = null;
        if (team != null) {
            txtName.setText(team.getTeam_name());
            PictureLoader.getInstance().loadRound(team.getImage_url(), imgTeam);
        }
        request(TaskMethod.TEAM_INFO);
    }

    protected void request(TaskMethod method) {
        // A new map is built per call, so each of the three methods sends only team_id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("team_id", mTeamId);
        // The activity is passed twice: as the context and as the callback that receives onSuccess
        // and onError.
        method.newRequest(params, this, this).execute();
    }

    private void setTeamInfo(TeamInfo info) {
        txtName.setText(info.getTeam_name());
        PictureLoader.getInstance().loadRound(info.getImage_url(), imgTeam);
        txtCategory.setText(info.getCategoryText());
        txtAddress.setText(info.getAddress());
        // For example, a count of 11 shows "队员：11人".
        txtCount.setText(String.format("队员：%d人", info.getCount()));
        txtQQ.setText(String.format("QQ群：%s", info.getQq()));
        txtBoard.setText(info.getBoard());
        // The creator's row gets the captain mark and no remove button.
        mAdapter.setCreatorId(info.getCreator_id());
        // Clearing before addAll makes a repeated TEAM_INFO response replace the roster instead of
        // appending to it.
        mAdapter.clear();
        mAdapter.addAll(info.getPlayer());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vs_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // On the first tap nothing is shown yet; the share sheet opens from onSuccess once
            // TEAM_SHARE answers.
            if (mShareInfo != null) {
                ShareProvider.share(this, mShareInfo);
            } else {
                request(TaskMethod.TEAM_SHARE);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_join) {
            // A logged-out user is sent to login and the join is not sent; they must tap join
            // again afterwards.
            if (!LoginUtils.isLogined(this)) {
                startActivityByClass(ActivityLoginActivity.class);
            } else {
                request(TaskMethod.TEAM_JOIN);
            }
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        // Each method is handled separately; a TaskMethod without a case here is ignored.
        switch (method) {
            case TEAM_INFO:
                mTeamInfo = ModelUtils.getModelFromResponse(result, TeamInfo.class);
                setTeamInfo(mTeamInfo);
                break;
            case TEAM_SHARE:
                mShareInfo = ModelUtils.getModelFromResponse(result, ShareInfo.class);
                // Shares straight away because TEAM_SHARE is only requested from the share menu.
                ShareProvider.share(this, mShareInfo);
                break;
            case TEAM_JOIN:
                // Only the server's message is shown; the team is not reloaded, so the member
                // count and grid stay as they were.
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        // Nothing is reset on failure, so a failed share leaves mShareInfo null and the next tap
        // requests again.
        return false;
    }
}
