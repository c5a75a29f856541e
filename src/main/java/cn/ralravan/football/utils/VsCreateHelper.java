/*
 * Holds the choices for a new match on one shared instance, sends them as a VS_CREATE request for
 * a given order id, and shows the success or failure fragment in ShowFragment. The request and
 * both screens use ActivityOrderInfoActivity.getTop() as their context, so that activity must be
 * the current one when createVs and its callbacks run. A successful reply is parsed into ShareInfo
 * and kept for getShareInfo.
 */
package cn.ralravan.football.utils;

import android.os.Bundle;

import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.ShareInfo;
import cn.ralravan.football.net.model.StadiumFiledTableTimes;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityOrderInfoActivity;
import cn.ralravan.football.ui.activity.ShowFragment;
import cn.ralravan.football.ui.fragment.VsFailedFragment;
import cn.ralravan.football.ui.fragment.VsSuccessFragment;

import java.util.HashMap;

public class VsCreateHelper implements IRequestCallback {
	private String mStrSuccess;
	private String mClothId;
	private String mLevel;
	private String mTeamId;
	private StadiumFiledTableTimes mStadium;
	private String mDate;

	private ShareInfo mShareInfo;

	/**
	 * Created lazily by getInstance; release drops it so the next call starts with empty fields.
	 */
	private static VsCreateHelper sHelper;
	private boolean isVsCreate = false;

	public static VsCreateHelper getInstance() {
		if (sHelper == null) {
			sHelper = new VsCreateHelper();
		}
		return sHelper;
	}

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

	public String getClothId() {
		return mClothId;
	}

	public void setClothId(String clothId) {
		this.mClothId = clothId;
	}

	public String getLevel() {
		return mLevel;
	}

	public void setLevel(String level) {
		this.mLevel = level;
	}

	public String getTeamId() {
		return mTeamId;
	}

	public void setTeamId(String teamId) {
		this.mTeamId = teamId;
	}

	public StadiumFiledTableTimes getStadium() {
		return mStadium;
	}

	public void setStadium(StadiumFiledTableTimes stadium) {
		this.mStadium = stadium;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	/**
	 * setStadium must be called first, because the field id is read from it; the other values go
	 * in as set, null included. Unlike ActivityCreateHelper, order_id is always sent and
	 * isVsCreate is left unchanged.
	 */
	public void createVs(String order_id) {
		HashMap<String, String> map = new HashMap<>();
		map.put("field_id", getStadium().getId());
		map.put("day", getDate());
		map.put("team_id", mTeamId);
		map.put("order_id", order_id);
		map.put("home_clothes", getClothId());
		map.put("level", getLevel());

		TaskMethod.VS_CREATE.newRequest(map, ActivityOrderInfoActivity.getTop(), this).execute();
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	/**
	 * ShareInfo is stored before the screen opens, so VsSuccessFragment can read it through
	 * getShareInfo.
	 */
	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		mShareInfo = ModelUtils.getModelFromResponse(result, ShareInfo.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("fragment", VsSuccessFragment.class);
		ActivityTrans.startActivity(ActivityOrderInfoActivity.getTop(), ShowFragment.class, 0, bundle);
	}

	/**
	 * Every error code leads to the same failure screen, and the method then returns true.
	 */
	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("fragment", VsFailedFragment.class);
		ActivityTrans.startActivity(ActivityOrderInfoActivity.getTop(), ShowFragment.class, 0, bundle);
		return true;
	}

	public String getmStrSuccess() {
		return mStrSuccess;
	}

	public void setmStrSuccess(String mStrSuccess) {
		this.mStrSuccess = mStrSuccess;
	}
}
