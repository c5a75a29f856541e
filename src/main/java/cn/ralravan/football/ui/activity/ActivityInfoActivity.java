/*
 * Shows one activity's details and two player lists, the joined players and a queue, and lets the
 * user join, withdraw, cancel the activity, promote queued players or remove joined ones. Details
 * come either from the "activity" intent extra or from an ACTIVITY_INFO request by id, and both
 * player lists are requested in onCreate in either case. Every network call reports back to this
 * class's onSuccess or onError, which refill the adapters and call update() to redraw counts and
 * buttons. The manager checkbox switches the joined list into a selection mode. The checked
 * positions are kept in mChecked until btn_ok sends them for removal.
 */
package cn.ralravan.football.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.ActivityModel;
import cn.ralravan.football.net.model.ShareInfo;
import cn.ralravan.football.net.model.VsPlayer;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.football.utils.ShareProvider;
import cn.ralravan.football.utils.UIUtil;
import cn.ralravan.lib.adapter.BaseBeanAdapter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Acts as its own request callback, click listener and checkbox listener, so the TaskMethod of
 * each response decides which branch of onSuccess runs.
 */
public class ActivityInfoActivity extends BaseActivity implements IRequestCallback,View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private TextView txtJoin;
    private ListView panelJoin;
    private TextView txtOrder;
    private ListView panelOrder;
    private TextView txtStatus;
    private TextView txtPrice;
    private TextView txtName;
    private TextView txtInfo;
    private TextView txtAddress;
    private TextView txtPeople;
    /**
     * Made visible only for the creator; while checked, the joined list shows per-row checkboxes
     * and btn_ok replaces the other buttons.
     */
    private CheckBox manager;
    /**
     * Join or withdraw button for participants; onClick picks its action by comparing the label
     * text currently shown.
     */
    private Button btnRight;
    private Button btnOk;
    private Button btnCancel;
    /**
     * Null until the extra or the ACTIVITY_INFO response supplies it; update() and the click
     * handlers check it before use.
     */
    private ActivityModel mModel;
    private AdapterOnline mAdapterOnline;
    private AdapterOffline mAdapterOffline;
    /**
     * Maps positions in the joined adapter to true for checked rows; unchecked rows are deleted
     * rather than stored as false, so size() counts the selected rows.
     */
    private SparseBooleanArray mChecked = new SparseBooleanArray();
    /**
     * Id used for the requests sent before mModel is known.
     */
    private String mActivityId;
    /**
     * Stored from the first ACTIVITY_SHARE response so later share taps skip the request.
     */
    private ShareInfo mShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        txtJoin= (TextView) findViewById(R.id.txt_join);
        panelJoin= (ListView) findViewById(R.id.panel_join);
        txtOrder= (TextView) findViewById(R.id.txt_order);
        panelOrder= (ListView) findViewById(R.id.panel_order);
        txtStatus= (TextView) findViewById(R.id.txt_status);
        txtPrice= (TextView) findViewById(R.id.txt_price);
        txtName= (TextView) findViewById(R.id.txt_name);
        txtInfo= (TextView) findViewById(R.id.txt_info);
        txtAddress= (TextView) findViewById(R.id.txt_address);
        txtPeople= (TextView) findViewById(R.id.txt_people);
        manager= (CheckBox) findViewById(R.id.chk_down_manager);
        btnRight= (Button) findViewById(R.id.btn_join);
        btnCancel= (Button) findViewById(R.id.btn_cancel);
        btnOk= (Button) findViewById(R.id.btn_ok);
        btnRight.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        manager.setOnCheckedChangeListener(this);

        mAdapterOffline = new AdapterOffline(this);
        mAdapterOnline = new AdapterOnline(this);
        panelJoin.setAdapter(mAdapterOnline);
        panelOrder.setAdapter(mAdapterOffline);

        // With the extra present the views render at once; otherwise the id extra drives a fetch
        // and the details stay empty until onSuccess.
        mModel = (ActivityModel) getIntent().getSerializableExtra("activity");
        if(mModel!=null){
            initializeViews(mModel);
            mActivityId=String.valueOf(mModel.getActivity_id());
        }else {
            mActivityId=getIntent().getStringExtra("activity_id");
            getActivityInfo(mActivityId);
        }
        // The list responses may arrive before the details, in which case update() skips its model
        // part and initializeViews redraws it later.
        getOnline(mActivityId);
        getOffline(mActivityId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vs_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_share){
            if(mShareInfo!=null){
                ShareProvider.share(this,mShareInfo);
            }else{
                // The ACTIVITY_SHARE branch of onSuccess stores the result and opens the share
                // flow.
                getShare(mActivityId);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getShare(String id){
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("id",id);
        params.put("type","2");
        TaskMethod.ACTIVITY_SHARE.newRequest(params,this,this).execute();
    }

    private void initializeViews(ActivityModel object) {
        mModel=object;
        // The management checkbox is only ever shown here, never hidden.
        if(object.getIs_creator()==1){
            manager.setVisibility(View.VISIBLE);
        }
        txtName.setText(object.getTitle());
        txtInfo.setText(String.format("%s %s", object.getDate(), object.getTime()));
        txtPrice.setText(String.format("%s元",object.getPrice()));
        // Stadium on the first line, field details on the second; trim strips surrounding
        // whitespace, e.g. an empty stadium name leaves " \n ..." which trims to start at the
        // field name.
        String address=String.format("%s \n %s %s %s", object.getStadium_name(), object.getField_name(), object.getField_type(), object.getField_people());
        txtAddress.setText(address.trim());

        // Only case 0 keeps the action button and enables btnCancel; the other three hide the
        // button and disable btnCancel, and any other status value changes nothing here.
        switch (object.getStatus()){
            case 0:
                txtStatus.setBackgroundResource(R.drawable.vs_ing_bg);
                // The leading "1" is a placeholder that the image span on range 0–1 replaces on
                // screen.
                SpannableStringBuilder s=new SpannableStringBuilder("1进行中");
                ImageSpan is=new ImageSpan(this,R.drawable.battle_state1);
                s.setSpan(is,0,1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                txtStatus.setText(s);
                if(object.getIs_creator()==1){
                    btnRight.setText("取消活动");
                }else{
                    // hasJoin reads the adapters, which may still be empty on first render;
                    // update() recomputes this label when the lists arrive.
                    if(hasJoin()){
                        btnRight.setText("取消报名");
                    }else{
                        btnRight.setText("报名参加");
                    }
                }
                btnCancel.setEnabled(true);
                break;
            case 1:
                txtStatus.setBackgroundResource(R.drawable.vs_success);
                btnRight.setVisibility(View.GONE);
                s=new SpannableStringBuilder("1活动成功");
                is=new ImageSpan(this,R.drawable.battle_state2);
                s.setSpan(is,0,1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                txtStatus.setText(s);
                txtPeople.setTextColor(getResources().getColor(R.color.green));
                btnCancel.setEnabled(false);
                break;
            case 2:
                txtStatus.setBackgroundResource(R.drawable.vs_success);
                s=new SpannableStringBuilder("1已结束");
                txtPeople.setTextColor(getResources().getColor(R.color.green));
                is=new ImageSpan(this,R.drawable.battle_state2);
                s.setSpan(is,0,1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                txtStatus.setText(s);
                btnRight.setVisibility(View.GONE);
                btnCancel.setEnabled(false);
                break;
            case 3:
                txtStatus.setBackgroundResource(R.drawable.vs_failed_bg);
                s=new SpannableStringBuilder("1已取消");
                is=new ImageSpan(this,R.drawable.battle_state3);
                s.setSpan(is,0,1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                txtStatus.setText(s);
                txtPeople.setTextColor(Color.parseColor("#FD644A"));
                btnRight.setVisibility(View.GONE);
                btnCancel.setEnabled(false);
                break;
        }
        // Redraws counts and button state against the model just set.
        update();
    }

    private void getOnline(String id) {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("activity_id",id);
        TaskMethod.ACTIVITY_PLAYER_ONLINE.newRequest(params,this, this).execute();
    }

    private void getOffline(String id){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("activity_id",id);
        TaskMethod.ACTIVITY_PLAYER_OFFLINE.newRequest(params,this, this).execute();
    }

    private void getActivityInfo(String id){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("activity_id",id);
        TaskMethod.ACTIVITY_INFO.newRequest(params,this, this).execute();
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method){
            case ACTIVITY_INFO:
                // Also reached after FIELD_BOOK triggers a reload, replacing mModel with fresh
                // data.
                initializeViews(ModelUtils.getModelFromResponse(result,ActivityModel.class));
                break;
            case ACTIVITY_PLAYER_ONLINE:
                mAdapterOnline.clear();
                mAdapterOnline.addAll(ModelUtils.getModelListFromResponse(result,VsPlayer.class));
                update();
                break;
            case ACTIVITY_PLAYER_OFFLINE:
                mAdapterOffline.clear();
                mAdapterOffline.addAll(ModelUtils.getModelListFromResponse(result,VsPlayer.class));
                SpannableStringBuilder ssb=new SpannableStringBuilder("排队中");
                // "排队中" is 3 chars, so "( " puts a space at index 4; the span 4–5 below swaps that
                // space for the member icon, so 3 queued players read as label, "(", icon, "3)".
                ssb.append("( ").append(String.valueOf(mAdapterOffline.getCount())).append(")");
                ImageSpan is=new ImageSpan(this,R.drawable.list_icon_meb2, ImageSpan.ALIGN_BASELINE);
                ssb.setSpan(is,4,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtOrder.setText(ssb);
                // INVISIBLE hides the queue header and list while keeping their space.
                if(mAdapterOffline.isEmpty()){
                    txtOrder.setVisibility(View.INVISIBLE);
                    panelOrder.setVisibility(View.INVISIBLE);
                }else{
                    txtOrder.setVisibility(View.VISIBLE);
                    panelOrder.setVisibility(View.VISIBLE);
                }
                update();
                break;
            // Joining, withdrawing and promoting change both lists, so both are reloaded; update()
            // runs again as each response lands.
            case ACTIVITY_FOLLOW:
            case ACTIVITY_PLAYER_SETLINE:
                getOnline(String.valueOf(mModel.getActivity_id()));
                getOffline(String.valueOf(mModel.getActivity_id()));
                break;
            case ACTIVITY_PLAYER_DETLETE:
                // Unchecking leaves selection mode through onCheckedChanged, which calls update(),
                // before the fresh lists replace the old positions.
                manager.setChecked(false);
                getOnline(String.valueOf(mModel.getActivity_id()));
                getOffline(String.valueOf(mModel.getActivity_id()));
                break;
            case ACTIVITY_CANCEL:
                // RESULT_OK tells the calling screen that the activity changed.
                setResult(RESULT_OK);
                showSuccess(message);
                break;
            case ACTIVITY_SHARE:
                mShareInfo=ModelUtils.getModelFromResponse(result,ShareInfo.class);
                ShareProvider.share(this,mShareInfo);
                break;
            case FIELD_BOOK:
                // The message is shown through showError and the details are fetched again.
                showError(message);
                getActivityInfo(mActivityId);
                setResult(RESULT_OK);
                break;
        }

    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        switch (method) {
            case ACTIVITY_INFO:
                if (errorcoode == 0) {
                    View content= View.inflate(this,R.layout.empty_view,null);
                    TextView txtNull= (TextView) content.findViewById(R.id.txt_null);
                    txtNull.setCompoundDrawables(null,UIUtil.getDrawableWithBounds(this,R.drawable.pic1),null,null);
                    txtNull.setText("该活动已被禁止");
                    addContentView(content,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    return true;
                }

        }
        return false;
    }

    private void update(){
        // btnOk belongs to selection mode only, so each redraw hides it and onCheckedChanged shows
        // it again.
        btnOk.setVisibility(View.GONE);
        if(mModel!=null){
            SpannableStringBuilder ssb=new SpannableStringBuilder("参加的小伙伴");
            // "参加的小伙伴" is 6 chars, so "( " puts a space at index 7 and the span 7–8 replaces it
            // with the icon; 5 joined with a max of 10 reads as label, "(", icon, "5/10)".
            ssb.append("( ").append(String.valueOf(mAdapterOnline.getCount())).append("/").append(String.valueOf(mModel.getMax())).append(")");
            ImageSpan is=new ImageSpan(this,R.drawable.list_icon_meb2, ImageSpan.ALIGN_BASELINE);
            ssb.setSpan(is,7,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtJoin.setText(ssb);
            txtPeople.setText(String.format("%s/%s人",mAdapterOnline.getCount(),mModel.getMax()));
            // Participants get the join or withdraw button, visible only while status is 0 and
            // labelled by hasJoin; the creator gets btnCancel instead.
            if(mModel.getIs_creator()!=1){
                if(hasJoin()){
                    btnRight.setVisibility(mModel.getStatus()==0?View.VISIBLE:View.GONE);
                    btnRight.setEnabled(true);
                    btnRight.setTag(1);
                    btnRight.setText("取消报名");
                }else{
                    btnRight.setVisibility(mModel.getStatus()==0?View.VISIBLE:View.GONE);
                    btnRight.setEnabled(true);
                    btnRight.setTag(1);
                    btnRight.setText("报名参加");
                }
            }else{
                btnCancel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when the logged-in user's id matches a user id in either the joined or the queued list;
     * TextUtils.equals also counts two nulls as equal.
     */
    private boolean hasJoin() {
        String uid= LoginUtils.getUserId(this);
        for(int i=0,count=mAdapterOnline.getCount();i<count;i++){
            if(TextUtils.equals(uid,mAdapterOnline.getItem(i).getUser_id())){
                return true;
            }
        }
        for(int i=0,count=mAdapterOffline.getCount();i<count;i++){
            if(TextUtils.equals(uid,mAdapterOffline.getItem(i).getUser_id())){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_join:
                // The branch follows the label written by initializeViews or update, so those
                // labels and this comparison must stay in sync.
                if(btnRight.getText().equals("取消报名")){
                    onCancelClick();
                }else{
                    onJoinClick();
                }
                break;
            case R.id.btn_ok:
                StringBuilder stringBuilder=new StringBuilder();
                // Each key is a position in the joined adapter; with positions 0 and 2 checked the
                // builder holds "idA,idC," and the trailing comma is removed below.
                for(int i=0;i<mChecked.size();i++){
                    if(mChecked.valueAt(i)){
                        stringBuilder.append(mAdapterOnline.getItem(mChecked.keyAt(i)).getUser_id()).append(",");
                    }
                }
                // Nothing is sent when no row is checked.
                if(stringBuilder.length()>0){
                    stringBuilder.deleteCharAt(stringBuilder.length()-1);
                    HashMap<String,String> params=new HashMap<String,String>();
                    params.put("activity_id",String.valueOf(mModel.getActivity_id()));
                    params.put("player_id",stringBuilder.toString());
                    TaskMethod.ACTIVITY_PLAYER_DETLETE.newRequest(params, this, this).execute();
                }
                break;
            case R.id.btn_cancel:
                 onCancelClick();
                break;
        }
    }

    /**
     * The creator must confirm before the whole activity is cancelled; a participant with
     * is_creator 0 withdraws at once; any other is_creator value does nothing.
     */
    private void onCancelClick() {
        if(mModel!=null&&mModel.getIs_creator()==1){
            showConfirm("是否取消活动？\n取消后所有人会被踢出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancel();
                }
            });
        }else
            if(mModel!=null&&mModel.getIs_creator()==0){
                cancelJoin();
        }
    }

    /**
     * For the creator the same button leads to the cancel-activity confirmation.
     */
    private void onJoinClick() {
        if (mModel != null && mModel.getIs_creator() == 0) {
            join();
        } else
            if (mModel != null && mModel.getIs_creator() == 1) {
                onCancelClick();
            }

    }

    private void cancel(){
        HashMap<String,String> map=new HashMap<String,String>();
        map.put("activity_id",String.valueOf(mModel.getActivity_id()));
        TaskMethod.ACTIVITY_CANCEL.newRequest(map,this,this).execute();
    }

    private void join(){
        HashMap<String,String> map=new HashMap<String,String>();
        map.put("activity_id",String.valueOf(mModel.getActivity_id()));
        TaskMethod.ACTIVITY_FOLLOW.newRequest(map,this,this).execute();
    }

    private void cancelJoin() {
        HashMap<String,String> map=new HashMap<String,String>();
        map.put("activity_id",String.valueOf(mModel.getActivity_id()));
        TaskMethod.ACTIVITY_FOLLOW.newRequest(map,this,this).execute();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Rebinds all rows so their checkboxes appear or vanish with the new mode.
        mAdapterOnline.notifyDataSetChanged();
        if(isChecked){
            // Selection starts empty on each entry, and btnOk stays disabled until a row is
            // checked.
            mChecked.clear();
            btnRight.setVisibility(View.GONE);
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setEnabled(false);
            btnCancel.setVisibility(View.GONE);
        }else{
            // Leaving selection mode restores the normal buttons; mChecked is only cleared on the
            // next entry.
            update();
        }
    }

    /**
     * Binds queued players; the creator sees an agree button per row that sends
     * ACTIVITY_PLAYER_SETLINE for that player. AdapterOnline builds on this binding.
     */
    private class AdapterOffline extends BaseBeanAdapter<VsPlayer>{
        public AdapterOffline(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView==null){
                // The holder is made once per inflated row and kept in the view's tag so recycled
                // rows skip the lookups.
                convertView =mInflater.inflate(R.layout.item_player_activity,null);
                viewHolder=new ViewHolder();
                viewHolder.imgIcon= (ImageView) convertView.findViewById(R.id.img_icon);
                viewHolder.txtName= (TextView) convertView.findViewById(R.id.txt_name);
                viewHolder.btnAgree= (Button) convertView.findViewById(R.id.btn_agree);
                viewHolder.chkAgree= (CheckBox) convertView.findViewById(R.id.chk_agree);
                // Attached once per row view; it reads the player from the icon's tag, which every
                // bind refreshes, so it opens the player currently shown.
                viewHolder.imgIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("player", (Serializable) v.getTag());
                        ActivityTrans.startActivity((Activity) mInflater.getContext(), PlayerInfoActivity.class,0,bundle);
                    }
                });
                convertView.setTag(viewHolder);
            }
            // Even positions get a translucent dark background and odd ones stay transparent,
            // striping the list.
            if(position%2==1){
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }else {
                convertView.setBackgroundColor(Color.parseColor("#27000000"));
            }
            initializeViews(getItem(position), (ViewHolder) convertView.getTag());
            return convertView;
        }

        private void initializeViews(final VsPlayer object, ViewHolder holder) {
            holder.txtName.setText(object.getUser_name());
            holder.chkAgree.setVisibility(View.GONE);
            PictureLoader.getInstance().loadIcon(object.getImage_url(),holder.imgIcon);
            // INVISIBLE rather than GONE keeps the row layout the same for non-creators.
            holder.btnAgree.setVisibility(mModel!=null&&mModel.getIs_creator()==1?View.VISIBLE:View.INVISIBLE);
            // Replaced on every bind so the click captures the player now in this row.
            holder.btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String,String> params=new HashMap<String,String>();
                    params.put("activity_id",String.valueOf(mModel.getActivity_id()));
                    params.put("player_id",object.getUser_id());
                    TaskMethod.ACTIVITY_PLAYER_SETLINE.newRequest(params, ActivityInfoActivity.this, ActivityInfoActivity.this).execute();
                }
            });
            holder.imgIcon.setTag(object);
        }

        protected class ViewHolder {
            private ImageView imgIcon;
            public TextView txtName;
            private Button btnAgree;
            private CheckBox chkAgree;
        }
    }

    /**
     * Binds joined players on top of the parent's binding: hides the agree button, shows a
     * checkbox in selection mode for every player except the creator, and marks the creator's row
     * with a coloured label.
     */
    private class AdapterOnline extends AdapterOffline {

        public AdapterOnline(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position,convertView,parent);
            final ViewHolder holder= (ViewHolder) view.getTag();
            // Set before restoring the checked state so a recycled row writes to mChecked for its
            // new position; setChecked then fires it only with the value mChecked already holds.
            holder.chkAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(!isChecked){
                        mChecked.delete(position);
                    }else{
                        mChecked.put(position, isChecked);
                    }
                    // btnOk is enabled only while at least one row is selected.
                    btnOk.setEnabled(mChecked.size()>0);
                }
            });
            holder.chkAgree.setChecked(mChecked.get(position));
            holder.btnAgree.setVisibility(View.GONE);
            if(!manager.isChecked()){
                holder.chkAgree.setVisibility(View.GONE);
            }else
                if(mModel!=null&&!TextUtils.equals(mModel.getCreator_id(), getItem(position).getUser_id())){
                    holder.chkAgree.setVisibility(View.VISIBLE);
                }else{
                    holder.chkAgree.setVisibility(View.GONE);
                }
            // Puts a coloured label on the first line with the name below, replacing the plain
            // name the parent set.
            if(mModel!=null&&TextUtils.equals(mModel.getCreator_id(), getItem(position).getUser_id())){
                SpannableStringBuilder s=new SpannableStringBuilder("发起人");
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#d5d271")),0,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.append("\n").append(getItem(position).getUser_name());
                holder.txtName.setText(s);
            }
            return view;
        }
    }
}
