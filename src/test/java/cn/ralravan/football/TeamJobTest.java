/*
 * Exercises the team features through the app's screens. These cover the team tab, team info and
 * joining, creating, editing and deleting teams, the my-teams grouping, search with history, the
 * team map, player pages and invites, team selection, the older create form, nearby lists, shirt
 * choice and WeChat sharing, plus validation and error paths. Most tests move to a fresh location
 * with place(), log in a new user, create teams through the same upload request the app uses, and
 * then drive screens by clicking views. Robolectric does not run started activities, so each
 * launch is picked up with follow, next or forResult, and each finished screen's result is handed
 * back with result. The static counters sN and sLat are shared by all tests, which keeps team
 * names and places distinct across the whole run.
 */
package cn.ralravan.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.MessageModel;
import cn.ralravan.football.net.model.ShareInfo;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.net.model.TeamInfo;
import cn.ralravan.football.net.model.login.LoginStatus;
import cn.ralravan.football.ui.activity.*;
import cn.ralravan.football.ui.activity.stadium.PreOrderActivity;
import cn.ralravan.football.ui.activity.team.*;
import cn.ralravan.football.ui.activity.util.*;
import cn.ralravan.football.ui.fragment.*;
import cn.ralravan.football.utils.LoadImageShare;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.lib.view.IPageListener;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class TeamJobTest extends BaseJobTest {
    /**
     * Run-wide counter appended to every generated team name (队N号, 新队N, 老队N, 多队N号). It is
     * incremented before use, so the first name made is 队1号.
     */
    private static int sN;
    /**
     * Latitude of the latest place(). Each call adds 0.3, so the first place is at latitude 20.3
     * and the second at about 20.6.
     */
    private static double sLat = 20;

    @Test
    public void teamTabListsTeamsAndPlayersAndLeadsOn() {
        String gps = place();
        LoginStatus me = loginNewUser();
        String name = newTeam(gps)[1];
        ActivityMainTabActivity main = tab("球队");
        AbsListView list = list(shown(main, R.id.fragment_conainer));
        int row = find(list, name);
        // The team sits 0.01 degrees of latitude north of the device, about 1.1 km away, and its
        // row must show that distance.
        assertTrue(texts(list.getAdapter().getView(row, null, list)).contains("1.1km"));
        list.performItemClick(null, row, 0);
        assertEquals(name, text(follow(main, ActivityTeamInfoActivity.class), R.id.txt_name));
        // openPlayer switches the same tab to its player list. The player page's created-teams
        // list must then contain the new team.
        PlayerInfoActivity player = openPlayer(main, me.getUser_name());
        find((AbsListView) player.findViewById(R.id.lsv_team_create), name);

        // On the team tab, the action bar's custom view opens search, the add menu item opens the
        // create form, and the map menu item opens the team map.
        main.getSupportActionBar().getCustomView().performClick();
        follow(main, SearchTeamActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_add);
        follow(main, ManageTeamActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_map);
        follow(main, MapTeamActivity.class);
    }

    @Test
    public void teamInfoShowsMembersAndJoinAsksTheCreator() {
        String gps = place();
        LoginStatus creator = loginNewUser();
        String name = newTeam(gps)[1];
        LoginStatus joiner = loginNewUser();
        // openTeam runs as the joiner, so the page shows another user's team, and its join button
        // sends an application.
        ActivityTeamInfoActivity info = openTeam(name);
        GridView grid = (GridView) info.findViewById(R.id.grid_player);
        find(grid, creator.getUser_name());
        assertTrue(texts(info.findViewById(android.R.id.content)).contains("学校球队"));
        click(info, R.id.btn_join);
        waitUntil(() -> "申请已发送，请等待队长同意".equals(ShadowToast.getTextOfLatestToast()));
        // Back as the creator, the newest message must be the application that names both the
        // joiner and the team.
        as(creator);
        assertTrue(messages()[0].getTitle().contains(joiner.getUser_name() + "申请加入球队「" + name + "」"));

        // The creator is still the only member because the application was never agreed. The first
        // cell therefore opens the creator's player page.
        grid.getAdapter().getView(0, null, grid).performClick();
        PlayerInfoActivity player = follow(info, PlayerInfoActivity.class);
        waitUntil(() -> text(player, R.id.txt_name).equals(creator.getUser_name()));
    }

    @Test
    public void createTeamWithBadgeAndHomeGround() {
        place();
        loginNewUser();
        ActivityMainTabActivity main = tab("球队");
        shadowOf(main).clickMenuItem(R.id.action_add);
        ManageTeamActivity m = follow(main, ManageTeamActivity.class);
        // Sets the badge first, as the create form requires one before anything else.
        badge(m);
        // The tapped point sLat,121.5 is what the form shows as the home ground, for example
        // 20.3,121.5.
        assertEquals(sLat + ",121.5", homeGround(m, new LatLng(sLat, 121.5)));
        String name = "新队" + (++sN);
        type(m, R.id.txt_name, name);
        type(m, R.id.txt_qq_group, "12345");
        // Selects the category button tagged "2"; the stored team must then report category 2.
        m.findViewById(R.id.rgp).findViewWithTag("2").performClick();
        click(m, R.id.btn_create);
        waitUntil(() -> shown(m, R.id.frame) instanceof TeamSuccessFragment);
        // The user's only team is read back, and its fields are joined so that one assert checks
        // name, category, gps and QQ group together.
        TeamInfo t = info(myTeams()[0].getTeam_id());
        assertEquals(name + " 2 " + sLat + ",121.5 12345", t.getTeam_name() + " " + t.getCategory() + " " + t.getGps() + " " + t.getQq());
        assertFalse(t.getImage_url().isEmpty());
        // The success page's share button opens the share screen.
        click(m, R.id.btn_share);
        follow(m, ShareActivity.class);
    }

    @Test
    public void editAndDeleteTeamFromMyTeams() {
        loginNewUser();
        String[] team = newTeam(place());
        ActivityMyTeamInfoActivity mine = openMine(openMyTeams(), team[1]);
        click(mine, R.id.btn_edit);
        ManageTeamActivity m = follow(mine, ManageTeamActivity.class);
        assertEquals(team[1], text(m, R.id.txt_name));
        // Keeps the old badge URL so the test can show that uploading a new badge changes it.
        String img = info(team[0]).getImage_url();
        badge(m);
        type(m, R.id.txt_name, team[1] + "改");
        click(m, R.id.btn_create);
        // Saving an edit finishes the form instead of showing the success page used after a
        // create.
        waitUntil(m::isFinishing);
        TeamInfo t = info(team[0]);
        assertEquals(team[1] + "改", t.getTeam_name());
        assertFalse(img.equals(t.getImage_url()));

        // Hands the form's result back, so the team page reloads and shows the edited name.
        result(mine, m);
        waitUntil(() -> text(mine, R.id.txt_name).equals(team[1] + "改"));
        click(mine, R.id.btn_edit);
        ManageTeamActivity edit = follow(mine, ManageTeamActivity.class);
        // Delete asks for confirmation. Once confirmed, the form starts the main tabs after the
        // reply, and the user then owns no teams.
        shadowOf(edit).clickMenuItem(R.id.action_delete);
        confirm();
        next(edit, ActivityMainTabActivity.class);
        assertEquals(0, myTeams().length);
    }

    @Test
    public void myTeamsEmptyOrGroupedWithRemoveAndQuit() {
        String gps = place();
        LoginStatus captain = loginNewUser();
        String[] team = newTeam(gps);
        // a and b log in one after the other, so b is the current user. b has no team yet, which
        // gives the empty view.
        LoginStatus a = loginNewUser(), b = loginNewUser();
        ShowFragment show = openMyTeams();
        View empty = groups(show).getEmptyView();
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(texts(empty).contains(show.getString(R.string.find_team)));
        // The empty view's find button must open the main screen with the 球队 tab selected.
        click(empty, R.id.btn_find);
        assertEquals("球队", ((TabHost) follow(show, ActivityMainTabActivity.class).findViewById(android.R.id.tabhost)).getCurrentTabTag());
        // join leaves b logged in. b then creates a team, so b has one team of their own and one
        // joined team.
        join(team[0], captain, a, b);
        String own = newTeam(gps)[1];
        show = openMyTeams();
        // The group of own teams comes before the 我加入的球队 heading, so the own team's flat position
        // is the smaller one.
        assertTrue(find(groups(show), own) < find(groups(show), "我加入的球队"));
        ActivityMyTeamInfoActivity mine = openMine(show, team[1]);
        // On a joined team's page, edit is hidden. Quitting after confirmation finishes the page
        // with RESULT_OK.
        assertEquals(View.GONE, mine.findViewById(R.id.btn_edit).getVisibility());
        click(mine, R.id.btn_quit);
        confirm();
        waitUntil(mine::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());

        as(captain);
        ActivityMyTeamInfoActivity manage = openMine(openMyTeams(), team[1]);
        GridView grid = (GridView) manage.findViewById(R.id.grid_player);
        ((CheckBox) manage.findViewById(R.id.chk_manage)).setChecked(true);
        int at = find(grid, a.getUser_name());
        // One row view is bound to a, then rebound to the captain, where remove must be hidden,
        // then bound back to a before its remove is clicked.
        View row = grid.getAdapter().getView(at, null, grid);
        grid.getAdapter().getView(find(grid, captain.getUser_name()), row, grid);
        assertEquals(View.GONE, row.findViewById(R.id.btn_remove).getVisibility());
        grid.getAdapter().getView(at, row, grid).findViewById(R.id.btn_remove).performClick();
        // The member count drops to 1: the captain, a and b made 3, b quit, and a was removed,
        // leaving only the captain.
        waitUntil(() -> info(team[0]).getCount() == 1);
        assertEquals(captain.getUser_id(), info(team[0]).getPlayer()[0].getUser_id());
    }

    @Test
    public void teamSearchShowsCountAndMatchesAndKeepsHistory() {
        loginNewUser();
        String name = newTeam(place())[1];
        SearchTeamActivity s = search();
        EditText edit = (EditText) s.getSupportActionBar().getCustomView().findViewById(R.id.btn_search);
        edit.setText(name);
        // Sending the IME search action from the action bar's text field starts the result screen.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity r = follow(s, SearchResultActivity.class);
        // The expected total comes from the same team-list query, so the assert holds however many
        // teams from earlier tests also match the name.
        int total = ModelUtils.getModelTotalFromResponse(call(TaskMethod.TEAM_LIST, params("q", name)));
        waitUntil(() -> ("共找到" + total + "个结果").equals(text(r, R.id.txt_count)));
        find(list(r), name);

        // A search screen rebuilt from saved state shows its history list, and the earlier
        // search's name must be in it.
        SearchTeamActivity again = restore(search());
        AbsListView history = list(again);
        // Tapping the history entry reruns that search, whose results must again list the team.
        history.performItemClick(null, find(history, name), 0);
        find(list(follow(again, SearchResultActivity.class)), name);
    }

    @Test
    public void teamMapMarkerShowsCardThatOpensTeamInfo() {
        loginNewUser();
        String name = newTeam(place())[1];
        ActivityMainTabActivity main = tab("球队");
        shadowOf(main).clickMenuItem(R.id.action_map);
        MapTeamActivity map = follow(main, MapTeamActivity.class);
        BaiduMap bm = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        Marker[] marker = new Marker[1];
        // Each poll scans all overlays for a marker whose extra bundle carries a Team with the new
        // name. Overlays without extra info are skipped.
        waitUntil(() -> {
            for (Overlay o : bm.getOverlays())
                if (o.getExtraInfo() != null && name.equals(((Team) o.getExtraInfo().getSerializable("extra")).getTeam_name()))
                    marker[0] = (Marker) o;
            return marker[0] != null;
        });
        bm.performMarkerClick(marker[0]);
        assertTrue(texts(bm.getInfoWindow().getView()).contains(name));
        View card = map.findViewById(R.id.txt_people);
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        assertEquals(name, ((Team) follow(map, ActivityTeamInfoActivity.class).getIntent().getSerializableExtra("team")).getTeam_name());
    }

    @Test
    public void playerInfoShowsTeamsAndInvitesToMyTeam() {
        String gps = place();
        LoginStatus player = loginNewUser();
        String own = newTeam(gps)[1];
        LoginStatus captain = loginNewUser();
        String team = newTeam(gps)[1];
        // The page is opened as the captain and shows the first user, who created their own team.
        PlayerInfoActivity p = openPlayer(tab("球队"), player.getUser_name());
        AbsListView created = (AbsListView) p.findViewById(R.id.lsv_team_create);
        created.performItemClick(null, find(created, own), 0);
        assertEquals(own, text(follow(p, ActivityTeamInfoActivity.class), R.id.txt_name));
        click(p, R.id.img_icon);
        // Tapping the player's icon must show a PopupwindowImage dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupwindowImage);

        click(p, R.id.btn_invite);
        // next is used because the invite screen is started only after a reply. It must offer the
        // captain's team by name.
        InviteTeamActivity invite = next(p, InviteTeamActivity.class);
        assertEquals(team, text(invite, R.id.txt_name));
        click(invite, R.id.btn_invite);
        waitUntil(invite::isFinishing);
        // Handing back the invite result must make the player page finish, and the first user then
        // receives the invitation message.
        result(p, invite);
        assertTrue(p.isFinishing());
        as(player);
        assertTrue(messages()[0].getTitle().contains("球队「" + team + "」的队长" + captain.getUser_name() + "邀请你加入球队"));
    }

    @Test
    public void selectTeamShowsTheServerMessageOrReturnsTheTappedTeam() {
        loginNewUser();
        PreOrderActivity pre = launch(PreOrderActivity.class);
        click(pre, R.id.ll_team);
        // The screen is rebuilt from saved state before the user has any team, and it must still
        // show the 您还没有创建球队 message.
        SelectTeamActivity none = restore(forResult(pre, SelectTeamActivity.class));
        waitUntil(() -> texts(none.findViewById(android.R.id.content)).contains("您还没有创建球队"));
        // Two teams are made so that the tapped one is picked from a list of several, not a single
        // row.
        newTeam(place());
        String name = newTeam(place())[1];
        click(pre, R.id.ll_team);
        SelectTeamActivity select = forResult(pre, SelectTeamActivity.class);
        AbsListView list = list(select);
        list.performItemClick(null, find(list, name), 0);
        // The chosen team's name must reach the pre-order form's txt_team through the returned
        // result.
        result(pre, select);
        assertEquals(name, text(pre, R.id.txt_team));
    }

    @Test
    public void olderCreateFormUsesLogoGridCategoryChoiceAndMap() {
        place();
        loginNewUser();
        MainActivity drawer = launch(MainActivity.class);
        click(drawer, R.id.btn_create);
        ActivityCreateTeamActivity c = follow(drawer, ActivityCreateTeamActivity.class);
        // Grid cell 0 opens the picture action sheet. The crop is cancelled, so the grid screen
        // finishes with RESULT_CANCELED.
        click(c, R.id.img_team);
        GridActivity custom = follow(c, GridActivity.class);
        child(custom.findViewById(android.R.id.content), GridView.class).performItemClick(null, 0, 0);
        crop(custom, Activity.RESULT_CANCELED, null);
        result(c, custom);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(custom).getResultCode());
        click(c, R.id.img_team);
        GridActivity logos = follow(c, GridActivity.class);
        // Cell 3 is chosen directly, with no crop step before its result is handed back.
        child(logos.findViewById(android.R.id.content), GridView.class).performItemClick(null, 3, 0);
        result(c, logos);
        click(c, R.id.txt_category);
        ChoiceActivity choice = follow(c, ChoiceActivity.class);
        // Row 3 of the category choice must be shown on the form as 朋友球队.
        child(choice.findViewById(android.R.id.content), ListView.class).performItemClick(null, 3, 0);
        result(c, choice);
        assertEquals("朋友球队", text(c, R.id.txt_category));
        assertEquals(sLat + ",121.0", homeGround(c, new LatLng(sLat, 121.0)));
        type(c, R.id.txt_name, "老队" + (++sN));
        click(c, R.id.btn_create);
        waitUntil(() -> shown(c, R.id.frame) instanceof TeamSuccessFragment);
        TeamInfo t = info(myTeams()[0].getTeam_id());
        // This form's category is checked by its text, and its position through txt_gps, which is
        // the field that homeGround read for non-ManageTeamActivity forms.
        assertEquals("老队" + sN + " 朋友球队 " + sLat + ",121.0", t.getTeam_name() + " " + t.getCategoryText() + " " + t.getGps());
    }

    @Test
    public void nearTeamsPagesSearchAndMap() {
        String gps = place();
        LoginStatus me = loginNewUser();
        String name = newTeam(gps)[1];
        MainActivity drawer = launch(MainActivity.class);
        click(drawer, R.id.btn_search);
        NearTeamActivity near = follow(drawer, NearTeamActivity.class);
        ViewPager pager = (ViewPager) near.findViewById(R.id.viewpager_store);
        // The pager tabs must read 附近球队, 按人数 and 附近球员, in that order.
        assertTrue(texts(near.findViewById(R.id.pagertab)).startsWith("附近球队\n按人数\n附近球员"));
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            // Pages 0 and 1 list teams and must show the new team. Page 2 lists players and must
            // show the user.
            find(((ListFragment) pages.getItem(i)).getListView(), i < 2 ? name : me.getUser_name());
        }
        near.getSupportActionBar().getCustomView().performClick();
        follow(near, SearchTeamActivity.class);
        shadowOf(near).clickMenuItem(R.id.action_map);
        follow(near, MapTeamActivity.class);
    }

    @Test
    public void clothChoiceSkipsTheExcludedShirt() {
        // Shirt 2 is excluded, which leaves 8 shirts. Tapping grid position 2 returns position 3
        // and clothes_s_04, because the items from the excluded one on shift up by one.
        ClothActivity cloth = launch(ClothActivity.class, new Intent().putExtra("exclude", 2));
        GridView grid = child(cloth.findViewById(android.R.id.content), GridView.class);
        assertEquals(8, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 0);
        assertEquals(3, ClothActivity.getSelectPosition(shadowOf(cloth).getResultIntent()));
        assertEquals(R.drawable.clothes_s_04, ClothActivity.getSelectResource(shadowOf(cloth).getResultIntent()));
    }

    @Test
    public void shareTeamToWeChatOrCancel() {
        loginNewUser();
        String name = newTeam(place())[1];
        ActivityTeamInfoActivity info = openTeam(name);
        shadowOf(info).clickMenuItem(R.id.action_share);
        ShareActivity share = next(info, ShareActivity.class);
        ShareInfo s = (ShareInfo) share.getIntent().getSerializableExtra("share");
        click(share, R.id.btn_wechat);
        // sLastReq is read back to check what the share button sent: a session-scene request whose
        // title, description and page URL come from the ShareInfo.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sLastReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("来加入球队「" + name + "」吧", req.message.title);
        assertEquals(s.getDetail(), req.message.description);
        assertEquals(s.getUrl(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        shadowOf(info).clickMenuItem(R.id.action_share);
        click(follow(info, ShareActivity.class), R.id.btn_wemoments);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.sLastReq).scene);
        // A second share screen, started with the same intent, checks that cancel only finishes
        // it.
        ShareActivity cancelled = launch(ShareActivity.class, share.getIntent());
        click(cancelled, R.id.btn_cancel);
        waitUntil(cancelled::isFinishing);

        // LoadImageShare is run directly and must write a non-empty share.png to the external
        // cache directory.
        new LoadImageShare(info, s).execute();
        File png = new File(info.getExternalCacheDir(), "share.png");
        waitUntil(() -> png.length() > 0);
    }

    // ---- rules and error paths

    @Test
    public void teamListRefreshesAndLoadsMore() {
        String gps = place();
        loginNewUser();
        // Creates 21 teams at one place. The list's first page holds 20 of them, so loading more
        // brings in the 21st.
        for (int i = 0; i < 21; i++) call(TaskMethod.CREATE_TEAM, params("name", "多队" + (++sN) + "号", "gps", gps));
        Fragment tab = shown(tab("球队"), R.id.fragment_conainer);
        ListFragment teams = (ListFragment) tab.getChildFragmentManager().findFragmentById(R.id.frame);
        // The earliest of the 21 must be on the first page, and after loading more, position 20
        // must hold the latest.
        find(teams.getListView(), "多队" + (sN - 20) + "号");
        assertEquals(20, teams.getListAdapter().getCount());
        ((IPageListener) teams).onLoading(null);
        waitUntil(() -> teams.getListAdapter().getCount() > 20);
        assertEquals("多队" + sN + "号", ((Team) teams.getListAdapter().getItem(20)).getTeam_name());
        ((IPageListener) teams).onRefresh(null);
        assertEquals(0, teams.getListAdapter().getCount());
        waitUntil(() -> teams.getListAdapter().getCount() == 20);
    }

    @Test
    public void createTeamRequiresBadgeNameAndHomeGroundAndCanRetry() {
        loginNewUser();
        ManageTeamActivity m = launch(ManageTeamActivity.class);
        click(m, R.id.btn_create);
        assertEquals("请设置队徽", ShadowToast.getTextOfLatestToast());
        badge(m);
        click(m, R.id.btn_create);
        assertEquals("请输入球队名称", ShadowToast.getTextOfLatestToast());
        // Validation runs in the order badge, name, home ground. A name of two spaces gets past
        // the name check and stops at the home ground check.
        type(m, R.id.txt_name, "  ");
        click(m, R.id.btn_create);
        assertEquals("请设置主场位置", ShadowToast.getTextOfLatestToast());
        homeGround(m, new LatLng(30.5, 114.3));
        click(m, R.id.btn_create);
        // With those inputs the request ends on the failed page, and its try button clears the
        // frame.
        waitUntil(() -> shown(m, R.id.frame) instanceof TeamFailedFragment);
        click(shown(m, R.id.frame).getView(), R.id.btn_try);
        waitUntil(() -> shown(m, R.id.frame) == null);
    }

    @Test
    public void joinNeedsLoginAndIsRefusedForMembers() {
        loginNewUser();
        ActivityTeamInfoActivity info = openTeam(newTeam(place())[1]);
        click(info, R.id.btn_join);
        // The creator is already a member, so join is refused with a toast. After logout, the same
        // button opens the login screen instead.
        waitUntil(() -> "你已经是该球队的队员".equals(ShadowToast.getTextOfLatestToast()));
        LoginUtils.logout(app());
        click(info, R.id.btn_join);
        follow(info, ActivityLoginActivity.class);
    }

    @Test
    public void inviteIsHiddenOnOwnPageNeedsLoginAndATeam() {
        String gps = place();
        LoginStatus me = loginNewUser();
        // Sends this place for the first user so they appear in the player list there.
        call(TaskMethod.ADD_GPS, params("gps", gps));
        assertEquals(View.GONE, openPlayer(tab("球队"), me.getUser_name()).findViewById(R.id.btn_invite).getVisibility());
        loginNewUser();
        PlayerInfoActivity p = openPlayer(tab("球队"), me.getUser_name());
        click(p, R.id.btn_invite);
        // A second user who has no team gets an invite screen that finishes at once with the
        // 你还没有可以邀请队员的球队 toast.
        assertTrue(next(p, InviteTeamActivity.class).isFinishing());
        assertEquals("你还没有可以邀请队员的球队", ShadowToast.getTextOfLatestToast());
        LoginUtils.logout(app());
        click(p, R.id.btn_invite);
        follow(p, ActivityLoginActivity.class);
    }

    /** A new place: the device reports it as its location; teams made there are 1.1 km away. */
    private static String place() {
        sLat += 0.3;
        System.setProperty("location", sLat + ",120.0");
        // Requests a fresh location fix and waits until the reported latitude equals the new sLat,
        // so later distance checks measure from it.
        LocationServer.getInstance(app()).requestLocation();
        waitUntil(() -> LocationServer.getInstance(app()).getLatitude() == sLat);
        // Returns a point 0.01 degrees further north. For example, sLat 20.3 gives a point near
        // 20.31,120.0.
        return (sLat + 0.01) + ",120.0";
    }

    /** A team of the logged-in user at gps, with a badge uploaded as the app does: {id, name}. */
    private static String[] newTeam(String gps) {
        String name = "队" + (++sN) + "号";
        // A one-slot array lets the anonymous callback hand its outcome to the waiting lambda.
        Object[] r = new Object[1];
        TaskMethod.CREATE_TEAM.newUploadRequest(params("name", name, "address", "体育路", "category", "1", "gps", gps), app(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "img.png",
                new IRequestCallback() {
                    public void onPreExe(TaskMethod m) {}

                    public void onSuccess(TaskMethod m, Object bean, String msg) { r[0] = bean; }

                    // Stores the error text, so a non-null error also ends the wait. The ShareInfo
                    // cast below then throws, which fails the test.
                    public boolean onError(TaskMethod m, int status, String error) { return (r[0] = error) != null; }
                }).execute(1);
        waitUntil(() -> r[0] != null);
        String url = ((ShareInfo) r[0]).getUrl();
        // Also sends ADD_GPS with the team's position for the current user.
        call(TaskMethod.ADD_GPS, params("gps", gps));
        // The team id is the last path segment of the share URL; a URL ending in /42 gives "42".
        return new String[]{url.substring(url.lastIndexOf('/') + 1), name};
    }

    /** Each user applies and the captain agrees. */
    private static void join(String teamId, LoginStatus captain, LoginStatus... users) {
        // Requires at least one user, because the last element is read after the loop.
        for (LoginStatus u : users) {
            as(u);
            call(TaskMethod.TEAM_JOIN, params("team_id", teamId));
            as(captain);
            // Agrees to the captain's newest message, which is the application sent just before.
            call(TaskMethod.MESSAGE_AGREE, params("msg_id", messages()[0].getMsg_id(), "agree_type", "1"));
        }
        // Leaves the last applicant logged in, so the caller continues as that user.
        as(users[users.length - 1]);
    }

    private static void as(LoginStatus user) {
        // Switches the acting user by saving that login as the app's current one. Later calls and
        // screens then act as this user.
        LoginUtils.saveUserInfo(user, app());
    }

    private static MessageModel[] messages() {
        // Messages of the current user. The tests read index 0 as the newest.
        return ModelUtils.getModelListFromResponse(call(TaskMethod.USER_MESSAGE_LIST, params()), MessageModel.class);
    }

    private static Team[] myTeams() {
        // Teams of the current user. Tests with one team, or wanting the latest one, read index 0.
        return ModelUtils.getModelListFromResponse(call(TaskMethod.TEAM_MYLIST, params("type", "3")), Team.class);
    }

    private static TeamInfo info(String id) {
        return (TeamInfo) call(TaskMethod.TEAM_INFO, params("team_id", id));
    }

    private static ActivityMainTabActivity tab(String tag) {
        // Launches a new main screen on every call instead of reusing an earlier one.
        ActivityMainTabActivity main = launch(ActivityMainTabActivity.class);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        waitUntil(() -> true);
        return main;
    }

    private static ActivityTeamInfoActivity openTeam(String name) {
        ActivityMainTabActivity main = tab("球队");
        // The team tab's list lives in a child fragment inside the tab fragment's own frame.
        AbsListView list = list(shown(main, R.id.fragment_conainer));
        list.performItemClick(null, find(list, name), 0);
        return follow(main, ActivityTeamInfoActivity.class);
    }

    /** 球员 on the team tab, then the player's row. */
    private static PlayerInfoActivity openPlayer(ActivityMainTabActivity main, String name) {
        Fragment tab = shown(main, R.id.fragment_conainer);
        // rbt_player switches the tab's child frame to a PlayerFragment, and the wait holds until
        // that swap has happened.
        click(tab.getView(), R.id.rbt_player);
        waitUntil(() -> tab.getChildFragmentManager().findFragmentById(R.id.frame) instanceof PlayerFragment);
        AbsListView players = list(tab);
        players.performItemClick(null, find(players, name), 0);
        PlayerInfoActivity p = follow(main, PlayerInfoActivity.class);
        // Waits for txt_info to be filled, so callers see the player's loaded details.
        waitUntil(() -> !text(p, R.id.txt_info).isEmpty());
        return p;
    }

    private static SearchTeamActivity search() {
        ActivityMainTabActivity main = tab("球队");
        main.getSupportActionBar().getCustomView().performClick();
        return follow(main, SearchTeamActivity.class);
    }

    /** 我的 → 我的球队. */
    private static ShowFragment openMyTeams() {
        ActivityMainTabActivity main = tab("我的");
        click(main, R.id.ll_team);
        // The 我的 tab's team entry starts a ShowFragment, which must host TeamMyFragment in its
        // frame.
        ShowFragment show = follow(main, ShowFragment.class);
        assertTrue(shown(show, R.id.frame) instanceof TeamMyFragment);
        return show;
    }

    private static ExpandableListView groups(ShowFragment show) {
        return child(shown(show, R.id.frame).getView(), ExpandableListView.class);
    }

    private static ActivityMyTeamInfoActivity openMine(ShowFragment show, String name) {
        ExpandableListView groups = groups(show);
        groups.performItemClick(null, find(groups, name), 0);
        ActivityMyTeamInfoActivity mine = follow(show, ActivityMyTeamInfoActivity.class);
        // A non-empty txt_count shows that the team's details have loaded.
        waitUntil(() -> !text(mine, R.id.txt_count).isEmpty());
        return mine;
    }

    /** The badge: the action sheet's 相册, a picked picture, then the crop's bitmap. */
    private static void badge(FragmentActivity a) {
        click(a, R.id.img_team);
        // Answers the crop with RESULT_OK and a 200 by 200 bitmap in the data extra.
        crop(a, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    /** The open action sheet's 相册, a picked picture, then the crop answers. */
    private static void crop(Activity a, int resultCode, Intent data) {
        // Finds the album button by its label among the latest dialog's touchable views.
        for (View b : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables())
            if (b instanceof Button && "从相册选取".equals(((Button) b).getText().toString())) b.performClick();
        // Answers the gallery pick with a content URI. The activity must then start a crop intent
        // with the standard camera crop action.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // resultCode and data come from the caller, so the same path can either deliver a bitmap
        // or cancel.
        shadowOf(a).receiveResult(crop, resultCode, data);
    }

    /** Taps the point on MapGPSActivity and saves; returns the address the form shows. */
    private static String homeGround(FragmentActivity form, LatLng at) {
        click(form, R.id.txt_gps);
        MapGPSActivity map = follow(form, MapGPSActivity.class);
        ((MapView) map.findViewById(R.id.bmapView)).getMap().performMapClick(at);
        // Waits until the tapped point has produced an address before saving.
        waitUntil(() -> !text(map, R.id.txt_address).isEmpty());
        click(map, R.id.btn_save);
        result(form, map);
        // ManageTeamActivity shows the place in txt_stadium. The older form shows it in txt_gps,
        // the field that was tapped.
        return text(form, form instanceof ManageTeamActivity ? R.id.txt_stadium : R.id.txt_gps);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void result(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        // Passes the finished screen's own starting intent as the request, which lets Robolectric
        // match the result to the request that started it.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** Waits for the activity to start another (after a reply), then starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Waits until the activity has started something, for screens that start the next one only
        // after a reply, and then follows it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, cls);
    }

    /** As follow, for a screen that reads its caller (started for a result). */
    private static <T extends Activity> T forResult(Activity from, Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity());
        // The caller is set before setup, so code that reads getCallingActivity in onCreate sees
        // it.
        shadowOf(c.get()).setCallingActivity(from.getComponentName());
        return c.setup().get();
    }

    /** The screen as the system rebuilds it after a rotation or a process restore. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T restore(T a) {
        Bundle state = new Bundle();
        // Saves state through instrumentation, then builds a new instance with the same intent and
        // caller, and passes the bundle to setup.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, state);
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) a.getClass(), a.getIntent());
        shadowOf(c.get()).setCallingActivity(a.getCallingActivity());
        return c.setup(state).get();
    }

    private static Fragment shown(FragmentActivity a, int id) {
        return a.getSupportFragmentManager().findFragmentById(id);
    }

    private static AbsListView list(Fragment tab) {
        // Only for fragments that host a ListFragment in their own child frame; any other child
        // fails the cast.
        return ((ListFragment) tab.getChildFragmentManager().findFragmentById(R.id.frame)).getListView();
    }

    private static AbsListView list(FragmentActivity a) {
        return ((ListFragment) shown(a, R.id.frame)).getListView();
    }

    private static <T> T child(View v, Class<T> c) {
        // Depth-first search. The loop does not run when v already matches, and it stops at the
        // first descendant found.
        for (int i = 0; !c.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = child(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        // Returns v when it matches; otherwise returns null, because any descendant match has
        // already returned inside the loop.
        return c.isInstance(v) ? c.cast(v) : null;
    }

    /**
     * Accepts a View or an Activity; anything else fails the cast.
     */
    private static void click(Object in, int id) {
        (in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id)).performClick();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until a row shows the text; returns its position. */
    private static int find(AbsListView list, String text) {
        // The loop stops at the first matching row. Each row view is built fresh, without a
        // recycled view.
        int[] at = {-1};
        waitUntil(() -> {
            Adapter a = list.getAdapter();
            // A null adapter just fails this poll, and waiting goes on.
            for (int i = 0; a != null && i < a.getCount() && at[0] < 0; i++)
                if (texts(a.getView(i, null, list)).contains(text)) at[0] = i;
            return at[0] >= 0;
        });
        return at[0];
    }
}
