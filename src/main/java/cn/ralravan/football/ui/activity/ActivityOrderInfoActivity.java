/*
 * Shows one Order from the "order" extra. An unpaid order can be paid by Alipay or WeChat; a paid
 * type-0 order whose activity status is 0 instead offers to start an activity. The "pay_id" extra
 * is a parameter map that goes to the payment helpers and is later reused as the FIELD_BOOK
 * request. The screen listens on the PayActivity singleton, and its payment callbacks choose the
 * next step from VsCreateHelper, VsJoinHelper and ActivityCreateHelper state. A static reference
 * lets finishPay() close the latest instance from elsewhere.
 */
package cn.ralravan.football.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Order;
import cn.ralravan.football.pay.PayActivity;
import cn.ralravan.football.pay.alipay.AlipayHelper;
import cn.ralravan.football.pay.wxpay.WeiXinPay;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.fragment.BookFailedFragment;
import cn.ralravan.football.ui.fragment.BookSuccessFragment;
import cn.ralravan.football.utils.ActivityCreateHelper;
import cn.ralravan.football.utils.VsCreateHelper;
import cn.ralravan.football.utils.VsJoinHelper;

import java.util.HashMap;

public class ActivityOrderInfoActivity extends BaseActivity implements View.OnClickListener, PayActivity.OnPayListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * Holds the most recently created instance so finishPay() and getTop() can reach it. It is
	 * cleared in finishPay() and in that same instance's onDestroy().
	 */
	private static Activity sActivity;
	
	private TextView txtInfo;
	private TextView txtType;
	private TextView txtStatus;
	private TextView txtTime;
	private TextView txtStadium;
	private TextView txtContact;
	private TextView txtMobile;
	private TextView txtTotal;
	private TextView txtNoPay;
	private TextView txtPayTime;
	private ImageView shadow;
	private RelativeLayout llBottom;
	private Order mOrder;
	private RadioButton mRdbAli;
	private RadioButton mRdbWx;
	private Button btnPay;
	
	/**
	 * Payment parameters from the "pay_id" extra, or null when that extra is absent; after a
	 * successful payment an "order_id" entry may be added before the map is sent as a booking
	 * request.
	 */
	private HashMap<String, String> mHashMap;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		sActivity = this;
		txtInfo = (TextView)findViewById(R.id.txt_info);
		txtType = (TextView)findViewById(R.id.txt_type);
		txtStatus = (TextView)findViewById(R.id.txt_status);
		txtTime = (TextView)findViewById(R.id.txt_time);
		txtStadium = (TextView)findViewById(R.id.txt_stadium);
		txtContact = (TextView)findViewById(R.id.txt_contact);
		txtMobile = (TextView)findViewById(R.id.txt_mobile);
		txtTotal = (TextView)findViewById(R.id.txt_total);
		txtNoPay = (TextView)findViewById(R.id.txt_no_pay);
		txtPayTime = (TextView)findViewById(R.id.txt_pay_time);
		shadow = (ImageView)findViewById(R.id.shadow);
		llBottom = (RelativeLayout) findViewById(R.id.ll_bottom);
		mRdbAli = (RadioButton)findViewById(R.id.chk_ali);
		mRdbWx = (RadioButton)findViewById(R.id.chk_wx);
		mRdbWx.setOnCheckedChangeListener(this);
		mRdbAli.setOnCheckedChangeListener(this);
		btnPay = (Button)findViewById(R.id.btn_pay);
		btnPay.setOnClickListener(this);
		findViewById(R.id.rl_ali).setOnClickListener(this);
		findViewById(R.id.rl_wx).setOnClickListener(this);
		mHashMap = (HashMap<String, String>)getIntent().getSerializableExtra("pay_id");
		// Paired with removeListener in onDestroy, so the singleton holds this screen only while
		// it exists.
		PayActivity.getInstance(this).addListener(this);
		setOrder((Order)getIntent().getSerializableExtra("order"));
		
	}
	
	public static Activity getTop(){
		return sActivity;
	}
	
	public static void finishPay(){
		// The reference is cleared here only if this call finished the screen; an instance that is
		// already finishing keeps it until its own onDestroy.
		if(sActivity != null && !sActivity.isFinishing()){
			sActivity.finish();
			sActivity = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayActivity.getInstance(this).removeListener(this);
		// A newer instance may already have replaced sActivity, so only a reference to this
		// instance is cleared.
		if(sActivity == this)
			sActivity = null;
	}

	private void setOrder(Order order){
		mOrder = order;
		if(mOrder != null){
			setTitle("订单详情");
			// With stadium "North", field "F1", type "5v5" and people "10" this shows "NorthF1"
			// then " 5v5 10" on the next line.
			txtStadium.setText(String.format("%s%s\n %s %s", order.getStadium_name(), order.getField_name(), order.getField_type(), order.getPeople()));
			txtTime.setText(order.getDate_desc() + " " +order.getTime());
			txtMobile.setText(order.getMobile());
			txtContact.setText(order.getContact());
			// A total price of "200" is shown as "200元/2小时".
			txtTotal.setText(String.format("%s元/2小时", order.getTotal_price()));
			txtNoPay.setText(String.format("%s元", order.getPrice()));
			txtPayTime.setText(String.format("支付时间：%s", order.getCreate_time()));
			
			// The leading "1" is a placeholder that the ImageSpan draws over with the type icon;
			// types 0, 1 and 2 map to icons 3, 1 and 2.
			SpannableStringBuilder builder = new SpannableStringBuilder("1").append(order.getType_Desc());
			int typeRes = 0;
			switch(order.getType()){
			case 0:
				typeRes = R.drawable.list_tip_icon3;
				break;
			case 1:
				typeRes = R.drawable.list_tip_icon1;
				break;
			case 2:
				typeRes = R.drawable.list_tip_icon2;
				break;
			}
			ImageSpan span = new ImageSpan(this, typeRes);
			// The span covers only character 0. A type with no icon drops the placeholder instead.
			if(typeRes != 0){
				builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}else{
				builder.delete(0, 1);
			}
			txtStatus.setText(order.getPay_Desc());
			// The status text is always set, but it is made visible here only for a non-zero pay
			// status; otherwise it keeps its visibility from the layout.
			if(order.getPay_status() != 0){
				txtStatus.setVisibility(View.VISIBLE);
			}
			txtType.setText(builder);
			
			// The unpaid branch reveals the bottom bar, payment rows, notice and pay button, and
			// switches the title.
			if(mOrder.getPay_status() == 0){
				llBottom.setVisibility(View.VISIBLE);
				shadow.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_pay).setVisibility(View.VISIBLE);
				txtInfo.setVisibility(View.VISIBLE);
				setTitle("支付订单");
				// The first of the two leading spaces is replaced by the pay_info icon; the second
				// separates the icon from the text.
				SpannableStringBuilder builder1 = new SpannableStringBuilder("  请尽快支付，以免错失好场地");
				span = new ImageSpan(this, R.drawable.pay_info);
				builder1.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				txtInfo.setText(builder1);
				btnPay.setVisibility(View.VISIBLE);
			}else{
				txtPayTime.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.txt_no_pay_label)).setText("已支付");
				// For this case the pay button is relabelled, so onClick takes its paid branch and
				// opens ActivityActionNewActivity.
				if(mOrder.getActivity_status() == 0 && mOrder.getType() == 0){
					llBottom.setVisibility(View.VISIBLE);
					btnPay.setVisibility(View.VISIBLE);
					btnPay.setEnabled(true);
					findViewById(R.id.txt_bottom).setVisibility(View.VISIBLE);
					btnPay.setText("发起活动");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping a whole row checks its radio; the other radio is unchecked first, and
		// onCheckedChanged also enforces this.
		switch(v.getId()){
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.rl_ali:
			mRdbWx.setChecked(false);
			mRdbAli.setChecked(true);
			break;
		case R.id.rl_wx:
			mRdbAli.setChecked(false);
			mRdbWx.setChecked(true);
			break;
		case R.id.btn_pay:
			// The same pay_status test as in setOrder decides what the button does; an unpaid
			// order with neither radio checked only shows an error.
			if(mOrder.getPay_status() == 0){
				if(mRdbAli.isChecked()){
					new AlipayHelper(this).startPay(mHashMap);
				}else if(mRdbWx.isChecked()){
					new WeiXinPay(this).startPay(mHashMap);
				}else{
					showError("请选择支付方式");
				}
			}else{
				// The bundle carries this order's booking details to the activity-creation screen,
				// and then this screen closes.
				Bundle bundle = new Bundle();
				bundle.putString("date", mOrder.getDate());
				bundle.putString("order_id", mOrder.getPay_id());
				bundle.putString("stadium_name", mOrder.getStadium_name());
				bundle.putString("order_date", mOrder.getDate_desc() + " " +mOrder.getTime());
				bundle.putString("order", String.format("%s %s %s", mOrder.getField_name(), mOrder.getField_type(), mOrder.getPeople()));
				bundle.putString("field_id", mOrder.getFiled_id());
				ActivityTrans.startActivity(this, ActivityActionNewActivity.class, 0, bundle);
				finish();
			}
			break;
		}
	}

	/**
	 * Called with the paid order id. A match-create or match-join flow takes over via createVs,
	 * and true is returned. Otherwise a booking request is sent if the payment came from a booking
	 * or the map already holds order_id, and false is returned whether or not a request was sent.
	 */
	@Override
	public boolean onSuccess(String order_id){
		//统一控制流程
		if(VsCreateHelper.getInstance().isVsCreate()){
			VsCreateHelper.getInstance().createVs(order_id);
		}else if(VsJoinHelper.getInstance().isVsCreate()){
			VsJoinHelper.getInstance().createVs(order_id);
		}else{
			if(PayActivity.getInstance(this).fromBook() || mHashMap.containsKey("order_id")){
				mHashMap.put("order_id", order_id);
				// On booking success, the activity-create flow continues if it is active;
				// otherwise BookSuccessFragment is shown with details read from PayActivity, then
				// PayActivity is released and the screen closes.
				TaskMethod.FIELD_BOOK.newRequest(mHashMap, this, new IRequestCallback() {
					
					@Override
					public void onSuccess(TaskMethod action, Object info, String message) {
						if(ActivityCreateHelper.getInstance().isVsCreate()){
					    	ActivityCreateHelper.getInstance().createActivity(ActivityOrderInfoActivity.this);
					    }else{
					    	Bundle bundle = new Bundle();
							bundle.putString("date", PayActivity.getInstance(ActivityOrderInfoActivity.this).getDate());
							bundle.putString("stadium_name", PayActivity.getInstance(ActivityOrderInfoActivity.this).getStadiumDesc());
							bundle.putString("order_date", PayActivity.getInstance(ActivityOrderInfoActivity.this).getDateDesc());
							bundle.putString("order", PayActivity.getInstance(ActivityOrderInfoActivity.this).getFieldDesc());
							bundle.putString("field_id", mHashMap.get("field_id"));
							bundle.putString("order_id", order_id);
					    	bundle.putSerializable("fragment", BookSuccessFragment.class);
							ActivityTrans.startActivity(ActivityOrderInfoActivity.this, ShowFragment.class, 0, bundle);
							PayActivity.getInstance(ActivityOrderInfoActivity.this).release();
							finish();
					    }
					}
					
					@Override
					public boolean onError(TaskMethod action, int errorcoode, String errorMessage) {
						if(ActivityCreateHelper.getInstance().isVsCreate()){
							ActivityCreateHelper.getInstance().createError(ActivityOrderInfoActivity.this);
						}else{
							Bundle bundle = new Bundle();
					    	bundle.putSerializable("fragment", BookFailedFragment.class);
							ActivityTrans.startActivity(ActivityOrderInfoActivity.this, ShowFragment.class, 0, bundle);
							PayActivity.getInstance(ActivityOrderInfoActivity.this).release();
							finish();
						}
						
						return false;
					}
					
					@Override
					public void onPreExe(TaskMethod action) {
						
					}
				}).execute();
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean onError() {
		if(VsCreateHelper.getInstance().isVsCreate()){
			VsCreateHelper.getInstance().onError(TaskMethod.ALI_PAY, 1, null);
		}else if(VsJoinHelper.getInstance().isVsCreate()){
			VsJoinHelper.getInstance().onError(TaskMethod.ALI_PAY, 1, null);
		}else if(ActivityCreateHelper.getInstance().isVsCreate()){
			ActivityCreateHelper.getInstance().createError(this);
		}else{
			if(PayActivity.getInstance(this).fromBook()){
				Bundle bundle = new Bundle();
		    	bundle.putSerializable("fragment", BookFailedFragment.class);
				ActivityTrans.startActivity(this, ShowFragment.class, 0, bundle);
			}
			PayActivity.getInstance(this).release();
			finish();
			return false;
		}
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any check change enables the pay button. Exclusivity is kept here in code: checking one
		// radio unchecks the other, which calls this listener again with isChecked false, and that
		// call only re-enables the button.
		btnPay.setEnabled(true);
		if(isChecked){
			if(buttonView == mRdbWx){
				mRdbAli.setChecked(false);
			}else{
				mRdbWx.setChecked(false);
			}
		}
	}
}
