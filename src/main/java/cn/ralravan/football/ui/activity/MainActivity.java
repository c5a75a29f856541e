/*
 * Hosts the app's home screen inside a drawer layout. onCreate builds a toolbar with a centered
 * title and a custom home indicator, then wires the drawer toggle and finds the side-menu views.
 * It also opens an extra screen when asked by the "tab" extra and puts a MainFragment in the
 * frame. Each onResume either requests the home message count (when logged in) or installs an
 * empty MessageCount, then refreshes the side-menu user header. The count reaches setMessage
 * through onSuccess, which updates the toolbar indicator badge, the menu badge and a leading
 * MainFragment.
 */
package cn.ralravan.football.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.MessageCount;
import cn.ralravan.football.net.model.login.LoginStatus;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.stadium.StadiumActivity;
import cn.ralravan.football.ui.activity.team.ActivityCreateTeamActivity;
import cn.ralravan.football.ui.activity.team.NearTeamActivity;
import cn.ralravan.football.ui.activity.vs.ActivityVsCreateActivity;
import cn.ralravan.football.ui.activity.vs.VsListActivity;
import cn.ralravan.football.ui.fragment.ActivityUserCenterFragment;
import cn.ralravan.football.ui.fragment.MainFragment;
import cn.ralravan.football.ui.fragment.MessageFragment;
import cn.ralravan.football.ui.fragment.SettingFragment;
import cn.ralravan.football.ui.fragment.UserProfileFragment;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.lib.view.BadgeView;

import java.lang.reflect.Method;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		IRequestCallback {

	private ActionBarDrawerToggle mDrawerToggle;

	private ViewGroup mViewLeftMenu;

	private BadgeView mBadgeView;

	private DrawerLayout mDrawerLayout;
	private View txtMessage;
	/**
	 * Home indicator drawable whose mCount is rewritten by setMessage; created once and
	 * reinstalled on each count change.
	 */
	private DrawerArrowDrawableToggle mDrawerArrowDrawableToggle;

	private ImageView mimgIcon;

	private ImageView mimgGrade;

	private TextView mtxtInfo;

	private TextView mtxtName;

	/**
	 * Latest count passed to setMessage; null until the first onResume has run.
	 */
	private MessageCount mMessageCount;

	public MessageCount getMessageCount() {
		return mMessageCount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started here and stopped in onDestroy, so the location service spans the activity's
		// whole lifetime.
		LocationServer.getInstance(this).start();
		setContentView(R.layout.activity_mian_left);
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar);
		setSupportActionBar(toolbar);
		// Must exist before setHomeDrawable runs below. The toggle assigned next must also exist,
		// because setHomeDrawable acts on mDrawerToggle.
		mDrawerArrowDrawableToggle = new DrawerArrowDrawableToggle();
		mDrawerToggle = new ActionBarDrawerToggle(this,
				mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer),
				toolbar, R.drawable.title_menu_normal,
				R.drawable.title_menu_normal) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
		ActionBar actionBar = getSupportActionBar();
		// The header views, badge view and MainFragment are only set up when a support action bar
		// exists. updateUser and setMessage, run from onResume, dereference those fields.
		if (actionBar != null) {

			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowCustomEnabled(true);

			mTextView = (TextView) LayoutInflater.from(this).inflate(
					R.layout.title_view, null);

			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
					Gravity.CENTER);
			actionBar.setCustomView(mTextView, lp);

			setHomeDrawable(mDrawerArrowDrawableToggle);
			mTextView.setText(getTitle());

			mBadgeView = new BadgeView(this, txtMessage = findViewById(R.id.btn_menu_message));
			mimgGrade = (ImageView) findViewById(R.id.img_grade);
			mtxtInfo = (TextView) findViewById(R.id.txt_info);
			mtxtName = (TextView) findViewById(R.id.txt_name);
			mimgIcon = (ImageView) findViewById(R.id.img_icon);
			mViewLeftMenu = (ViewGroup) findViewById(R.id.ll_slider_menu);
			findViewById(R.id.btn_menu_home).setSelected(true);
			LocationServer.getInstance(this).addGps();

			// The tab extra is read only on first creation, not after recreation. 1 opens
			// messages, 2 the user center, 3 settings, and any other value opens nothing.
			// startFragment launches a separate ShowFragment screen (or login), so MainFragment is
			// still placed below.
			if (savedInstanceState == null) {
				int show = getIntent().getIntExtra("tab", 0);

				switch (show) {
				case 1:
					startFragment(MessageFragment.class);
					break;
				case 2:
					startFragment(ActivityUserCenterFragment.class);
					break;
				case 3:
					startFragment(SettingFragment.class);
					break;
				default:
					break;
				}
			}

			// Runs on every creation, including recreation, so the frame always starts with a
			// fresh MainFragment.
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.frame, new MainFragment());
			transaction.commit();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button press to open or close the drawer before normal menu
		// handling.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged-out users get a fresh MessageCount so both badges reflect the empty model instead
		// of a stale count.
		if (LoginUtils.isLogined(this)) {
			TaskMethod.HOME_COUNT.newRequest(null, this, this).execute(1);
		} else {
			setMessage(new MessageCount());
		}
		updateUser();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocationServer.getInstance(this).stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Creating a team and creating a match both need a logged-in user; otherwise the login
		// screen opens with request code 1000.
		case R.id.btn_create:
			if (LoginUtils.isLogined(this)) {
				startActivityByClass(ActivityCreateTeamActivity.class);
			} else {
				ActivityTrans.startActivity(this, ActivityLoginActivity.class,
						1000);
			}
			break;
		case R.id.btn_book:
			startActivityByClass(StadiumActivity.class);
			break;
		case R.id.btn_organize:
			startActivityByClass(VsListActivity.class);
			break;
		case R.id.btn_fight:
			if (LoginUtils.isLogined(this)) {
				startActivityByClass(ActivityVsCreateActivity.class);
			} else {
				ActivityTrans.startActivity(this, ActivityLoginActivity.class,
						1000);
			}
			break;
		case R.id.btn_search:
			startActivityByClass(NearTeamActivity.class);
			break;
		// The main-page button and the drawer entry share one path: close the drawer, then open
		// the user center (which itself checks login).
		case R.id.btn_mine:
		case R.id.btn_menu_mine:
			setSelectMenu(R.id.btn_menu_mine);
			mDrawerLayout.closeDrawers();
			startFragment(ActivityUserCenterFragment.class);
			break;
		case R.id.ll_user:
			setSelectMenu(v.getId());
			mDrawerLayout.closeDrawers();
			startFragment(UserProfileFragment.class);
			break;
		case R.id.btn_menu_home:
			setSelectMenu(v.getId());
			mDrawerLayout.closeDrawers();
			break;
		// Unlike the other drawer entries, this one does not call setSelectMenu.
		case R.id.btn_menu_message:
			mDrawerLayout.closeDrawers();
			startFragment(MessageFragment.class);
			break;
		case R.id.btn_menu_setting:
			setSelectMenu(v.getId());
			mDrawerLayout.closeDrawers();
			startFragment(SettingFragment.class);
			break;
		}
	}

	/**
	 * Puts a new MainFragment back into the frame and marks the home entry as selected.
	 */
	public void showMain() {
		setSelectMenu(R.id.btn_menu_home);
		showFragment(R.id.frame, new MainFragment(), null);
	}

	public void updateUser() {
		// Logged out: shows a login prompt, hides the info line and grade, and uses the
		// placeholder avatar.
		if (!LoginUtils.isLogined(this)) {
			mtxtName.setText("请登录");
			mtxtInfo.setVisibility(View.GONE);
			mimgGrade.setVisibility(View.GONE);
			mimgIcon.setImageResource(R.drawable.headimg_nologin);
		} else {
			mtxtInfo.setVisibility(View.VISIBLE);
			mimgGrade.setVisibility(View.VISIBLE);
			mtxtName.setText(LoginUtils.getUsername(this));
			mtxtInfo.setText(String.format("年龄:%s  位置:%s",
					LoginUtils.getAge(this), LoginStatus.getRoleText(LoginUtils.getGoodAt(this))));
			// Star values 0 to 4 map to menu_rank1 to menu_rank5; for example star 2 shows
			// menu_rank3. Any other value, including negatives, falls back to menu_rank5.
			switch (LoginUtils.getStar(this)) {
			case 0:
				mimgGrade.setImageResource(R.drawable.menu_rank1);
				break;
			case 1:
				mimgGrade.setImageResource(R.drawable.menu_rank2);
				break;
			case 2:
				mimgGrade.setImageResource(R.drawable.menu_rank3);
				break;
			case 3:
				mimgGrade.setImageResource(R.drawable.menu_rank4);
				break;
			case 4:
				mimgGrade.setImageResource(R.drawable.menu_rank5);
				break;
			default:
				mimgGrade.setImageResource(R.drawable.menu_rank5);
				break;
			}
			PictureLoader.getInstance().loadIcon(LoginUtils.getImage(this), mimgIcon);
		}
	}

	private void setSelectMenu(int id) {
	}

	/**
	 * When logged in, the fragment class travels as a Serializable under "fragment" together with
	 * this activity's "sub_tab" extra (default 0), and ShowFragment is started with request code
	 * 0. Otherwise the login screen opens with request code 1000.
	 */
	private void startFragment(Class<? extends Fragment> clazz) {
		if (LoginUtils.isLogined(this)) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("fragment", clazz);
			bundle.putInt("sub_tab", getIntent().getIntExtra("sub_tab", 0));
			ActivityTrans.startActivity(this, ShowFragment.class, 0, bundle);
		} else {
			ActivityTrans.startActivity(this, ActivityLoginActivity.class,
					1000);
		}
	}

	@Override
	public void onBackPressed() {
		// Asks before leaving. Only the negative button, labeled with R.string.ok, finishes the
		// activity; the positive one, labeled cancel, just dismisses the dialog.
		new AlertDialog.Builder(this).setMessage("退出应用?")
				.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setPositiveButton(R.string.cancel, null).show();
	}

	@Override
	public void onPreExe(TaskMethod task) {

	}

	/**
	 * Draws the menu bitmap centered in its bounds and, when mCount is positive, a red circle at
	 * the bitmap's top-right corner holding the count in white text.
	 */
	private class DrawerArrowDrawableToggle extends Drawable {

		/**
		 * Unread message count shown on the icon; zero or negative hides the circle.
		 */
		private int mCount = 0;

		private Paint mNoticePaint = new Paint();

		private Paint mPathPaint = new Paint();

		private float mfCenterX, mfCenterY, mfTextWidth = 0f, mfRectRadius = 0f;

		private Bitmap mBitmap;

		public DrawerArrowDrawableToggle() {

			mBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.title_icon_menu);
			mNoticePaint.setAntiAlias(true);
			mNoticePaint.setDither(true);
			mPathPaint.setAntiAlias(true);
			mPathPaint.setDither(true);
			mPathPaint.setStyle(Paint.Style.FILL);
			mNoticePaint.setTextAlign(Paint.Align.CENTER);
			mPathPaint.setColor(Color.RED);
			mNoticePaint.setTextSize(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 12,
					getResources().getDisplayMetrics()));
		}

		@Override
		public void draw(Canvas canvas) {
			// Centers the bitmap: on a 96-wide canvas a 48-wide bitmap gets left offset 24, and
			// the same rule applies vertically.
			int nLeft = (canvas.getWidth() - mBitmap.getWidth()) / 2;
			int nTop = (canvas.getHeight() - mBitmap.getHeight()) / 2;
			canvas.drawBitmap(mBitmap, nLeft, nTop, mPathPaint);
			if (mCount > 0) {
				measure();
				canvas.drawCircle(mfCenterX + nLeft, mfCenterY + nTop,
						mfTextWidth, mPathPaint);
				mNoticePaint.setColor(Color.WHITE);
				Paint.FontMetrics fm = mNoticePaint.getFontMetrics();
				// The baseline sits at centerY + (bottom - top) / 2 - bottom, which centers the
				// glyph box vertically on the circle's center.
				float nMarginHeight = fm.bottom - fm.top;
				// The actual number is drawn, so 150 prints as "150" even though the circle is
				// sized for "99+".
				canvas.drawText(String.valueOf(mCount), mfCenterX + nLeft,
						mfCenterY + nTop + nMarginHeight / 2f - fm.bottom,
						mNoticePaint);
			}

		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

		/**
		 * The radius is half the width of "99+" plus 2 px, so the circle is the same size for
		 * every count. The center is placed one radius in from the bitmap's right and top edges.
		 * Example: if "99+" measures 20 px, the radius is 12, and on a 48-wide bitmap the center
		 * is (36, 12).
		 */
		private void measure() {
			mfTextWidth = mNoticePaint.measureText("99+");
			mfTextWidth *= 0.5f;
			mfTextWidth += 2f;
			mfCenterX = mBitmap.getWidth() - mfTextWidth;
			mfCenterY = mfTextWidth;
		}

	}

	@Override
	public void onSuccess(TaskMethod task, Object response, String json) {
		// Only HOME_COUNT responses are handled; other tasks are ignored.
		switch (task) {
		case HOME_COUNT:
			MessageCount messageCount = ModelUtils.getModelFromResponse(response, MessageCount.class);
			setMessage(messageCount);
			break;
		}
	}
	
	private void setMessage(MessageCount messageCount) {
		// The drawable's count is set before it is reinstalled, so the toolbar redraws with the
		// new badge.
		mDrawerArrowDrawableToggle.mCount = messageCount.getMessage();
		mMessageCount = messageCount;
		setHomeDrawable(mDrawerArrowDrawableToggle);
		// Takes the first fragment the manager reports and forwards the count only if it is a
		// MainFragment.
		Fragment fragment = getSupportFragmentManager().getFragments().get(0);
		if (fragment instanceof MainFragment) {
			((MainFragment)fragment).setMessage(messageCount);
		}
		// The drawer's message button badge shows the exact count when positive and is hidden
		// otherwise.
		if (messageCount.getMessage() > 0) {
			mBadgeView.setText(String.valueOf(messageCount.getMessage()));
			mBadgeView.show();
		} else {
			mBadgeView.hide();
		}
	}

	@Override
	public boolean onError(TaskMethod task, int code, String message) {
		return false;
	}

	private void setHomeDrawable(Drawable drawable) {
		// The toggle's indicator setter is not public, so it is called reflectively
		try {
			Method method = ActionBarDrawerToggle.class.getDeclaredMethod(
					"setActionBarUpIndicator",
					new Class[] { Drawable.class, int.class });
			method.setAccessible(true);
			method.invoke(mDrawerToggle, new Object[] { drawable, 0 });
			mDrawerToggle.setHomeAsUpIndicator(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
