package cn.ralravan.football.ui.activity.vs;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.activity.stadium.StadiumSelectActivity;
import cn.ralravan.football.ui.widget.RoundedBackgroundSpan;
import cn.ralravan.football.ui.widget.TeamWidget;
import cn.ralravan.football.utils.UIUtil;
import cn.ralravan.football.utils.VsCreateHelper;

public class ActivityVsCreateActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ViewGroup mGridLayout;
    private View mCheckedView;
    private TextView txtCloth;
    private CheckBox check;
    private TextView txtLicense;
    private TeamWidget viewpager;
    private Button btnSelect;
    private SeekBar skb;
    private TextView txtLevel1;
    private TextView txtLevel2;
    private TextView txtLevel3;
    private boolean isSetCloth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the create flag on the shared helper before the layout loads. btn_apply later
        // stores team, cloth and level on the same singleton.
        VsCreateHelper.getInstance().setIsVsCreate(true);
        setContentView(R.layout.activity_vs_new);
        setTitle("约战");
        mGridLayout = (ViewGroup) findViewById(R.id.grid);
        viewpager = (TeamWidget) findViewById(R.id.viewpager);
        txtCloth = (TextView) findViewById(R.id.txt_cloth);

        // The span range 0..2 covers exactly the two characters of this placeholder. Changing the
        // text means changing the end index to match.
        SpannableStringBuilder builder = new SpannableStringBuilder("未选");
        RoundedBackgroundSpan span = new RoundedBackgroundSpan(Color.parseColor("#ff644a"), Color.parseColor("#253340"));
        builder.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtCloth.setText(builder);

        findViewById(R.id.img_01).setOnClickListener(this);
        findViewById(R.id.img_02).setOnClickListener(this);
        findViewById(R.id.img_03).setOnClickListener(this);
        findViewById(R.id.img_04).setOnClickListener(this);
        findViewById(R.id.img_05).setOnClickListener(this);
        findViewById(R.id.img_06).setOnClickListener(this);
        findViewById(R.id.img_07).setOnClickListener(this);
        findViewById(R.id.img_08).setOnClickListener(this);
        findViewById(R.id.img_09).setOnClickListener(this);
        findViewById(R.id.img_10).setOnClickListener(this);
        btnSelect = (Button) findViewById(R.id.btn_apply);
        btnSelect.setOnClickListener(this);
        skb = (SeekBar) findViewById(R.id.skb);
        skb.setOnSeekBarChangeListener(this);
        txtLevel1 = (TextView) findViewById(R.id.txt_level1);
        txtLevel2 = (TextView) findViewById(R.id.txt_level2);
        txtLevel3 = (TextView) findViewById(R.id.txt_level3);
        txtLicense = (TextView) findViewById(R.id.txt_license);
        check = (CheckBox) findViewById(R.id.chk_agree);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Apply is enabled only when a cloth is chosen and the agreement is checked.
                // setChoiceCloth applies the same rule from its side, so either order of actions
                // ends up enabling it.
                if (isSetCloth && isChecked) {
                    btnSelect.setEnabled(isChecked);
                }else{
                    btnSelect.setEnabled(false);
                }
            }
        });
    }

    /**
     * Single choice among the cloth images; tapping the already selected view does nothing. The
     * cloth index is the view's child position in mGridLayout, so the layout order of
     * img_01..img_10 decides the index.
     */
    private void setChoiceCloth(View v) {
        if (!v.isSelected()) {
            if (mCheckedView != null) {
                mCheckedView.setSelected(false);
            }
            v.setSelected(true);
            mCheckedView = v;
            int index = mGridLayout.indexOfChild(v);
            txtCloth.setText(UIUtil.getClothText(index));
            Drawable drawable = UIUtil.getDrawableWithBounds(this, UIUtil.getChoiceCloth(index));
            txtCloth.setCompoundDrawables(null, drawable, null, null);
            isSetCloth = true;
            btnSelect.setEnabled(check.isChecked());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.btn_apply:
                if (mCheckedView == null) {
                    showError("请选择球衣");
                }else{
                    VsCreateHelper.getInstance().setTeamId(viewpager.getSelectedTeam().getTeam_id());
                    // The cloth id is the selected child's index as text, e.g. the third child
                    // gives "2".
                    VsCreateHelper.getInstance().setClothId(mCheckedView == null ? "-1" : String.valueOf(mGridLayout.indexOfChild(mCheckedView)));
                    // After snapping in onStopTrackingTouch, the progress is 0, 100 or 200: level 0, 1 or 2.
                    VsCreateHelper.getInstance().setLevel(String.valueOf(skb.getProgress() / 100));
                    VsCreateHelper.getInstance().setIsVsCreate(true);
                    ActivityTrans.startActivity(this, StadiumSelectActivity.class, 2);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the exact values 0, 100 and 200 switch the labels. Values in between during a drag
        // keep the previous state until the bar snaps.
        switch (progress) {
            case 0:
                txtLevel1.setEnabled(true);
                txtLevel2.setEnabled(false);
                txtLevel3.setEnabled(false);
                break;
            case 100:
                txtLevel1.setEnabled(false);
                txtLevel2.setEnabled(true);
                txtLevel3.setEnabled(false);
                break;
            case 200:
                txtLevel1.setEnabled(false);
                txtLevel2.setEnabled(false);
                txtLevel3.setEnabled(true);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snaps to the nearest level, with cut points at 50 and 150: 151 and up gives 200, 51..150
        // gives 100, 50 and below gives 0. For example, 150 snaps to 100. setProgress fires
        // onProgressChanged again, which updates the labels.
        if (seekBar.getProgress() > 150) {
            seekBar.setProgress(200);
        } else if (seekBar.getProgress() > 50) {
            seekBar.setProgress(100);
        } else {
            seekBar.setProgress(0);
        }
    }
}
