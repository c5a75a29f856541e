/*
 * A feedback screen that collects an optional mobile number and the feedback text, and sends both
 * to the server as a FEED_BACK request. While the user types, a listener updates the hint with 200
 * minus the text's length. On submit only the content has to be non-empty. A successful reply's
 * message is shown through showSuccess.
 */
package cn.ralravan.football.ui.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.ui.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback screen. txtMobile holds an optional mobile number, txtContent the feedback text, and
 * txtHint counts the characters left.
 */
public class FeedActivity extends BaseActivity implements View.OnClickListener,
		IRequestCallback {

	private TextView txtMobile;
	private TextView txtContent;
	private TextView txtHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// The mobile and content fields are found under the ids txt_user and txt_pwd, so
		// activity_feedback must define views with those ids.
		txtMobile = (TextView) findViewById(R.id.txt_user);
		txtContent = (TextView) findViewById(R.id.txt_pwd);
		txtHint = (TextView) findViewById(R.id.txt_feed_hint);
		// Only afterTextChanged does any work; the other two callbacks are empty.
		txtContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count uses the untrimmed text, while submit sends the trimmed text. For
				// example, 37 characters typed gives 200 - 37 = 163 in the hint.
				txtHint.setText(String.format("还能输入%s个字", 200 - s.length()));
			}
		});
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
		// The mobile number is not validated; an empty value is still put into the request as is.
		String mobile = txtMobile.getText().toString().trim();
		String content = txtContent.getText().toString().trim();
		boolean bCorrectInput = checkInput(mobile, content);
		if (bCorrectInput) {
			// 提交服务器
			sendFeedback(mobile, content);
		}
	}

	/**
	 * Only the content is checked: an empty or all-space content shows a toast and returns false,
	 * and anything else returns true.
	 */
	public boolean checkInput(String strMobile, String strContent) {
		boolean bRet = false;

		if (TextUtils.isEmpty(strContent)) {
			Toast.makeText(this, R.string.content_empty, Toast.LENGTH_SHORT)
					.show();
		} else {
			bRet = true;
		}

		return bRet;
	}

	private void sendFeedback(String mobile, String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("content", content);
		TaskMethod.FEED_BACK.newRequest(params, this, this).execute();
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
