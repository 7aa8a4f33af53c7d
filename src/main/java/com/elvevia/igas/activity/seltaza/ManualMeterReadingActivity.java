/*
 * Lets the user type an eight-digit meter reading and attach a cropped photo, then uploads both
 * for one meter of the logged-in user. onCreate picks the meter by the "pos" index into the
 * app-wide meter list and builds the crop parameters from the user id. Tapping the image opens a
 * popup whose choices each request permissions and store a callback, which
 * onRequestPermissionsResult later hands to AppPermissionUtil. A finished crop arrives in
 * onPhotoCropped and sets the file that the upload button checks before posting.
 */
package com.elvevia.igas.activity.seltaza;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.elvevia.igas.App;
import com.elvevia.igas.R;
import com.elvevia.igas.activity.BasePhotoCropActivity;
import com.elvevia.igas.pojo.CropParamsBean;
import com.elvevia.igas.pojo.MeterInfoPojo;
import com.elvevia.igas.pojo.UserRelatedInfoPojo;
import com.elvevia.igas.utils.AppPermissionUtil;
import com.elvevia.igas.utils.crop.CropHelper;
import com.elvevia.igas.utils.net.HttpUtil;
import com.elvevia.igas.view.popupwindow.SelectPicPopupWindow;
import com.jungly.gridpasswordview.GridPasswordView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.HashMap;

/**
 * 手动抄表界面
 */
public class ManualMeterReadingActivity extends BasePhotoCropActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Null until a crop succeeds; the upload button refuses to post while it is null or not an
     * existing regular file.
     */
    private File file;
    private UserRelatedInfoPojo userInfo;
    private ImageView showReadingIv;
    private Button uploadBtn;
    private GridPasswordView meterReadGPV;
    private MeterInfoPojo meter;
    /**
     * Built once in onCreate from the user id; its uri is both where the camera writes and where
     * the preview is decoded from.
     */
    private CropParamsBean mCropParams;
    /**
     * Created anew on every tap of the preview image and dismissed by itemsOnClick before acting
     * on the choice.
     */
    private SelectPicPopupWindow selectWindow;//自定义弹出框
    private static final int TAKE_PHOTO_CODE = 1;
    private AppPermissionUtil.PermissionCallback photoPermissionCallback;
    private static final int READ_STORAGE_CODE = 2;
    private AppPermissionUtil.PermissionCallback storagePermissionCallback;

    @Override
    @TargetApi(16)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_meter_reading);
        setTitle("手动抄表");
        showReadingIv = (ImageView) findViewById(R.id.showReadingIv);
        uploadBtn = (Button) findViewById(R.id.uploadBtn);
        meterReadGPV = (GridPasswordView) findViewById(R.id.meterReadGPV);
        uploadBtn.setOnClickListener(this);
        showReadingIv.setOnClickListener(this);
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        // A value of -1 means the "pos" extra was absent. The screen then closes, as it has no meter.
        int pos = getIntent().getIntExtra("pos",-1);
        if(pos==-1){
            showCommonErrToast();
            finish();
            return;
        }
        // The meter and user info come from the App singleton, so this screen only reads shared
        // state and never loads meters itself.
        meter = App.getInstance().getUserRelatedInfo().getMeterInfo().get(pos);
        userInfo = App.getInstance().getUserRelatedInfo();
        mCropParams = new CropParamsBean(userInfo.getUserId());

        // Eight backgrounds are supplied, matching the exactly eight characters the upload check
        // demands.
        meterReadGPV.setBackgroundDrawables(R.drawable.gridpassword_head_bg, R.drawable.gridpassword_1_bg, R.drawable.gridpassword_1_bg, R.drawable.gridpassword_1_bg, R.drawable.gridpassword_1_bg, R.drawable.gridpassword_2_bg, R.drawable.gridpassword_2_bg, R.drawable.gridpassword_tail_bg);

        // Switches the password-style grid's visibility so the reading digits can be seen rather
        // than masked.
        meterReadGPV.togglePasswordVisibility();
        meterReadGPV.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // Once every cell is filled, focus is dropped from the grid.
                meterReadGPV.loseFocus();
            }
        });
    }



    /**
     * 授权反馈
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 请求拍摄结果
            case TAKE_PHOTO_CODE:
                // doNext gets both the expected code and the actual requestCode, along with the
                // callback stored when that permission was requested.
                AppPermissionUtil.doNext(TAKE_PHOTO_CODE, requestCode, grantResults, photoPermissionCallback);
            // 读取相册结果
            case READ_STORAGE_CODE:
                AppPermissionUtil.doNext(READ_STORAGE_CODE, requestCode, grantResults, storagePermissionCallback);
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.topMenuLeftTv:
                this.finish();
                break;
            case R.id.showReadingIv:
                // 实例化SelectPicPopupWindow
                selectWindow = new SelectPicPopupWindow(this, itemsOnClick);
                // 显示窗口
                selectWindow.showAtLocation(ManualMeterReadingActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

                break;
            case R.id.uploadBtn:
                final String reading = meterReadGPV.getPassWord();
                // Logs the current file and reading at error level before validation, including
                // rejected attempts.
                Log.e(TAG, file+" "+reading);
                // A reading must be exactly eight characters; for example "1234567" (7) is
                // rejected with a toast and nothing is sent.
                if(reading.length()!=8){
                    showToast("请输入正确的表读数！");
                    return;
                }
                if(file==null||!file.exists()||!file.isFile()){
                    showToast("请选择正确的照片！");
                    return;
                }
              showProgressDialog(getString(R.string.common_loading));

                // Sends the meter id and reading as form fields and the photo as the "pic" part;
                // the anonymous HashMap captures the final reading and the meter chosen in
                // onCreate.
                HttpUtil.post("esmeter/readMeterByUser", new HashMap<String, String>() {
                    {
                        this.put("appMeterId", meter.getAppMeterId());
                        this.put("meterNowReading", reading);
                    }
                }, "pic", file, new HttpUtil.HttpJSONCallBack() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The progress dialog is closed first so it disappears whichever branch
                        // follows.
                        ManualMeterReadingActivity.this.dismissProgerssDialog();

                        String respCode = response.getString("responseCode");
                        // Only a responseCode equal to HttpUtil.SUCCESS_CODE counts as success and
                        // closes the screen; any other code shows the server's "message" and keeps
                        // the entered data for another try.
                        if(HttpUtil.SUCCESS_CODE.equals(respCode)){
                            showToast("上传成功");
                            ManualMeterReadingActivity.this.finish();
                        }else {
                            showToast(response.getString("message"));
                        }
                    }

                    @Override
                    public void onException(Exception exp) {
                        // Network or parsing failures close the dialog and show a generic error,
                        // leaving the screen open.
                        ManualMeterReadingActivity.this.dismissProgerssDialog();
                        showCommonErrDialog();

                    }
                });

                break;
            default:

                break;
        }
    }

    @Override
    public CropParamsBean getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        Log.d(TAG, "Crop Uri in path: " + uri.getPath());
        // The upload uses the file at the callback uri's path, while the preview below is decoded
        // from mCropParams.uri.
        file = new File(uri.getPath());
        showReadingIv.setImageBitmap(CropHelper.decodeUriAsBitmap(this, mCropParams.uri));
    }

    /**
     * Cancel and failure leave any earlier file and preview in place, so a previous photo can
     * still be uploaded.
     */
    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String s) {

    }

    /**
     * 弹出框选项点击处理
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectWindow.dismiss(); // 关闭popupWindow
            switch (v.getId()){
                // 拍摄
                case R.id.btnTakePhoto:
                    // The camera path asks for camera, external-storage write and filesystem-mount
                    // permissions under TAKE_PHOTO_CODE; the callback below is assigned after the
                    // request is issued and is read when the result arrives.
                    AppPermissionUtil.getPermission(ManualMeterReadingActivity.this,new String[]{Manifest.permission.CAMERA,  Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, TAKE_PHOTO_CODE);
                    photoPermissionCallback = new AppPermissionUtil.PermissionCallback(){
                        @Override
                        public void onGetPermissionSuccess() {

                            // The capture intent writes the photo to mCropParams.uri, and its
                            // result returns under REQUEST_CAPTURE.
                            Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                            startActivityForResult(intent, REQUEST_CAPTURE);
                        }

                        @Override
                        public void onGetPermissionFailed() {
                            showToast("请在设置-权限管理中开启相机权限");
                        }
                    };

                    break;
                case R.id.btnPickPhoto:

                    // 从相册中选择
                    AppPermissionUtil.getPermission(ManualMeterReadingActivity.this,new String[]{  Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, READ_STORAGE_CODE);

                    storagePermissionCallback = new AppPermissionUtil.PermissionCallback(){
                        @Override
                        public void onGetPermissionSuccess() {

                            //确保上次的图片已清除
                            CropHelper.clearCachedCropFile(mCropParams.uri);
                            // Opens the crop library's image picker; the chosen image comes back
                            // to this activity as an activity result.
                            Crop.pickImage(ManualMeterReadingActivity.this);
                        }

                        @Override
                        public void onGetPermissionFailed() {
                            showToast("请在设置-权限管理中开启读取文件权限");
                        }
                    };
                    break;
                default:
                    break;
            }

        }

    };
}
