package cn.ralravan.football.ui.activity.vs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.BaseActivity;

/**
 * Screen built on activity_vs_create with team, stadium, name, info and price fields. Only the
 * submit button is wired to this click listener.
 */
public class ActivityVsActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtTeam;
    private TextView txtSelectStadium;
    private TextView txtName;
    private TextView txtStadium;
    private TextView txtInfo;
    private TextView txtPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vs_create);
        txtTeam = (TextView) findViewById(R.id.txt_team);
        txtSelectStadium = (TextView) findViewById(R.id.txt_select_stadium);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtStadium = (TextView) findViewById(R.id.txt_stadium);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtInfo = (TextView) findViewById(R.id.txt_info);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
