/*
 * Confirms inviting one player into one team. onCreate reads the Team and the player id and leaves
 * at once with a toast when there is no team. Otherwise it shows the team's name and round logo.
 * The invite button sends PLAYER_INVITE with the team's id and the player id. On success the
 * screen toasts, returns RESULT_OK and closes; on failure it stays open.
 */
package cn.ralravan.football.ui.activity.team;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.ui.activity.BaseActivity;

import java.util.HashMap;

/**
 * Confirms inviting the player ("player_id") into the team ("team_id", a Team). The invite
 * returns RESULT_OK.
 */
public class InviteTeamActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {

    private Team mTeam;
    private String mPlayerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTeam = (Team) getIntent().getSerializableExtra("team_id");
        mPlayerId = getIntent().getStringExtra("player_id");
        // The return is needed because finish() does not stop onCreate; without it, setContentView
        // would run and mTeam.getTeam_name() would dereference null.
        if (mTeam == null) {
            Toast.makeText(this, "你还没有可以邀请队员的球队", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_invite_team);
        setTitle("邀请");
        ((TextView) findViewById(R.id.txt_name)).setText(mTeam.getTeam_name());
        PictureLoader.getInstance().loadRound(mTeam.getImage_url(), (ImageView) findViewById(R.id.img_team));
        findViewById(R.id.btn_invite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("team_id", mTeam.getTeam_id());
        params.put("player_id", mPlayerId);
        // mPlayerId may be null if the extra was missing, and it is sent as is.
        TaskMethod.PLAYER_INVITE.newRequest(params, this, this).execute();
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        Toast.makeText(this, "入队邀请已发送，等待反馈", Toast.LENGTH_LONG).show();
        // The result is set before finish so the caller sees RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }
}
