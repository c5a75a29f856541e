/*
 * Registers a new account by mobile number. The get-code button checks the number and sends
 * GET_CODE. A successful answer starts a 60-second countdown that keeps the button disabled,
 * driven by MessageHandler, which calls setTime once a second with the next value until zero
 * enables it again. The register button checks the number and code and sends REGISTER. Success
 * stores the returned login and opens profile completion, while error 20000 offers a dialog that
 * leads to login. The seconds left survive recreation through the saved instance state.
 */
package cn.ralravan.football.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralravan.football.R;
import cn.ralravan.football.ajra.multiactiontextview.InputObject;
import cn.ralravan.football.ajra.multiactiontextview.MultiActionTextView;
import cn.ralravan.football.ajra.multiactiontextview.MultiActionTextviewClickListener;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.login.LoginStatus;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.util.WebViewActivity;
import cn.ralravan.football.utils.FormatCheck;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.football.utils.ModelUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {

    private TextView txtUser;
    private TextView txtPwd;
    private TextView txtCode;
    private TextView txtNickName;
    private Button mbtnGetCode;

    /**
     * Delivers the countdown ticks; the activity holds it so that onDestroy and setTime can remove
     * pending ticks.
     */
    private MessageHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        txtUser = (TextView) findViewById(R.id.txt_user);
        txtPwd = (TextView) findViewById(R.id.txt_pwd);
        txtCode = (TextView) findViewById(R.id.txt_code);
        txtNickName = (TextView) findViewById(R.id.txt_name);

        mbtnGetCode = (Button) findViewById(R.id.btn_getcode);
        mbtnGetCode.setOnClickListener(this);

        findViewById(R.id.btn_regist).setOnClickListener(this);

        // The agreement text is copied into a builder so a click range can be attached to it.
        // Characters 8 up to 20 open the agreement page in WebViewActivity. The indexes are fixed,
        // so editing that text resource means moving them too.
        TextView agree = (TextView) findViewById(R.id.txt_agree);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(agree.getText());
        InputObject clickObject = new InputObject();
        clickObject.setStartSpan(8);
        clickObject.setEndSpan(20);
        clickObject.setStringBuilder(stringBuilder);
        clickObject.setMultiActionTextviewClickListener(new MultiActionTextviewClickListener() {
            @Override
            public void onTextClick(InputObject inputObject) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://m.sportsclub.example/agreement.html");
                ActivityTrans.startActivity(RegistActivity.this, WebViewActivity.class, 0, bundle);
            }
        });
        MultiActionTextView.addActionOnTextViewWithoutLink(clickObject);
        MultiActionTextView.setSpannableText(agree, stringBuilder, getResources().getColor(R.color.btn_blue));

        // Must exist before the restore below, because setTime posts its next tick to this
        // handler.
        mHandler = new MessageHandler(this);

        // Resumes the countdown at the saved value; a saved 0 simply re-enables the button with
        // its normal label.
        if (savedInstanceState != null) {
            mTime = savedInstanceState.getInt("time");
            setTime(mTime);
        }
    }

    /**
     * FormatCheck.isMobile returns an error message, or null when the number is accepted.
     */
    private void requestCode() {
        String mobile = txtUser.getText().toString();
        String error = FormatCheck.isMobile(mobile);
        if (!TextUtils.isEmpty(error)) {
            showError(error);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mobile", mobile);
            params.put("type", "0");
            TaskMethod.GET_CODE.newRequest(params, this, this).execute();
        }
    }


    private void register() {
        String mobile = txtUser.getText().toString();
        String code = txtCode.getText().toString();
        // The number is checked again because it may have been edited after the code was
        // requested; the code only has to be non-empty here.
        String error = FormatCheck.isMobile(mobile);
        if (!TextUtils.isEmpty(error)) {
            showError(error);
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.code_empty, Toast.LENGTH_LONG).show();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("captcha", code);
            params.put("mobile", mobile);
            params.put("password", txtPwd.getText().toString());
            params.put("uuid", "");
            TaskMethod.REGISTER.newRequest(params, this, this).execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves this screen and then opens login, so back always leads to the login screen.
        super.onBackPressed();
        startActivityByClass(ActivityLoginActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                requestCode();
                break;
            case R.id.btn_regist:
                register();
                break;
            case R.id.btn_login:
                startActivityByClass(ActivityLoginActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {
    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method) {
            case REGISTER:
                LoginStatus status = ModelUtils.getModelFromResponse(result, LoginStatus.class);
                // The new account's login status is saved before the profile step opens, so that
                // step runs as the logged-in user.
                LoginUtils.saveUserInfo(status, this);
                ActivityTrans.startActivity(this, ActivityAddProfileActivity.class, 0);
                break;
            case GET_CODE:
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                // The server's message is shown, then the countdown starts at 60.
                setTime(60);
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        // Only error 20000 is claimed as handled; every other code returns false.
        boolean handled = false;
        switch (errorcoode) {
            // mobile number already registered
            case 20000:
                new AlertDialog.Builder(this)
                        .setMessage("手机号已经注册过，请直接登录")
                        .setPositiveButton(R.string.goto_login, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityByClass(ActivityLoginActivity.class);
                                finish();
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Seconds left before a new code may be requested; 0 means the button is enabled.
     */
    private int mTime;

    /**
     * Trace: setTime(60) shows "60", disables the button and queues arg1 = 59 for one second
     * later. handleMessage then calls setTime(59), and so on down to setTime(0), which enables the
     * button, resets the label and queues nothing.
     */
    private void setTime(int time) {
        mTime = time;
        mbtnGetCode.setText(Html.fromHtml(String.format("%1$s", time)));
        if (time > 0) {
            mbtnGetCode.setEnabled(false);
            // The message type 1 is what onDestroy removes; arg1 carries the next value. A pending
            // tick is dropped first, so a second code request does not start a second countdown.
            mHandler.removeMessages(1);
            mHandler.sendMessageDelayed(Message.obtain(null, 1, time - 1, 0), 1000);
        } else {
            mbtnGetCode.setEnabled(true);
            mbtnGetCode.setText("获取");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the queued tick so no countdown step runs after the activity is destroyed.
        mHandler.removeMessages(1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the countdown so onCreate can resume it after recreation.
        outState.putInt("time", mTime);
    }

    /**
     * Static and holding only a WeakReference, so a delayed tick in the queue does not keep the
     * activity in memory.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<RegistActivity> mActivity;

        public MessageHandler(RegistActivity activity) {
            super();
            mActivity = new WeakReference<RegistActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity != null) {
                RegistActivity activity = mActivity.get();
                // arg1 is the next countdown value that setTime put into the message.
                activity.setTime(msg.arg1);
            }
        }

    }

}
