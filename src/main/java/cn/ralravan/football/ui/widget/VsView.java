/*
 * Shows one match card: setVsInfo fills the date line, price, venue, status badge, kit-colour
 * swatches and up to two team names and logos from a VsModel and keeps the model. Clicks on the
 * two team images then read that model to open a team's info screen or, when no opponent exists
 * yet, to decide whether the user may join. Before setVsInfo is called, clicks do nothing.
 */
package cn.ralravan.football.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralravan.football.R;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.model.VsModel;
import cn.ralravan.football.net.model.VsModelTeams;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityLoginActivity;
import cn.ralravan.football.ui.activity.team.ActivityTeamInfoActivity;
import cn.ralravan.football.ui.activity.vs.VsJoinActivity;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.lib.utils.UIUtil;

public class VsView extends RelativeLayout implements View.OnClickListener{
    private ImageView imgLeft;
    private ImageView imgLeftColor;
    private ImageView imgRightColor;
    private ImageView imgRight;
    private TextView txtStadium;

    private TextView txtFightLeft;
    private TextView txtFightRight;
    private TextView txtFightWeek;
    private TextView txtFightStatus;
    private TextView txtPrice;

    private View mviewTop;

    /**
     * Null until setVsInfo runs, and onClick returns at once while it is null.
     */
    private VsModel mVsModel;

    public VsView(Context context) {
        super(context);
        init();
    }

    public VsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_fight, this);
        txtFightLeft = (TextView) findViewById(R.id.txt_fight_left);
        txtFightRight = (TextView) findViewById(R.id.txt_fight_right);
        txtFightWeek = (TextView) findViewById(R.id.txt_fight_week);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtFightStatus = (TextView) findViewById(R.id.txt_status);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);
        imgLeftColor = (ImageView) findViewById(R.id.img_left_color);
        imgRightColor = (ImageView) findViewById(R.id.img_right_color);
        txtStadium = (TextView) findViewById(R.id.txt_stadium);
        mviewTop = findViewById(R.id.rl_vs);
        imgRight.setOnClickListener(this);
        imgLeft.setOnClickListener(this);
    }

    public void setVsInfo(VsModel object) {
        int resId;
        mVsModel = object;
        // The text is "MATCH " followed by the date, a dot and the time.
        SpannableStringBuilder builder = new SpannableStringBuilder("MATCH ").append(object.getDate_desc()).append("·").append(object.getTime());
        // Range 0 to 5 covers "MATCH", and the second span covers the space, date and time through
        // to the end.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3cedc6")), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#d3d3d4")), 5, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtFightWeek.setText(builder);

        // The four-character prefix is styled bold and white by the spans from 0 to 4, and the
        // currency sign and price keep the default style.
        SpannableStringBuilder pricebuilder = new SpannableStringBuilder("半场价：￥" + object.getPrice());
        pricebuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pricebuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtPrice.setText(pricebuilder);

        // The first line holds the stadium name after a three-character prefix, which the span
        // from 0 to 3 makes bold. The second line holds field name, field type and team size
        // separated by spaces.
        String info = String.format("地点：%s\n%s %s %s", object.getStadium_name(),
                object.getField_name(), object.getField_type(), object.getTeam_size());
        SpannableStringBuilder stadiumBuilder = new SpannableStringBuilder(info);
        stadiumBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtStadium.setText(stadiumBuilder);
        // Status values other than 0, 1 and 2 leave the badge as it was. Only status 2 changes the
        // top background and the team name colours.
        switch (object.getStatus()) {
            case 0://进行中
                txtFightStatus.setBackgroundResource(R.drawable.vs_ing_bg);
                txtFightStatus.setText("约战中");
                txtFightStatus.setCompoundDrawables(UIUtil.getDrawableWithBounds(getContext(), R.drawable.battle_state1), null, null, null);
                break;
            case 1:
                txtFightStatus.setBackgroundResource(R.drawable.vs_success);
                txtFightStatus.setCompoundDrawables(UIUtil.getDrawableWithBounds(getContext(), R.drawable.battle_state2), null, null, null);
                txtFightStatus.setText("约战成功");
                break;
            case 2:
                // New colour spans are added over the earlier ones on the same builders, and each
                // text is set again to show them.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff644a")), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f4583f")), 5, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                txtFightWeek.setText(builder);
                mviewTop.setBackgroundResource(R.drawable.vs_info_e);
                txtFightLeft.setTextColor(Color.parseColor("#863e37"));
                txtFightRight.setTextColor(Color.parseColor("#863e37"));
                pricebuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff644a")), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                pricebuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f4583f")), 4, pricebuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                txtPrice.setText(pricebuilder);
                txtFightStatus.setBackgroundResource(R.drawable.vs_failed_bg);
                txtFightStatus.setCompoundDrawables(UIUtil.getDrawableWithBounds(getContext(), R.drawable.battle_state3), null, null, null);
                txtFightStatus.setText("约战失败");
                break;
        }
        // A result above 0 is a drawable id. The left swatch is only replaced when one is found
        // and is never hidden, while the right swatch is hidden when none is found.
        resId = cn.ralravan.football.utils.UIUtil.getChoiceClothS(object.getHome_clothes());
        if (resId > 0) {
            imgLeftColor.setImageResource(resId);
        }
        resId = cn.ralravan.football.utils.UIUtil.getChoiceClothS(object.getVisiting_clothes());
        if (resId > 0) {
            imgRightColor.setImageResource(resId);
            imgRightColor.setVisibility(VISIBLE);
        } else {
            imgRightColor.setVisibility(INVISIBLE);
        }

        // With a null teams array, the team names and logos keep whatever they showed before.
        VsModelTeams[] teams = object.getTeams();
        if (teams != null) {
            if (teams.length > 0) {
                txtFightLeft.setText(teams[0].getTeam_name());
                PictureLoader.getInstance().loadRound(teams[0].getImage_url(), imgLeft);
            }
            // With two teams the right cloth shows only when it has a drawable (resId still holds
            // the visiting cloth); with fewer it is hidden.
            if (teams.length > 1) {
                PictureLoader.getInstance().loadRound(teams[1].getImage_url(), imgRight);
                txtFightRight.setText(teams[1].getTeam_name());
                txtFightRight.setVisibility(VISIBLE);
                // Depends on resId still holding the visiting cloth result from above.
                imgRightColor.setVisibility(resId > 0 ? VISIBLE : INVISIBLE);
            } else {
                imgRightColor.setVisibility(INVISIBLE);
                txtFightRight.setVisibility(GONE);

                // Shows a waiting image where the opponent's logo would be.
                imgRight.setImageResource(R.drawable.battle_watting);
            }
        }
    }

    /**
     * Left opens team 0's info. Right opens team 1's info, or runs the join checks when there is
     * no second team. Nothing happens before setVsInfo, or when the model has no teams array.
     */
    @Override
    public void onClick(View v) {
        if (mVsModel == null || mVsModel.getTeams() == null) {
            return;
        }

        if (v == imgLeft) {
            if (mVsModel.getTeams().length > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("team_id", mVsModel.getTeams()[0].getTeam_id());
                // The cast needs the view's context to be an Activity.
                ActivityTrans.startActivity((Activity) getContext(), ActivityTeamInfoActivity.class, 0, bundle);
            }
            return;
        }

        if (v == imgRight) {
            if (mVsModel.getTeams().length > 1) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("team_id", mVsModel.getTeams()[1].getTeam_id());
                ActivityTrans.startActivity((Activity) getContext(), ActivityTeamInfoActivity.class, 0, bundle);
            } else {
                // Checks run in order, and the first match wins. A failed match stops everything,
                // then the login check runs, then join state. Example: has_join 2 with is_creator
                // 1 shows the captain message, while has_join 2 with is_creator 0 does nothing.
                if (mVsModel.getStatus() == 2) {
                    Toast.makeText(getContext(), "约战已经失败，无法应战", Toast.LENGTH_SHORT).show();
                } else if (!LoginUtils.isLogined(getContext())) {
                    ActivityTrans.startActivity((Activity)getContext(), ActivityLoginActivity.class, 0);
                } else if (mVsModel.getHas_join() == 0) {
                    Bundle bundle = new Bundle();
                    // The whole model is passed to the join screen under the key "vs".
                    bundle.putSerializable("vs", mVsModel);
                    ActivityTrans.startActivity((Activity)getContext(), VsJoinActivity.class, 1, bundle);
                } else if (mVsModel.getHas_join() == 1) {
                    Toast.makeText(getContext(), "你是主队队员，不能应战", Toast.LENGTH_SHORT).show();
                } else if (mVsModel.getIs_creator() == 1) {
                    Toast.makeText(getContext(), "你是主队队长，不能应战", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
