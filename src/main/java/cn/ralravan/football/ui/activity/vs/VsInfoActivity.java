package cn.ralravan.football.ui.activity.vs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Login;
import cn.ralravan.football.net.model.Logout;
import cn.ralravan.football.net.model.ShareInfo;
import cn.ralravan.football.net.model.VsModel;
import cn.ralravan.football.net.model.VsModelTeams;
import cn.ralravan.football.net.model.VsPlayer;
import cn.ralravan.football.net.model.VsPlayerList;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityLoginActivity;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.adapter.VsPlayerAdapter;
import cn.ralravan.football.ui.widget.VsView;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.football.utils.ShareProvider;
import cn.ralravan.lib.view.HorizontalListView;

import java.util.HashMap;

/**
 * Shows one vs with two player lists: up belongs to teams[0], down to teams[1]. All requests made
 * here report back through this class's onSuccess and onError, keyed by TaskMethod.
 */
public class VsInfoActivity extends BaseActivity implements View.OnClickListener, IRequestCallback, VsPlayerAdapter.OnRemoveListener, CompoundButton.OnCheckedChangeListener {

    private HorizontalListView hlsTeam1, hlsTeam2;
    private GridView mGridViewDown, mGridViewUp;
    private Button mbtnUp, mbtnDown, btnTeamVs;
    private CheckBox mCheckBoxDown, mCheckBoxUp;
    private View bottomBar, bottomShadow;
    private VsPlayerAdapter mAdapterDown, mAdapterTop;
    private boolean mbAnimied = false;
    private VsView mVsView;
    private VsModel mVsModel;
    private TextView txtTeam1, txtTeam2;
    private ShareInfo mShareInfo;
    private String mVsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_info);
        mVsView = (VsView) findViewById(R.id.view_vs);

        txtTeam1 = (TextView) findViewById(R.id.txt_team_1);
        hlsTeam1 = (HorizontalListView) findViewById(R.id.hls_team_1);
        mbtnUp = (Button) findViewById(R.id.btn_team_1);
        mbtnUp.setOnClickListener(this);
        txtTeam2 = (TextView) findViewById(R.id.txt_team_2);
        btnTeamVs = (Button) findViewById(R.id.btn_team_vs);
        btnTeamVs.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        hlsTeam2 = (HorizontalListView) findViewById(R.id.hls_team_2);
        mbtnDown = (Button) findViewById(R.id.btn_team_2);
        mbtnDown.setOnClickListener(this);
        mCheckBoxDown = (CheckBox) findViewById(R.id.chk_down_manager);
        mCheckBoxDown.setOnCheckedChangeListener(this);
        mCheckBoxUp = (CheckBox) findViewById(R.id.chk_up_manager);
        mCheckBoxUp.setOnCheckedChangeListener(this);

        bottomBar = findViewById(R.id.ll_bottom);
        bottomShadow = findViewById(R.id.shadow);
        mAdapterDown = new VsPlayerAdapter(this);
        mAdapterTop = new VsPlayerAdapter(this);
        mAdapterTop.setRemoveListener(this);
        mAdapterDown.setRemoveListener(this);
        hlsTeam1.setAdapter(mAdapterTop);
        hlsTeam2.setAdapter(mAdapterDown);

        // Either a full model arrives under "vs", or only "vs_id" does. In the second case
        // updateUI waits for the VS_INFO result. mVsid is kept on both paths because share,
        // cancel, join and login refreshes use it.
        mVsModel = (VsModel) getIntent().getSerializableExtra("vs");

        if (mVsModel == null) {
            String id = getIntent().getStringExtra("vs_id");
            this.mVsid = id;
            getPlayer(id);
            getVsInfo(id);
        } else {
            this.mVsid = mVsModel.getVs_id();
            mVsView.setVsInfo(mVsModel);
            getPlayer(mVsModel.getVs_id());
            updateUI();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vs_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            if (mShareInfo != null) {
                ShareProvider.share(this, mShareInfo);
            } else {
                // The first share tap fetches share info. The VS_SHARE result caches it and opens
                // sharing, and later taps reuse the cached copy.
                getShare(mVsid);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs after every info or player refresh. Tags, both labels, the up button's visibility and
     * checkbox visibility are reset first, so the state is rebuilt from the current model and lists
     * each time.
     */
    private void updateUI() {
        mbtnUp.setTag(null);
        mbtnDown.setTag(null);
        mbtnUp.setText("我要参战");
        mbtnDown.setText("我要参战");
        mbtnUp.setVisibility(View.VISIBLE);
        mCheckBoxDown.setVisibility(View.GONE);
        mCheckBoxUp.setVisibility(View.GONE);
        if (mVsModel != null) {
            mbtnDown.setEnabled(true);
            mbtnUp.setEnabled(true);
            btnTeamVs.setEnabled(true);
            // A model without a teams array is shown as one with no teams.
            VsModelTeams[] teams = mVsModel.getTeams() == null ? new VsModelTeams[0] : mVsModel.getTeams();
            // With one team, only the vs button is shown; with two, the down join button is shown
            // instead.
            btnTeamVs.setVisibility(teams.length == 1 ? View.VISIBLE : View.GONE);
            mbtnDown.setVisibility(teams.length == 1 ? View.GONE : View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder("");
            if (teams.length > 1) {
                builder.append(teams[1].getTeam_name());
                // The span covers the space at index name length + 1, drawing the member icon
                // there. For example, "Lions( 3)" puts the icon at index 6.
                builder.append("( ").append(String.valueOf(mAdapterDown.getCount())).append(")")
                        .setSpan(new ImageSpan(this, R.drawable.list_icon_meb, ImageSpan.ALIGN_BASELINE), teams[1].getTeam_name().length() + 1, teams[1].getTeam_name().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            txtTeam2.setText(builder);

            builder = new SpannableStringBuilder("");
            if (teams.length > 0) {
                builder.append(teams[0].getTeam_name())
                        .append("( ").append(String.valueOf(mAdapterTop.getCount())).append(")")
                        .setSpan(new ImageSpan(this, R.drawable.list_icon_meb, ImageSpan.ALIGN_BASELINE), teams[0].getTeam_name().length() + 1, teams[0].getTeam_name().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            txtTeam1.setText(builder);
            // Status 2 disables all three actions, whatever the user's role.
            if (mVsModel.getStatus() == 2) {
                mbtnDown.setEnabled(false);
                mbtnUp.setEnabled(false);
                btnTeamVs.setEnabled(false);
            } else {
                // The creator can't join the up team or start a vs. The bottom bar and shadow are
                // shown only to a creator whose vs still has a single team.
                if (mVsModel.getIs_creator() == 1) {
                    mbtnUp.setEnabled(false);
                    btnTeamVs.setEnabled(false);
                    if (teams.length == 1) {
                        bottomBar.setVisibility(View.VISIBLE);
                        bottomShadow.setVisibility(View.VISIBLE);
                        mbtnDown.setEnabled(false);
                    } else {
                        bottomBar.setVisibility(View.GONE);
                        bottomShadow.setVisibility(View.GONE);
                        if (mVsModel.getStatus() == 1) {
                            mbtnUp.setEnabled(false);
                        }
                    }
                    mCheckBoxUp.setVisibility(View.VISIBLE);
                } else {
                    // A non-creator found in the up list gets the cancel label and tag "1", and
                    // the down button is hidden. The return skips the down-list scan, so a user is
                    // treated as being in at most one list.
                    int count = mAdapterTop.getCount();
                    String uid = LoginUtils.isLogined(this) ? LoginUtils.getUserId(this) : "";
                    for (int i = 0; i < count; i++) {
                        VsPlayer player = mAdapterTop.getItem(i);
                        if (TextUtils.equals(uid, player.getUser_id())) {
                            mbtnUp.setTag("1");
                            mbtnUp.setText("取消参战");
                            mbtnDown.setVisibility(View.GONE);
                            btnTeamVs.setEnabled(false);
                            return;
                        }
                    }
                    count = mAdapterDown.getCount();
                    for (int i = 0; i < count; i++) {
                        VsPlayer player = mAdapterDown.getItem(i);
                        if (TextUtils.equals(uid, player.getUser_id())) {
                            mbtnDown.setTag("1");
                            // The first player in the down list gets the manager checkbox instead
                            // of the down button. Any other position gets the cancel label.
                            if (i == 0) {
                                mCheckBoxDown.setVisibility(View.VISIBLE);
                                mbtnDown.setVisibility(View.GONE);
                            } else {
                                mbtnDown.setText("取消参战");
                            }
                            mbtnUp.setVisibility(View.GONE);
                            break;
                        }
                    }

                }
            }

        }
    }

    private void getShare(String vsid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vs_id", vsid);
        TaskMethod.VS_SHARE.newRequest(params, this, this).execute();
    }

    private void getPlayer(String vsid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vs_id", vsid);
        TaskMethod.VS_PLAYER_LIST.newRequest(params, this, this).execute();
    }

    private void getVsInfo(String vsid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vs_id", vsid);
        TaskMethod.VS_INFO.newRequest(params, this, this).execute();
    }

    /**
     * Reads mVsModel, so it must be loaded first. The click handlers check this before calling.
     */
    private void joinVs(String teamId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vs_id", mVsModel.getVs_id());
        params.put("team_id", teamId);
        TaskMethod.VS_JOIN.newRequest(params, this, this).execute();
    }

    /**
     * The cancel request is sent only from the positive button; the negative button just closes
     * the dialog.
     */
    private void cancelVs() {
        new AlertDialog.Builder(this)
                .setMessage("取消约战后，本队队员都会被踢出，退款1~5日到达")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("vs_id", mVsModel.getVs_id());
                        TaskMethod.VS_CACEL.newRequest(params, VsInfoActivity.this, VsInfoActivity.this).execute();
                    }
                })
                .show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_team_1:
                if (mVsModel == null) {
                    Toast.makeText(this, "获取约战信息失败", Toast.LENGTH_SHORT).show();
                } else if (mVsModel.getTeams() == null || mVsModel.getTeams().length < 1) {
                    Toast.makeText(this, "获取约战信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    // Without login, the login screen opens. The Login event later refetches vs
                    // info.
                    if (!LoginUtils.isLogined(this)) {
                        startActivityByClass(ActivityLoginActivity.class);
                    } else {
                        if (v.getTag() == "1") {
                            joinVs(mVsModel.getTeams()[0].getTeam_id());
                        } else {
                            joinVs(String.valueOf(mVsModel.getTeams()[0].getTeam_id()));
                        }
                    }
                }
                break;
            case R.id.btn_team_2:
                if (mVsModel == null) {
                    Toast.makeText(this, "获取约战信息失败", Toast.LENGTH_SHORT).show();
                } else if (mVsModel.getTeams() == null || mVsModel.getTeams().length < 1) {
                    Toast.makeText(this, "获取约战信息失败", Toast.LENGTH_SHORT).show();
                } else {
                    if (!LoginUtils.isLogined(this)) {
                        startActivityByClass(ActivityLoginActivity.class);
                    } else {
                        if (v.getTag() == "1") {
                            joinVs(mVsModel.getTeams()[1].getTeam_id());
                        } else {
                            // With only one team, tapping here sends nothing.
                            if (mVsModel.getTeams().length > 1) {
                                joinVs(String.valueOf(mVsModel.getTeams()[1].getTeam_id()));
                            }

                        }
                    }
                }
                break;
            case R.id.btn_cancel:
                cancelVs();
                break;
            case R.id.btn_team_vs: {
                // Requests one of the user's teams (start 0, num 1, type 1). Any success opens the
                // join screen with the current model and request code 1; the returned data isn't
                // read.
                HashMap<String, String> params = new HashMap<>();
                params.put("start", "0");
                params.put("num", "1");
                params.put("type", "1");
                TaskMethod.TEAM_MYLIST.newRequest(params, this, new IRequestCallback() {
                    @Override
                    public void onPreExe(TaskMethod method) {

                    }

                    @Override
                    public void onSuccess(TaskMethod method, Object result, String message) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("vs", mVsModel);
                        ActivityTrans.startActivity(VsInfoActivity.this, VsJoinActivity.class, 1, bundle);
                    }

                    @Override
                    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
                        showError(errorMessage);
                        return false;
                    }
                }).execute();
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
            // The adapter already dropped the player in onRemove. Only vs info is refetched here.
            case VS_PLAYER_DELETE:
                getVsInfo(mVsModel.getVs_id());
                break;
            case VS_PLAYER_LIST:
                VsPlayerList list = ModelUtils.getModelFromResponse(result, VsPlayerList.class);
                // Clearing before addAll makes each refresh replace the lists. updateUI then shows
                // the new counts in the team titles.
                mAdapterTop.clear();
                mAdapterTop.addAll(list.getUp_list());
                mAdapterDown.clear();
                mAdapterDown.addAll(list.getDown_list());
                updateUI();
                break;
            case VS_INFO: {
                this.mVsModel = ModelUtils.getModelFromResponse(result, VsModel.class);
                mVsView.setVsInfo(mVsModel);
                updateUI();
            }
            break;
            case VS_SHARE:
                mShareInfo = ModelUtils.getModelFromResponse(result, ShareInfo.class);
                ShareProvider.share(this, mShareInfo);
                break;
            // RESULT_OK is set on both cancel and join. Cancel refetches both info and players;
            // join refetches only players.
            case VS_CACEL:
                setResult(RESULT_OK);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                getVsInfo(mVsid);
                getPlayer(mVsid);
                break;
            case VS_JOIN:
                setResult(RESULT_OK);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                getPlayer(mVsid);
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        showError(errorMessage);
        return true;
    }


    @Override
    public void onRemove(VsPlayerAdapter adapter, int position) {
        // The player is read before removal because removeAt shifts the positions. The player
        // leaves the list before the server replies.
        VsPlayer player = adapter.getItem(position);
        adapter.removeAt(position);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vs_id", mVsModel.getVs_id());
        params.put("player_id", player.getUser_id());
        TaskMethod.VS_PLAYER_DELETE.newRequest(params, this, this).execute();
    }

    //登录异步回调
    @Override
    public void onEvent(Logout event) {
        // Login state feeds the membership check in updateUI, so any login change refetches vs
        // info.
        getVsInfo(mVsid);
    }

    @Override
    public void onEvent(Login event) {
        getVsInfo(mVsid);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each ViewStub is inflated on its first toggle only, and the stored GridView is reused
        // after that. Manager mode swaps the horizontal list for the grid and sets the adapter's
        // manager flag.
        if (buttonView == mCheckBoxDown) {
            if (mGridViewDown == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.grid_down);
                mGridViewDown = (GridView) viewStub.inflate();
            }
            mGridViewDown.setAdapter(mAdapterDown);
            mGridViewDown.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            hlsTeam2.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            mAdapterDown.setMbManager(isChecked);
        } else {
            if (mGridViewUp == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.grid_up);
                mGridViewUp = (GridView) viewStub.inflate();
            }
            mGridViewUp.setAdapter(mAdapterTop);
            mGridViewUp.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            hlsTeam1.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            mAdapterTop.setMbManager(isChecked);
        }
    }

}
