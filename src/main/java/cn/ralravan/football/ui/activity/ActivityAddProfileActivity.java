/*
 * Screen for completing the user's profile. A name is required; height and a preferred position
 * are optional. Submitting sends one USER_UPDATE request with this activity as the callback, and
 * success closes the screen and calls gotoMain. The "pass_info" menu item skips the form and
 * leaves the same way without saving anything.
 */
package cn.ralravan.football.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;

import java.util.HashMap;

public class ActivityAddProfileActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {

    private MenuItem mMenuItem;
    private EditText txtUser;
    private EditText txtHeight;
    private LinearLayoutCompat ll;
    private Spinner spnGoodAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_profile);
        setTitle("完善个人资料");
        txtUser = (EditText) findViewById(R.id.txt_user);
        txtHeight = (EditText) findViewById(R.id.txt_height);
        ll = (LinearLayoutCompat) findViewById(R.id.ll);
        spnGoodAt= (Spinner) findViewById(R.id.txt_confirm);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        // The selected index is sent as "role", so this order sets the codes: 0 前锋, 1 中场, 2 后卫, 3
        // 门将. Reordering the array changes what is stored.
        spnGoodAt.setAdapter(new ArrayAdapter<String>(this,R.layout.simple_item_1,new String[]{"前锋","中场","后卫","门将"}));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                profile();
                break;
        }
    }

    private void profile(){
        String name=txtUser.getText().toString();
        if (TextUtils.isEmpty(name)){
            // The request is not sent while the name is empty; the error shows on the field
            // instead.
            txtUser.setError(getString(R.string.user_name_empty));
            return;
        }
        HashMap<String,String> params=new HashMap<>();
        params.put("user_name",name);
        // Height is sent as raw text, possibly empty, without a numeric check.
        params.put("height",txtHeight.getText().toString());
        params.put("role",String.valueOf(spnGoodAt.getSelectedItemPosition()));
        // Passing this activity as the callback sends the outcome to onSuccess or onError below.
        TaskMethod.USER_UPDATE.newRequest(params,this,this).execute();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops items from piling up, because this runs each time the menu is
        // prepared.
        menu.clear();
        getMenuInflater().inflate(R.menu.pass, menu);
        mMenuItem = menu.findItem(R.id.pass_info);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== R.id.pass_info){
            // Skipping leaves by the same route as a successful save, but no request is sent.
            finish();
            gotoMain();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String rawData) {
        finish();
        gotoMain();
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        // No navigation happens on error, so the form stays open for another try.
        return false;
    }
}
