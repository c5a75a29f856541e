/*
 * Screen for creating a team activity in one of two modes chosen by a radio group. In booking mode
 * the stadium comes from a selection step; in plain mode the user types a stadium and picks a
 * time. If it is started with a "field_id" extra, a field is already booked: the plain mode is
 * disabled, the order details are shown and the button publishes at once. On publish, validated
 * input is copied into the shared ActivityCreateHelper singleton. The screen then either calls
 * createActivity or opens StadiumSelectActivity with request code 2, so later screens read the
 * same helper state.
 */
package cn.ralravan.football.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.stadium.StadiumSelectActivity;
import cn.ralravan.football.ui.widget.TeamWidget;
import cn.ralravan.football.utils.ActivityCreateHelper;

import com.pickerview.TimePopupWindow;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityActionNewActivity extends BaseActivity implements
        View.OnClickListener, IRequestCallback {

    /**
     * Display form of the chosen time, either picked or taken from the "order_date" extra.
     */
    private String mDate_desc;
    private Button mbtnDate;
    /**
     * The "field_id" extra. When it is non-empty, the field is pre-booked; this decides the button
     * label and so which publish path runs.
     */
    private String mPeriodId;

    /**
     * Time in "yyyy-MM-dd HH:mm", sent to the helper as the activity date.
     */
    private String mDate;
    private String mStadium;
    private Button mbtnPublish;
    private TextView txtSelectStadium;
    private RelativeLayout rlPeople;
    private TextView labelP;
    private TextView label;
    private RadioGroup mGroup;
    private RadioButton rbtStadium;
    private RadioButton rbtActivity;
    private TeamWidget viewpager;
    private TextView txtOrderDate;
    private TextView txtOrderStadium;
    private TextView txtOrderField;
    private RelativeLayout llBottom;
    private ImageView shadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_new);
        setTitle("球队活动");
        // The helper is a singleton obtained through getInstance, so every value set on it here
        // and below outlives this activity.
        ActivityCreateHelper.getInstance().setIsVsCreate(true);
        viewpager = (TeamWidget) findViewById(R.id.viewpager);
        viewpager.setCanNull(true);
        label = (TextView) findViewById(R.id.label);
        labelP = (TextView) findViewById(R.id.label_p);
        mGroup = (RadioGroup) findViewById(R.id.rgp);
        txtSelectStadium = (TextView) findViewById(R.id.edt_stadium_name);
        rlPeople = (RelativeLayout) findViewById(R.id.rl_people);
        rbtStadium = (RadioButton) findViewById(R.id.rbt_stadium);
        rbtActivity = (RadioButton) findViewById(R.id.rbt_activity);
        mbtnDate = (Button) findViewById(R.id.btn_date);
        mbtnDate.setOnClickListener(this);
        mbtnPublish = (Button) findViewById(R.id.btn_book);
        mbtnPublish.setOnClickListener(this);
        shadow = (ImageView) findViewById(R.id.shadow);
        llBottom = (RelativeLayout) findViewById(R.id.ll_bottom);
        txtOrderDate = (TextView) findViewById(R.id.txt_order_date);
        txtOrderStadium = (TextView) findViewById(R.id.txt_order_stadium);
        txtOrderField = (TextView) findViewById(R.id.txt_order_field);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbt_stadium:
                        // Booking mode hides the typed stadium and the time picker, because both
                        // come from the selection step. The label becomes "下一步" when no field is
                        // booked yet, which routes publishing to StadiumSelectActivity.
                        getEdtStadium().setVisibility(View.GONE);
                        mbtnDate.setVisibility(View.GONE);
                        txtSelectStadium.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(mPeriodId))
                            mbtnPublish.setText("下一步");
                        else {
                            mbtnPublish.setText("立即发布");
                        }
                        break;
                    case R.id.rbt_activity:
                        // Plain mode lets the user type a stadium and pick a time, and its label
                        // makes publishing create the activity directly.
                        txtSelectStadium.setVisibility(View.GONE);
                        getEdtStadium().setVisibility(View.VISIBLE);
                        mbtnDate.setVisibility(View.VISIBLE);
                        mbtnPublish.setText("发布活动");
                        break;
                }
            }
        });

        // Checking booking mode first runs the listener to set the default layout. gotData then
        // overrides it: its own setChecked on the already checked button fires no change, so its
        // INVISIBLE settings are not undone.
        mGroup.check(R.id.rbt_stadium);
        gotData();
        viewpager.setChangeListener(new TeamWidget.onTeamChangeListener() {
            @Override
            public void onTeamChange(Team item) {
                // Fills the title as "<team name>常规训练" only when it is empty or still ends with
                // that suffix, so a title the user typed is kept. Switching from team A to B turns
                // "A常规训练" into "B常规训练".
                if (item != null && (getEdtAction().getText().toString().endsWith("常规训练") || TextUtils.isEmpty(getEdtAction().getText())))
                    getEdtAction().setText(String.format("%s常规训练", item.getTeam_name()));
            }
        });
        getChkAgree().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
                // Publishing is possible only while the agreement box is checked.
                mbtnPublish.setEnabled(isChecked);
            }
        });

    }

    private void gotData() {
        mPeriodId = getIntent().getStringExtra("field_id");
        // Only a pre-booked field changes the layout; without "field_id" the defaults from the
        // radio listener stay.
        if (!TextUtils.isEmpty(mPeriodId)) {
            rbtActivity.setEnabled(false);
            getEdtStadium().setVisibility(View.GONE);
            rbtStadium.setChecked(true);
            mbtnPublish.setText("立即发布");
            mStadium = getIntent().getStringExtra("stadium_name");
            getEdtStadium().setText(mStadium);
            txtOrderStadium.setText(mStadium);
            txtOrderField.setText(getIntent().getStringExtra("order"));
            txtOrderDate.setText(getIntent().getStringExtra("order_date"));
            mDate_desc=getIntent().getStringExtra("order_date");
            mDate = getIntent().getStringExtra("date");

            // The date is fixed by the booking, so the picker is disabled and hidden. INVISIBLE
            // keeps the layout space, unlike GONE.
            mbtnDate.setEnabled(false);
            txtSelectStadium.setText("场地已选择");
            mbtnDate.setVisibility(View.INVISIBLE);
            // The hidden stadium field still holds the booked name set above, and publishing reads
            // that value.
            getEdtStadium().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * These getters look up the view on every call instead of caching it.
     */
    private EditText getEdtAction() {
        return (EditText) findViewById(R.id.edt_action);
    }

    private EditText getEdtPeople() {
        return (EditText) findViewById(R.id.edt_people);
    }

    private EditText getEdtStadium() {
        return (EditText) findViewById(R.id.edt_stadium);
    }

    private CheckBox getChkAgree(){
        return (CheckBox) findViewById(R.id.chk_agree);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_date:
                Date date;
                // The button's tag holds the last picked Date, so the picker reopens at the
                // previous choice; otherwise it starts at the current time.
                if (mbtnDate.getTag() != null) {
                    date = (Date) mbtnDate.getTag();
                } else
                    date = new Date();
                TimePopupWindow popupWindow = new TimePopupWindow(this, TimePopupWindow.Type.MONTH_DAY_HOUR_MIN);
                popupWindow.setTime(date).setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        mbtnDate.setTag(date);
                        mDate=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                        // EEEE adds the weekday name in the default locale, for display only;
                        // mDate holds the form that is sent.
                        mDate_desc=new SimpleDateFormat("MM-ddEEEE HH:mm").format(date);
                        mbtnDate.setText("已设置");
                    }
                }).showAtLocation(view, Gravity.BOTTOM, 0, 0, date);
                break;
            case R.id.btn_book:
                if (checkInput()) {
                    // The head count is stored as raw text; checkInput has already limited it to
                    // 1–50.
                    ActivityCreateHelper.getInstance().setMax(getEdtPeople().getText().toString());
                    // The team is optional; with none selected, team_id keeps whatever value the
                    // singleton already holds.
                    if (viewpager.getSelectedTeam() != null)
                        ActivityCreateHelper.getInstance().setTeam_id(viewpager.getSelectedTeam().getTeam_id());
                    ActivityCreateHelper.getInstance().setTitle(getEdtAction().getText().toString());
                    ActivityCreateHelper.getInstance().setStadium_name(getEdtStadium().getText().toString());
                    ActivityCreateHelper.getInstance().setDate(mDate);
                    ActivityCreateHelper.getInstance().setDate_desc(mDate_desc);
                    ActivityCreateHelper.getInstance().setField_id(mPeriodId);
                    ActivityCreateHelper.getInstance().setField(txtOrderField.getText().toString());
                    ActivityCreateHelper.getInstance().setOrder_id(getIntent()
                            .getStringExtra("order_id"));
                    // The branch follows the button label: "立即发布" (pre-booked field) and "发布活动"
                    // (plain mode) create the activity now. "下一步" (booking mode, no field) opens
                    // the stadium selection with request code 2.
                    if (mbtnPublish.getText().equals("立即发布")) {
                        ActivityCreateHelper.getInstance().createActivity(this);
                    } else {
                        if (rbtStadium.isChecked()) {
                            ActivityCreateHelper.getInstance().setIsVsCreate(true);
                            ActivityTrans.startActivity(this,
                                    StadiumSelectActivity.class, 2);
                        } else {
                            ActivityCreateHelper.getInstance().createActivity(this);
                        }
                    }

                }
                break;
            default:
                break;
        }

    }

    /**
     * Requires a title and a head count from 1 to 50. isDigitsOnly rejects signs, so negative
     * values never reach the parse. Leading zeros are accepted; for example "007" becomes 7. A
     * count beyond 51 is read as 51, so it gets the limit's message.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(getEdtAction().getText().toString())) {
            showError("请输入活动话题");
            return false;
        }
        String s = getEdtPeople().getText().toString();
        if (TextUtils.isEmpty(s) || !TextUtils.isDigitsOnly(s)) {
            showError("请输入大于0的人数");
            return false;
        }
        // BigInteger avoids the NumberFormatException that int parsing would throw on a very long
        // digit string, such as twelve nines.
        int max = new BigInteger(s).min(BigInteger.valueOf(51)).intValue();
        // All-zero input such as "0" or "000" gets the same message as empty input.
        if (max == 0) {
            showError("请输入大于0的人数");
            return false;
        }
        if (max > 50) {
            showError("输入的人数不得大于50");
            return false;
        }

        return true;
    }


    /**
     * The request callbacks do nothing, so any result reported to this activity is ignored.
     */
    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String rawData) {

    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }
}
