/*
 * Robolectric tests of the manual meter-reading upload page, run against BackendRule's backend.
 * Each photo path is driven step by step: choose opens the photo popup and presses a button, the
 * test answers the permission request, writePicture writes a small JPEG where a camera or the
 * gallery would, and cropDone plays the crop page. The tests then type a reading and check the
 * upload, the checks made before sending, the backend's error reply, the no-network toast, and how
 * permission answers are routed.
 */
package com.elvevia.igas.activity.seltaza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elvevia.igas.R;
import com.elvevia.igas.utils.AppPermissionUtil;
import com.seltaza.igas.Idle;
import com.seltaza.igas.BackendRule;
import com.soundcloud.android.crop.Crop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManualMeterReadingActivityTest {

    /**
     * Two granted results, one for each of the two permissions that most requests here pass.
     */
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    @Rule
    public BackendRule server = new BackendRule("13800138000");
    ManualMeterReadingActivity page;

    void open() {
        page = Robolectric.buildActivity(ManualMeterReadingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManualMeterReadingActivity.class).putExtra("pos", 0)).setup().visible().get();
    }

    void choose(int button) {
        page.findViewById(R.id.showReadingIv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        // The popup must close once either button is pressed.
        assertFalse(popup.isShowing());
    }

    /**
     * The digit view's first child is an EditText, and the whole reading goes into it.
     */
    void typeReading(String digits) {
        ((EditText) ((ViewGroup) page.findViewById(R.id.meterReadGPV)).getChildAt(0)).setText(digits);
    }

    /** What a camera, the gallery or the crop page does: a picture written to that uri. */
    static byte[] writePicture(Uri uri, int color) throws Exception {
        // A 20 by 20 bitmap of one colour, so the pictures from different steps differ by colour.
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(uri.getPath());
        // Parent folders are created first, because the uri may point into a folder that does not
        // exist yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns the bytes as written, so uploaded photos can be compared byte for byte.
        return Files.readAllBytes(f.toPath());
    }

    /** The crop page crops into its output uri and hands it back. */
    byte[] cropDone() throws Exception {
        // The crop must be the next activity started for a result, with Crop's request code. Its
        // output uri is read from EXTRA_OUTPUT.
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] bytes = writePicture(out, 0xFF4CAF50);
        // The result hands the same uri back under EXTRA_OUTPUT.
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        return bytes;
    }

    @Test
    public void photoAndEightDigitsUpload() throws Exception {
        open();
        choose(R.id.btnTakePhoto);
        // Once request code 1 is answered as granted, the page starts the camera with request code
        // 128.
        page.onRequestPermissionsResult(1, new String[]{"a", "b"}, GRANTED);
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(128, camera.requestCode);
        writePicture(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0xFF2196F3);
        // The camera result carries no data; the picture sits at the uri the page passed, and the
        // crop is started next.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        byte[] photo = cropDone();
        assertTrue(((ImageView) page.findViewById(R.id.showReadingIv)).getDrawable() instanceof BitmapDrawable);

        // Eight digits pass the check. The page then finishes, and meter M1001 has the reading and
        // the exact cropped bytes stored.
        typeReading("00012345");
        page.findViewById(R.id.uploadBtn).performClick();
        Idle.until(page::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("00012345", server.backend.meterById("M1001").getString("meterNowReading"));
        assertArrayEquals(photo, server.backend.meterPhotos.get("M1001"));
    }

    @Test
    public void galleryPickIsCroppedToo() throws Exception {
        open();
        choose(R.id.btnPickPhoto);
        // Request code 2, when granted, starts Crop's pick request.
        page.onRequestPermissionsResult(2, new String[]{"a", "b"}, GRANTED);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        Uri picked = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"));
        writePicture(picked, 0xFFFF9800);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop is started on the picked uri. It is only peeked here so that cropDone can still
        // take it.
        assertEquals(picked, shadowOf(page).peekNextStartedActivityForResult().intent.getData());
        cropDone();
        assertTrue(((ImageView) page.findViewById(R.id.showReadingIv)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void checksBeforeSendingAndTheErrorReply() throws Exception {
        open();
        // Seven digits are refused. Eight digits are then refused because there is no photo.
        typeReading("1234567");
        page.findViewById(R.id.uploadBtn).performClick();
        assertEquals("请输入正确的表读数！", ShadowToast.getTextOfLatestToast());
        typeReading("12345678");
        page.findViewById(R.id.uploadBtn).performClick();
        assertEquals("请选择正确的照片！", ShadowToast.getTextOfLatestToast());

        choose(R.id.btnTakePhoto);
        // With one permission denied, a toast asks the user to enable the camera, and the next
        // activity started for a result has request code 1.
        page.onRequestPermissionsResult(1, new String[]{"a", "b"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置-权限管理中开启相机权限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(page).getNextStartedActivityForResult().requestCode);

        choose(R.id.btnPickPhoto);
        // A request naming one permission but answered with two granted results still goes on to
        // the pick.
        page.onRequestPermissionsResult(2, new String[]{"a"}, GRANTED);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        Uri picked = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"));
        writePicture(picked, 0xFFFF9800);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        cropDone();
        // Removing the first meter of the first user makes the upload fail with 未找到该表. The page
        // stays open, no photo is stored, and the log shows two requests.
        server.backend.data.getJSONArray("users").getJSONObject(0).getJSONObject("relatedInfo").getJSONArray("meterInfo").remove(0);
        page.findViewById(R.id.uploadBtn).performClick();
        Idle.until(() -> "未找到该表".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals(0, server.backend.meterPhotos.size());
        assertEquals(2, server.backend.requests.size());

        // Opening the page without extras ends in the network error toast.
        Robolectric.buildActivity(ManualMeterReadingActivity.class).setup();
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionAnswerReachesOnlyItsOwnRequest() {
        List<String> calls = new ArrayList<>();
        AppPermissionUtil.PermissionCallback cb = new AppPermissionUtil.PermissionCallback() {
            @Override
            public void onGetPermissionSuccess() {
                calls.add("ok");
            }

            @Override
            public void onGetPermissionFailed() {
                calls.add("no");
            }
        };
        // The callback fires only when the first two arguments match. In order, the calls give
        // nothing, ok, no (for an empty result array), and nothing with no exception for the null
        // callback.
        AppPermissionUtil.doNext(1, 2, GRANTED, cb);
        AppPermissionUtil.doNext(2, 2, GRANTED, cb);
        AppPermissionUtil.doNext(2, 2, new int[0], cb);
        AppPermissionUtil.doNext(1, 1, GRANTED, null);
        assertEquals(java.util.Arrays.asList("ok", "no"), calls);
    }
}
