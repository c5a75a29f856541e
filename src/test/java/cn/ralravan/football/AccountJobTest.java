/*
 * Robolectric tests that drive the account, user-centre, message, push, settings and drawer
 * screens against the test server. Each test sets up server state through call and params,
 * launches activities, works their views with type, tap, pick and answer, and follows the screens
 * they start with follow and show. The helpers build on one another. registered makes a user who
 * is not logged in. joinRequest leaves a team creator logged in with one pending join request, and
 * openFirstMessage opens that request. mLogout is the only instance state, and it is set through
 * EventBus only while staleSessionClearsKeyPostsLogoutAndOpensLogin has this object registered.
 */
package cn.ralravan.football;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Logout;
import cn.ralravan.football.net.model.MessageModel;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.net.model.TeamInfo;
import cn.ralravan.football.net.model.base.ListModel;
import cn.ralravan.football.net.model.login.LoginStatus;
import cn.ralravan.football.ui.activity.*;
import cn.ralravan.football.ui.activity.setting.*;
import cn.ralravan.football.ui.activity.stadium.*;
import cn.ralravan.football.ui.activity.team.*;
import cn.ralravan.football.ui.activity.util.*;
import cn.ralravan.football.ui.activity.vs.*;
import cn.ralravan.football.ui.fragment.*;
import cn.ralravan.football.utils.LoginUtils;
import com.igexin.sdk.PushManager;
import de.greenrobot.event.EventBus;

/** Accounts, user centre, messages, push, settings, session expiry and the drawer main screen. */
public class AccountJobTest extends BaseJobTest {
    private Logout mLogout;

    /**
     * EventBus subscriber; it is only called between the register and unregister calls in the
     * stale-session test.
     */
    public void onEvent(Logout logout) {
        mLogout = logout;
    }

    /** Registers a user (password 123456) without logging in; returns the mobile. */
    private static String registered() {
        // The code request comes first so that captchaFor has a captcha for this mobile when
        // REGISTER is sent.
        String mobile = newMobile();
        call(TaskMethod.GET_CODE, params("mobile", mobile, "type", "0"));
        call(TaskMethod.REGISTER, params("mobile", mobile, "password", "123456", "captcha", server.captchaFor(mobile)));
        return mobile;
    }

    private static LoginStatus profile() {
        return (LoginStatus) call(TaskMethod.USER_PROFILE, params());
    }

    /** A new user's team and another new user's request to join it; the team's creator is logged in. */
    private static String joinRequest() {
        // The owner is logged in first, so CREATE_TEAM and TEAM_MYLIST run as the owner and index
        // 0 is read from the owner's own teams.
        String owner = loginNewUser().getMobile();
        call(TaskMethod.CREATE_TEAM, params("name", "晨风队"));
        String team = ((Team) list(TaskMethod.TEAM_MYLIST)[0]).getTeam_id();
        // A second new user makes TEAM_JOIN a request from someone else, which the message tests
        // later find in the owner's message list.
        loginNewUser();
        call(TaskMethod.TEAM_JOIN, params("team_id", team));
        // Logs the owner back in and saves the session, so screens launched afterwards show the
        // owner's messages and badge.
        LoginUtils.saveUserInfo((LoginStatus) call(TaskMethod.LOGIN, params("mobile", owner, "password", "123456")), app());
        return team;
    }

    private static Object[] list(TaskMethod m) {
        // Every list call sends type 1. The list comes back as plain objects for the caller to
        // cast.
        return ((ListModel<?>) call(m, params("type", "1"))).getList();
    }

    private static int members(String team) {
        return ((TeamInfo) call(TaskMethod.TEAM_INFO, params("team_id", team))).getCount();
    }

    private static MessageModel firstMessage() {
        // Looks up the first message of the list, then fetches its details by id, so agree and
        // refuse results are read back from the server.
        return (MessageModel) call(TaskMethod.MESSAGE_INFO, params("msg_id", ((MessageModel) list(TaskMethod.USER_MESSAGE_LIST)[0]).getMsg_id()));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the main-thread work that was posted, so the click's direct effects can be seen at
        // once. Results that arrive later are awaited by the callers with waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and returns the intent of the activity the host asked for. */
    private static Intent opens(Activity host, int id) {
        tap(host, id);
        // Returns the next started intent that has not been consumed yet, or null when the tap
        // started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> cls, Intent intent) {
        // Compares only the target class name, not extras or flags.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private static void toast(String text) {
        // Polls instead of reading once, because these toasts appear only after a server reply.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ActivityMainTabActivity onMine(ActivityMainTabActivity main) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
        waitUntil(() -> main.findViewById(R.id.ll_setting) != null);
        return main;
    }

    /** The ShowFragment the host opened, once its fragment is shown. */
    private static ShowFragment show(Activity host) {
        ShowFragment show = follow(host, ShowFragment.class);
        // Also waits for the fragment to be attached to R.id.frame after the activity is created.
        waitUntil(() -> show.getSupportFragmentManager().findFragmentById(R.id.frame) != null);
        return show;
    }

    /** Opens the list the host asked for, clicks the row and hands the result back to the host. */
    private static void pick(Activity host, Class<? extends Activity> cls, int row) {
        // Takes the host's next started intent and launches the picker with it, so the picker gets
        // the same extras.
        Intent asked = shadowOf(host).getNextStartedActivity();
        Activity picker = launch(cls, asked);
        ((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, row, row);
        // Hands the picker's result code and intent back to the host's shadow, as if the picker
        // had finished and returned.
        shadowOf(host).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void answer(Activity host, Intent data) {
        // Answers with RESULT_OK. Each call uses up one started intent, so two calls answer two
        // requests in order.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginFromUserCentreStoresSessionAndUploadsPushToken() {
        // The user is registered through the API, so only the login itself goes through the UI.
        String mobile = registered();
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // The welcome screen finishes itself and starts the main tab screen.
        waitUntil(welcome::isFinishing);
        ActivityMainTabActivity main = onMine(follow(welcome, ActivityMainTabActivity.class));
        assertEquals("请登录", text(main, R.id.txt_name));
        tap(main, R.id.txt_name);
        ActivityLoginActivity login = follow(main, ActivityLoginActivity.class);
        type(login, R.id.txt_user, mobile);
        type(login, R.id.txt_pwd, "123456");
        tap(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        assertEquals(mobile, LoginUtils.getMobile(app()));
        assertTrue(LoginUtils.isLogined(app()));
        // The push client id must match the uuid stored at login and, once uploaded, the user's
        // push token.
        assertEquals(PushManager.getInstance().getClientid(app()), server.uuidFor(mobile));
        waitUntil(() -> server.tokenFor(mobile) != null);
        assertEquals(PushManager.getInstance().getClientid(app()), server.tokenFor(mobile));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsServerMessageForWrongPassword() {
        ActivityLoginActivity login = launch(ActivityLoginActivity.class);
        tap(login, R.id.btn_login);
        // An empty mobile is caught before the password and before any request is sent.
        assertEquals(login.getString(R.string.user_name_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.txt_user, registered());
        // A password made only of spaces counts as empty.
        type(login, R.id.txt_pwd, "  ");
        tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.txt_pwd, "654321");
        tap(login, R.id.btn_login);
        // A wrong password reaches the server and its message shows as a toast. The screen stays
        // open and no session is saved.
        toast("用户名或密码错误");
        assertFalse(login.isFinishing() || LoginUtils.isLogined(app()));
    }

    @Test
    public void registerWithCaptchaAgreementAndCountdown() {
        ActivityLoginActivity login = launch(ActivityLoginActivity.class);
        tap(login, R.id.btn_regist);
        RegistActivity reg = follow(login, RegistActivity.class);
        TextView agree = (TextView) reg.findViewById(R.id.txt_agree);
        ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
        assertNotNull(follow(reg, WebViewActivity.class).getIntent().getStringExtra("url"));
        String mobile = newMobile();
        type(reg, R.id.txt_user, mobile);
        tap(reg, R.id.btn_getcode);
        waitUntil(() -> !reg.findViewById(R.id.btn_getcode).isEnabled());
        // The countdown starts at 60 and shows the seconds left on the button.
        assertEquals("60", text(reg, R.id.btn_getcode));
        type(reg, R.id.txt_code, server.captchaFor(mobile));
        type(reg, R.id.txt_pwd, "123456");
        tap(reg, R.id.btn_regist);
        // Registering through the UI also logs the user in and goes on to the add-profile screen.
        waitUntil(() -> LoginUtils.isLogined(app()));
        follow(reg, ActivityAddProfileActivity.class);
        assertEquals(mobile, profile().getMobile());
        // Sixty one-second steps of the main looper use up the countdown. After that the button
        // shows its idle label and is enabled again.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("获取", text(reg, R.id.btn_getcode));
        assertTrue(reg.findViewById(R.id.btn_getcode).isEnabled());
    }

    @Test
    public void registerRejectsBadMobileAndOffersLoginForKnownMobile() {
        RegistActivity reg = launch(RegistActivity.class);
        // A seven-digit number fails the local mobile check and shows a toast, with no request.
        type(reg, R.id.txt_user, "1380000");
        tap(reg, R.id.btn_getcode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.txt_user, registered());
        tap(reg, R.id.btn_getcode);
        // A mobile that is already registered gets a dialog. Its positive button opens login and
        // finishes the register screen.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        follow(reg, ActivityLoginActivity.class);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void addProfileNeedsNameSavesNameHeightAndRoleOrIsSkipped() {
        loginNewUser();
        ActivityAddProfileActivity add = launch(ActivityAddProfileActivity.class);
        tap(add, R.id.btn_submit);
        // Without a name, submit puts an error on the name field instead of sending.
        assertEquals(add.getString(R.string.user_name_empty), ((TextView) add.findViewById(R.id.txt_user)).getError().toString());
        type(add, R.id.txt_user, "飞翼");
        type(add, R.id.txt_height, "178");
        ((Spinner) add.findViewById(R.id.txt_confirm)).setSelection(2);
        tap(add, R.id.btn_submit);
        waitUntil(add::isFinishing);
        follow(add, ActivityMainTabActivity.class);
        LoginStatus me = profile();
        // One joined string checks the name, the height and spinner position 2 stored as role.
        assertEquals("飞翼 178 2", me.getUser_name() + " " + me.getHeight() + " " + me.getRole());
        ActivityAddProfileActivity skip = launch(ActivityAddProfileActivity.class);
        // The skip menu item goes straight to the main screen without saving.
        skip.onOptionsItemSelected(new RoboMenuItem(R.id.pass_info));
        follow(skip, ActivityMainTabActivity.class);
    }

    @Test
    public void forgotPasswordChecksMobileAndCodeThenResetsAndLogsIn() {
        String mobile = registered();
        ActivityLoginActivity login = launch(ActivityLoginActivity.class);
        tap(login, R.id.btn_forget);
        ForgetActivity forget = follow(login, ForgetActivity.class);
        // A fresh mobile is unknown to the server, so the code request is refused with a toast.
        type(forget, R.id.txt_user, newMobile());
        tap(forget, R.id.btn_getcode);
        toast("该手机号尚未注册");
        type(forget, R.id.txt_user, mobile);
        tap(forget, R.id.btn_getcode);
        waitUntil(() -> !forget.findViewById(R.id.btn_getcode).isEnabled());
        // A wrong code is refused by the server, and the screen stays open.
        type(forget, R.id.txt_code, "000000");
        tap(forget, R.id.btn_regist);
        toast("验证码错误");
        type(forget, R.id.txt_code, server.captchaFor(mobile));
        tap(forget, R.id.btn_regist);
        waitUntil(forget::isFinishing);
        ActivityResetActivity reset = follow(forget, ActivityResetActivity.class);
        type(reset, R.id.txt_pwd, "888888");
        // The mismatch is caught locally and shown as an error on the confirm field.
        type(reset, R.id.txt_confirm, "888889");
        tap(reset, R.id.btn_submit);
        assertEquals("两次密码不一致", ((TextView) reset.findViewById(R.id.txt_confirm)).getError().toString());
        type(reset, R.id.txt_confirm, "888888");
        tap(reset, R.id.btn_submit);
        waitUntil(reset::isFinishing);
        follow(reset, ActivityMainTabActivity.class);
        assertEquals(mobile, LoginUtils.getMobile(app()));
        // Logging in through the API with the new password checks that the reset reached the
        // server.
        call(TaskMethod.LOGIN, params("mobile", mobile, "password", "888888"));
    }

    /** The settings screen, from the user centre of a new logged-in user. */
    private static ShowFragment settings() {
        loginNewUser();
        ActivityMainTabActivity main = onMine(launch(ActivityMainTabActivity.class));
        tap(main, R.id.ll_setting);
        return show(main);
    }

    @Test
    public void changePasswordFromSettingsChecksConfirmationAndOldPassword() {
        ShowFragment settings = settings();
        tap(settings, R.id.txt_modify);
        ActivityModifyActivity modify = follow(settings, ActivityModifyActivity.class);
        // The old password goes in txt_user. 111111 is refused below, and 123456 is accepted.
        type(modify, R.id.txt_user, "111111");
        type(modify, R.id.txt_pwd, "654321");
        type(modify, R.id.txt_confirm, "654320");
        tap(modify, R.id.btn_submit);
        assertEquals("两次密码不一致", ((TextView) modify.findViewById(R.id.txt_confirm)).getError().toString());
        type(modify, R.id.txt_confirm, "654321");
        tap(modify, R.id.btn_submit);
        toast("原密码错误");
        type(modify, R.id.txt_user, "123456");
        tap(modify, R.id.btn_submit);
        waitUntil(modify::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        call(TaskMethod.LOGIN, params("mobile", LoginUtils.getMobile(app()), "password", "654321"));
    }

    @Test
    public void feedbackFromSettingsRefusesEmptyThenSends() {
        ShowFragment settings = settings();
        tap(settings, R.id.txt_feedback);
        FeedActivity feed = follow(settings, FeedActivity.class);
        tap(feed, R.id.btn_submit);
        assertEquals(feed.getString(R.string.content_empty), ShadowToast.getTextOfLatestToast());
        type(feed, R.id.txt_pwd, "希望增加夜场");
        // Six characters typed leave 194, so the limit is 200.
        assertEquals("还能输入194个字", text(feed, R.id.txt_feed_hint));
        tap(feed, R.id.btn_submit);
        waitUntil(feed::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsAboutProtocolAndLogout() {
        ShowFragment settings = settings();
        tap(settings, R.id.txt_about);
        // The about screen must show a version label somewhere in its view tree.
        assertTrue(texts(follow(settings, AboutActivity.class).getWindow().getDecorView()).contains("版本"));
        tap(settings, R.id.txt_protocol);
        assertNotNull(follow(settings, WebViewActivity.class).getIntent().getStringExtra("url"));
        tap(settings, R.id.btn_logout);
        waitUntil(settings::isFinishing);
        assertFalse(LoginUtils.isLogined(app()));
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertOpens(ActivityMainTabActivity.class, main);
        // Logout goes back to the main screen with CLEAR_TOP, so the screens above it are dropped.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void userCentreShowsProfileBadgeAndOpensRows() {
        // joinRequest leaves the owner logged in with one join request, which is what makes the
        // badge show 1.
        joinRequest();
        call(TaskMethod.USER_UPDATE, params("height", "181", "role", "1"));
        ActivityMainTabActivity main = onMine(launch(ActivityMainTabActivity.class));
        // Waits until the message row shows its label with the count 1 and the player field is
        // filled.
        waitUntil(() -> texts(main.findViewById(R.id.ll_message)).equals("我的消息\n1\n") && !text(main, R.id.txt_player).isEmpty());
        assertEquals(LoginUtils.getUsername(app()), text(main, R.id.txt_name));
        // The three fields are joined with bars, so one assertion covers the position for role 1,
        // height 181 and the third count.
        assertEquals(" 中场 |181|1", text(main, R.id.txt_position) + "|" + text(main, R.id.txt_player) + "|" + text(main, R.id.txt_vs));
        tap(main, R.id.img_team);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupwindowImage);
        // Each row is paired by index with the fragment class expected in the started intent's
        // fragment extra.
        int[] rows = {R.id.ll_team, R.id.txt_position, R.id.ll_message, R.id.ll_vs, R.id.ll_order, R.id.ll_activity, R.id.ll_setting};
        Class<?>[] pages = {TeamMyFragment.class, UserProfileFragment.class, MessageFragment.class, TabMyVsListFragment.class,
                TabOrderListFragment.class, TabActivityListFragment.class, SettingFragment.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(pages[i], opens(main, rows[i]).getSerializableExtra("fragment"));
        }
        // After logout the order row opens login instead of its list.
        LoginUtils.logout(app());
        assertOpens(ActivityLoginActivity.class, opens(main, R.id.ll_order));
    }

    @Test
    public void editProfileWithYearAndAvatarKeepsStoredRole() {
        loginNewUser();
        // Role 2 is set on the server and saved locally before the edit screen opens, so the save
        // below must keep it.
        call(TaskMethod.USER_UPDATE, params("role", "2"));
        LoginUtils.saveUserInfo(profile(), app());
        ActivityMainTabActivity main = onMine(launch(ActivityMainTabActivity.class));
        tap(main, R.id.txt_position);
        ShowFragment edit = show(main);
        tap(edit, R.id.ll_year);
        // Row 90 of the year list comes back as birthday 1990 in the check below.
        pick(edit, YearChoiceActivity.class, 90);
        type(edit, R.id.txt_height, "176");
        type(edit, R.id.txt_name, "小飞侠");
        tap(edit, R.id.img_team);
        // The avatar sheet is the first child of the dialog content, and its first entry picks
        // from the album.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("从相册选取", ((TextView) sheet.getChildAt(0)).getText().toString());
        sheet.getChildAt(0).performClick();
        // Two answers follow: the album picture's uri, then a 40x40 bitmap in the data extra.
        // Together they must leave the profile with an image url.
        answer(edit, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        answer(edit, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        tap(edit, R.id.btn_create);
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        LoginStatus me = profile();
        assertEquals("小飞侠 1990 2 176", me.getUser_name() + " " + me.getBirthday() + " " + me.getRole() + " " + me.getHeight());
        assertFalse(me.getImage_url().isEmpty());
        assertEquals("小飞侠", LoginUtils.getUsername(app()));
    }

    @Test
    public void editProfileChecksYearAndHeightAndPicksPosition() {
        loginNewUser();
        // Opened directly, with the fragment class as the extra and no year set yet.
        ShowFragment edit = launch(ShowFragment.class, new Intent().putExtra("fragment", UserProfileFragment.class));
        waitUntil(() -> edit.findViewById(R.id.btn_create) != null);
        // A new profile shows the default position before anything is picked.
        assertEquals("前锋", text(edit, R.id.txt_good_at));
        tap(edit, R.id.btn_create);
        // Saving without a year is refused with a toast before anything else is checked.
        assertEquals("请设置出生年份", ShadowToast.getTextOfLatestToast());
        tap(edit, R.id.ll_good_at);
        // Row 3 of the choice list sets the position shown next.
        pick(edit, ChoiceActivity.class, 3);
        assertEquals("门将", text(edit, R.id.txt_good_at));
        tap(edit, R.id.ll_year);
        pick(edit, YearChoiceActivity.class, 95);
        // A height of 99 is refused as too small even with a year set, and the screen stays open.
        type(edit, R.id.txt_height, "99");
        tap(edit, R.id.btn_create);
        assertEquals("身高过小，请输入真实身高", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /** The logged-in user's messages from the user centre, and the first one opened. */
    private static ShowFragment[] openFirstMessage() {
        ActivityMainTabActivity main = onMine(launch(ActivityMainTabActivity.class));
        tap(main, R.id.ll_message);
        ShowFragment list = show(main);
        ListView lv = (ListView) list.findViewById(android.R.id.list);
        // Waits until the list has loaded and shows the join request made by joinRequest.
        waitUntil(() -> lv.getAdapter() != null && texts(lv).contains("申请加入球队「晨风队」"));
        // The first data row comes after the header views, so its position equals the header
        // count.
        int pos = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        ShowFragment info = show(list);
        waitUntil(() -> !text(info, R.id.txt_time).isEmpty());
        return new ShowFragment[]{list, info};
    }

    @Test
    public void messagesAgreeToJoinRequest() {
        String team = joinRequest();
        ShowFragment[] s = openFirstMessage();
        type(s[1], R.id.edt_message, "欢迎");
        tap(s[1], R.id.btn_agree);
        waitUntil(s[1]::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s[1]).getResultCode());
        // Agreeing adds the requester: the team grows from 1 to 2 members, and the message records
        // is_agree 1.
        assertEquals(2, members(team));
        assertEquals(1, firstMessage().getIs_agree());
        // Hands the detail's result back to the list, which then reloads with the heading for
        // viewed messages first.
        shadowOf(s[0]).receiveResult(s[1].getIntent(), Activity.RESULT_OK, null);
        waitUntil(() -> texts(s[0].findViewById(android.R.id.list)).startsWith("已查看的消息"));
    }

    @Test
    public void messagesRefuseWithReasonThenDeleteByLongPress() {
        String team = joinRequest();
        ShowFragment[] s = openFirstMessage();
        type(s[1], R.id.edt_message, "人满了");
        tap(s[1], R.id.btn_refuse);
        waitUntil(s[1]::isFinishing);
        // Refusing keeps one member. The message stores is_agree 2 and the reason typed above.
        assertEquals(1, members(team));
        assertEquals("2 人满了", firstMessage().getIs_agree() + " " + firstMessage().getReason());
        ListView lv = (ListView) s[0].findViewById(android.R.id.list);
        // The long press goes straight to the listener at the first data row's position. The
        // positive button of the confirm dialog deletes it.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, lv.getHeaderViewsCount(), 0);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> list(TaskMethod.USER_MESSAGE_LIST).length == 0);
        // An empty adapter holds only the header and footer views.
        waitUntil(() -> lv.getAdapter().getCount() == lv.getHeaderViewsCount() + lv.getFooterViewsCount());
    }

    @Test
    public void pushClientIdUploadsTokenAndPayloadNotifiesToMessages() {
        String mobile = loginNewUser().getMobile();
        // Starting push uploads the client id as the logged-in user's token.
        PushManager.getInstance().initialize(app());
        waitUntil(() -> server.tokenFor(mobile) != null);
        // An empty device token clears the stored token, so the broadcast below has to upload it
        // again.
        call(TaskMethod.ADD_TOKEN, params("os", "1", "device_token", ""));
        assertNull(server.tokenFor(mobile));
        String clientId = PushManager.getInstance().getClientid(app()), action = "com.igexin.sdk.action.cn.ralravan.football";
        // Action 10002 carries a client id, which the receiver uploads as the token.
        app().sendBroadcast(new Intent(action).putExtra("action", 10002).putExtra("clientid", clientId));
        waitUntil(() -> clientId.equals(server.tokenFor(mobile)));

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Action 10001 carries a JSON payload. Without an aps object, no notification with id 1 is
        // posted.
        app().sendBroadcast(new Intent(action).putExtra("action", 10001).putExtra("payload", "{\"alert\":\"无aps\"}".getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(1));
        // With aps.alert set, notification 1 is posted with the alert as its title, and its intent
        // opens the message fragment.
        app().sendBroadcast(new Intent(action).putExtra("action", 10001).putExtra("payload", "{\"aps\":{\"alert\":\"你有一条新消息\"}}".getBytes()));
        waitUntil(() -> shadowOf(nm).getNotification(1) != null);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("你有一条新消息", shadowOf(n).getContentTitle().toString());
        ShowFragment shown = launch(ShowFragment.class, shadowOf(n.contentIntent).getSavedIntent());
        waitUntil(() -> shown.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MessageFragment);
    }

    @Test
    public void staleSessionClearsKeyPostsLogoutAndOpensLogin() {
        // The session is stored by hand, then LOGOUT ends it on the server while the app still
        // counts as logged in.
        LoginStatus st = (LoginStatus) call(TaskMethod.LOGIN, params("mobile", registered(), "password", "123456"));
        LoginUtils.setUserId(app(), st.getUser_id());
        LoginUtils.setUserKey(app(), st.getSession_id());
        call(TaskMethod.LOGOUT, params());
        assertTrue(LoginUtils.isLogined(app()));
        // Registered only for this test; the finally block unregisters so other tests get no
        // events.
        EventBus.getDefault().register(this);
        try {
            ActivityMainTabActivity main = launch(ActivityMainTabActivity.class);
            // The main screen's first request meets the ended session. The app then clears the
            // stored key, posts a Logout event and starts login.
            waitUntil(() -> mLogout != null);
            assertFalse(LoginUtils.isLogined(app()));
            assertOpens(ActivityLoginActivity.class, shadowOf(main).getNextStartedActivity());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void drawerMainLoggedOutAsksLoginAndOpensOpenScreens() {
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> main.findViewById(R.id.btn_book) != null);
        assertEquals("请登录", text(main, R.id.txt_name));
        // While logged out, each of these buttons opens login.
        for (int id : new int[]{R.id.btn_create, R.id.btn_fight, R.id.btn_menu_setting, R.id.btn_menu_message}) {
            assertOpens(ActivityLoginActivity.class, opens(main, id));
        }
        tap(main, R.id.btn_book);
        follow(main, StadiumActivity.class);
        tap(main, R.id.btn_organize);
        follow(main, VsListActivity.class);
        tap(main, R.id.btn_search);
        follow(main, NearTeamActivity.class);
        // Back asks for confirmation before leaving, and in this dialog the negative button is the
        // one that finishes the activity.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出应用?", shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerMainLoggedInShowsUserBadgeAndOpensScreens() {
        joinRequest();
        // Role 3 must appear at the end of the info line as its position label.
        call(TaskMethod.USER_UPDATE, params("role", "3"));
        LoginUtils.saveUserInfo(profile(), app());
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> texts((View) main.findViewById(R.id.btn_menu_message).getParent()).equals("我的消息\n1\n"));
        assertEquals(LoginUtils.getUsername(app()), text(main, R.id.txt_name));
        assertEquals("新消息：1", text(main, R.id.txt_message));
        assertTrue(text(main, R.id.txt_info).endsWith("位置:门将"));
        tap(main, R.id.btn_create);
        follow(main, ActivityCreateTeamActivity.class);
        tap(main, R.id.btn_fight);
        follow(main, ActivityVsCreateActivity.class);
        int[] ids = {R.id.btn_menu_mine, R.id.btn_menu_message, R.id.btn_menu_setting};
        Class<?>[] pages = {ActivityUserCenterFragment.class, MessageFragment.class, SettingFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tap(main, ids[i]);
            // Each menu button opens a ShowFragment whose frame holds the matching fragment class.
            assertEquals(pages[i], show(main).getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        }
    }
}
