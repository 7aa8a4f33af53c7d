/*
 * Shows each general-purpose dialog on a bare activity and checks that the content passed in ends
 * up in the layout, that buttons reach the given listeners with the expected which codes, and that
 * closing actions dismiss the dialog. BDialog is checked through its popup window, not as a
 * Dialog. The calls list is shared by the tests and records each listener call in order.
 */
package com.elvevia.igas.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvevia.igas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    Activity activity;
    /**
     * Records listener calls in order so each test can compare the whole sequence at once.
     */
    final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void basicDialogShowsContentAndCancelCloses() {
        BasicDialog d = new BasicDialog(activity);
        TextView content = new TextView(activity);
        d.setContentView(content);
        d.setRightButton("好", v -> calls.add("right"));
        d.setCancelListener(v -> calls.add("cancel"));
        d.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The window width is 90% of the screen width, cut down to an int; for example, 1080
        // pixels gives 972.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9), shown.getWindow().getAttributes().width);
        assertSame(content, ((android.view.ViewGroup) shown.findViewById(R.id.container)).getChildAt(0));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.bottomLL).getVisibility());
        // The right button is clicked before cancel, so the expected order is "right" then
        // "cancel", and only cancel closes the dialog.
        shown.findViewById(R.id.rightBtn).performClick();
        shown.findViewById(R.id.cancel).performClick();
        assertFalse(shown.isShowing());
        assertEquals(Arrays.asList("right", "cancel"), calls);
    }

    @Test
    public void bDialogTellsTheListenerAndCloses() {
        TextView v = new TextView(activity);
        BDialog d = new BDialog(activity, v, () -> calls.add("close"));
        d.show();
        assertTrue(d.popupWindow.isShowing());
        assertSame(v, ((android.view.ViewGroup) d.content.findViewById(R.id.container)).getChildAt(0));
        d.content.findViewById(R.id.cancel).performClick();
        assertEquals(Arrays.asList("close"), calls);
        assertFalse(d.popupWindow.isShowing());
    }

    @Test
    public void progressDialogShowsMessageAndAnimates() {
        // createDialog is given an existing instance to set up, and setMessage is also passed the
        // dialog it writes into.
        CustomProgressDialog d = CustomProgressDialog.createDialog(activity, new CustomProgressDialog(activity, R.style.Dialog));
        d.setMessage("加载中", d);
        d.show();
        assertEquals("加载中", ((TextView) d.findViewById(R.id.idTvLoadingmsg)).getText().toString());
        // The loading animation runs only after the window reports focus, which the test has to
        // call by hand.
        d.onWindowFocusChanged(true);
        assertTrue(((AnimationDrawable) d.findViewById(R.id.loadingImageView).getBackground()).isRunning());

        // Builds a second progress dialog from the first one and checks that it animates too.
        CustomProgressDialog built = new CustomProgressDialog(activity, d);
        built.show();
        built.onWindowFocusChanged(true);
        assertTrue(((AnimationDrawable) built.findViewById(R.id.loadingImageView).getBackground()).isRunning());
    }

    @Test
    public void singleDialogButtonReachesListener() {
        SingleDialog d = new SingleDialog.Builder(activity).setMessage("出错了")
                .setNegativeButton("知道了", (dialog, which) -> { calls.add("which" + which); dialog.dismiss(); })
                .create();
        d.show();
        assertEquals("出错了", ((TextView) d.findViewById(R.id.singleMessage)).getText().toString());
        TextView button = d.findViewById(R.id.singleNegativeButton);
        assertEquals("知道了", button.getText().toString());
        button.performClick();
        // The negative button's listener receives BUTTON_NEGATIVE, and it is that listener's own
        // dismiss call that closes the dialog.
        assertEquals(Arrays.asList("which" + DialogInterface.BUTTON_NEGATIVE), calls);
        assertFalse(d.isShowing());
    }

    @Test
    public void downloadDialogListsItemsAndTellsItsTwoButtonsApart() {
        DialogInterface.OnClickListener l = (dialog, which) -> calls.add("which" + which);
        DownloadCustomDialog d = new DownloadCustomDialog.Builder(activity, true)
                .setMessage(Arrays.asList("一", "二"))
                .setNegativeButton("下载", l).setCancleButton(l).create();
        d.show();
        ListView list = d.findViewById(R.id.message);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("二", list.getAdapter().getItem(1));
        d.findViewById(R.id.positiveButton).performClick();
        d.findViewById(R.id.cancleImage).performClick();
        // The same listener hears BUTTON_NEGATIVE from the positive-button view and
        // BUTTON_POSITIVE from the close image, which is how the two taps are told apart.
        assertEquals(Arrays.asList("which" + DialogInterface.BUTTON_NEGATIVE, "which" + DialogInterface.BUTTON_POSITIVE), calls);

        // Built with false, the dialog hides both the close image and the button.
        DownloadCustomDialog plain = new DownloadCustomDialog.Builder(activity, false).create();
        assertEquals(View.GONE, plain.findViewById(R.id.cancleImage).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.positiveButton).getVisibility());
    }

    @Test
    public void phoneNumberDialogShowsTheGivenView() {
        TextView v = new TextView(activity);
        ShowPhoneNumberDialog d = new ShowPhoneNumberDialog(activity, v);
        d.show();
        assertTrue(d.isShowing());
        assertSame(d, ShadowDialog.getLatestDialog());
        // The given view becomes the only child of the window's content frame.
        assertSame(v, ((android.view.ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0));
        d.dismiss();
        assertFalse(d.isShowing());
    }
}
