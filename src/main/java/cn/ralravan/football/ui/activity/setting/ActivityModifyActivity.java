/*
 * A password-change screen that reads the old password, the new one and its confirmation, checks
 * them locally, and sends the old and new values to the server as a MODIFY request. A tap on the
 * submit button runs submit, then checkInput, then modifyPassword. The activity is both the click
 * listener and the request callback. A successful reply's message is shown through showSuccess.
 */
package cn.ralravan.football.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.ui.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ActivityModifyActivity extends BaseActivity implements
		View.OnClickListener, IRequestCallback {

	private TextView txtOld;
	private TextView txtNew;

	private TextView txtConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		// The old and new password fields are found under the ids txt_user and txt_pwd, so
		// activity_modify must define views with those ids.
		txtOld = (TextView) findViewById(R.id.txt_user);
		txtNew = (TextView) findViewById(R.id.txt_pwd);
		txtConfirm = (TextView) findViewById(R.id.txt_confirm);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	protected void submit() {
		// All three values are trimmed, so a field holding only spaces counts as empty in
		// checkInput.
		String oldPassword = txtOld.getText().toString().trim();
		String newPassword = txtNew.getText().toString().trim();
		String passConfirm = txtConfirm.getText().toString().trim();
		boolean bCorrectInput = checkInput(oldPassword, newPassword,
				passConfirm);
		if (bCorrectInput) {
			// 提交服务器
			modifyPassword(oldPassword, newPassword);
		}
	}

	/**
	 * The checks run in order and stop at the first failure, so at most one message appears per
	 * tap; it returns true only when all three are non-empty and the new and confirmation values
	 * match. For example, "abc", "123", "124" sets an error on the confirmation field and returns
	 * false. A mismatch is shown as a field error rather than a toast.
	 */
	public boolean checkInput(String strOldPassword, String strNewPassword,
			String strConfirm) {
		boolean bRet = false;
		if (TextUtils.isEmpty(strOldPassword)) {
			Toast.makeText(this, R.string.old_pwd_empty, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(strNewPassword)) {
			Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(strConfirm)) {
			Toast.makeText(this, "请填写确认密码", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.equals(strNewPassword, strConfirm)) {
			txtConfirm.setError("两次密码不一致");
		} else {
			bRet = true;
		}

		return bRet;
	}

	/**
	 * The keys old_pwd and new_pwd are the parameter names sent to the server. As
	 * IRequestCallback, this activity receives onPreExe, onSuccess and onError for the request.
	 */
	private void modifyPassword(String oldPassword, String newPassword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("old_pwd", oldPassword);
		params.put("new_pwd", newPassword);
		TaskMethod.MODIFY.newRequest(params, this, this).execute();
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		showSuccess(message);
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// It returns false and does no handling of its own.
		return false;
	}

}
