/*
 * The screen reads the "mobile" and "captcha" intent extras, so the screen that starts it must
 * supply both. A tap runs checkInput, and only valid input reaches reset, which sends
 * TaskMethod.FORGET with this activity as the callback. On success, onSuccess parses the response
 * into LoginStatus, saves it, opens the main screen and closes itself.
 */
package cn.ralravan.football.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.login.LoginStatus;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.football.utils.ModelUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Last step of a forgotten password: sets a new one with the mobile and captcha checked by
 * ForgetActivity, then logs in.
 */
public class ActivityResetActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {

    private TextView txtPwd;
    private TextView txtConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        setTitle("重置密码");
        txtPwd = (TextView) findViewById(R.id.txt_pwd);
        txtConfirm = (TextView) findViewById(R.id.txt_confirm);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String password = txtPwd.getText().toString().trim();
        if (checkInput(password, txtConfirm.getText().toString().trim())) {
            reset(password);
        }
    }

    public boolean checkInput(String strPassword, String strConfirm) {
        boolean bRet = false;
        // Only the first failing check is reported: empty password, then empty confirmation, then
        // a mismatch. A mismatch is shown as an error on the confirmation field, not as a toast.
        if (TextUtils.isEmpty(strPassword)) {
            Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(strConfirm)) {
            Toast.makeText(this, "请填写确认密码", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.equals(strPassword, strConfirm)) {
            txtConfirm.setError("两次密码不一致");
        } else {
            bRet = true;
        }
        return bRet;
    }

    private void reset(String password) {
        Map<String, String> params = new HashMap<String, String>();
        // An extra missing from the intent puts null into the request map.
        params.put("mobile", getIntent().getStringExtra("mobile"));
        params.put("captcha", getIntent().getStringExtra("captcha"));
        params.put("password", password);
        TaskMethod.FORGET.newRequest(params, this, this).execute();
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        LoginStatus status = ModelUtils.getModelFromResponse(result, LoginStatus.class);
        // The user is saved before the main screen opens, so that screen starts in a logged-in
        // state.
        LoginUtils.saveUserInfo(status, this);
        gotoMain();
        // finish() removes this screen as well, in case it is not above the main screen that
        // CLEAR_TOP clears back to.
        finish();
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }
}
