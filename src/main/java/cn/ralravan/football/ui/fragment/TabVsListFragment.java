/*
 * Shows match listings filtered by team size by putting a new FragmentVsPagerFragment in
 * R.id.frame each time the size filter changes. The add menu item opens a popup with two actions.
 * Starting a match first sends a TEAM_MYLIST request and opens the create screen only if that
 * request succeeds. Creating an activity opens its screen directly. The popup is built on first
 * use and reused afterwards.
 */
package cn.ralravan.football.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityActionNewActivity;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.activity.vs.ActivityVsCreateActivity;

import java.util.HashMap;

public class TabVsListFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{
    private RadioGroup rdgPeople;

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("约战");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View mView = inflater.inflate(R.layout.tab_vs_list, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rdgPeople = (RadioGroup) view.findViewById(R.id.rdg_people);
        rdgPeople.setOnCheckedChangeListener(this);
        rdgPeople.check(R.id.rbt_all);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vs_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            popUpMyOverflow();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id rather than checkedId. "All" and any other id give 0;
        // otherwise the count is 3, 5, 7, 9 or 11, passed to the pager as a string.
        int people = 0;
        switch (rdgPeople.getCheckedRadioButtonId()) {
            case R.id.rbt_all:
                people = 0;
                break;
            case R.id.rbt_3:
                people = 3;
                break;
            case R.id.rbt_5:
                people = 5;
                break;
            case R.id.rbt_7:
                people = 7;
                break;
            case R.id.rbt_9:
                people = 9;
                break;
            case R.id.rbt_11:
                people = 11;
                break;
        }

        showFragment(R.id.frame, FragmentVsPagerFragment.newInstance(String.valueOf(people)), null);
    }

    /**
     * Created on the first popUpMyOverflow call and kept for later calls.
     */
    private PopupWindow mPopupWindow;

    /**
     * The popup is built once, with both actions routed to onClick. An empty bitmap background
     * together with outside-touchable lets a tap outside the popup close it.
     */
    public void popUpMyOverflow() {
        if (mPopupWindow == null) {
            View viewgroup = getLayoutInflater(null).inflate(R.layout.action_overflow_popwindow,
                    null);
            // 创建PopupWindow实例
            final PopupWindow popWind = new PopupWindow(viewgroup,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            viewgroup.findViewById(R.id.action_vs).setOnClickListener(this);
            viewgroup.findViewById(R.id.action_activity).setOnClickListener(this);

            popWind.setBackgroundDrawable(new BitmapDrawable(
                    getResources(), (Bitmap) null));
            popWind.setOutsideTouchable(true);
            popWind.setAnimationStyle(android.R.style.Animation_Dialog);
            mPopupWindow = popWind;
        }

        // The y offset is the visible frame's top (the status bar) plus the action bar height,
        // minus 25 px, anchored to the top right. For example, a status bar of 75 and an action
        // bar of 168 give y = 218.
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int actionBarHeight = ((BaseActivity) getActivity()).getSupportActionBar().getHeight(), y = statusBarHeight + actionBarHeight - 25;
        mPopupWindow.showAtLocation(getView(), Gravity.RIGHT | Gravity.TOP, 0, y);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_vs) {
            // check
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("start", String.valueOf(0));
            params.put("num", "1");
            params.put("type", "1");
            TaskMethod.TEAM_MYLIST.newRequest(params, getActivity(), new IRequestCallback() {
                @Override
                public void onPreExe(TaskMethod method) {

                }

                @Override
                public void onSuccess(TaskMethod method, Object result, String message) {
                    // turn to vs create page
                    if (getActivity() != null)
                        ActivityTrans.startActivity(getActivity(), ActivityVsCreateActivity.class, 0);
                }

                @Override
                public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
                    // The fragment may already be detached when the response arrives, so the
                    // activity is checked before use.
                    if (getActivity() != null)
                        ((BaseActivity)getActivity()).showError(errorMessage);
                    // Returns true after showing the error message here.
                    return true;
                }
            }).execute();
        } else if (v.getId() == R.id.action_activity) {
            ActivityTrans.startActivity(this, ActivityActionNewActivity.class, 0);
        }
        // The popup is closed for either action, without waiting for the request to finish.
        mPopupWindow.dismiss();
    }

}
