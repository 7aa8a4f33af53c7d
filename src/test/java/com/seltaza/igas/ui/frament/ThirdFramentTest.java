/*
 * Robolectric tests of the transactions tab, driving its pull-to-refresh list, month picker and
 * filter page against a local backend. open() builds the main activity, switches to the tab and
 * keeps its fragment in trans; the other helpers read trans, so open() comes first in each test.
 * pull() fakes a drag with only a down and an up event, and rows() counts the adapter without its
 * leading row. Some tests change the backend's data before or during the test to see the totals,
 * pages, empty view and error toast follow.
 */
package com.seltaza.igas.ui.frament;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.seltaza.igas.Idle;
import com.seltaza.igas.R;
import com.seltaza.igas.BackendRule;
import com.seltaza.igas.host.SignIn;
import com.seltaza.igas.ui.activity.IOTChargeActivity;
import com.seltaza.igas.ui.activity.MainActivity;
import com.seltaza.igas.ui.activity.OrderDetailActivity;
import com.seltaza.igas.ui.activity.OrderOptionActivity;
import com.seltaza.igas.utils.SharePUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdFramentTest {

    @Rule
    public BackendRule server = new BackendRule("13800138000");
    MainActivity main;
    ThirdFrament trans;

    void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.rb_three).performClick();
        // Once the bottom-bar button is clicked, the transactions fragment is the second one in
        // the manager.
        trans = (ThirdFrament) main.getSupportFragmentManager().getFragments().get(1);
    }

    int rows() {
        // The minus one leaves out the adapter's row at position 0, which is not a transaction;
        // the filter test likewise reads items from position 1 on.
        return trans.refreshListView.getRefreshableView().getAdapter().getCount() - 1;
    }

    /**
     * Both events carry the same down time and the up comes 100 ms later, with no move events
     * between them; fromY less than toY drags down, the reverse drags up.
     */
    void pull(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        trans.refreshListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        trans.refreshListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * The list is first scrolled to its last row and allowed to settle, so that the upward drag is
     * made at the end of the list.
     */
    void pullUpAtBottom() {
        ListView lv = trans.refreshListView.getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        Idle.until(() -> !lv.canScrollVertically(1));
        pull(600, 100);
    }

    @Test
    public void pagesOfTheMonthLoadByPullingAndEndWithAToast() {
        open();
        // The first page shows 15 of the month's 17 transactions.
        Idle.until(() -> rows() == 15);
        assertEquals("共17笔\n成功合计645.00元", trans.transTotalDescTv.getText().toString());
        // Removing one transaction from the backend's table before the refresh makes the totals
        // drop from 17 to 16 and from 645.00 to 625.00, so the removed one was a successful 20.00.
        server.backend.data.getJSONArray("transactions").remove(0);
        pull(100, 600);
        Idle.until(() -> trans.transTotalDescTv.getText().toString().equals("共16笔\n成功合计625.00元"));
        // A refresh reloads the first page, so there are still 15 rows.
        assertEquals(15, rows());
        // Pulling up at the end fetches the next page, which holds the 16th and last transaction.
        pullUpAtBottom();
        Idle.until(() -> rows() == 16);
        // A further pull up finds no more pages, so the row count stays 16 and a toast says so.
        pullUpAtBottom();
        Idle.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(16, rows());
        // Advances the main looper's clock by a second, so any delayed end of the refresh runs
        // before the check that it has stopped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(!trans.refreshListView.isRefreshing());
    }

    @Test
    public void pickedMonthReloadsThatMonth() {
        open();
        Idle.until(() -> rows() == 15);
        trans.monthTv.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Picks the month before the current one; the expected 2 rows and 250.00 total are what
        // the backend data holds for that month.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // The year picker is taken to be the first NumberPicker in the dialog and the month picker
        // the second.
        NumberPicker year = find(picker.getWindow().getDecorView(), NumberPicker.class, 0);
        NumberPicker month = find(picker.getWindow().getDecorView(), NumberPicker.class, 1);
        year.setValue(last.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so one is added: for January, 0 becomes 1.
        month.setValue(last.get(Calendar.MONTH) + 1);
        // The first Button in the dialog is taken as its confirm button.
        find(picker.getWindow().getDecorView(), Button.class, 0).performClick();
        Idle.until(() -> rows() == 2);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(last.getTime()), trans.monthTv.getText().toString());
        assertEquals("共2笔\n成功合计250.00元", trans.transTotalDescTv.getText().toString());
    }

    @Test
    public void filtersFromTheOptionPageReloadTheList() {
        open();
        Idle.until(() -> rows() == 15);
        trans.screeningTv.performClick();
        // The filter page is started for a result, so its Intent comes from the started-for-result
        // queue and the page is built from it by hand.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(OrderOptionActivity.class.getName(), started.getComponent().getClassName());
        OrderOptionActivity option = Robolectric.buildActivity(OrderOptionActivity.class, started).setup().get();
        ((Spinner) option.findViewById(R.id.option_type_sp)).setSelection(2);
        ((TextView) option.findViewById(R.id.option_user_name_et)).setText("李强");
        option.findViewById(R.id.option_sure_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(option).getResultCode());
        Intent result = shadowOf(option).getResultIntent();
        assertEquals("全部", result.getStringExtra("statusStr"));
        // Delivers the filter page's result back to the main activity as the system would, which
        // must lead to a reload with the filters.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
        Idle.until(() -> rows() == 4);
        // Every one of the 4 rows must carry the purchase type code; a null item is compared as an
        // empty string, so it fails the assertion instead of throwing.
        for (int i = 0; i < 4; i++) {
            assertEquals("购气", trans.refreshListView.getRefreshableView().getAdapter().getItem(i + 1) == null ? "" :
                    ((com.seltaza.igas.entity.OrderBean) trans.refreshListView.getRefreshableView().getAdapter().getItem(i + 1)).getTypeCode());
        }
        assertTrue(trans.transTotalDescTv.getText().toString().startsWith("共4笔"));
    }

    @Test
    public void rowOpensOrderDetailThroughTheRoute() {
        open();
        Idle.until(() -> rows() == 15);
        ListView lv = trans.refreshListView.getRefreshableView();
        // Position 1 is the first transaction because of the leading row at position 0.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        // The detail Intent is read from the application's queue of started activities, not the
        // main activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("TM017", started.getStringExtra("transId"));
        assertEquals("IOT_CHARGE", started.getStringExtra("busiCode"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, started).setup().get();
        TextView text = detail.findViewById(R.id.order_detail_tv);
        // The detail text is filled only after its own request returns, hence the wait before the
        // other checks.
        Idle.until(() -> text.getText().toString().startsWith("流水号：TM017"));
        assertTrue(text.getText().toString().contains("金额：100.00元"));
    }

    @Test
    public void purchaseRouteOpensItsPage() {
        // Navigates by route path alone, with no Context, then builds the started activity to
        // check that the appMeterId extra reached its label.
        ARouter.getInstance().build("/trans/iot-charge").withString("appMeterId", "M9").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        IOTChargeActivity page = Robolectric.buildActivity(IOTChargeActivity.class, started).setup().get();
        assertEquals("表号：M9", ((TextView) page.findViewById(R.id.purchase_meter_tv)).getText().toString());
        // The title is the first TextView found inside the top bar.
        assertEquals("充值", find(page.findViewById(R.id.topbar), TextView.class, 0).getText().toString());
    }

    @Test
    public void emptyMonthShowsTheEmptyViewAndNoNextPage() throws Exception {
        // Both the account change and the cleared table come before open(), so the tab's very
        // first load already sees them.
        SignIn.as(server.backend, RuntimeEnvironment.getApplication(), "13900139000");
        server.backend.data.getJSONArray("transactions").clear();
        open();
        Idle.until(() -> trans.transTotalDescTv.getText().toString().startsWith("共0笔"));
        assertEquals(0, rows());
        // With no rows the list view itself is GONE, which is how the empty state shows here.
        assertEquals(View.GONE, trans.refreshListView.getRefreshableView().getVisibility());
        // A pull up on the empty month still ends in the no-more-data toast.
        pull(600, 100);
        Idle.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedRequestShowsItsMessage() {
        // An empty account number stored under account_no makes the transactions request fail, and
        // the tab must show that failure's message as a toast.
        SharePUtils.saveData(RuntimeEnvironment.getApplication(), "account_no", "");
        open();
        Idle.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type, int index) {
        java.util.List<View> all = new java.util.ArrayList<>();
        collect(root, type, all);
        return (T) all.get(index);
    }

    static void collect(View v, Class<?> type, java.util.List<View> out) {
        if (type.isInstance(v)) out.add(v);
        // A NumberPicker can itself match, but its children are not searched, so its inner text
        // field and buttons never count in TextView or Button lookups.
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }
}
