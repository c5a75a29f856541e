/*
 * Robolectric tests for the match screens (约战) and the event screens (活动), both the normal flows
 * and the rule and error paths. Each test first builds its data through `call` with a
 * `TaskMethod`, acting as whichever user is logged in at that moment; `loginNewUser` and
 * `LoginUtils.saveUserInfo` switch that user between steps. It then opens screens with
 * `launch`/`go`, clicks views, polls with `waitUntil` until the UI or a fresh server answer
 * settles, and asserts on both. `next` takes each started Intent in turn, so screen hops must be
 * checked in the order the app starts them.
 */
package cn.ralravan.football;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.*;
import cn.ralravan.football.net.model.login.LoginStatus;
import cn.ralravan.football.ui.activity.*;
import cn.ralravan.football.ui.activity.stadium.*;
import cn.ralravan.football.ui.activity.team.ActivityTeamInfoActivity;
import cn.ralravan.football.ui.activity.util.ShareActivity;
import cn.ralravan.football.ui.activity.vs.*;
import cn.ralravan.football.ui.widget.TeamWidget;
import cn.ralravan.football.utils.*;

/** Matches (vs) and events (activities). A tall screen shows every row of the lists used. */
@Config(qualifiers = "h1000dp")
public class VsJobTest extends BaseJobTest {

    // ---- jobs

    @Test
    public void matchTabListsMatchesByTeamSizeAndOpensOne() {
        // The match is dated five days ahead, and its team name carries the user id, so `rowWith`
        // can tell this row apart from other users' rows.
        loginNewUser();
        String[] t = newTeam("闪电");
        newMatch(t[1], "5-1-1", 5);
        ActivityMainTabActivity main = mainTab("约赛");
        FragmentTabHost host = view(main, android.R.id.tabhost);
        // Switching to another tab and back means the final check only passes if the match list
        // still shows the team's row after the fragment is swapped out and in again.
        host.setCurrentTabByTag("球场");
        waitUntil(() -> true);
        host.setCurrentTabByTag("约赛");
        // The fragment is looked up again on every poll, because the tab switch can replace the
        // fragment under `fragment_conainer`.
        waitUntil(() -> rowWith(list(main.getSupportFragmentManager().findFragmentById(R.id.fragment_conainer).getView()), t[0]) != null);
        assertTrue(texts(openMatch(R.id.rbt_3, t[0]).findViewById(R.id.view_vs)).contains("东湖球场"));
    }

    /**
     * Away side: the home team creates a match, a second user's team accepts it directly through
     * the net layer, and a third user joins that away team.
     */
    @Test
    public void matchAwayPlayerJoinsAndLeavesAndGetsBothButtonsBack() {
        loginNewUser();
        String[] home = newTeam("流星");
        String vs = newMatch(home[1], "2-0-3", 5);
        LoginStatus c = loginNewUser();
        String away = newTeam("彗星")[1];
        // The away team's accept needs an order id, so an order is first requested from `PAY_INFO`
        // for the same match, field and day.
        Order o = (Order) call(TaskMethod.PAY_INFO, params("vs_id", vs, "field_id", "2-0-3", "day", day(5), "pay_type", "4"));
        call(TaskMethod.VS_ACCEPT, params("vs_id", vs, "team_id", away, "order_id", o.getPay_id(), "visiting_clothes", "4"));
        // The user who joins here stays logged in afterwards, so the clicks below act as a member
        // of the away team only.
        joinTeam(loginNewUser(), c, away);
        VsInfoActivity info = openMatch(R.id.rbt_11, home[0]);
        ViewGroup side = view(info, R.id.hls_team_2);
        Button up = view(info, R.id.btn_team_1), down = view(info, R.id.btn_team_2);
        waitUntil(() -> side.getChildCount() == 1);
        down.performClick();
        // Joining one side hides the other side's button (checked next), and leaving brings it
        // back (checked at the end).
        waitUntil(() -> side.getChildCount() == 2 && "取消参战".contentEquals(down.getText()));
        assertFalse(up.isShown());
        down.performClick();
        waitUntil(() -> side.getChildCount() == 1);
        assertEquals("我要参战", down.getText().toString());
        assertTrue(up.isShown());
    }

    @Test
    public void matchWithoutTeamsOpensAndItsLogosDoNothing() {
        loginNewUser();
        // The teams are removed only in the local model passed as the extra. The logo clicks then
        // have no team to open, and no activity may start.
        VsModel m = match(newMatch(newTeam("无双")[1], "5-1-3", 5));
        m.setTeams(null);
        VsInfoActivity info = launch(VsInfoActivity.class, new Intent().putExtra("vs", m));
        info.findViewById(R.id.img_left).performClick();
        info.findViewById(R.id.img_right).performClick();
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void matchInfoJoinAndLeaveASideShareAndOpenTeamAndPlayer() {
        LoginStatus a = loginNewUser();
        String[] t = newTeam("猎豹");
        String vs = newMatch(t[1], "5-0-1", 5);
        LoginStatus b = loginNewUser();
        // `joinTeam` ends with `b` logged in, so the clicks below are `b`'s, not the creator's.
        joinTeam(b, a, t[1]);
        VsInfoActivity info = openMatch(R.id.rbt_9, t[0]);
        ViewGroup side = view(info, R.id.hls_team_1);
        Button up = view(info, R.id.btn_team_1);
        waitUntil(() -> side.getChildCount() == 1);
        up.performClick();
        waitUntil(() -> side.getChildCount() == 2 && "取消参战".contentEquals(up.getText()));
        assertTrue(ids(players(vs).getUp_list()).contains(b.getUser_id()));
        up.performClick();
        waitUntil(() -> side.getChildCount() == 1 && "我要参战".contentEquals(up.getText()));
        assertFalse(ids(players(vs).getUp_list()).contains(b.getUser_id()));

        shadowOf(info).clickMenuItem(R.id.action_share);
        assertTrue(shared(info).contains(t[0]));
        info.findViewById(R.id.img_left).performClick();
        assertEquals(t[1], next(info, ActivityTeamInfoActivity.class).getSerializableExtra("team_id"));
        // After leaving, the side's single child is clicked; the opened player screen must receive
        // a `player` extra.
        side.getChildAt(0).performClick();
        assertTrue(next(info, PlayerInfoActivity.class).hasExtra("player"));
    }

    @Test
    public void matchCreatorRemovesAPlayerAndCancelsTheMatch() {
        LoginStatus a = loginNewUser();
        String[] t = newTeam("飓风");
        String vs = newMatch(t[1], "5-0-2", 5);
        LoginStatus b = loginNewUser();
        joinTeam(b, a, t[1]);
        call(TaskMethod.VS_JOIN, params("vs_id", vs, "team_id", t[1]));
        LoginUtils.saveUserInfo(a, app());
        VsInfoActivity info = openMatch(R.id.rbt_9, t[0]);
        waitUntil(() -> ((ViewGroup) view(info, R.id.hls_team_1)).getChildCount() == 2);
        // `chk_up_manager` turns on remove mode. The GridView holding the removable players is
        // searched through the whole window, not inside `hls_team_1`.
        info.findViewById(R.id.chk_up_manager).performClick();
        // One-element array, so the polling lambda can store the row it finds: lambdas may only
        // capture effectively final locals.
        View[] row = new View[1];
        waitUntil(() -> (row[0] = rowWith(find(info.getWindow().getDecorView(), v -> v instanceof GridView), b.getUser_name())) != null);
        row[0].findViewById(R.id.btn_remove).performClick();
        // The check uses the server's list: one up player is left once `b` is removed.
        waitUntil(() -> players(vs).getUp_list().length == 1);

        info.findViewById(R.id.btn_cancel).performClick();
        confirm();
        waitUntil(() -> "约战已取消，退款1~5日到达".equals(ShadowToast.getTextOfLatestToast()));
        // The status is read back from `VS_INFO` after the confirm dialog and the toast.
        assertEquals(2, match(vs).getStatus());
    }

    @Test
    public void createMatchPaidPublishesIt() {
        loginNewUser();
        String name = newTeam("烈火")[0];
        ActivityOrderInfoActivity order = orderForNewMatch(newMatchForm());
        // `PayTask.sResultStatusForTests` is a static hook read when paying; the unpaid tests pay
        // without setting it.
        PayTask.sResultStatusForTests = "9000";
        pay(order);
        ShowFragment done = go(order, ShowFragment.class);
        assertTrue(texts(done.findViewById(R.id.frame)).contains("滨江体育中心"));
        VsModel vs = rows(TaskMethod.USER_VS_LIST, VsModel.class, "type", "1")[0];
        assertEquals(name, vs.getTeams()[0].getTeam_name());
        // Both values come from the choices in `orderForNewMatch`: the level bar pushed to 170 and
        // a tap on `img_03`, which is expected to be stored as home shirt 2.
        assertEquals("高级", vs.getLevelDesc());
        assertEquals(2, vs.getHome_clothes());

        done.findViewById(R.id.btn_share).performClick();
        assertTrue(shared(done).contains(name));
        shadowOf(done).clickMenuItem(R.id.action_complete);
        next(done, ActivityMainTabActivity.class);
    }

    @Test
    public void acceptMatchPaidJoinsTheAwayTeam() {
        loginNewUser();
        String[] home = newTeam("海啸");
        String vs = newMatch(home[1], "2-0-1", 5);
        loginNewUser();
        String away = newTeam("雷霆")[0];
        ActivityOrderInfoActivity order = orderForAccept(home[0]);
        PayTask.sResultStatusForTests = "9000";
        pay(order);
        ShowFragment done = go(order, ShowFragment.class);
        assertTrue(texts(done.findViewById(R.id.frame)).contains("滨江体育中心"));
        VsModel m = match(vs);
        assertEquals(1, m.getStatus());
        assertEquals(away, m.getTeams()[1].getTeam_name());
        // A visiting shirt of 4 comes from the tap on `img_05` in `orderForAccept`.
        assertEquals(4, m.getVisiting_clothes());
        done.findViewById(R.id.btn_share).performClick();
        next(done, ShareActivity.class);
    }

    @Test
    public void myMatchesListsRunningAndFailedAndAddsAMatch() {
        loginNewUser();
        String team = newTeam("旋风")[1];
        newMatch(team, "2-1-1", 6);
        call(TaskMethod.VS_CACEL, params("vs_id", newMatch(team, "2-1-2", 6)));
        ActivityMainTabActivity main = mainTab("我的");
        main.findViewById(R.id.ll_vs).performClick();
        ShowFragment my = go(main, ShowFragment.class);
        clickRow(() -> my.findViewById(R.id.frame), "10:00-12:00");
        // The opened match must show "约战中" as its state, while the failed tab below must show
        // "约战失败".
        assertTrue(texts(go(my, VsInfoActivity.class).findViewById(R.id.view_vs)).contains("约战中"));
        my.findViewById(R.id.rbt_failed).performClick();
        waitUntil(() -> rowWith(list(my.findViewById(R.id.frame)), "14:00-16:00") != null);
        assertTrue(texts(my.findViewById(R.id.frame)).contains("约战失败"));
        shadowOf(my).clickMenuItem(R.id.action_add);
        go(my, ActivityVsCreateActivity.class);
    }

    @Test
    public void olderMatchShellsOpen() {
        loginNewUser();
        String[] t = newTeam("山岳");
        newMatch(t[1], "5-1-4", 5);
        VsListActivity list = launch(VsListActivity.class);
        ((RadioGroup) list.findViewById(R.id.rdg_people)).check(R.id.rbt_3);
        clickRow(() -> list.findViewById(R.id.frame), t[0]);
        go(list, VsInfoActivity.class);
        launch(ActivityVsActivity.class).findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void newEventWithTeamDateAndPlace() {
        loginNewUser();
        String title = newTeam("晨光")[0] + "常规训练";
        ActivityActionNewActivity form = newEventForm();
        waitUntil(() -> title.equals(((EditText) view(form, R.id.edt_action)).getText().toString()));
        form.findViewById(R.id.rbt_activity).performClick();
        type(form, R.id.edt_stadium, "人民公园");
        form.findViewById(R.id.btn_date).performClick();
        // The date picker is a popup window, not part of the form's views, so the search starts at
        // the newest popup's content view.
        find(shadowOf(app()).getLatestPopupWindow().getContentView(), v -> v instanceof Button && "确定".contentEquals(((Button) v).getText())).performClick();
        publish(form, "10");
        ShowFragment done = go(form, ShowFragment.class);
        assertTrue(texts(done.findViewById(R.id.frame)).contains("人民公园"));
        ActivityModel e = rows(TaskMethod.ACTIVITY_LIST, ActivityModel.class, "type", "1")[0];
        assertEquals(title, e.getTitle());
        assertEquals("10", e.getMax());
        assertEquals(LocalDate.now().toString(), e.getDate());
        done.findViewById(R.id.btn_share).performClick();
        next(done, ShareActivity.class);
    }

    @Test
    public void newEventAtAStadiumFieldSlot() {
        loginNewUser();
        ActivityActionNewActivity form = newEventForm();
        type(form, R.id.edt_action, "周末约球");
        publish(form, "6");
        StadiumInfoActivity stadium = pickStadium(go(form, StadiumSelectActivity.class), "滨江体育中心");
        // Table row 1 is picked. The test expects that field's name to contain "副场".
        pickSlot(stadium, 1);
        Button book = view(stadium, R.id.btn_book);
        assertEquals("立即发布", book.getText().toString());
        book.performClick();
        go(stadium, ShowFragment.class);
        ActivityModel e = rows(TaskMethod.ACTIVITY_LIST, ActivityModel.class, "type", "1")[0];
        assertEquals("周末约球", e.getTitle());
        assertEquals("滨江体育中心", e.getStadium_name());
        assertTrue(e.getField_name().contains("副场"));
    }

    @Test
    public void myEventJoinAndCancelJoinAndShare() {
        loginNewUser();
        String title = "夜跑" + LoginUtils.getUserId(app()), id = newEvent(title, "5");
        LoginStatus b = loginNewUser();
        call(TaskMethod.ACTIVITY_FOLLOW, params("activity_id", id));
        ActivityInfoActivity info = openEvent(title);
        Button join = view(info, R.id.btn_join);
        waitUntil(() -> "取消报名".contentEquals(join.getText()));
        join.performClick();
        waitUntil(() -> "报名参加".contentEquals(join.getText()));
        assertFalse(online(id).contains(b.getUser_id()));
        join.performClick();
        waitUntil(() -> "取消报名".contentEquals(join.getText()));
        assertTrue(online(id).contains(b.getUser_id()));
        shadowOf(info).clickMenuItem(R.id.action_share);
        // The share title must equal the event title exactly, not just contain it.
        assertEquals(title, shared(info));
    }

    @Test
    public void myEventCreatorManagesPlayersAndCancels() {
        LoginStatus a = loginNewUser();
        String title = "周赛" + a.getUser_id(), id = newEvent(title, "2"), other = newEvent("月赛" + a.getUser_id(), "5");
        LoginStatus b = loginNewUser();
        call(TaskMethod.ACTIVITY_FOLLOW, params("activity_id", id));
        LoginStatus c = loginNewUser();
        call(TaskMethod.ACTIVITY_FOLLOW, params("activity_id", id));
        LoginUtils.saveUserInfo(a, app());
        ActivityInfoActivity info = openEvent(title);
        ListView on = view(info, R.id.panel_join), queue = view(info, R.id.panel_order);
        waitUntil(() -> rowWith(on, b.getUser_name()) != null && rowWith(queue, c.getUser_name()) != null);
        info.findViewById(R.id.chk_down_manager).performClick();
        // The checkbox is fetched before manage mode has shown it. The wait below holds until the
        // click on `chk_down_manager` makes it visible.
        View box = rowWith(on, b.getUser_name()).findViewById(R.id.chk_agree);
        waitUntil(box::isShown);
        box.performClick();
        info.findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> !online(id).contains(b.getUser_id()) && rowWith(on, b.getUser_name()) == null);
        // Agreeing to `c` from the queue must move `c` into the server's online list.
        rowWith(queue, c.getUser_name()).findViewById(R.id.btn_agree).performClick();
        waitUntil(() -> online(id).contains(c.getUser_id()));

        ActivityInfoActivity monthly = openEvent("月赛" + a.getUser_id());
        Button cancel = view(monthly, R.id.btn_join);
        // For the creator the join button reads "取消活动". Confirming it closes the screen with
        // `RESULT_OK`, and the server status reads 3.
        waitUntil(() -> "取消活动".contentEquals(cancel.getText()));
        cancel.performClick();
        confirm();
        waitUntil(monthly::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(monthly).getResultCode());
        assertEquals(3, ((ActivityModel) call(TaskMethod.ACTIVITY_INFO, params("activity_id", other))).getStatus());
    }

    @Test
    public void cancelledEventOffersNoJoin() {
        LoginStatus a = loginNewUser();
        String title = "晨练" + a.getUser_id(), id = newEvent(title, "5");
        LoginStatus b = loginNewUser();
        call(TaskMethod.ACTIVITY_FOLLOW, params("activity_id", id));
        LoginUtils.saveUserInfo(a, app());
        call(TaskMethod.ACTIVITY_CANCEL, params("activity_id", id));
        LoginUtils.saveUserInfo(b, app());
        ActivityInfoActivity info = openEvent(title);
        // Waiting for two rows makes sure the player list has loaded before checking that the
        // button is hidden.
        waitUntil(() -> ((ListView) view(info, R.id.panel_join)).getCount() == 2);
        assertFalse(info.findViewById(R.id.btn_join).isShown());
    }

    // ---- rules and error paths

    @Test
    public void matchRulesTeamNeededLoginFirstAndMembersOnly() {
        loginNewUser();
        ActivityMainTabActivity main = mainTab("约赛");
        addFromTab(main, R.id.action_vs);
        waitUntil(() -> "您还没有创建球队".equals(ShadowToast.getTextOfLatestToast()));
        // `getNextStartedActivity` also consumes the Intent, so a null here means the menu action
        // started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        String[] t = newTeam("骑士");
        newMatch(t[1], "5-0-3", 5);
        openMatch(R.id.rbt_9, t[0]).findViewById(R.id.img_right).performClick();
        assertEquals("你是主队队员，不能应战", ShadowToast.getTextOfLatestToast());

        loginNewUser();
        openMatch(R.id.rbt_9, t[0]).findViewById(R.id.btn_team_1).performClick();
        waitUntil(() -> "你还不是该球队的队员".equals(ShadowToast.getTextOfLatestToast()));

        LoginUtils.logout(app());
        VsInfoActivity guest = openMatch(R.id.rbt_9, t[0]);
        guest.findViewById(R.id.btn_team_1).performClick();
        next(guest, ActivityLoginActivity.class);
    }

    @Test
    public void createMatchUnpaidFailsAndRetries() {
        loginNewUser();
        newTeam("暴雨");
        ActivityVsCreateActivity create = newMatchForm();
        ActivityOrderInfoActivity order = orderForNewMatch(create);
        pay(order);
        ShowFragment failed = go(order, ShowFragment.class);
        assertTrue(texts(failed.findViewById(R.id.frame)).contains("发起约战失败"));
        assertEquals(0, rows(TaskMethod.USER_VS_LIST, VsModel.class, "type", "1").length);
        failed.findViewById(R.id.btn_try).performClick();
        next(failed, ActivityVsCreateActivity.class);
        // The retry reuses the first `create` instance, which still holds its shirt, level and
        // agreement choices. `next` only checked that a new form was started.
        ActivityOrderInfoActivity again = orderForNewMatch(create);
        PayTask.sResultStatusForTests = "9000";
        pay(again);
        go(again, ShowFragment.class);
        assertEquals(1, rows(TaskMethod.USER_VS_LIST, VsModel.class, "type", "1").length);
    }

    @Test
    public void acceptMatchUnpaidFailsAndRetriesTheAccept() {
        loginNewUser();
        String[] home = newTeam("冰川");
        String vs = newMatch(home[1], "2-0-2", 5);
        loginNewUser();
        newTeam("极光");
        ActivityOrderInfoActivity order = orderForAccept(home[0]);
        pay(order);
        ShowFragment failed = go(order, ShowFragment.class);
        assertTrue(texts(failed.findViewById(R.id.frame)).contains("应战失败"));
        assertEquals(0, match(vs).getStatus());
        failed.findViewById(R.id.btn_try).performClick();
        assertTrue(texts(go(failed, VsJoinActivity.class).findViewById(R.id.txt_stadium)).contains("滨江体育中心"));
    }

    @Test
    public void newEventInputChecksAndFailedCreateRetries() {
        loginNewUser();
        ActivityActionNewActivity form = newEventForm();
        // With the topic empty, the first toast must be about the topic. `publish` has already
        // ticked `chk_agree`, so later submits click only `btn_book`, because ticking again would
        // untick it.
        publish(form, "10");
        assertEquals("请输入活动话题", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_action, "友谊赛");
        // The people count must be within 1..50. 99999999999 is above `int`'s maximum of
        // 2147483647, yet it must give the same message as 51.
        String[][] checks = {{"0", "请输入大于0的人数"}, {"51", "输入的人数不得大于50"}, {"99999999999", "输入的人数不得大于50"}};
        for (String[] check : checks) {
            type(form, R.id.edt_people, check[0]);
            form.findViewById(R.id.btn_book).performClick();
            assertEquals(check[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(form).getNextStartedActivity());

        form.findViewById(R.id.rbt_activity).performClick();
        type(form, R.id.edt_people, "50");
        form.findViewById(R.id.btn_book).performClick();
        // `rbt_activity` with no place typed in leads to the failure page. The retry reopens the
        // form, and the test then carries on with the same form instance.
        ShowFragment failed = go(form, ShowFragment.class);
        assertTrue(texts(failed.findViewById(R.id.frame)).contains("活动失败"));
        failed.findViewById(R.id.btn_try).performClick();
        next(failed, ActivityActionNewActivity.class);
        form.findViewById(R.id.rbt_stadium).performClick();
        type(form, R.id.edt_people, "6");
        form.findViewById(R.id.btn_book).performClick();
        StadiumInfoActivity stadium = pickStadium(go(form, StadiumSelectActivity.class), "滨江体育中心");
        pickSlot(stadium, 1);
        stadium.findViewById(R.id.btn_book).performClick();
        go(stadium, ShowFragment.class);
        assertEquals("友谊赛", rows(TaskMethod.ACTIVITY_LIST, ActivityModel.class, "type", "1")[0].getTitle());
    }

    @Test
    public void myEventsEmptyViewFindsStadiumsAndBannedEventIsShownAsSuch() {
        loginNewUser();
        ActivityMainTabActivity main = mainTab("我的");
        main.findViewById(R.id.ll_activity).performClick();
        ShowFragment my = go(main, ShowFragment.class);
        waitUntil(() -> my.findViewById(R.id.btn_find) != null && my.findViewById(R.id.btn_find).isShown());
        my.findViewById(R.id.btn_find).performClick();
        next(my, StadiumActivity.class);

        String id = newEvent("赌球之夜", "5");
        ActivityInfoActivity info = launch(ActivityInfoActivity.class, new Intent().putExtra("activity_id", id));
        waitUntil(() -> texts(info.getWindow().getDecorView()).contains("该活动已被禁止"));
    }

    // ---- helpers: made-up data, through the app's net layer

    private static String day(int plus) {
        // `LocalDate.toString` gives the ISO year-month-day form, the format these tests send as
        // `day`.
        return LocalDate.now().plusDays(plus).toString();
    }

    private static String idOf(ShareInfo share) {
        // Takes the text after the last '/' of the share URL as the id; for "a/b/42" that is "42".
        // With no '/', `lastIndexOf` gives -1, so the whole URL comes back.
        return share.getUrl().substring(share.getUrl().lastIndexOf('/') + 1);
    }

    /** A team of the logged-in user: {name, id}. */
    private static String[] newTeam(String prefix) {
        // The user id is appended so names differ per logged-in user, which keeps `rowWith` text
        // searches unique.
        String name = prefix + LoginUtils.getUserId(app());
        call(TaskMethod.CREATE_TEAM, params("name", name));
        Team[] teams = rows(TaskMethod.TEAM_MYLIST, Team.class, "type", "1");
        // Takes the last team in `TEAM_MYLIST` as the new one. An empty list throws
        // `ArrayIndexOutOfBoundsException`.
        return new String[]{name, teams[teams.length - 1].getTeam_id()};
    }

    /** A match of the logged-in captain's team on a field slot ("stadium-field-column") in plus days. */
    private static String newMatch(String team, String field, int plus) {
        // The create call needs an order id, so an order for the same field and day is fetched
        // first. The match id is then cut from the returned share URL.
        Order o = (Order) call(TaskMethod.PAY_INFO, params("field_id", field, "day", day(plus), "pay_type", "3"));
        return idOf((ShareInfo) call(TaskMethod.VS_CREATE, params("field_id", field, "day", day(plus), "team_id", team,
                "order_id", o.getPay_id(), "home_clothes", "1", "level", "0")));
    }

    private static String newEvent(String title, String max) {
        // Events are made with the place typed as "人民公园", two days ahead, by the logged-in user.
        return idOf((ShareInfo) call(TaskMethod.ACTIVITY_CREATE, params("title", title, "max", max, "stadium_name", "人民公园", "day", day(2))));
    }

    /** me asks to join the team, its captain agrees; me is logged in again. */
    private static void joinTeam(LoginStatus me, LoginStatus captain, String team) {
        call(TaskMethod.TEAM_JOIN, params("team_id", team));
        LoginUtils.saveUserInfo(captain, app());
        // Assumes the captain's first message is this join request.
        String msg = rows(TaskMethod.USER_MESSAGE_LIST, MessageModel.class)[0].getMsg_id();
        call(TaskMethod.MESSAGE_AGREE, params("msg_id", msg, "agree_type", "1", "reason", ""));
        LoginUtils.saveUserInfo(me, app());
    }

    private static VsModel match(String vs) {
        return (VsModel) call(TaskMethod.VS_INFO, params("vs_id", vs));
    }

    private static VsPlayerList players(String vs) {
        return (VsPlayerList) call(TaskMethod.VS_PLAYER_LIST, params("vs_id", vs));
    }

    /** The rows a list request answers. */
    private static <T> T[] rows(TaskMethod method, Class<T> cls, String... keyValues) {
        // `params` receives the key/value strings as alternating pairs, and the list answer is
        // turned into an array of `cls`.
        return ModelUtils.getModelListFromResponse(call(method, params(keyValues)), cls);
    }

    private static List<String> online(String id) {
        // Online players of an event are read as the user ids of the `VsPlayer` rows.
        return ids(rows(TaskMethod.ACTIVITY_PLAYER_ONLINE, VsPlayer.class, "activity_id", id));
    }

    private static List<String> ids(VsPlayer[] players) {
        // Keeps the players' order, so duplicates stay in the list.
        return Arrays.stream(players).map(VsPlayer::getUser_id).collect(Collectors.toList());
    }

    // ---- helpers: the screens

    private static ActivityMainTabActivity mainTab(String tag) {
        ActivityMainTabActivity main = launch(ActivityMainTabActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // A condition that holds at once, used only to pass a `waitUntil` step after the tab
        // switch before the caller reads the tab.
        waitUntil(() -> true);
        return main;
    }

    /** Match tab → team size → the row of the team's match → match info. */
    private static VsInfoActivity openMatch(int size, String team) {
        ActivityMainTabActivity main = mainTab("约赛");
        ((RadioGroup) main.findViewById(R.id.rdg_people)).check(size);
        // The root view is read again on each poll, because the match tab's fragment may only
        // appear after the switch.
        clickRow(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_conainer).getView(), team);
        return go(main, VsInfoActivity.class);
    }

    /** 我的 → 我的活动 → the event's row → event info. */
    private static ActivityInfoActivity openEvent(String title) {
        ActivityMainTabActivity main = mainTab("我的");
        // `ll_activity` on the 我的 tab opens a `ShowFragment` host; the event row is then found by
        // its title text.
        main.findViewById(R.id.ll_activity).performClick();
        ShowFragment my = go(main, ShowFragment.class);
        clickRow(() -> my.findViewById(R.id.frame), title);
        return go(my, ActivityInfoActivity.class);
    }

    private static void addFromTab(ActivityMainTabActivity main, int action) {
        // The add menu opens a popup. The action is looked up in the newest popup's content view,
        // so the popup must be the latest one shown.
        shadowOf(main).clickMenuItem(R.id.action_add);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
    }

    private static ActivityActionNewActivity newEventForm() {
        ActivityMainTabActivity main = mainTab("约赛");
        addFromTab(main, R.id.action_activity);
        return go(main, ActivityActionNewActivity.class);
    }

    private static void publish(ActivityActionNewActivity form, String people) {
        // `edt_people` is set, `chk_agree` is toggled once, and the form is submitted. Which
        // screen follows depends on the place radio chosen before.
        type(form, R.id.edt_people, people);
        form.findViewById(R.id.chk_agree).performClick();
        form.findViewById(R.id.btn_book).performClick();
    }

    /** Match tab add → 约战, its team loaded. */
    private static ActivityVsCreateActivity newMatchForm() {
        ActivityMainTabActivity main = mainTab("约赛");
        addFromTab(main, R.id.action_vs);
        ActivityVsCreateActivity create = go(main, ActivityVsCreateActivity.class);
        // The form can only be used once its team pager has a selected team.
        waitForTeam(view(create, R.id.viewpager));
        return create;
    }

    /** Shirt 3, level slid to the top, agreement → 滨江体育中心 → a free 11-a-side slot → order. */
    private static ActivityOrderInfoActivity orderForNewMatch(ActivityVsCreateActivity create) {
        create.findViewById(R.id.img_03).performClick();
        SeekBar level = view(create, R.id.skb);
        // `SeekBar.setProgress` from code calls `onProgressChanged` but not `onStopTrackingTouch`.
        // The activity's own stop callback is therefore called by hand so the level it reads is
        // applied.
        level.setProgress(170);
        create.onStopTrackingTouch(level);
        ((CheckBox) create.findViewById(R.id.chk_agree)).setChecked(true);
        create.findViewById(R.id.btn_apply).performClick();
        StadiumInfoActivity stadium = pickStadium(go(create, StadiumSelectActivity.class), "滨江体育中心");
        // Row 0 of the stadium table is the field used for the 11-a-side match that
        // `orderForAccept` later opens with `rbt_11`.
        pickSlot(stadium, 0);
        stadium.findViewById(R.id.btn_book).performClick();
        return go(stadium, ActivityOrderInfoActivity.class);
    }

    /** The home team's match → 应战 → team, shirt 5 (the home shirt 2 is disabled), both agreements → order. */
    private static ActivityOrderInfoActivity orderForAccept(String home) {
        VsInfoActivity info = openMatch(R.id.rbt_11, home);
        info.findViewById(R.id.btn_team_vs).performClick();
        VsJoinActivity join = go(info, VsJoinActivity.class);
        // The home team's shirt, 2, must be disabled for the away side before anything is picked.
        assertFalse(join.findViewById(R.id.img_02).isEnabled());
        waitForTeam(view(join, R.id.team_widget));
        // Clicks run in order: shirt, both agreements, then submit. Submitting before the
        // agreements would not reach the order screen.
        for (int id : new int[]{R.id.img_05, R.id.chk_agree_price, R.id.chk_agree, R.id.btn_submit}) {
            join.findViewById(id).performClick();
        }
        return go(join, ActivityOrderInfoActivity.class);
    }

    /** The widget's teams come with TEAM_MYLIST; until then it has no page to select. */
    private static void waitForTeam(View widget) {
        // Polls until the widget answers with a team. An `IndexOutOfBoundsException` from an empty
        // widget counts as "not yet".
        waitUntil(() -> {
            try {
                return ((TeamWidget) widget).getSelectedTeam() != null;
            } catch (IndexOutOfBoundsException e) {
                return false;
            }
        });
    }

    private static void pay(ActivityOrderInfoActivity order) {
        // `rl_ali` picks the payment option before `btn_pay`. The result then depends on
        // `PayTask.sResultStatusForTests`.
        order.findViewById(R.id.rl_ali).performClick();
        order.findViewById(R.id.btn_pay).performClick();
    }

    private static StadiumInfoActivity pickStadium(Activity select, String name) {
        View[] row = new View[1];
        // The stadium list's row is matched by name, then its own `btn_book` is clicked rather
        // than the row itself.
        waitUntil(() -> (row[0] = rowWith(list(select.findViewById(R.id.frame)), name)) != null);
        row[0].findViewById(R.id.btn_book).performClick();
        // `next` checks the Intent is for `StadiumInfoActivity`, and `launch` builds that screen
        // from it.
        return launch(StadiumInfoActivity.class, next(select, StadiumInfoActivity.class));
    }

    /** Taps today's first free time of the field in the given table row. */
    private static void pickSlot(StadiumInfoActivity stadium, int row) {
        ViewGroup[] table = new ViewGroup[1];
        // Waits until the table has children, since the slots come from a server answer.
        waitUntil(() -> (table[0] = view(stadium, R.id.table)) != null && table[0].getChildCount() > 0);
        for (int c = 0; ; c++) {
            // Each table row is expected to take five consecutive children: row 1, column 0 is
            // child 5. The loop has no bound, so if a row holds no free cell, `getChildAt` returns
            // null past the end and the test fails with a NullPointerException.
            View cell = table[0].getChildAt(row * 5 + c);
            if (cell.isEnabled() && cell.hasOnClickListeners()) {
                cell.performClick();
                return;
            }
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void confirm() {
        // Clicks the positive button of the newest AlertDialog, so it must follow the click that
        // opened that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void clickRow(Supplier<View> root, String text) {
        ListView[] list = new ListView[1];
        View[] row = new View[1];
        // The list and row are captured together so the item click below uses the same ListView
        // the row was found in.
        waitUntil(() -> (row[0] = rowWith(list[0] = list(root.get()), text)) != null);
        // `performItemClick` with the row's adapter position fires the list's
        // `OnItemClickListener`, as a tap on that row would.
        list[0].performItemClick(row[0], list[0].getPositionForView(row[0]), 0);
    }

    private static View rowWith(View list, String text) {
        // Only rows currently laid out as children are searched, which is why the class needs a
        // tall screen. A null list gives null.
        for (int i = 0; list != null && i < ((ViewGroup) list).getChildCount(); i++) {
            if (texts(((ViewGroup) list).getChildAt(i)).contains(text)) return ((ViewGroup) list).getChildAt(i);
        }
        return null;
    }

    private static ListView list(View root) {
        // The first ListView in depth-first order from `root`; null if there is none.
        return (ListView) find(root, v -> v instanceof ListView);
    }

    private static View find(View root, Predicate<View> p) {
        // Pre-order search: `root` itself is tested before its children, and the first match in
        // child order wins.
        if (root == null || p.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), p);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The cast is unchecked, so a wrong view type only fails with `ClassCastException` where the
     * result is assigned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity a, int id) {
        return (T) a.findViewById(id);
    }

    /** The next activity the app starts (waiting for the reply that starts it), checked to be cls. */
    private static Intent next(Activity from, Class<?> cls) {
        // `peekNextStartedActivity` waits without consuming. `getNextStartedActivity` then removes
        // the Intent, so each started activity is checked exactly once, in start order.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String shared(Activity from) {
        // Reads the `ShareInfo` extra of the started share screen and returns its title.
        return ((ShareInfo) next(from, ShareActivity.class).getSerializableExtra("share")).getTitle();
    }

    private static <T extends Activity> T go(Activity from, Class<T> cls) {
        // Checks the next started Intent and launches it, moving the test one screen forward.
        return launch(cls, next(from, cls));
    }
}
