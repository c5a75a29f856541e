/*
 * Drives requests through the app's net layer against the shared ApiServer and checks what reaches
 * IRequestCallback and the stored session. Two further tests cover screens on that path: the
 * search history's cursors and the stadium pager's views. Most tests go through BaseJobTest.call,
 * which fails on any error; the wrong-password test builds its own callback so it can inspect the
 * error instead. Each test starts logged out, since BaseJobTest clears the session before and
 * after it.
 */
package cn.ralravan.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.Test;

import cn.ralravan.football.net.ClientHelper;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.login.LoginStatus;
import cn.ralravan.football.provider.SearchProvider;
import cn.ralravan.football.ui.activity.stadium.SearchActivity;
import cn.ralravan.football.ui.activity.stadium.StadiumInfoActivity;
import cn.ralravan.football.utils.LoginUtils;

/** The net layer: TaskMethod request → CustomerHttpRequest → IRequestCallback. */
public class NetLayerTest extends BaseJobTest {

    @Test
    public void registerThenLoginStoresTheSession() {
        LoginStatus registered = loginNewUser();
        // Logging out drops the session the registration stored, so the assertions below can pass
        // only on what the login reply saved.
        LoginUtils.logout(app());
        LoginStatus login = (LoginStatus) call(TaskMethod.LOGIN, params("mobile", registered.getMobile(),
                "password", "123456", "uuid", "", "version_name", "1.0"));
        LoginUtils.saveUserInfo(login, app());
        assertEquals(login.getSession_id(), LoginUtils.getUserkey(app()));
        assertEquals(registered.getUser_id(), LoginUtils.getUserId(app()));
    }

    @Test
    public void wrongPasswordReachesOnErrorWithTheServerMessage() {
        String mobile = loginNewUser().getMobile();
        LoginUtils.logout(app());
        // Slot 0 gets the status and slot 1 the message; onSuccess also fills slot 1, so a success
        // ends the wait and then fails the message assertion.
        final Object[] error = new Object[2];
        TaskMethod.LOGIN.newRequest(params("mobile", mobile, "password", "wrong"), app(), new IRequestCallback() {
            public void onPreExe(TaskMethod method) {
            }

            public void onSuccess(TaskMethod method, Object bean, String msg) {
                error[1] = "success";
            }

            public boolean onError(TaskMethod method, int status, String message) {
                error[0] = status;
                error[1] = message;
                return true;
            }
        }).execute(1);
        waitUntil(() -> error[1] != null);
        // The server reports a wrong password with status 0 and its own message, which must arrive
        // unchanged.
        assertEquals(0, error[0]);
        assertEquals("用户名或密码错误", error[1]);
    }

    @Test
    public void staleSessionClearsTheStoredKey() {
        loginNewUser();
        // A key the server never issued stands for an expired session.
        LoginUtils.setUserKey(app(), "stale");
        // Neither params nor a callback is given, so any handling of the rejected session has to
        // happen inside the net layer.
        TaskMethod.USER_PROFILE.newRequest(null, app(), null).execute(1);
        // The wait ends once the stored key has been replaced or cleared; isLogined must then be
        // false.
        waitUntil(() -> !"stale".equals(LoginUtils.getUserkey(app())));
        assertFalse(LoginUtils.isLogined(app()));
    }

    @Test
    public void uriWithParamsKeepsHostPathAndQuery() {
        TaskMethod m = TaskMethod.STADIUM_LIST;
        // getUri appends the query to host plus path, with the value percent-encoded as UTF-8
        // bytes.
        assertEquals(m.getHost() + m.getUrl() + "?q=%E8%B6%B3", ClientHelper.getUri(m, params("q", "足")));
    }

    /** An open cursor keeps its notification observer registered on the provider's uri. */
    @Test
    public void searchHistoryClosesItsCursors() {
        SearchActivity search = launch(SearchActivity.class);
        ((EditText) search.getSupportActionBar().getCustomView()).setText("足");
        new SearchProvider(search).getHistoryCount();
        // An empty observer list on the provider's uri shows that the cursors of both the screen
        // and this call were closed.
        assertTrue(shadowOf(app().getContentResolver()).getContentObservers(SearchProvider.CONTENT_URI_COMMODITY).isEmpty());
    }

    @Test
    public void pagerDataChangeKeepsOneViewPerPage() {
        // Stadium 1 has two images in the seeded data, so the pager settles at two child views.
        StadiumInfoActivity info = launch(StadiumInfoActivity.class, new Intent().putExtra("stadium_id", "1"));
        ViewPager pager = (ViewPager) info.findViewById(R.id.pager);
        waitUntil(() -> pager.getChildCount() == 2);
        // After a data change the pager must reuse its views rather than add a second set; one
        // idle lets the change apply before counting.
        pager.getAdapter().notifyDataSetChanged();
        waitUntil(() -> true);
        assertEquals(2, pager.getChildCount());
    }
}
