/*
 * Shows one stadium's details and lets the user mark it as a favourite. onCreate reads the stadium
 * name and id from the launching intent. onResume requests STADIUM_INFO with that id and the
 * current GPS position, and keeps requesting on each resume until a parsed response is stored in
 * mStadiumInfo. onSuccess then passes that object to setStadium, which fills the text views, the
 * image pager and the favourite menu icon, and adds a field fragment. The favourite menu item
 * sends STADIUM_FAVORITE, and the local flag and icon change only when that request succeeds.
 */
package cn.ralravan.football.ui.activity.stadium;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Stadium;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.activity.util.PopupwindowImage;
import cn.ralravan.football.ui.adapter.BasePagerAdapter;
import cn.ralravan.football.ui.fragment.FiledFragment;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.football.utils.UIUtil;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashMap;

public class StadiumInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, IRequestCallback {

    private TextView txtInfo;
    private TextView txtName;
    private TextView txtDistance;
    private TextView txtAddress;
    private TextView txtPrice;
    private TextView txtIntro;
    private TextView txtCall;
    private ViewPager mViewPager;
    private ImageAdapter mImageAdapter;
    private TextView imgOnline, imgOffline;
    private MenuItem mMenuItem;

    /**
     * Local favourite state. setStadium sets it from the response (favorite == 1), and each
     * successful STADIUM_FAVORITE flips it.
     */
    private boolean mbFavorite;
    private String mStadium_id;
    private String mStadium;
    /**
     * Stays null until a STADIUM_INFO response parses. It guards the request in onResume and
     * enables the location menu item.
     */
    private Stadium mStadiumInfo;

    private SlidingUpPanelLayout mSlidingUpPanelLayout;

    /**
     * Lets other code holding this activity read or change the sliding panel's state.
     */
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return mSlidingUpPanelLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stadium_info);
        mSlidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        txtInfo = (TextView) findViewById(R.id.txt_info);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtDistance = (TextView) findViewById(R.id.txt_distance);
        txtAddress = (TextView) findViewById(R.id.txt_address);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtCall = (TextView) findViewById(R.id.txt_call);
        imgOffline = (TextView) findViewById(R.id.img_offline);
        imgOnline = (TextView) findViewById(R.id.img_online);
        txtIntro = (TextView) findViewById(R.id.txt_intro);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The pager is kept at a 750:310 width-to-height ratio of the screen width, plus one
        // pixel. For example, 1080 px wide gives 1080*310/750 = 446 by integer division, so the
        // height is 447.
        mViewPager.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels * 310 / 750) + 1;
        mImageAdapter = new ImageAdapter(this);
        // Tapping a page opens the full-size image popup over every loaded URL, starting at the
        // tapped position.
        mImageAdapter.setOnItemClickListener(new BasePagerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(ViewPager mPager, int position) {
                PopupwindowImage.show(StadiumInfoActivity.this, mImageAdapter.getAll(), position);
            }
        });
        mViewPager.setAdapter(mImageAdapter);
        // Both extras are read once. The id is used in every request and passed to the field
        // fragment.
        mStadium = getIntent().getStringExtra("stadium_name");
        mStadium_id = getIntent().getStringExtra("stadium_id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the info has loaded, later resumes send no new request, so returning from the map
        // or a popup does not refetch.
        if (mStadiumInfo == null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", mStadium_id);
            // Formatted as "latitude,longitude". %s prints each value in its string form.
            hashMap.put("gps", String.format("%s,%s", LocationServer.getInstance(this).getLatitude(), LocationServer.getInstance(this).getLontitude()));
            TaskMethod.STADIUM_INFO.newRequest(hashMap, this, this).execute(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favorite, menu);
        // This item is kept for setStadium and the favourite success handler, which both use it,
        // so the menu must exist before those responses are handled.
        mMenuItem = menu.findItem(R.id.action_favorite);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        // The same request is sent whatever the current state. The flag and icon change only in
        // onSuccess.
        if (item.getItemId() == R.id.action_favorite) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", mStadium_id);
            TaskMethod.STADIUM_FAVORITE.newRequest(map, this, this).execute();
        } else if (item.getItemId() == R.id.action_location && mStadiumInfo != null) {
            Bundle bundle = new Bundle();
            // The item does nothing until STADIUM_INFO succeeds and sets mStadiumInfo. The image sent
            // to the map comes from the launching intent, not from the response.
            mStadiumInfo.setImage(getIntent().getStringExtra("stadium_image"));
            bundle.putSerializable("stadium", mStadiumInfo);
            ActivityTrans.startActivity(this, MapStadiumGPSActivity.class, 0, bundle);
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    /**
     * Called only from onSuccess, with mStadiumInfo as its argument.
     */
    private void setStadium(Stadium stadium) {
        txtName.setText(stadium.getName());
        txtCall.setText(String.format("电话:%s", stadium.getMobile()));
        txtCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly instead of opening the dialer. On Android
                // this needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + stadium.getMobile()));
                startActivity(intent);
            }
        });
        txtDistance.setText(String.format("%skm", stadium.getDistance()));
        // Appends the response's picture URLs to the pager adapter.
        mImageAdapter.addAll(stadium.getPic());
        txtPrice.setText(String.format("%s元/2小时", stadium.getPrice()));
        txtIntro.setText(stadium.getIntro());
        imgOffline.setVisibility(stadium.getOffline() == 1 ? View.VISIBLE : View.GONE);
        imgOnline.setVisibility(stadium.getOnline() == 1 ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the notice's space in the layout when the notice is
        // empty.
        txtInfo.setVisibility(TextUtils.isEmpty(stadium.getNotify()) ? View.INVISIBLE : View.VISIBLE);
        txtInfo.setText(stadium.getNotify());
        SpannableStringBuilder text = new SpannableStringBuilder("地址：").append(stadium.getAddress());
        // Indices 0 to 3 cover exactly the three-character label "地址：", so only the label is bold
        // and white. The address that follows keeps the view's own style.
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        txtAddress.setText(text);
        // Reads mStadiumInfo rather than the parameter. Here they are the same object.
        mbFavorite = mStadiumInfo.getFavorite() == 1;
        mMenuItem.setIcon(!mbFavorite ? R.drawable.title_icon_fav_dis : R.drawable.title_icon_fav);
        // The favourite item is made visible here, once stadium data exists.
        mMenuItem.setVisible(true);
        showFragment(R.id.frame, FiledFragment.newInstance(mStadium_id, mStadium), null);
        // A true "field_id" boolean extra opens the sliding panel fully, so the field list is
        // shown at once.
        if (getIntent().getBooleanExtra("field_id", false))
            mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PopupwindowImage.show(this, mImageAdapter.getAll(), position);
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method) {
            case STADIUM_INFO:
                // If the response cannot be parsed, nothing is shown and mStadiumInfo stays null,
                // so the next onResume requests again.
                mStadiumInfo = ModelUtils.getModelFromResponse(result, Stadium.class);
                if (mStadiumInfo != null)
                    setStadium(mStadiumInfo);
                break;
            case STADIUM_FAVORITE:
                // setResult(RESULT_OK) tells the launching screen that the favourite state
                // changed.
                mbFavorite = !mbFavorite;
                setResult(RESULT_OK);
                mMenuItem.setIcon(!mbFavorite ? R.drawable.title_icon_fav_dis : R.drawable.title_icon_fav);
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        switch (method) {
            case STADIUM_INFO:
                // Only error code 0 is handled. It overlays a full-screen empty view with a
                // "stadium not open" message on top of the existing layout. Every other code, and
                // every other method, falls through to default and does nothing here.
                if (errorcoode == 0) {
                    View view = View.inflate(this, R.layout.empty_view, null);
                    TextView txtNull = (TextView) view.findViewById(R.id.txt_null);
                    txtNull.setCompoundDrawables(null, UIUtil.getDrawableWithBounds(this, R.drawable.pic2), null, null);
                    txtNull.setText("悲催，这个球场暂不营业");
                    addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            default:
                break;
        }
        return false;
    }

    /**
     * Pager adapter over image URL strings.
     */
    private class ImageAdapter extends BasePagerAdapter<String> {

        public ImageAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_pic, parent, false);
            }
            // The URL is loaded into the first child of the item layout, so item_pic's root must
            // be a ViewGroup whose first child is an ImageView.
            PictureLoader.getInstance().loadImage(getItem(position), (ImageView) ((ViewGroup) convertView).getChildAt(0));
            return convertView;
        }
    }

}
