/*
 * Splash screen that starts analytics config and push, then asks the server whether this build
 * needs an update. The update field of the VERSION answer picks the path. A missing answer or a
 * value that is not positive goes straight on through next(). A value of 1 shows the update dialog
 * without its second button, and cancelling it closes the screen. Any other positive value shows
 * the full dialog, and cancelling it continues to the main screen. A failed version request also
 * continues.
 */
package cn.ralravan.football.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Version;
import cn.ralravan.football.utils.ModelUtils;

import com.anzewei.commonlibs.utils.UpdateUtils;
import com.anzewei.commonlibs.view.UpdaterUI;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity implements IRequestCallback {

	private UpdaterUI updaterUI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.updateOnlineConfig(this);
		// 初始化SDK
		PushManager.getInstance().initialize(this.getApplicationContext());
		PushManager.getInstance().turnOnPush(this);

		setContentView(R.layout.activity_welcome);
		checkVersion();
	}

	private void checkVersion() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("agent_id", "2");
		params.put("version_code",
			String.valueOf(UpdateUtils.getVersionCode(this)));
		TaskMethod.VERSION.newRequest(params, this, this).execute(1);
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		switch (method) {
		case VERSION:
			final Version versionInfo = ModelUtils
				.getModelFromResponse(result, Version.class);
			if (versionInfo != null && versionInfo.getUpdate() > 0) {
				updaterUI = new UpdaterUI(this, R.layout.update_dialog);
				// With update 1 the dialog's android.R.id.button2 is hidden, and the cancel
				// listener below finishes instead of continuing.
				if (versionInfo.getUpdate() == 1) {
					updaterUI.findViewById(android.R.id.button2).setVisibility(
						View.GONE);
				}
				updaterUI.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (versionInfo.getUpdate() == 1) {
							finish();
						} else {
							next();
						}
					}
				});
				updaterUI.show(versionInfo);
			} else {
				next();
			}
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// A failed check does not block startup.
		next();
		return false;
	}

	/**
	 * Opens the main screen and finishes, so back does not return to the splash.
	 */
	private void next() {
		gotoMain();
		finish();
	}

}
