/*
 * Robolectric tests of the main activity's two tab pages, news and transactions, run against the
 * backend of a BackendRule built with one phone number. The first test checks that the news page's
 * sub-tab titles, its ViewPager and the highlight colour stay in step, and that the bottom bar
 * swaps the two pages. The second checks that after the activity is recreated the bar still
 * switches between exactly two fragments.
 */
package com.seltaza.igas.ui.frament;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.seltaza.igas.Idle;
import com.seltaza.igas.R;
import com.seltaza.igas.BackendRule;
import com.seltaza.igas.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * As a JUnit rule it is set up before and torn down after each test, so no test sees another's
     * backend state.
     */
    @Rule
    public BackendRule server = new BackendRule("13800138000");

    @Test
    public void newsTabsMovePageAndHighlightTogetherAndTabBarSwitches() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The fragment manager's order is taken as news first, transactions second; the casts fail
        // if that order changes.
        NewsMainFragment news = (NewsMainFragment) main.getSupportFragmentManager().getFragments().get(0);
        ThirdFrament trans = (ThirdFrament) main.getSupportFragmentManager().getFragments().get(1);
        assertTrue(news.isVisible());
        assertFalse(trans.isVisible());
        // The rows come from backend requests, so the counts of sub-pages 0, 1 and 3 (2, 1 and 3
        // rows) are checked through Idle.until rather than at once.
        Idle.until(() -> rows(news, 0) == 2 && rows(news, 1) == 1 && rows(news, 3) == 3);
        assertEquals("公司开展冬季安全用气检查", ((TextView) list(news, 0).getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

        int theme = ContextCompat.getColor(main, R.color.app_color_theme);
        // Clicking a sub-tab title must move the pager to that page and give only that title the
        // theme colour.
        news.repairRecord.performClick();
        assertEquals(1, news.mPaper.getCurrentItem());
        assertEquals(theme, news.repairRecord.getCurrentTextColor());
        assertTrue(news.orderRecord.getCurrentTextColor() != theme);

        // Moving the pager directly must move the highlight too, the reverse of the click above.
        news.mPaper.setCurrentItem(3);
        assertEquals(theme, news.feedbackRecord.getCurrentTextColor());
        assertTrue(news.repairRecord.getCurrentTextColor() != theme);

        main.findViewById(R.id.rb_three).performClick();
        Idle.until(() -> trans.isVisible() && !news.isVisible());
    }

    @Test
    public void afterRecreateTheTabBarSwitchesTheSameTwoPages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        // recreate() destroys and rebuilds the activity; the size check of two guards against
        // fresh fragments being added on top of restored ones.
        controller.recreate();
        MainActivity main = controller.get();
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertEquals(2, pages.size());
        main.findViewById(R.id.rb_three).performClick();
        Idle.until(() -> !pages.get(0).isVisible() && pages.get(1).isVisible());
        main.findViewById(R.id.rb_news).performClick();
        Idle.until(() -> pages.get(0).isVisible() && !pages.get(1).isVisible());
    }

    /**
     * Asks the pager's adapter for the fragment at that position and reads the news list out of
     * its view.
     */
    static ListView list(NewsMainFragment news, int page) {
        return (ListView) ((NewsFragment) news.mPaper.getAdapter().instantiateItem(news.mPaper, page)).getView().findViewById(R.id.news_lv);
    }

    static int rows(NewsMainFragment news, int page) {
        return list(news, page).getAdapter().getCount();
    }
}
