/*
 * Screen for joining a match: it shows the VsModel passed in the intent under the key "vs", lets
 * the user pick a team in the team widget and a jersey from a grid, and then starts payment.
 * onCreate binds the views, fills them from the model through updateUI and sets a flag on the
 * shared VsJoinHelper singleton. Clicks then route through onClick to either setChoiceCloth or
 * pay. pay checks the team, both agreement boxes and the jersey in that order. It then copies the
 * chosen values into VsJoinHelper and hands a parameter map to PayActivity.
 */
package cn.ralravan.football.ui.activity.vs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.net.model.VsModel;
import cn.ralravan.football.pay.PayActivity;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.widget.RoundedBackgroundSpan;
import cn.ralravan.football.ui.widget.TeamWidget;
import cn.ralravan.football.utils.UIUtil;
import cn.ralravan.football.utils.VsJoinHelper;

import java.util.HashMap;

/**
 * 加入约战
 */
public class VsJoinActivity extends BaseActivity implements View.OnClickListener {
    private TeamWidget mTeamWidget;

    private TextView txtStadium;//场地
    private TextView txtPrice;//价格
    private TextView txtDate;//约战时间
    private TextView txtCloth;//选择球衣
    private TextView txtClothMy;//已选球衣
    private CheckBox mchbLisence;//是否同意
    private CheckBox mchbPrice;//价格
    private Button btnSelect;//提交
    /**
     * Grid child currently chosen as the jersey; it stays null until the user taps one, and pay
     * will not continue while it is null.
     */
    private View mCheckedView;//选中的球衣
    private GridLayout mGridLayout;//选择球衣Grid

    private VsModel mVsModel;
    private Team mTeam;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_join);
        // A second layout is inflated and added at full size on top of the activity_vs_join
        // content.
        View view = View.inflate(this, R.layout.layout_fragment, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTeamWidget = (TeamWidget) findViewById(R.id.team_widget);
        txtStadium = (TextView) findViewById(R.id.txt_stadium);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtCloth = (TextView) findViewById(R.id.txt_select_cloth);
        txtClothMy = (TextView) findViewById(R.id.txt_cloth);
        mchbLisence = (CheckBox) findViewById(R.id.chk_agree);
        mchbPrice = (CheckBox) findViewById(R.id.chk_agree_price);
        btnSelect = (Button) findViewById(R.id.btn_submit);
        btnSelect.setOnClickListener(this);

        mGridLayout = (GridLayout) findViewById(R.id.grid);
        // Every grid child gets this activity as its click listener, but onClick only handles the
        // ids img_01 to img_10.
        for (int i = 0; i < mGridLayout.getChildCount(); i++) {
            mGridLayout.getChildAt(i).setOnClickListener(this);
        }
        // The caller must supply a VsModel under "vs", because updateUI reads it immediately.
        mVsModel = (VsModel) getIntent().getSerializableExtra("vs");

        updateUI();
        // Sets the flag on the shared helper before pay stores any of this screen's values in it.
        VsJoinHelper.getInstance().setIsVsCreate(true);

        // 同意须知后才可提交
        mchbLisence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener fires only when the box changes, so the button's state before the
                // first toggle comes from the layout.
                btnSelect.setEnabled(isChecked);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled, and it reads a Team from the "team"
        // extra; pay later replaces mTeam with the widget's selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    mTeam = (Team) data.getSerializableExtra("team");
                    break;
                default:
                    break;
            }
        }
    }

    private void updateUI() {
        // The placeholder "未选" is two characters long, so the span range 0 to 2 gives the whole
        // text the rounded background.
        SpannableStringBuilder builder = new SpannableStringBuilder("未选");
        RoundedBackgroundSpan span = new RoundedBackgroundSpan(Color.parseColor("#ff644a"), Color
                .parseColor("#253340"));
        builder.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtClothMy.setText(builder);

        // Date description and time are shown on separate lines.
        txtDate.setText(mVsModel.getDate_desc() + "\n" + mVsModel.getTime());
        txtStadium.setText(String.format("%s\n%s %s %s", mVsModel.getStadium_name(), mVsModel.getField_name(), mVsModel
                .getField_type(), mVsModel.getTeam_size()));
        String price = mVsModel.getPrice();
        // The home team's jersey index selects both the icon and the label. The drawable gets
        // bounds so that setCompoundDrawables can draw it above the text.
        txtCloth.setCompoundDrawables(null, cn.ralravan.lib.utils.UIUtil.getDrawableWithBounds(this,
                UIUtil.getSelectedCloth(mVsModel.getHome_clothes())), null, null);
        txtCloth.setText(UIUtil.getClothText(mVsModel.getHome_clothes()));
        // The home jersey's grid child is disabled so the same jersey cannot be picked.
        // home_clothes is used directly as a child index, so it must be below the grid's child
        // count.
        mGridLayout.getChildAt(mVsModel.getHome_clothes()).setEnabled(false);
        // The price is shown per two hours; for example "200" becomes "200元/2小时".
        txtPrice.setText(String.format("%s元/2小时", price));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                pay();
                break;
            case R.id.img_01:
            case R.id.img_02:
            case R.id.img_03:
            case R.id.img_04:
            case R.id.img_05:
            case R.id.img_06:
            case R.id.img_07:
            case R.id.img_08:
            case R.id.img_09:
            case R.id.img_10:
                setChoiceCloth(v);
                break;
        }
    }

    /**
     * Keeps a single selection: tapping the child that is already selected does nothing; otherwise
     * the previous child is deselected and this one is recorded. The jersey id is the child's
     * position in the grid, so tapping the third child shows the text and icon for index 2.
     */
    private void setChoiceCloth(View view) {
        if (!view.isSelected()) {
            if (mCheckedView != null)
                mCheckedView.setSelected(false);
            view.setSelected(true);
            mCheckedView = view;

            int index = mGridLayout.indexOfChild(view);
            txtClothMy.setText(UIUtil.getClothText(index));
            txtClothMy.setCompoundDrawables(null,
                    UIUtil.getDrawableWithBounds(this, UIUtil.getChoiceCloth(index)), null, null);
        }
    }

    /**
     * Each failed check shows one error and stops: first a team must be selected in the widget,
     * then both agreement boxes must be ticked, then a jersey must be chosen. On success the model
     * and the team, field, match and jersey ids are stored in VsJoinHelper before the payment map
     * is built.
     */
    private void pay() {
        mTeam = mTeamWidget.getSelectedTeam();
        if (mTeam == null) {
            showError("请选择球队");
        } else if (mchbPrice.isChecked() && mchbLisence.isChecked()) {
            if (mCheckedView == null) {
                showError("请选择球衣");
            } else {
                VsJoinHelper.getInstance().setModel(mVsModel);
                VsJoinHelper.getInstance().setTeamId(mTeamWidget.getSelectedTeam().getTeam_id());
                VsJoinHelper.getInstance().setField_id(mVsModel.getField_id());
                VsJoinHelper.getInstance().setVsId(mVsModel.getVs_id());
                // The jersey id is sent as the grid index in text form, for example "4" for the
                // fifth child.
                VsJoinHelper.getInstance().setClothId(
                        mCheckedView == null ? "-1" : String.valueOf(mGridLayout.indexOfChild(mCheckedView)));
                HashMap<String, String> map = new HashMap<String, String>();
                // The match id, field id and date go to PayActivity together with the fixed
                // pay_type "4".
                map.put("vs_id", mVsModel.getVs_id());
                map.put("field_id", mVsModel.getField_id());
                map.put("day", mVsModel.getDate());
                map.put("pay_type", "4");
                PayActivity.getInstance(this).pay(map);
            }
        } else {
            showError("请先同意参赛须知");
        }
    }

}
