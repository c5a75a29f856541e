/*
 * Collects a mobile number and password, checks that neither is empty, and sends a LOGIN request
 * that also carries the push client id and the app version. On success the returned login status
 * is saved through LoginUtils, the main screen is opened only when this screen is the root of its
 * task, and the screen closes.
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

import com.anzewei.commonlibs.utils.UpdateUtils;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Map;

public class ActivityLoginActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {

    private TextView txtUser;
    private TextView txtPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        txtUser = (TextView) findViewById(R.id.txt_user);
        txtPwd = (TextView) findViewById(R.id.txt_pwd);
        findViewById(R.id.btn_login).setOnClickListener(this);

        // As the first screen of its task there is nothing to go up to, so the up arrow is hidden.
        if (isTaskRoot()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist:
                startActivityByClass(RegistActivity.class);
                break;
            case R.id.btn_forget:
                startActivityByClass(ForgetActivity.class);
                break;
            case R.id.btn_login:
                doLogin();
                break;
        }
    }

    protected void doLogin() {
        // Both inputs are trimmed, so whitespace-only input counts as empty.
        String userNameStr = txtUser.getText().toString().trim();
        String passwordStr = txtPwd.getText().toString().trim();

        if(checkInput(userNameStr,passwordStr)){
            login(userNameStr,passwordStr);
        }
    }

    /**
     * Shows a toast for the first empty field, user name before password, and returns true only
     * when both are present.
     */
    public boolean checkInput(String strUserName, String strPassword){
        boolean valid = false;

        if (TextUtils.isEmpty(strUserName)){
            Toast.makeText(this,R.string.user_name_empty,Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(strPassword)){
            Toast.makeText(this,R.string.password_empty,Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }

        return valid;
    }

    private void login(final String userNameStr,final String passwordStr){
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", userNameStr);
        params.put("password", passwordStr);
        // uuid carries the push SDK's client id for this device.
        params.put("uuid", PushManager.getInstance().getClientid(this));
        params.put("version_name", UpdateUtils.getVersionName(this));

        TaskMethod.LOGIN.newRequest(params, this, this).execute();
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method){
            case LOGIN:
                LoginStatus status = ModelUtils.getModelFromResponse(result, LoginStatus.class);
                LoginUtils.saveUserInfo(status,this);
                // Opened over another screen, finishing returns there; as task root it first
                // launches the main screen so the app is not left without one.
                if (isTaskRoot()){
                    gotoMain();
                }
                finish();
                break;
        }

    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        // Returns false for every failure, so this screen adds no error handling of its own.
        return false;
    }
}
