/*
 * Form for creating a team with a badge image, name, QQ group, notice, home location and category.
 * The badge, location and category are picked in other activities and returned through
 * onActivityResult under request codes 1, 3 and 4. The create button validates the form, then
 * uploads everything with the badge bitmap as CREATE_TEAM. The outcome replaces the frame overlaid
 * in onCreate with a success or failure fragment, and a success keeps the returned ShareInfo for
 * the share button. The same onClick also handles the retry, share and go-to-main button ids.
 */
package cn.ralravan.football.ui.activity.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.ShareInfo;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityMainTabActivity;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.activity.util.ChoiceActivity;
import cn.ralravan.football.ui.activity.util.GridActivity;
import cn.ralravan.football.ui.fragment.TeamFailedFragment;
import cn.ralravan.football.ui.fragment.TeamSuccessFragment;
import cn.ralravan.football.utils.ArrayUtils;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.football.utils.ShareProvider;

import java.util.HashMap;

public class ActivityCreateTeamActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {

    private ImageView imgTeam;
    /**
     * Set only from the badge picker. checkInput requires it, and createTeam uploads it as
     * "img.png".
     */
    private Bitmap mBitmap;

    private TextView txtName, txtQQ, txtPublish;
    private TextView txtGps;
    private TextView txtCategory;

    private ShareInfo mShareInfo;

    /**
     * The order matters: an index in this array is the picker position, the value matched by
     * getCategory, and, after the swap in createTeam, the value sent to the server.
     */
    private String category[] = {"公司球队", "学校球队", "小区球队", "朋友球队", "其他"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        // Overlays a full-screen layout on top of the form, which supplies the R.id.frame
        // container that the result fragments are placed in.
        addContentView(View.inflate(this, R.layout.layout_fragment, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgTeam = (ImageView) findViewById(R.id.img_team);
        txtGps = (TextView) findViewById(R.id.txt_gps);
        txtCategory = (TextView) findViewById(R.id.txt_category);
        findViewById(R.id.btn_create).setOnClickListener(this);
        findViewById(R.id.txt_category).setOnClickListener(this);
        findViewById(R.id.txt_gps).setOnClickListener(this);
        findViewById(R.id.img_team).setOnClickListener(this);
        txtName = (EditText) findViewById(R.id.txt_name);
        txtQQ = (EditText) findViewById(R.id.txt_qq_group);
        txtPublish = (EditText) findViewById(R.id.txt_publish);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                // The picker was given this same array, so the returned position indexes into it.
                int position = ChoiceActivity.getSelectPosition(data);
                txtCategory.setText(category[position]);
            } else if (requestCode == 1) {
                Bundle extras = data.getExtras();
                Bitmap bitmap = extras.getParcelable("data");
                // The picked badge comes from the "data" bitmap extra, or else is decoded from a
                // positive "res" resource id. If both are absent, the badge is cleared and mBitmap
                // becomes null, so checkInput rejects the form.
                if (bitmap == null && extras.getInt("res") > 0)
                    bitmap = BitmapFactory.decodeResource(getResources(), extras.getInt("res"));
                imgTeam.setImageBitmap(bitmap);
                mBitmap = bitmap;
            } else if (requestCode == 3) {
                txtGps.setText(data.getStringExtra("address"));
                // The address text is shown, and the raw "gps" string is kept in the view's tag
                // for createTeam.
                txtGps.setTag(data.getStringExtra("gps"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_try:
                onBackPressed();
                break;
            case R.id.btn_share:
                share();
                break;
            case R.id.btn_main:
                Intent intent = new Intent(this, ActivityMainTabActivity.class);
                intent.putExtra("tab", 2);
                intent.putExtra("sub_tab", 3);
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing main-tab
                // instance instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.img_team:
                ActivityTrans.startActivity(this, GridActivity.class, 1);
                break;
            case R.id.txt_gps:
                ActivityTrans.startActivity(this, MapGPSActivity.class, 3);
                break;
            case R.id.txt_category:
                // The current selection is passed so the picker can show it as already chosen.
                ActivityTrans.choice(this, "球队分类", category, getCategory(), 4);
                break;
            case R.id.btn_create:
                if (checkInput()) {
                    createTeam();
                }
                break;
        }
    }

    // 分享
    private void share() {
        if (mShareInfo != null)
            ShareProvider.share(this, mShareInfo);
    }

    private boolean checkInput() {
        // The checks run in order, and only the first failure is shown. The QQ group and notice
        // are optional.
        if (mBitmap == null) {
            showError("请设置队徽");
        } else if (TextUtils.isEmpty(txtName.getText())) {
            showError("请输入球队名称");
        } else if (TextUtils.isEmpty(txtGps.getText())) {
            showError("请设置主场位置");
        } else if (TextUtils.isEmpty(txtCategory.getText())) {
            showError("请设置球队分类");
        } else {
            return true;
        }
        return false;
    }

    // 创建球队 [name, address, category, qq, gps, board]
    private void createTeam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", txtName.getText().toString());
        params.put("address", txtGps.getText().toString());
        // Indices 3 and 4 are swapped before sending. For example, "朋友球队" (index 3) is sent as 4
        // and "其他" (index 4) is sent as 3, while indices 0 to 2 are sent unchanged.
        int cate = getCategory();
        if (cate == 3)
            cate = 4;
        else if (cate == 4)
            cate = 3;
        params.put("category", String.valueOf(cate));
        params.put("qq", txtQQ.getText().toString());
        // Falls back to "0,0" when no gps string was stored with the address.
        if (txtGps.getTag() != null)
            params.put("gps", String.valueOf(txtGps.getTag()));
        else
            params.put("gps", "0,0");
        params.put("board", txtPublish.getText().toString());
        // Sends the fields together with the badge bitmap, named "img.png".
        TaskMethod.CREATE_TEAM.newUploadRequest(params, this, mBitmap, "img.png", this).execute();
    }

    private int getCategory() {
        String selected = txtCategory.getText().toString();
        return ArrayUtils.search(category, selected);
    }

    @Override
    public void onPreExe(TaskMethod method) {
    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method) {
            case CREATE_TEAM:
                // The share button shares only when this parse produced a ShareInfo.
                mShareInfo = ModelUtils.getModelFromResponse(result, ShareInfo.class);
                showSuccessFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        boolean bNext;
        // Returns true only for CREATE_TEAM, after showing the failure fragment.
        switch (method) {
            case CREATE_TEAM:
                showFailedFragment();
                bNext = true;
                break;
            default:
                bNext = false;
                break;
        }
        return bNext;
    }

    private void showSuccessFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, new TeamSuccessFragment());
        // commitAllowingStateLoss lets the swap happen even if the response arrives after the
        // activity state was saved, at the cost of the swap being lost if that state is restored.
        transaction.commitAllowingStateLoss();
        // The up arrow is hidden on both result screens.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    private void showFailedFragment() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        showFragment(R.id.frame, new TeamFailedFragment(), "failed");
    }
}
