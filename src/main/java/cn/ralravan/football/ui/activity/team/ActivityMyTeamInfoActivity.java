/*
 * Reuses the inherited team screen through the initTeam hook and swaps which team it shows. Both
 * initial display and prev/next go through show(), which passes the current team to the inherited
 * showTeam. The inherited request and super.onSuccess handle loading. This class handles only
 * member removal and quitting, and it reloads through TEAM_INFO after a removal.
 */
package cn.ralravan.football.ui.activity.team;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.ralravan.football.R;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.net.model.VsPlayer;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.adapter.PlayerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One of the user's teams at a time, with prev/next over its group ("team": the group's teams,
 * "type": the index). The created group ("team_id" true) can remove members and edit the team;
 * the joined group can quit. Any change sets RESULT_OK so my teams reloads.
 */
public class ActivityMyTeamInfoActivity extends ActivityTeamInfoActivity implements PlayerAdapter.IManageListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read from the intent and never null-checked, so it must be non-empty before show() indexes
     * into it.
     */
    private ArrayList<Team> mTeams;
    /**
     * Kept within [0, size - 1] only because the prev and next buttons are hidden at the ends.
     * With 3 teams, index 0 hides prev and index 2 hides next.
     */
    private int mIndex;
    private View btnPrev, btnNext;

    @Override
    protected void initTeam() {
        setTitle("我的球队");
        mTeams = (ArrayList<Team>) getIntent().getSerializableExtra("team");
        mIndex = getIntent().getIntExtra("type", 0);
        // The "team_id" extra is read as a boolean flag, not as an id.
        boolean created = getIntent().getBooleanExtra("team_id", false);
        findViewById(R.id.btn_join).setVisibility(View.GONE);
        btnPrev = findViewById(R.id.btn_prev);
        btnNext = findViewById(R.id.btn_next);
        btnPrev.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // Only one of edit and quit is shown, chosen by the created flag.
        View btn = findViewById(created ? R.id.btn_edit : R.id.btn_quit);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
        if (created) {
            CheckBox chkManage = (CheckBox) findViewById(R.id.chk_manage);
            chkManage.setVisibility(View.VISIBLE);
            chkManage.setOnCheckedChangeListener(this);
            // Only the created group gets the manage checkbox and a delete listener on the
            // adapter.
            mAdapter.setManageListener(this);
        }
        show();
    }

    private void show() {
        // INVISIBLE rather than GONE keeps the button's space, so the other controls do not shift.
        btnPrev.setVisibility(mIndex > 0 ? View.VISIBLE : View.INVISIBLE);
        btnNext.setVisibility(mIndex < mTeams.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        Team team = mTeams.get(mIndex);
        showTeam(team.getTeam_id(), team);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prev:
                mIndex--;
                show();
                break;
            case R.id.btn_next:
                mIndex++;
                show();
                break;
            case R.id.btn_edit:
                // Tapping edit before the team info has loaded does nothing.
                if (mTeamInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("team", mTeamInfo);
                    // Any RESULT_OK comes back through onActivityResult, which does not check the
                    // request code 1.
                    ActivityTrans.startActivity(this, ManageTeamActivity.class, 1, bundle);
                }
                break;
            case R.id.btn_quit:
                showConfirm("确定退出球队？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(TaskMethod.TEAM_QUIT);
                    }
                });
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mAdapter.setManage(isChecked);
    }

    @Override
    public void onDelete(VsPlayer player) {
        HashMap<String, String> params = new HashMap<String, String>();
        // mTeamId is the team currently shown, so the removal applies to that team.
        params.put("team_id", mTeamId);
        params.put("player_id", player.getUser_id());
        TaskMethod.TEAM_PLAYER_DELETE.newRequest(params, this, this).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The change is passed on to this screen's caller, and the current team is shown
            // again.
            setResult(RESULT_OK);
            show();
        }
    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method) {
            case TEAM_PLAYER_DELETE:
                setResult(RESULT_OK);
                // After a removal, the team info is requested again so the list matches the
                // server.
                request(TaskMethod.TEAM_INFO);
                break;
            case TEAM_QUIT:
                setResult(RESULT_OK);
                // The toast shows the server's message, and LENGTH_LONG keeps it readable after
                // finish() closes the screen.
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                finish();
                break;
            default:
                // All other methods, TEAM_INFO among them, go to the parent's handling.
                super.onSuccess(method, result, message);
        }
    }
}
