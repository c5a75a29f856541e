/*
 * Shows the user's own page: an avatar, a name, a role tag, three stat fields, a message-count
 * badge and rows that open other screens. Each time the fragment resumes it checks the login
 * state. When logged in it sends HOME_COUNT and USER_PROFILE requests with itself as the callback,
 * and onSuccess fills the views from whichever reply arrives. When logged out it resets every
 * field to a sign-in prompt. Row clicks go through startFragment, which hosts the chosen fragment
 * class in ShowFragment or opens the login activity with request code 1000.
 */
package cn.ralravan.football.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.MessageCount;
import cn.ralravan.football.net.model.login.LoginStatus;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityLoginActivity;
import cn.ralravan.football.ui.activity.ShowFragment;
import cn.ralravan.football.ui.activity.util.PopupwindowImage;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.lib.view.BadgeView;

import java.util.ArrayList;

public class ActivityUserCenterFragment extends Fragment implements View.OnClickListener, IRequestCallback {

    /**
     * The views are found in onViewCreated, and onResume and onSuccess write to them, so both rely
     * on the view already existing.
     */
    private ImageView imgTeam;
    private TextView txtName;
    private TextView txtPosition;
    private TextView txtPlayer;
    private TextView txtJoin;
    private TextView txtVs;
    private TextView txtMessage;

    private BadgeView mBadgeView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so root layout attributes that need a parent are not applied;
        // the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.tab_user_center, null);

        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        imgTeam = (ImageView) rootView.findViewById(R.id.img_team);
        txtName = (TextView) rootView.findViewById(R.id.txt_name);
        txtPosition = (TextView) rootView.findViewById(R.id.txt_position);
        txtPlayer = (TextView) rootView.findViewById(R.id.txt_player);
        txtJoin = (TextView) rootView.findViewById(R.id.txt_join);
        txtVs = (TextView) rootView.findViewById(R.id.txt_vs);
        txtMessage = (TextView) rootView.findViewById(R.id.txt_message);

        // The badge is attached to the message row's text. It is shown or hidden from the
        // HOME_COUNT result in onSuccess, and hidden on resume while logged out.
        mBadgeView = new BadgeView(getActivity(), txtMessage);
        mBadgeView.setTextColor(Color.parseColor("#253740"));
        mBadgeView.setBadgeBackgroundColor(Color.parseColor("#00ddac"));


        // Name and avatar clicks branch on login state in onClick, unlike the rows below.
        txtName.setOnClickListener(this);
        imgTeam.setOnClickListener(this);

        // Every row reaches startFragment through onClick, and startFragment repeats the login
        // check, so logged-out taps on any row open the login screen.
        rootView.findViewById(R.id.ll_message).setOnClickListener(this);
        rootView.findViewById(R.id.txt_position).setOnClickListener(this);
        rootView.findViewById(R.id.ll_vs).setOnClickListener(this);
        rootView.findViewById(R.id.ll_order).setOnClickListener(this);
        rootView.findViewById(R.id.ll_team).setOnClickListener(this);
        rootView.findViewById(R.id.ll_activity).setOnClickListener(this);
        rootView.findViewById(R.id.ll_setting).setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("我的");
        // The login state is checked on every resume, so coming back from the login screen redraws
        // the page for the new state.
        if (LoginUtils.isLogined(getActivity())) {
            txtPosition.setVisibility(View.VISIBLE);
            // The two requests are separate, and their replies may arrive in either order;
            // onSuccess tells them apart by method.
            TaskMethod.HOME_COUNT.newRequest(null, getActivity(), this).execute(1);
            TaskMethod.USER_PROFILE.newRequest(null, getActivity(), this).execute(1);
        } else {
            // Logged out: every field is cleared and the default avatar is restored, so a previous
            // user's name, stats and badge do not stay on screen.
            txtName.setText("请登录");
            txtPosition.setVisibility(View.INVISIBLE);
            imgTeam.setImageResource(R.drawable.headimg_nologin);
            mBadgeView.hide();
            txtPlayer.setText("");
            txtJoin.setText("");
            txtVs.setText("");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar: while logged out it opens login; while logged in it shows a one-image popup
            // of the URL that the USER_PROFILE reply stored in the view's tag.
            case R.id.img_team: {
                if (!LoginUtils.isLogined(getContext())) {
                    ActivityTrans.startActivity(this, ActivityLoginActivity.class, 1000);
                } else {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add((String) v.getTag());
                    PopupwindowImage.show(getContext(), urls, 0);
                }
            }
            break;
            case R.id.txt_name:
                // Taps on the name do something only while logged out.
                if (!LoginUtils.isLogined(getContext())) {
                    ActivityTrans.startActivity(this, ActivityLoginActivity.class, 1000);
                }
                break;
            case R.id.ll_team:
                startFragment(TeamMyFragment.class);
                break;
            // This is the same view as txtPosition, which holds the role text. It is only visible
            // while logged in.
            case R.id.txt_position:
                startFragment(UserProfileFragment.class);
                break;
            case R.id.ll_message:
                startFragment(MessageFragment.class);
                break;
            case R.id.ll_vs:
                startFragment(TabMyVsListFragment.class);
                break;
            case R.id.ll_order:
                startFragment(TabOrderListFragment.class);
                break;
            case R.id.ll_activity:
                startFragment(TabActivityListFragment.class);
                break;
            case R.id.ll_setting:
                startFragment(SettingFragment.class);
                break;
        }
    }

    /**
     * Passes the fragment class under the key "fragment" to ShowFragment with request code 0, or
     * sends a logged-out user to login with request code 1000, the same code the avatar and name
     * use.
     */
    private void startFragment(Class<? extends Fragment> fragmentClass) {
        if (LoginUtils.isLogined(getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("fragment", fragmentClass);
            ActivityTrans.startActivity(this, ShowFragment.class, 0, bundle);
        } else {
            ActivityTrans.startActivity(this, ActivityLoginActivity.class, 1000);
        }
    }


    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method) {
            case HOME_COUNT: {
                // Badge example: a count of 3 shows "3"; a count of zero or less hides the badge.
                MessageCount count = ModelUtils.getModelFromResponse(result, MessageCount.class);
                if (count.getMessage() > 0) {
                    mBadgeView.setText(String.valueOf(count.getMessage()));
                    mBadgeView.show();
                } else {
                    mBadgeView.hide();
                }

            }
            break;
            case USER_PROFILE: {
                // The reply is saved through LoginUtils before the views are filled.
                LoginStatus user = ModelUtils.getModelFromResponse(result, LoginStatus.class);
                LoginUtils.saveUserInfo(user, getActivity());
                txtName.setText(user.getUser_name());
                // The role is padded with a space on each side so the coloured background extends
                // past the text. The span covers offsets 0 to 4 with an exclusive end, so for a
                // two-character role the four-character builder is highlighted in full, and a
                // longer role is highlighted only up to its third character.
                SpannableStringBuilder builder = new SpannableStringBuilder(" ")
                        .append(user.getRoleText()).append(" ");
                builder.setSpan(new BackgroundColorSpan(
                                Color.parseColor("#00b5ff")), 0,
                        4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtPosition.setText(builder);

                // The URL stored in the tag is what the avatar click reads for its popup.
                imgTeam.setTag(user.getImage_url());
                PictureLoader.getInstance().loadIcon(user.getImage_url(), imgTeam);
                // The three stat fields show height, age and team count, in that order.
                txtPlayer.setText(user.getHeight());
                txtJoin.setText(user.getAge());
                txtVs.setText(user.getTeam_count());

            }
            break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }
}
