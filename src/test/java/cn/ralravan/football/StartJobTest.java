/*
 * Checks the launch path end to end. The welcome screen finishes and hands over to the main tab
 * screen, whose stadium list fills with seeded rows that include a named park. The test then
 * selects each of the four tabs and asserts which fragment class fills the container. Finally it
 * checks that the 我的 tab shows a login prompt.
 */
package cn.ralravan.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;

import org.junit.Test;

import cn.ralravan.football.ui.activity.ActivityMainTabActivity;
import cn.ralravan.football.ui.activity.WelcomeActivity;
import cn.ralravan.football.ui.fragment.ActivityUserCenterFragment;
import cn.ralravan.football.ui.fragment.TabStadiumFragment;
import cn.ralravan.football.ui.fragment.TabTeamListFragment;
import cn.ralravan.football.ui.fragment.TabVsListFragment;

public class StartJobTest extends BaseJobTest {

    @Test
    public void launcherReachesMainTabsWithSeededStadiums() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitUntil(welcome::isFinishing);
        ActivityMainTabActivity main = follow(welcome, ActivityMainTabActivity.class);
        ListView list = (ListView) main.findViewById(R.id.lsv_stadium);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertTrue(texts(list).contains("星光足球公园"));

        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        String[] tags = {"球场", "约赛", "球队", "我的"};
        Class<?>[] pages = {TabStadiumFragment.class, TabVsListFragment.class,
                TabTeamListFragment.class, ActivityUserCenterFragment.class};
        // Tabs are visited from last to first, so each switch, including the final one back to 球场,
        // is a real change of tab.
        for (int i = tags.length - 1; i >= 0; i--) {
            tabs.setCurrentTabByTag(tags[i]);
            waitUntil(() -> true);
            // The fragment in fragment_conainer after each switch must be the page class at the
            // same index as its tag.
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_conainer);
            assertEquals(pages[i], shown.getClass());
        }
        // The loop ends on 球场, so this switches back to 我的 and waits for its 请登录 prompt to appear.
        tabs.setCurrentTabByTag("我的");
        waitUntil(() -> texts(main.findViewById(R.id.fragment_conainer)).contains("请登录"));
    }
}
