/*
 * Exercises the stadium, booking, pay, order and map screens end to end under Robolectric, against
 * the ApiServer data that BaseJobTest shares. Each test opens screens with launch and then follow,
 * which takes the intent the previous screen started. Most tests log a fresh user in first,
 * because BaseJobTest clears the session around every test. The private helpers find the loaded
 * list, slot table and first free slot in a screen, and wrap direct API calls (order, orders,
 * stadium) so a test can create data up front and afterwards check what the server stored. The pay
 * paths are steered by PayTask.sResultStatusForTests and observed through WXAPIFactory.sLastReq.
 */
package cn.ralravan.football;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.map.*;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.*;
import cn.ralravan.football.net.model.base.ListModel;
import cn.ralravan.football.ui.activity.*;
import cn.ralravan.football.ui.activity.stadium.*;
import cn.ralravan.football.ui.activity.team.SelectTeamActivity;
import cn.ralravan.football.ui.activity.util.*;
import cn.ralravan.football.ui.fragment.*;
import cn.ralravan.football.utils.*;
import cn.ralravan.football.wxapi.WXPayEntryActivity;
import cn.ralravan.lib.view.HorizontalListView;
import cn.ralravan.lib.view.PageListLoader;

/** Stadiums, fields, booking and pay, orders, maps. */
public class StadiumJobTest extends BaseJobTest {

    /** Waits until the loading dialog of the requests in flight is gone. */
    private static void settle() {
        // Only the newest dialog is looked at, captured before waiting; when no dialog was ever
        // shown the wait returns at once.
        Dialog d = ShadowDialog.getLatestDialog();
        waitUntil(() -> d == null || !d.isShowing());
    }

    private static void click(ListView list, int position) {
        // A fresh row view is built from the adapter and passed as the clicked view, so the row
        // need not be on screen; the id passed is 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    private static ListView stadiumTab(ActivityMainTabActivity main, int atLeast) {
        ListView list = (ListView) main.findViewById(R.id.lsv_stadium);
        // The list fills from an asynchronous reply, so this waits for at least atLeast rows
        // rather than an exact count.
        waitUntil(() -> list.getAdapter().getCount() >= atLeast);
        return list;
    }

    /** Stadium info from its row on the stadium tab (seeded ids: 1 星光 ... 6 老城区). */
    private static StadiumInfoActivity info(String name) {
        ActivityMainTabActivity main = launch(ActivityMainTabActivity.class);
        // Six rows are the six seeded stadiums; the name must be one of them for the search loop
        // below to stop.
        ListView list = stadiumTab(main, 6);
        int i = 0;
        while (!((Stadium) list.getAdapter().getItem(i)).getName().equals(name)) i++;
        click(list, i);
        return follow(main, StadiumInfoActivity.class);
    }

    private static ViewGroup table(Activity a) {
        // The table view may exist before the field reply fills it, so both a missing table and an
        // empty one are waited out.
        waitUntil(() -> a.findViewById(R.id.table) != null && ((ViewGroup) a.findViewById(R.id.table)).getChildCount() > 0);
        return (ViewGroup) a.findViewById(R.id.table);
    }

    /** The first free slot (body cells come first; headers have no listener). */
    private static View freeSlot(ViewGroup table) {
        for (int i = 0; i < table.getChildCount(); i++) {
            View v = table.getChildAt(i);
            // Header cells are TextViews without a listener and booked cells are disabled, so the
            // first match in child order is the first bookable body cell.
            if (v instanceof TextView && v.isEnabled() && v.hasOnClickListeners()) return v;
        }
        throw new AssertionError("no free slot");
    }

    /** The list in the frame (nested: in the frame of the fragment there). */
    private static ListView list(FragmentActivity a, boolean nested) {
        // One idle lets pending fragment transactions commit before the lookup.
        waitUntil(() -> true);
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.frame);
        // In nested mode the ShowFragment's fragment holds its own frame, and the fragment in that
        // frame is the list.
        if (nested) f = f.getChildFragmentManager().findFragmentById(R.id.frame);
        // Settling waits for the list's load to finish, so callers read loaded rows.
        settle();
        return ((ListFragment) f).getListView();
    }

    private static ShowFragment myOrders() {
        ActivityMainTabActivity main = launch(ActivityMainTabActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
        // The tab's content view is created after the tab switch is processed, so its order entry
        // is waited for.
        waitUntil(() -> main.findViewById(R.id.ll_order) != null);
        main.findViewById(R.id.ll_order).performClick();
        return follow(main, ShowFragment.class);
    }

    private static String day(int plus) {
        // LocalDate.toString gives yyyy-MM-dd; for example, day(1) is tomorrow's date.
        return LocalDate.now().plusDays(plus).toString();
    }

    private static Order order(String fieldId, String day, String payType) {
        // The field id reads stadium-row-time, as the paid-booking test splits it, so 3-0-0 is
        // stadium 3, row 0, time 0; PAY_INFO alone leaves the order unpaid until FIELD_BOOK.
        return (Order) call(TaskMethod.PAY_INFO, params("field_id", fieldId, "day", day, "pay_type", payType));
    }

    private static Order[] orders(String type) {
        // One page of up to 100 covers every order these tests create, so no paging is needed
        // here.
        return (Order[]) ((ListModel) call(TaskMethod.ORDER_LIST, params("type", type, "start", "0", "num", "100"))).getList();
    }

    private static Stadium stadium(String id) {
        return (Stadium) call(TaskMethod.STADIUM_INFO, params("id", id));
    }

    private static void payAli(Activity order) {
        // rl_ali picks the pay method first; without a choice the pay button only shows a toast,
        // as the unpaid-booking test checks.
        order.findViewById(R.id.rl_ali).performClick();
        order.findViewById(R.id.btn_pay).performClick();
    }

    private static ShowFragment shown(Activity from, Class<?> fragment) {
        ShowFragment show = follow(from, ShowFragment.class);
        // The frame must hold exactly this fragment class, not a subclass.
        assertEquals(fragment, show.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        return show;
    }

    @Test
    public void stadiumTabShowsBannerAndListAndOpensInfoAndMap() {
        ActivityMainTabActivity main = launch(ActivityMainTabActivity.class);
        ListView list = stadiumTab(main, 6);
        // The seeded stadium name shows that the rows rendered from the reply.
        assertTrue(texts(list).contains("星光足球公园"));
        ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager_store);
        // Child views are waited for as well, since the pager builds them after the adapter gets
        // its three items.
        waitUntil(() -> banner.getAdapter().getCount() == 3 && banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        // The first banner opens WebViewActivity with that banner's link.
        assertTrue(follow(main, WebViewActivity.class).getIntent().getStringExtra("url").endsWith("/share/pic/1"));
        click(list, 1);
        // The id is read from the same adapter row that was clicked and must match the extra the
        // info screen got.
        String id = ((Stadium) list.getAdapter().getItem(1)).getStadium_id();
        assertEquals(id, follow(main, StadiumInfoActivity.class).getIntent().getStringExtra("stadium_id"));
        shadowOf(main).clickMenuItem(R.id.action_map);
        follow(main, MapStadiumsActivity.class);
    }

    @Test
    public void stadiumTabFiltersByTeamSizeLoadsMoreWithoutRepeatsAndRefreshes() {
        ActivityMainTabActivity main = launch(ActivityMainTabActivity.class);
        ListView list = stadiumTab(main, 6);
        main.findViewById(R.id.rbt_11).performClick();
        // rbt_11 narrows the list to one stadium, and rbt_5 then to four that exclude it.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list).contains("滨江体育中心"));
        main.findViewById(R.id.rbt_5).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertFalse(texts(list).contains("滨江体育中心"));
        // Scrolling away from the top first lets the later check see whether loading more moved
        // the list.
        list.setSelection(3);
        waitUntil(() -> list.getFirstVisiblePosition() > 0);
        PageListLoader loader = (PageListLoader) list.getParent();
        // The loader's scroll callbacks are fed by hand: a touch scroll, then first 0, visible 4,
        // total 4, which puts the last row on screen and starts a next-page request behind the
        // loading dialog.
        loader.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        loader.onScroll(list, 0, 4, 4);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle();
        // The count staying at 4 shows that the extra page added no repeats of rows already
        // listed.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue("a further page keeps the list where it was", list.getFirstVisiblePosition() > 0);
        loader.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View pull = (View) main.findViewById(R.id.sliding_layout).getParent();
        // A press at y 10 followed by a move and release at y 500 is a 490 px downward drag, which
        // starts a pull-to-refresh.
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 100, a == MotionEvent.ACTION_DOWN ? 10 : 500, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle();
        // A refresh replaces the rows rather than appending them, so the count stays at 4.
        assertEquals(4, list.getAdapter().getCount());

        // Port 1 on loopback is not the test server, so the next refresh's request fails.
        System.setProperty("api.host", "http://127.0.0.1:1/v2");
        try {
            for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
                pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 100, a == MotionEvent.ACTION_DOWN ? 10 : 500, 0));
            // The indicator text shows while the request is in flight.
            assertTrue(texts(pull).contains("正在刷新"));
            settle();
        } finally {
            // Restored in finally because the host property is process-wide and later tests need
            // the real server.
            System.setProperty("api.host", server.getBaseUrl());
        }
        // The failed request must produce the asserted toast and stop the indicator.
        assertEquals("网络不给力啊", ShadowToast.getTextOfLatestToast());
        assertFalse("a failed refresh ends the indicator", texts(pull).contains("正在刷新"));
    }

    @Test
    public void stadiumListScreenShowsNearbyAndOnlinePagesAndOpensSearch() {
        loginNewUser();
        ActivityMainTabActivity main = launch(ActivityMainTabActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
        waitUntil(() -> main.findViewById(R.id.ll_activity) != null);
        main.findViewById(R.id.ll_activity).performClick();
        ShowFragment events = follow(main, ShowFragment.class);
        // The find button is waited for until it is both present and shown, not just inflated.
        waitUntil(() -> events.findViewById(R.id.btn_find) != null && events.findViewById(R.id.btn_find).isShown());
        events.findViewById(R.id.btn_find).performClick();
        StadiumActivity stadiums = follow(events, StadiumActivity.class);
        ViewPager pager = (ViewPager) stadiums.findViewById(R.id.viewpager_store);
        assertTrue(texts(stadiums.findViewById(R.id.pagertab)).contains("在线预订"));
        ListFragment near = (ListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        ListFragment online = (ListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        // Page 0 lists all six seeded stadiums and page 1 only four of them.
        waitUntil(() -> near.getListAdapter().getCount() == 6 && online.getListAdapter().getCount() == 4);
        // The action bar's custom view acts as the search entry.
        stadiums.getSupportActionBar().getCustomView().performClick();
        follow(stadiums, SearchActivity.class);
    }

    @Test
    public void searchSavesKeyShowsResultsAndSuggestsItNextTime() {
        StadiumActivity stadiums = launch(StadiumActivity.class);
        stadiums.getSupportActionBar().getCustomView().performClick();
        SearchActivity search = follow(stadiums, SearchActivity.class);
        EditText key = (EditText) search.getSupportActionBar().getCustomView();
        // With the key empty, the search action neither finishes the screen nor starts another.
        shadowOf(search).clickMenuItem(R.id.action_search);
        assertFalse(search.isFinishing());
        assertNull(shadowOf(search).getNextStartedActivity());
        key.setText("足球");
        shadowOf(search).clickMenuItem(R.id.action_search);
        assertTrue(search.isFinishing());
        SearchResultActivity result = follow(search, SearchResultActivity.class);
        ListFragment found = (ListFragment) result.getSupportFragmentManager().findFragmentById(R.id.frame);
        // Three seeded stadiums match the key.
        waitUntil(() -> found.getListAdapter().getCount() == 3);
        assertTrue(texts(found.getListView()).contains("老城区足球馆"));

        // A new SearchActivity, recreated after setup, holds no state from the first search, so
        // its suggestion can come only from the stored history.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().recreate().get();
        ((EditText) again.getSupportActionBar().getCustomView()).setText("足");
        ListView history = list(again, false);
        assertEquals("足球", history.getAdapter().getItem(0));
        // Picking a suggestion searches at once: the screen finishes and starts the result screen.
        click(history, 0);
        assertTrue(again.isFinishing());
        follow(again, SearchResultActivity.class);
    }

    @Test
    public void stadiumInfoShowsDetailsImagesCallAndLocation() {
        StadiumInfoActivity info = info("星光足球公园");
        table(info);
        String shown = texts(info.findViewById(R.id.sliding_layout));
        // Each seeded detail string and both booking labels must appear somewhere on the panel.
        for (String s : new String[]{"星光足球公园", "电话:02155550101", "200元/2小时", "两片人造草", "雨天请提前致电确认", "在线预订", "线下预订"})
            assertTrue(s, shown.contains(s));
        ViewPager pager = (ViewPager) info.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        waitUntil(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        // Clicking an image opens it in a PopupwindowImage dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupwindowImage);
        info.findViewById(R.id.txt_call).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        // Action and data are compared as one string, so a mismatch shows both.
        assertEquals(Intent.ACTION_CALL + " tel:02155550101", call.getAction() + " " + call.getDataString());
        shadowOf(info).clickMenuItem(R.id.action_location);
        MapStadiumGPSActivity gps = follow(info, MapStadiumGPSActivity.class);
        // The GPS map carries one overlay for this stadium, and its bar names it.
        assertEquals(1, ((MapView) gps.findViewById(R.id.bmapView)).getMap().getOverlays().size());
        assertTrue(texts(gps.findViewById(R.id.rl_bar)).contains("星光足球公园"));
    }

    @Test
    public void favouriteTogglesOnServerAndClosedStadiumShowsEmptyView() {
        loginNewUser();
        StadiumInfoActivity info = info("滨江体育中心");
        table(info);
        // The favourite item toggles on the server; RESULT_OK is set for the caller, and the flag
        // read back for stadium 2, the same stadium, confirms the change.
        shadowOf(info).clickMenuItem(R.id.action_favorite);
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals(1, stadium("2").getFavorite());
        shadowOf(info).clickMenuItem(R.id.action_favorite);
        settle();
        // A second click turns the flag off again.
        assertEquals(0, stadium("2").getFavorite());

        StadiumInfoActivity closed = info("老城区足球馆");
        // The seeded closed stadium shows an empty view in place of its table, and its location
        // item starts nothing.
        waitUntil(() -> texts(closed.getWindow().getDecorView()).contains("悲催，这个球场暂不营业"));
        shadowOf(closed).clickMenuItem(R.id.action_location);
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void fieldTableLetsALoggedInUserPickOnlyAFreeSlot() {
        loginNewUser();
        // A first user books and pays slot 3-0-0 for tomorrow, then the session is dropped so the
        // screen opens logged out.
        call(TaskMethod.FIELD_BOOK, params("order_id", order("3-0-0", day(1), "1").getPay_id()));
        clearSession();
        StadiumInfoActivity info = info("绿茵足球场");
        ViewGroup table = table(info);
        freeSlot(table).performClick();
        // A free slot clicked while logged out sends the user to login instead of selecting the
        // slot.
        assertEquals(ActivityLoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // The user logs in without reopening the screen, so the table must serve the new session.
        loginNewUser();
        HorizontalListView hsc = (HorizontalListView) info.findViewById(R.id.hsc);
        hsc.setSelection(1);
        // Picking date index 1 reloads the table; the test expects that date to be tomorrow, so
        // the wait ends when cell 0, the slot booked above, turns disabled.
        hsc.performItemClick(hsc.getChildAt(1), 1, 1);
        waitUntil(() -> !table.getChildAt(0).isEnabled());
        table.getChildAt(0).performClick();
        // The taken cell leaves the book button hidden; the next cell, still free, shows it.
        assertEquals(View.GONE, info.findViewById(R.id.btn_book).getVisibility());
        table.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_book).getVisibility());
        String bar = texts(info.findViewById(R.id.ll));
        // The bottom bar names the stadium, the field with its team size and the slot's time
        // range.
        assertTrue(bar, bar.contains("绿茵足球场\n1号场地-5人制\n") && bar.contains("10:00-12:00"));
    }

    @Test
    public void bookingAnsweredUnpaidShowsFailedScreenAndKeepsOrderUnpaid() {
        loginNewUser();
        StadiumInfoActivity info = info("青年运动场");
        freeSlot(table(info)).performClick();
        info.findViewById(R.id.btn_book).performClick();
        settle();
        ActivityOrderInfoActivity order = follow(info, ActivityOrderInfoActivity.class);
        assertEquals("支付订单", order.getTitle().toString());
        View pay = order.findViewById(R.id.btn_pay);
        // Pay stays disabled until a method is chosen, yet clicking it still gives the toast
        // asserted below.
        assertFalse(pay.isEnabled());
        pay.performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // sResultStatusForTests is null here, cleared by BaseJobTest, and with it the pay ends on
        // BookFailedFragment with the order still unpaid.
        payAli(order);
        waitUntil(order::isFinishing);
        shown(order, BookFailedFragment.class);
        assertEquals(0, orders("0")[0].getPay_status());

        // Booking the same slot again from the same screen reuses the unpaid order, as the single
        // order counted below shows.
        info.findViewById(R.id.btn_book).performClick();
        settle();
        ActivityOrderInfoActivity wx = follow(info, ActivityOrderInfoActivity.class);
        wx.findViewById(R.id.rl_wx).performClick();
        wx.findViewById(R.id.btn_pay).performClick();
        // The request handed to the WX API must be a PayReq whose extData is the unpaid order's
        // pay id.
        waitUntil(() -> WXAPIFactory.sLastReq instanceof PayReq && orders("0")[0].getPay_id().equals(((PayReq) WXAPIFactory.sLastReq).extData));
        // Launching the WXPayEntryActivity that the order screen started stands for the return
        // from the WX pay; with no success the order screen ends on the failed fragment.
        follow(wx, WXPayEntryActivity.class);
        waitUntil(wx::isFinishing);
        shown(wx, BookFailedFragment.class);
        assertEquals(1, orders("0").length);
        assertEquals(0, orders("0")[0].getPay_status());
    }

    @Test
    public void bookingPaidTakesTheSlotAndSharesTheOrder() {
        loginNewUser();
        StadiumInfoActivity info = info("东湖球场");
        freeSlot(table(info)).performClick();
        info.findViewById(R.id.btn_book).performClick();
        settle();
        ActivityOrderInfoActivity order = follow(info, ActivityOrderInfoActivity.class);
        Order o = (Order) order.getIntent().getSerializableExtra("order");
        // With this status set, the test expects the ali pay to count as paid and the success
        // fragment to follow.
        PayTask.sResultStatusForTests = "9000";
        payAli(order);
        waitUntil(order::isFinishing);
        ShowFragment done = shown(order, BookSuccessFragment.class);
        String main = ((TextView) done.findViewById(R.id.txt_main)).getText().toString();
        // The success text starts with the stadium and field name and ends with the order's time.
        assertTrue(main, main.startsWith("东湖球场\n" + o.getField_name() + "-") && main.endsWith(o.getTime()));
        assertEquals(1, orders("1")[0].getPay_status());
        done.findViewById(R.id.btn_share).performClick();
        // Sharing opens ActivityActionNewActivity carrying the paid order's id.
        assertEquals(o.getPay_id(), follow(done, ActivityActionNewActivity.class).getIntent().getStringExtra("order_id"));

        loginNewUser();
        StadiumFiled field = (StadiumFiled) call(TaskMethod.FIELD_LIST, params("stadium_id", "5", "day", o.getDate(), "type", "0"));
        String[] slot = o.getFiled_id().split("-");
        // Another user now sees the slot as taken: row slot[1], time slot[2] of stadium 5's table
        // has status 1.
        assertEquals(1, field.getTable()[Integer.parseInt(slot[1])].getTimes()[Integer.parseInt(slot[2])].getStatus());
        try {
            order(o.getFiled_id(), o.getDate(), "1");
            // Reached only if the order went through; as it is no AssertionError, it escapes the
            // catch and fails the test.
            throw new IllegalStateException();
        } catch (AssertionError e) {
            // order() turns a server error into an AssertionError whose message holds the server's
            // text.
            assertTrue(e.getMessage().contains("该场地已被预订"));
        }
    }

    @Test
    public void myOrdersListByTypeAndAnUnpaidOneIsPaidFromThere() {
        loginNewUser();
        // Four orders at stadium 4 on the same day, row 0, times 0 to 3: one booked as paid, one
        // left unpaid, one with pay type 3 and one cancelled.
        call(TaskMethod.FIELD_BOOK, params("order_id", order("4-0-0", day(5), "1").getPay_id()));
        Order unpaid = order("4-0-1", day(5), "1");
        order("4-0-2", day(5), "3");
        call(TaskMethod.ORDER_CANCEL, params("order_id", order("4-0-3", day(5), "1").getPay_id()));
        ShowFragment show = myOrders();
        int[] radios = {R.id.rbt_payed, R.id.rbt_vs, R.id.rbt_canceled, R.id.rbt_all};
        String[] first = {"已支付", "约战", "已取消", "已取消"};
        // Each filter lists one of these orders, and the all filter lists all four.
        int[] counts = {1, 1, 1, 4};
        for (int i = 0; i < radios.length; i++) {
            show.findViewById(radios[i]).performClick();
            ListView list = list(show, true);
            assertEquals(counts[i], list.getAdapter().getCount());
            String row = texts(list.getAdapter().getView(0, null, list));
            assertTrue(row, row.contains(first[i]));
        }
        // The all list puts the last-created order first, its first row showing the cancelled
        // status, so row 2 is the unpaid order.
        ListView all = list(show, true);
        click(all, 2);
        ActivityOrderInfoActivity order = follow(show, ActivityOrderInfoActivity.class);
        assertEquals(unpaid.getPay_id(), ((Order) order.getIntent().getSerializableExtra("order")).getPay_id());
        PayTask.sResultStatusForTests = "9000";
        payAli(order);
        waitUntil(order::isFinishing);
        ShowFragment done = shown(order, BookSuccessFragment.class);
        assertTrue(texts(done.findViewById(R.id.txt_main)).startsWith("青年运动场\n"));
        // Paying it from the list makes two paid orders.
        assertEquals(2, orders("1").length);
    }

    @Test
    public void orderListLoadsTheNextPageAtTheEnd() {
        loginNewUser();
        // 22 orders on distinct slots: i % 3 picks the row and i / 3 % 5 the time, on day 2 for i
        // below 15 and on day 3 after; for example, i = 16 gives 4-1-0 on day 3.
        for (int i = 0; i < 22; i++) order("4-" + i % 3 + "-" + i / 3 % 5, day(i < 15 ? 2 : 3), "1");
        ShowFragment show = myOrders();
        ListView list = list(show, true);
        // The first page holds 20 orders.
        assertEquals(20, list.getAdapter().getCount());
        PageListLoader loader = (PageListLoader) list.getParent();
        loader.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First 15 with 5 visible out of 20 puts the last row on screen, so the next page brings
        // the remaining two.
        loader.onScroll(list, 15, 5, 20);
        settle();
        assertEquals(22, list.getAdapter().getCount());
    }

    @Test
    public void stadiumMapShowsMarkersAndItsBarOpensInfo() {
        ActivityMainTabActivity main = launch(ActivityMainTabActivity.class);
        stadiumTab(main, 6);
        shadowOf(main).clickMenuItem(R.id.action_map);
        MapStadiumsActivity map = follow(main, MapStadiumsActivity.class);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // One marker per seeded stadium, each carrying its Stadium under the extra key.
        waitUntil(() -> baidu.getOverlays().size() == 6);
        Marker marker = (Marker) baidu.getOverlays().get(1);
        Stadium s = (Stadium) marker.getExtraInfo().getSerializable("extra");
        // The marker click must be consumed and must open an info window and the bar for that
        // stadium.
        assertTrue(baidu.performMarkerClick(marker));
        assertNotNull(baidu.getInfoWindow());
        View bar = map.findViewById(R.id.rl_bar);
        assertTrue(bar.isShown() && texts(bar).contains(s.getName()));
        // The bar opens the info of the stadium whose marker was clicked.
        bar.performClick();
        assertEquals(s.getStadium_id(), follow(map, StadiumInfoActivity.class).getIntent().getStringExtra("stadium_id"));
    }

    @Test
    public void selectStadiumForAnEventOpensInfoWithThePanelOpen() {
        loginNewUser();
        ActivityActionNewActivity event = launch(ActivityActionNewActivity.class);
        ((EditText) event.findViewById(R.id.edt_action)).setText("周末训练");
        ((EditText) event.findViewById(R.id.edt_people)).setText("10");
        // A title, a people count and the agreement are filled in before the book button opens
        // stadium selection.
        event.findViewById(R.id.chk_agree).performClick();
        event.findViewById(R.id.btn_book).performClick();
        StadiumSelectActivity select = follow(event, StadiumSelectActivity.class);
        ListFragment fragment = (ListFragment) select.getSupportFragmentManager().findFragmentById(R.id.frame);
        // The selection lists four stadiums.
        waitUntil(() -> fragment.getListAdapter().getCount() == 4);
        // Row 1's own book button is pressed rather than the row itself.
        fragment.getListAdapter().getView(1, null, fragment.getListView()).findViewById(R.id.btn_book).performClick();
        StadiumInfoActivity info = follow(select, StadiumInfoActivity.class);
        table(info);
        // Reached from event selection, the info screen opens with its panel expanded and the book
        // button relabelled.
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED,
                ((SlidingUpPanelLayout) info.findViewById(R.id.sliding_layout)).getPanelState());
        assertEquals("立即发布", ((TextView) info.findViewById(R.id.btn_book)).getText().toString());
    }

    @Test
    public void fieldScreenBooksASlotAndShowsFavouriteMapCallAndInfo() {
        loginNewUser();
        // A plain host activity starts FieldActivity, so follow can take the intent from it as
        // from any caller.
        Activity host = Robolectric.setupActivity(Activity.class);
        host.startActivity(new Intent(host, FieldActivity.class).putExtra("stadium_id", "1").putExtra("stadium_name", "星光足球公园"));
        FieldActivity field = follow(host, FieldActivity.class);
        View notify = field.findViewById(R.id.txt_notify);
        // The notice view appears once the stadium reply arrives.
        waitUntil(notify::isShown);
        assertTrue(texts(notify).contains("雨天请提前致电确认"));
        freeSlot(table(field)).performClick();
        field.findViewById(R.id.btn_book).performClick();
        settle();
        ActivityOrderInfoActivity order = follow(field, ActivityOrderInfoActivity.class);
        PayTask.sResultStatusForTests = "9000";
        payAli(order);
        waitUntil(order::isFinishing);
        shown(order, BookSuccessFragment.class);
        assertEquals(1, orders("1").length);
        shadowOf(field).clickMenuItem(R.id.action_favorite);
        settle();
        // Favouriting here writes to the server just as it does on the info screen.
        assertEquals(1, stadium("1").getFavorite());
        field.findViewById(R.id.btn_call).performClick();
        assertEquals("tel:02155550101", shadowOf(field).getNextStartedActivity().getDataString());
        field.findViewById(R.id.btn_map).performClick();
        follow(field, MapStadiumGPSActivity.class);
        field.findViewById(R.id.btn_info).performClick();
        StadiumInfoActivity info = follow(field, StadiumInfoActivity.class);
        // The info screen opened from the field screen loads the same stadium.
        waitUntil(() -> texts(info.findViewById(R.id.txt_name)).contains("星光足球公园"));
    }

    private static PreOrderActivity preOrder(int column) {
        // Reads stadium 4's table for day(4) and builds the pre-order bundle from the column's
        // header, row 2 and that row's time at the column.
        StadiumFiled f = (StadiumFiled) call(TaskMethod.FIELD_LIST, params("stadium_id", "4", "day", day(4), "type", "0"));
        Intent intent = new Intent().putExtras(PreOrderActivity.creatBundle("青年运动场", day(4), f.getHeader()[column],
                f.getTable()[2], f.getTable()[2].getTimes()[column], "02155550104"));
        PreOrderActivity pre = launch(PreOrderActivity.class, intent);
        ((EditText) pre.findViewById(R.id.txt_mobile)).setText("10");
        return pre;
    }

    @Test
    public void preOrderChoosesTeamCollectsPaysAndShares() {
        loginNewUser();
        call(TaskMethod.CREATE_TEAM, params("name", "预订测试队", "category", "0"));
        PreOrderActivity pre = preOrder(0);
        pre.findViewById(R.id.ll_team).performClick();
        Intent pick = shadowOf(pre).getNextStartedActivity();
        ActivityController<SelectTeamActivity> c = Robolectric.buildActivity(SelectTeamActivity.class, pick);
        // The calling activity must be set before setup so the team screen can return a result,
        // which is why the controller is built by hand.
        shadowOf(c.get()).setCallingActivity(new ComponentName(app(), PreOrderActivity.class));
        SelectTeamActivity teams = c.setup().get();
        ListView list = list(teams, false);
        click(list, 0);
        // The team screen's result is handed back to the pre-order screen by hand, as the system
        // would do on finish.
        shadowOf(pre).receiveResult(pick, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
        assertTrue(texts(pre.findViewById(R.id.txt_team)).contains("预订测试队"));
        pre.findViewById(R.id.btn_book).performClick();
        settle();
        // Booking without pay leaves BookSuccessFragment in the pre-order screen's own frame, its
        // text starting with the stadium and the column-0 times.
        assertTrue(pre.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof BookSuccessFragment);
        assertTrue(texts(pre.findViewById(R.id.txt_main)).startsWith("青年运动场\n08:00\n10:00"));
        // The newest event of type 1 is the one this booking posted, with the title asserted
        // below.
        ActivityModel[] events = (ActivityModel[]) ((ListModel) call(TaskMethod.ACTIVITY_LIST, params("type", "1", "start", "0", "num", "20"))).getList();
        assertEquals("征集报名", events[0].getTitle());
        pre.finish();

        PreOrderActivity pay = preOrder(1);
        // btn_submit takes the pay route: an order is created and then paid through the order
        // screen.
        pay.findViewById(R.id.btn_submit).performClick();
        settle();
        ActivityOrderInfoActivity order = follow(pay, ActivityOrderInfoActivity.class);
        PayTask.sResultStatusForTests = "9000";
        payAli(order);
        // After paying, the pre-order screen shows ActivitySuccessFragment and the order screen
        // has finished.
        waitUntil(() -> pay.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ActivitySuccessFragment);
        assertTrue(order.isFinishing());
        assertEquals(1, orders("1").length);
        pay.findViewById(R.id.btn_share).performClick();
        settle();
        Intent share = shadowOf(pay).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Sharing starts ShareActivity with a ShareInfo whose title names the stadium.
        assertTrue(((ShareInfo) share.getSerializableExtra("share")).getTitle().contains("青年运动场"));
    }
}
