/*
 * Collects the fields of a new activity through setters on one shared instance, sends them as an
 * ACTIVITY_CREATE request, and answers the reply by opening ShowFragment with either the success
 * or the failure fragment. The setters must run before createActivity. createActivity also keeps
 * the calling Activity so that the later callbacks have a screen to start from. A successful reply
 * is parsed into ShareInfo and kept for getShareInfo.
 */
package cn.ralravan.football.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.ShareInfo;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ShowFragment;
import cn.ralravan.football.ui.fragment.ActivityFailedFragment;
import cn.ralravan.football.ui.fragment.ActivitySuccessFragment;

import java.util.HashMap;

public class ActivityCreateHelper implements IRequestCallback {

    /**
     * Cleared by createActivity right after the request is started; only setIsVsCreate sets it.
     */
    private boolean isVsCreate = false;

    private Activity mActivity;

    private String date;

    private String stadium_name;

    private String field_id;
    private String team_id;
    private String order_id;

    private String title;
    private String max;
    private ShareInfo mShareInfo;


    private String field;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getField_id() {
        return field_id;
    }

    public void setField_id(String field_id) {
        this.field_id = field_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getStadium_name() {
        return stadium_name;
    }

    public void setStadium_name(String stadium_name) {
        this.stadium_name = stadium_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate_desc() {
        return date_desc;
    }

    public void setDate_desc(String date_desc) {
        this.date_desc = date_desc;
    }

    private String date_desc;

    /**
     * Shared instance used across screens: getInstance creates it lazily, and release drops it so
     * that the next getInstance starts with empty fields.
     */
    private static ActivityCreateHelper sHelper;

    public static ActivityCreateHelper getInstance() {
        if (sHelper == null) {
            sHelper = new ActivityCreateHelper();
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

    /**
     * Builds the request map and starts the request with this helper as its callback, then clears
     * isVsCreate. order_id is sent only when non-empty; every other key is always put, even when
     * its value is null. The stored date goes out under the key day.
     */
    public void createActivity(Activity activity) {
        mActivity = activity;
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(order_id)) {
            map.put("order_id", order_id);
        }
        map.put("field_id", field_id);
        map.put("day", date);
        map.put("stadium_name", stadium_name);
        map.put("team_id", team_id);
        map.put("title", title);
        map.put("max", max);

        TaskMethod.ACTIVITY_CREATE.newRequest(map, activity, this).execute();
        isVsCreate = false;
    }

    /**
     * Also used by onError, which passes the Activity saved by createActivity.
     */
    public void createError(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment", ActivityFailedFragment.class);
        ActivityTrans.startActivity(activity, ShowFragment.class, 0, bundle);
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    /**
     * The parsed ShareInfo is stored before the success screen opens, so the fragment can read it
     * through getShareInfo; stadium_name and date travel in the bundle.
     */
    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        mShareInfo = ModelUtils.getModelFromResponse(result, ShareInfo.class);
        Bundle bundle = new Bundle();
        bundle.putString("stadium_name", stadium_name);
        bundle.putString("date", date);
        bundle.putSerializable("fragment", ActivitySuccessFragment.class);
        ActivityTrans.startActivity(mActivity, ShowFragment.class, 0, bundle);
    }

    /**
     * Every error code leads to the same failure screen, and the method then returns true.
     */
    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        createError(mActivity);
        return true;
    }
}
