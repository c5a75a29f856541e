/*
 * Booking screen for one time slot of a stadium field, filled from the extras that creatBundle
 * packs. The user may pick a team and a head count. They can then either pay now or create a
 * sign-up activity. Paying runs through the PayActivity singleton, and its success callback sends
 * a FIELD_BOOK request with the returned order id. Creating sends ACTIVITY_CREATE. Request results
 * come back in onSuccess and onError, which swap a success, pay-result or failure fragment into
 * the frame laid over the form. Sharing uses the ShareInfo cached from ACTIVITY_CREATE, or fetches
 * it using the order id kept after a payment.
 */
package cn.ralravan.football.ui.activity.stadium;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.ShareInfo;
import cn.ralravan.football.net.model.StadiumFiledTable;
import cn.ralravan.football.net.model.StadiumFiledTableTimes;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.pay.PayActivity;
import cn.ralravan.football.pay.PayActivity.OnPayListener;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityLoginActivity;
import cn.ralravan.football.ui.activity.ActivityMainTabActivity;
import cn.ralravan.football.ui.activity.ActivityOrderInfoActivity;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.activity.team.SelectTeamActivity;
import cn.ralravan.football.ui.fragment.ActivitySuccessFragment;
import cn.ralravan.football.ui.fragment.BookFailedFragment;
import cn.ralravan.football.ui.fragment.BookSuccessFragment;
import cn.ralravan.football.utils.ActivityCreateHelper;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.football.utils.ShareProvider;

import java.util.HashMap;

/**
 * Handles its own view clicks, network callbacks, and payment results from PayActivity, which it
 * registers for in onCreate.
 */
public class PreOrderActivity extends BaseActivity implements OnClickListener,
		IRequestCallback, OnPayListener {
	private String mDate;
	private String mOrderInfo;
	private TextView txtInfo;
	private String mPrice;
	private String mMemberPrice;
	private String mPeriodId; // 场地id
	/**
	 * Order id handed back by a successful payment and used by the share request; it stays null
	 * until onSuccess(String) runs.
	 */
	private String mStrOrder_id;
	private TextView txtLabel;
	private Team mTeam;
	private boolean mbPay;
	private TextView txtTeam;
	/**
	 * Bound to txt_mobile, but its text is the head count that pay, create and the booking request
	 * send as "max".
	 */
	private TextView txtMax;
	private TextView txtStadium;
	private String mStadium;
	/**
	 * Once set, share() shares it directly instead of requesting it.
	 */
	private ShareInfo mShareInfo;
	private TextView txtName;
	private TextView txtTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preorder);
		// Overlays the full-screen container whose frame the result fragments replace, so they
		// cover the form.
		addContentView(View.inflate(this, R.layout.layout_fragment, null),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		txtName=(TextView) findViewById(R.id.txt_name);
		txtStadium = (TextView) findViewById(R.id.txt_stadium);
		txtTeam = (TextView) findViewById(R.id.txt_team);
		txtMax = (TextView) findViewById(R.id.txt_mobile);
		txtTotal=(TextView) findViewById(R.id.txt_total);
		txtLabel = (TextView) findViewById(R.id.label_price);
		txtInfo = (TextView) findViewById(R.id.txt_info);

		findViewById(R.id.ll_team).setOnClickListener(this);
		// Registers for the payment callbacks onSuccess(String) and onError() below.
		PayActivity.getInstance(this).addListener(this);
		mPeriodId = getIntent().getStringExtra("id");
		mDate = getIntent().getStringExtra("order_date");
		mStadium = getIntent().getStringExtra("stadium_name");
		txtName.setText(mStadium);
		mOrderInfo = getIntent().getStringExtra("order");
		txtStadium.setText(mOrderInfo);
		mMemberPrice = getIntent().getStringExtra("m_price");
		mPrice = getIntent().getStringExtra("price");
		txtTotal.setText(mPrice);
		// Puts the "mobile" extra into the help text shown under the form.
		String strInfo = String
				.format("立即支付:直接预订\n征集报名:了解报名人数后再支付\n特殊要求请联系球场:%s",
						getIntent().getStringExtra("mobile"));
		txtInfo.setText(strInfo);
	}

	/**
	 * Packs the extras onCreate reads. For example, timedesec "18:00-20:00" with field name "A",
	 * field "5" and people "10" gives the "order" text "18:00-20:00 \nA 5 10". The prices and the
	 * id come from the chosen time slot.
	 */
	public static Bundle creatBundle(String stadiumName, String date,
			String timedesec, StadiumFiledTable filed,
			StadiumFiledTableTimes times, String mobile) {
		Bundle b = new Bundle();
		b.putString("stadium_name",stadiumName);
		b.putString("order",
				String.format("%s \n%s %s %s", timedesec, filed.getName(),
						filed.getField(), filed.getPeople()));
		b.putString("order_date", date);
		b.putString("price", times.getPrice());
		b.putString("m_price", times.getMember_price());
		b.putString("id", times.getId());
		b.putString("mobile", mobile);
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			share();
			break;
		// Goes to the main tab screen on tab 2 and clears the activities above it.
		case R.id.btn_main:
			Intent intent = new Intent(this, ActivityMainTabActivity.class);
			intent.putExtra("tab", 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.btn_book:
			create();
			break;
		case R.id.btn_submit:
			mbPay = true;
			pay();
			break;
		case R.id.ll_team:
			// Picking a team needs a login; the picker returns its result with request code 2.
			if (!LoginUtils.isLogined(PreOrderActivity.this)) {
				startActivityByClass(ActivityLoginActivity.class);
			} else {
				ActivityTrans.startActivity(PreOrderActivity.this,
						SelectTeamActivity.class, 2);
			}
			break;
		case R.id.btn_try:
			// Going back also restores the title and up arrow, through the onBackPressed override.
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the team picker's result is handled; the Team it returns is later sent as team_id.
		if (resultCode == RESULT_OK && requestCode == 2) {
			mTeam = (Team) data.getSerializableExtra("team");
			txtTeam.setText(mTeam.getTeam_name());
		}
	}

	/**
	 * The text of txtMax is sent as "max". Empty is allowed and sent as-is. Otherwise it must
	 * parse to 1..50: "0", "51" and "abc" all show the same error and send nothing.
	 */
	private void pay() {
		if (!LoginUtils.isLogined(PreOrderActivity.this)) {
			startActivityByClass(ActivityLoginActivity.class);
		} else {
			String strMax = txtMax.getText().toString();
			if (!TextUtils.isEmpty(strMax)) {
				try {
					int max = Integer.parseInt(strMax);
					if (max < 1 || max > 50) {
						showError("只能输入1~50人");
						return;
					}
				} catch (Exception e) {
					showError("只能输入1~50人");
					return;
				}
			}

			// pay_type is fixed at "1". No team_id is sent here; the team only goes into the
			// FIELD_BOOK request after payment.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("field_id", mPeriodId);
			param.put("day", mDate);
			param.put("pay_type", "1");
			param.put("max", strMax);
			PayActivity.getInstance(this).pay(param);
		}
	}

	/**
	 * With no cached info, it requests the info by order id. onSuccess stores the reply and calls
	 * share() again, which then shares.
	 */
	private void share() {
		if (mShareInfo == null) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("id", mStrOrder_id);
			param.put("type", "1");
			TaskMethod.ACTIVITY_SHARE.newRequest(param, this, this).execute();
		} else {
			ShareProvider.share(this, mShareInfo);
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object response, String msg) {
		switch (method) {
		// Creating an activity returns share info, which is cached so that a later share() needs
		// no request.
		case ACTIVITY_CREATE:
			// RESULT_OK tells the calling screen that a booking or activity was made.
			setResult(RESULT_OK);
			mShareInfo = ModelUtils.getModelFromResponse(response,
					ShareInfo.class);
			showSuccessFragment();

			break;
		case FIELD_BOOK:
			// Booking after payment ends on the pay-result fragment.
			setResult(RESULT_OK);
			showPayFragment();
			break;
		case ACTIVITY_SHARE:
			mShareInfo = ModelUtils.getModelFromResponse(response,
					ShareInfo.class);
			share();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Restores the form's title and up arrow, which the result fragments hid.
		setTitle("预定场地");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void showSuccessFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		BookSuccessFragment fragment = new BookSuccessFragment();
		// The success fragment gets this screen's own extras as its arguments.
		fragment.setArguments(getIntent().getExtras());
		ft.replace(R.id.frame, fragment);
		// Allowing state loss lets the swap happen even when the response arrives after the
		// activity has saved its state.
		ft.commitAllowingStateLoss();
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	private void showFailedFragment() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		showFragment(R.id.frame, new BookFailedFragment(), "failed");
	}

	/**
	 * Runs the same login and 1..50 head-count check as pay, then sends ACTIVITY_CREATE, with
	 * team_id only when a team was picked.
	 */
	private void create() {
		if (!LoginUtils.isLogined(PreOrderActivity.this)) {
			startActivityByClass(ActivityLoginActivity.class);
		} else {
			String strMax = txtMax.getText().toString();
			if (!TextUtils.isEmpty(strMax)) {
				try {
					int max = Integer.parseInt(strMax);
					if (max < 1 || max > 50) {
						showError("只能输入1~50人");
						return;
					}
				} catch (Exception e) {
					showError("只能输入1~50人");
					return;
				}
			}
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("field_id", mPeriodId);
			if (mTeam != null) {
				param.put("team_id", mTeam.getTeam_id());
			}
			param.put("day", mDate);
			param.put("pay_type", "1");
			param.put("max", txtMax.getText().toString());
			TaskMethod.ACTIVITY_CREATE.newRequest(param, this, this).execute();
		}
	}
	
	private void showPayFragment(){
		// Stores the stadium name and slot text in the shared helper singleton before the result
		// fragment is shown.
		ActivityCreateHelper.getInstance().setStadium_name(mStadium);
		ActivityCreateHelper.getInstance().setDate_desc(mOrderInfo);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame, ActivitySuccessFragment.newInstance(mStadium,getIntent().getStringExtra("order"), mTeam));
		ft.commitAllowingStateLoss();
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// Share failures show nothing; any other failed request shows the failure fragment.
		if (method != TaskMethod.ACTIVITY_SHARE)
			showFailedFragment();
		return false;
	}

	@Override
	public boolean onSuccess(String order_id) {
		// After payment succeeds, finishPay is called and the order id is kept for sharing. The
		// field is then booked with that id, and unlike pay no pay_type is sent.
		ActivityOrderInfoActivity.finishPay();
		mStrOrder_id = order_id;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("field_id", mPeriodId);
		if (mTeam != null) {
			param.put("team_id", mTeam.getTeam_id());
		}
		param.put("day", mDate);
		param.put("max", txtMax.getText().toString());
		param.put("order_id", order_id);
		TaskMethod.FIELD_BOOK.newRequest(param, this, this).execute();
		return false;
	}

	@Override
	public boolean onError() {
		// A failed payment shows the failure fragment.
		showFailedFragment();
		return false;
	}
}
