/*
 * Holds, in one shared instance, the details of a match being accepted: the join screen fills the
 * fields and createVs sends them after payment. It also receives the result and opens the matching
 * screen. On success the returned ShareInfo is kept for getShareInfo, then VsJoinFragment is shown
 * through ShowFragment; on error VsJoinFailedFragment is shown.
 */
package cn.ralravan.football.utils;

import android.os.Bundle;

import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.ShareInfo;
import cn.ralravan.football.net.model.VsModel;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityOrderInfoActivity;
import cn.ralravan.football.ui.activity.ShowFragment;
import cn.ralravan.football.ui.fragment.VsJoinFailedFragment;
import cn.ralravan.football.ui.fragment.VsJoinFragment;

import java.util.HashMap;

/**
 * Shared holder for a match being accepted, like VsCreateHelper: the join screen sets the fields,
 * createVs sends them after payment, and this object receives the result.
 */
public class VsJoinHelper implements IRequestCallback {
	private String mClothId;
	private String mTeamId;
	private String mField_id;
	private String mVsId;
	private VsModel mModel;

	private ShareInfo mShareInfo;

	/**
	 * This is the single shared instance; getInstance creates it lazily.
	 */
	private static VsJoinHelper sHelper;
	/**
	 * The flag is only stored and read back here; nothing in this class branches on it.
	 */
	private boolean isVsCreate = false;

	public static VsJoinHelper getInstance() {
		if (sHelper == null) {
			sHelper = new VsJoinHelper();
		}
		return sHelper;
	}

	/**
	 * This only clears the static reference, so the next getInstance builds an empty helper; code
	 * still holding the old object keeps its fields.
	 */
	public void release() {
		sHelper = null;
	}

	public boolean isVsCreate() {
		return isVsCreate;
	}

	public void setIsVsCreate(boolean isVsCreate) {
		this.isVsCreate = isVsCreate;
	}

	public ShareInfo getShareInfo() {
		return mShareInfo;
	}

	public VsModel getModel() {
		return mModel;
	}

	public void setModel(VsModel model) {
		this.mModel = model;
	}

	public void setClothId(String clothId) {
		this.mClothId = clothId;
	}

	public void setTeamId(String teamId) {
		this.mTeamId = teamId;
	}

	public void setField_id(String field_id) {
		this.mField_id = field_id;
	}

	public void setVsId(String vsId) {
		this.mVsId = vsId;
	}

	/**
	 * The ids must be set beforehand; any setter that was skipped sends its key with a null value.
	 */
	public void createVs(String order_id) {
		HashMap<String, String> map = new HashMap<>();
		map.put("vs_id", mVsId);
		map.put("team_id", mTeamId);
		map.put("field_id", mField_id);
		map.put("order_id", order_id);
		map.put("visiting_clothes", mClothId);

		// The top ActivityOrderInfoActivity serves as the request context, and the same activity
		// launches the result screen.
		TaskMethod.VS_ACCEPT.newRequest(map, ActivityOrderInfoActivity.getTop(), this).execute();
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		// The share info is stored before the success screen opens, so getShareInfo already
		// returns it by then.
		mShareInfo = ModelUtils.getModelFromResponse(result, ShareInfo.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("fragment", VsJoinFragment.class);
		ActivityTrans.startActivity(ActivityOrderInfoActivity.getTop(), ShowFragment.class, 0, bundle);
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// The error code and message are not used; every failure leads to the same failed screen.
		Bundle bundle = new Bundle();
		bundle.putSerializable("fragment", VsJoinFailedFragment.class);
		ActivityTrans.startActivity(ActivityOrderInfoActivity.getTop(), ShowFragment.class, 0, bundle);
		return true;
	}
}
