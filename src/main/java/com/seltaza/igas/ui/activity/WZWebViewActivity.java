/*
 * Shows the web page from the "link_url" extra inside the app, with a share button in the top bar.
 * initView picks the title from the "which_way" and "title" extras. It stops with a toast on an
 * unknown way, and without a message when no link is given; otherwise it sets up the WebView and
 * loads the link. The chrome client keeps defaultTitle in step with the loaded page's title, and
 * shareSysNotice reads it together with url to fill the share window. MWebViewClient shows the
 * error layout when a load ends on a blank or empty address, and shows a toast on load errors.
 */
package com.seltaza.igas.ui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.seltaza.igas.R;
import com.seltaza.igas.entity.SysNoticeBean;
import com.seltaza.igas.ui.base.MyBasePage;
import com.seltaza.igas.utils.ToastUtil;
import com.seltaza.igas.utils.UIUtils;
import com.seltaza.igas.view.pop.SelectSharePlatWindow;

/**
 * 在应用内 WebView 中打开传入的链接，并支持分享
 */

public class WZWebViewActivity extends MyBasePage{

    @BindView(R.id.errorPageLayout)
    RelativeLayout errorPageLayout;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.web_rootview)
    RelativeLayout rootview;

    String imagelink;
    String targetlink;
    String content;
    /**
     * Only 1, 2, 3, 5 and 6 are handled; any other value ends initView early.
     */
    private int whichway = 0;  //跳转链接的方式，默认0
    private  String url;
    /**
     * When true, the page's own title replaces the top bar title as soon as it is received.
     */
    private boolean isShowPageTitle;
    /**
     * Starts as the passed "title" extra and is overwritten by every page title received, even a
     * title that is not shown.
     */
    private String defaultTitle;

    @Override
    protected void getTagName() {
        TAG = WZWebViewActivity.class.getSimpleName();
    }

    @Override
    protected void leftBtnClicked() {
        UIUtils.finishPage(this);
    }

    @Override
    protected Integer layoutRes() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        imagelink=null;
        targetlink=null;
        whichway = getIntent().getIntExtra("which_way",0);  //要跳转的链接方式
        //获取默认默认的标题
        defaultTitle = getIntent().getStringExtra("title");
        isShowPageTitle = getIntent().getBooleanExtra("isShowPageTitle", false);
        //根据来源不同，获取不同的title
        switch (whichway){
            // Ways 1 to 3 use the passed title if there is one, and otherwise a fixed string for
            // each way; for example, way 2 with no title shows the recommend string.
            case 1:
                if(!setMyTitle(defaultTitle)){
                    mTopBar.setTitle(getString(R.string.advertisement));
                }
                break;
            case 2:
                if(!setMyTitle(defaultTitle)){
                    mTopBar.setTitle(getString(R.string.recommend));
                }
                break;
            case 3:
                //如果传递有标题，就显示指定的标题
                if(!setMyTitle(defaultTitle)) {
                    mTopBar.setTitle(getString(R.string.useHelp));
                }
                break;
            // Ways 5 and 6 show the passed title as it is, with no fallback string.
            case 5:
                mTopBar.setTitle(getIntent().getStringExtra("title"));
                break;
            case 6:
                mTopBar.setTitle(getIntent().getStringExtra("title"));
                break;
            default:
                // Returning here skips the link, the share button and the WebView setup, so the
                // page stays empty.
                ToastUtil.showShort(this,"网络请求数据错误！");
                return;
        }

        url = getIntent().getStringExtra("link_url");  //跳转连接
        if(TextUtils.isEmpty(url)) {
            Log.i(TAG, "未获取到网页链接！");
            // The share button is not added in this case either, since it is only added after this
            // check.
            return;
        }
        //画面右上角分享按钮-分享页面有多种方式
        addShareBtn();

        WebSettings settings = webView.getSettings();
        // File access is turned off, both directly and from pages loaded from file URLs, while
        // JavaScript is turned on below.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // The wide viewport together with overview mode fits the page width to the screen on first
        // load.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        //支持缩放
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        //浏览页面自适应手机
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultFontSize(16);

        webView.setWebViewClient(new MWebViewClient());
        WebChromeClient chrome = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are never shown, but defaultTitle is still replaced on the next
                // line.
                if (!TextUtils.isEmpty(title) && isShowPageTitle){
                    mTopBar.setTitle(title);
                }
                defaultTitle = title;
            }
        };
        webView.setWebChromeClient(chrome);
        loadUrl(url);
    }

    //画面右上角分享按钮-分享页面有多种方式
    private void addShareBtn() {
        mTopBar.addRightImageButton(R.mipmap.title_share_icon, R.id.qmui_topbar_item_right_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSysNotice();
            }
        });
    }

    //设置标题内容，如果已经有标题，显示标题,返回true,否则为false
    private boolean setMyTitle(String title){
        //如果传递有标题，就显示指定的标题
        if(!TextUtils.isEmpty(title)) {
            mTopBar.setTitle(title);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void loadUrl(String url) {
        // Skips loading when the view field is null.
        if(webView != null) {
            webView.loadUrl(url);
        }
    }

    private SysNoticeBean sysNoticeBean;

    /**
     * 网页分享每次分享的唯一sysnnoticebean
     */
    private void shareSysNotice() {
        // A new bean is built on each tap, so the share uses the current url and the latest title;
        // the title also serves as the description.
        sysNoticeBean = new SysNoticeBean();
        sysNoticeBean.setTargetUrl(url);
        sysNoticeBean.setTitle(defaultTitle);
        sysNoticeBean.setFdesc(defaultTitle);
        SelectSharePlatWindow win = new SelectSharePlatWindow(this, 3, sysNoticeBean.getTitle(), sysNoticeBean.getFdesc(), sysNoticeBean.getTargetUrl(), null);
        win.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 页面加载回调：拦截邀请链接，加载完成后根据地址显示或隐藏错误页
     */
    private class MWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Returning true stops the WebView from loading this one address, so tapping it does
            // nothing here; every other address loads normally.
            if("jkapp:inviteFriends".equals(url)){
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Skips view updates once the page is no longer alive.
            if(!isAlive()){
                return;
            }
            //判断是否是错误网页
            final boolean error = "about:blank".equals(url) || TextUtils.isEmpty(url);

            // A load that ends on "about:blank" shows the error layout; a later load of a real
            // address hides it again.
            if (error) {
                errorPageLayout.setVisibility(View.VISIBLE);
            } else {
                errorPageLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if(!isAlive()){
                return;
            }
            // Only a toast is shown; the error layout is left to onPageFinished.
            ToastUtil.showShort(WZWebViewActivity.this,"网络连接失败，请检查您的网络");
        }
    }


}
