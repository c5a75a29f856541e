/*
 * Shows the user's teams one per page in a ViewPager, with left and right arrows to step between
 * them. When attached to a window it requests the team list, and a successful response replaces
 * the adapter's content. Each selected page updates the arrows and reports the team on that page
 * to the optional listener. With mbCanNull set, an extra first page stands for "no team" and
 * yields null, and every real team moves up one position.
 */
package cn.ralravan.football.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.ui.adapter.BasePagerAdapter;
import cn.ralravan.football.utils.ModelUtils;

import java.util.HashMap;

public class TeamWidget extends RelativeLayout implements IRequestCallback, ViewPager.OnPageChangeListener, View.OnClickListener {
    private TextView label;
    private ViewPager pager;
    private ImageView imgLeft;
    private ImageView imgRight;
    private TeamAdapter teamAdapter;
    /**
     * Adds the leading null page and changes the request type, so it should be set before the view
     * is attached.
     */
    private boolean mbCanNull;

    private onTeamChangeListener mChangeListener;

    public onTeamChangeListener getChangeListener() {
        return mChangeListener;
    }

    public void setChangeListener(onTeamChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    public TeamWidget(Context context) {
        super(context);
        init();
    }

    public TeamWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TeamWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The layout is inflated first because the findViewById calls below need it, and the adapter
     * is set before page callbacks are registered.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_teams, this);
        setBackgroundResource(R.drawable.bg_team_select);
        label = (TextView) findViewById(R.id.label);
        pager = (ViewPager) findViewById(R.id.pager);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);
        imgLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        teamAdapter = new TeamAdapter(getContext());
        pager.setAdapter(teamAdapter);
        pager.addOnPageChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The request is built and sent on every attach, so detaching and attaching again fetches
        // the list again.
        HashMap<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(0));
        params.put("num", "100000");
        // The type sent depends on mbCanNull, so setCanNull called after attach does not affect
        // the list already requested.
        params.put("type", mbCanNull ? "3" : "1");
        TaskMethod.TEAM_MYLIST.newRequest(params, getContext(), this).execute(1);
    }

    /**
     * Only a real change notifies the adapter, because getCount differs by one between modes. The
     * label text changes only when passing true, and passing false does not reset it.
     */
    public void setCanNull(boolean canNull) {
        boolean change = mbCanNull != canNull;
        mbCanNull = canNull;
        if (change) {
            teamAdapter.notifyDataSetChanged();
        }
        if (canNull) {
            label.setText("选择球队（可选）");
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        // Replaces the whole list with the response. Without mbCanNull, an empty response leaves the
        // pager empty and nothing is notified.
        teamAdapter.clear();
        teamAdapter.addAll(ModelUtils.getModelListFromResponse(result, Team.class));
        // With mbCanNull the count includes the null page and is never below 1, so this branch
        // always runs in that mode and moves past the null page to the first team.
        if (mbCanNull && teamAdapter.getCount() > 0) {
            pager.setCurrentItem(1, false);
        } else if (teamAdapter.getCount() > 0) {
            // The current item does not change here, so page selection is called by hand to set
            // the arrows and notify the listener.
            onPageSelected(pager.getCurrentItem());
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Arrows are disabled at the ends: with 3 pages, position 2 disables right and position 0
        // disables left.
        imgRight.setEnabled(position != teamAdapter.getCount() - 1);
        imgLeft.setEnabled(position != 0);
        if (mChangeListener != null) {
            mChangeListener.onTeamChange(getSelectedTeam());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public Team getSelectedTeam() {
        // Returns null on the "no team" page when mbCanNull is set.
        return teamAdapter.getItem(pager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                // Relies on the arrow being disabled on the first page, so a click never asks for
                // position -1.
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                break;
            case R.id.img_right:
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                break;
        }
    }

    /**
     * Maps pager positions to list positions: with mbCanNull and 3 teams, getCount is 4,
     * getItem(0) is null and getItem(2) is list item 1.
     */
    private class TeamAdapter extends BasePagerAdapter<Team> {
        public TeamAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            return mbCanNull ? count + 1 : count;
        }

        @Override
        public Team getItem(int position) {
            return mbCanNull && position == 0 ? null : super.getItem(mbCanNull ? position - 1 : position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, and the holder stores the child views so a recycled
                // view skips the lookups.
                convertView = mInflater.inflate(R.layout.team_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.imgTeam = (ImageView) convertView.findViewById(R.id.img_team);
                viewHolder.txtTeam = (TextView) convertView.findViewById(R.id.txt_team);
                convertView.setTag(viewHolder);
            }
            // Binding runs for both new and recycled views, so every field set for a team must
            // also be set on the null branch.
            initializeViews(getItem(position), (ViewHolder) convertView.getTag());
            return convertView;
        }

        /**
         * A null team shows placeholder text and a fixed icon in place of a name and a rounded
         * logo.
         */
        private void initializeViews(Team object, ViewHolder holder) {
            if (object != null) {
                holder.txtTeam.setText(object.getTeam_name());
                PictureLoader.getInstance().loadRound(object.getImage_url(), holder.imgTeam);
            } else {
                holder.txtTeam.setText("未选择");
                holder.imgTeam.setImageResource(R.drawable.act_sel_team);
            }
        }

        protected class ViewHolder {
            private ImageView imgTeam;
            private TextView txtTeam;
        }
    }

    /**
     * Receives null when the "no team" page is selected.
     */
    public interface onTeamChangeListener {
        void onTeamChange(Team model);
    }
}
