/*
 * First step of password recovery. The user requests a code for a mobile number (GET_CODE, type
 * 1), then submits it with CHECK_CODE. On success the mobile and code go to ActivityResetActivity
 * and this screen closes. A successful code request starts a 60-second countdown that disables the
 * fetch button. The countdown is driven by a Handler that posts one delayed message per second,
 * carrying the remaining seconds in arg1. mTime is saved with the instance state so the countdown
 * resumes after recreation.
 */
package cn.ralravan.football.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.utils.FormatCheck;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ForgetActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {

    private TextView txtUser;
    private TextView txtCode;
    private TextView txtPwd;
    private Button mbtnGetCode;
    private MessageHandler mHandler;
    /**
     * Seconds left in the countdown; 0 means the fetch button is enabled.
     */
    private int mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        txtUser = (TextView) findViewById(R.id.txt_user);
        mbtnGetCode = (Button) findViewById(R.id.btn_getcode);
        mbtnGetCode.setOnClickListener(this);
        txtPwd = (TextView) findViewById(R.id.txt_pwd);
        txtCode = (TextView) findViewById(R.id.txt_code);
        mHandler = new MessageHandler(this);
        // A restored value such as 42 shows 42 and restarts the tick chain from there, because the
        // destroyed instance removed its pending ticks.
        if(savedInstanceState != null){
            mTime = savedInstanceState.getInt("time");
            setTime(mTime);
        }
    }

    private void requestCode(){
        String mobile = txtUser.getText().toString();

        // FormatCheck.isMobile yields an error message, and any non-empty message blocks the
        // request.
        String error = FormatCheck.isMobile(mobile);
        if (!TextUtils.isEmpty(error)) {
            showError(error);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mobile", mobile);
            params.put("type", "1");
            TaskMethod.GET_CODE.newRequest(params, this, this).execute();
        }
    }

    private void checkCode(){
        String mobile = txtUser.getText().toString();
        String code = txtCode.getText().toString();

        String error = FormatCheck.isMobile(mobile);
        if(!TextUtils.isEmpty(error)){
            showError(error);
            return ;
        }
        if(TextUtils.isEmpty(code)){
            Toast.makeText(this, R.string.code_empty, Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("captcha", code);
        params.put("mobile", mobile);
        TaskMethod.CHECK_CODE.newRequest(params, this, this).execute();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_getcode:
                requestCode();
                break;
            case R.id.btn_regist:
                checkCode();
                break;
        }
    }

    @Override
    public void onSuccess(TaskMethod action, Object info, String message) {
        switch (action){
            case GET_CODE:
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                // The countdown starts only after the server reports the code was sent, so a
                // failed request leaves the button usable.
                setTime(60);
                break;
            case CHECK_CODE:
                Bundle bundle = new Bundle();
                bundle.putString("mobile", txtUser.getText().toString());
                bundle.putString("captcha", txtCode.getText().toString());
                ActivityTrans.startActivity(this, ActivityResetActivity.class, 0, bundle);
                finish();
                break;
        }
    }

    @Override
    public void onPreExe(TaskMethod action) {

    }

    @Override
    public boolean onError(TaskMethod action, int errorcoode, String errorMessage) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick (what 1), so no countdown message reaches this instance after
        // destruction.
        mHandler.removeMessages(1);
    }

    /**
     * A static class holding only a weak reference, so delayed ticks in the queue do not keep the
     * activity reachable.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<ForgetActivity> mActivity;

        public MessageHandler(ForgetActivity activity){
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(mActivity != null){
                ForgetActivity activity = mActivity.get();
                activity.setTime(msg.arg1);
            }
        }
    }

    private void setTime(int time){
        mTime = time;
        mbtnGetCode.setText(Html.fromHtml(String.format("%1$s", time)));
        // setTime(60) shows 60, disables the button and posts arg1 59 one second later; each tick
        // schedules the next until setTime(0) re-enables the button and restores its label.
        if(time > 0){
            mbtnGetCode.setEnabled(false);
            mHandler.sendMessageDelayed(Message.obtain(null, 1, time - 1, 0), 1000);
        }else{
            mbtnGetCode.setEnabled(true);
            mbtnGetCode.setText("获取");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can resume the countdown at the same second after recreation.
        outState.putInt("time", mTime);
    }
}
