/*
 * Drives the app from its launcher screen to the main tab screen under Robolectric with native
 * graphics, then prints every text on screen and writes a PNG of the window. The location property
 * is set before launch so the run starts from a fixed position. The test waits for the welcome
 * screen to finish and moves on to the screen it started. It waits for the stadium list to fill,
 * then re-hosts the tab indicators so they draw, and finally renders the decor view into a bitmap.
 */
package cn.ralravan.football;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.ralravan.football.ui.activity.ActivityMainTabActivity;
import cn.ralravan.football.ui.activity.WelcomeActivity;

/**
 * The start example (not part of the plain test run): starts the server replacement, launches the
 * launcher activity, waits for the main tab screen, prints its texts and saves a screenshot.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends BaseJobTest {

    @Test
    public void start() throws Exception {
        System.setProperty("location", "31.23,121.47");
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // The main screen is followed only once the welcome screen is finishing, by which point it
        // has started its successor.
        waitUntil(welcome::isFinishing);
        ActivityMainTabActivity main = follow(welcome, ActivityMainTabActivity.class);
        ListView list = (ListView) main.findViewById(R.id.lsv_stadium);
        // Both checks are needed: the adapter must exist and hold more than one row before
        // anything is read or drawn.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Robolectric's TabHost keeps the tab indicators to itself: show them as a device would.
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        for (String tag : new String[]{"球场", "约赛", "球队", "我的"}) {
            View indicator = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView();
            ((ViewGroup) indicator.getParent()).removeView(indicator);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.getTabWidget().addView(indicator);
        }
        // Marks the current tab's re-added indicator as selected so it draws in its selected
        // state.
        tabs.getTabWidget().getChildTabViewAt(tabs.getCurrentTab()).setSelected(true);
        // A fixed two-second deadline lets the screen settle before its texts are read and it is
        // drawn.
        long shown = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > shown);
        View root = main.getWindow().getDecorView();
        System.out.println("On screen:\n" + texts(root));
        // The bitmap takes the laid-out size of the decor view; the qualifiers above give a 360 by
        // 640 dp screen at xhdpi, which is 2x density.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "start.png");
        // mkdirs creates target when it is absent. The quality argument of 100 has no effect for
        // PNG, which is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
