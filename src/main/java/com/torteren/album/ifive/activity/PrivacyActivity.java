/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the "type" extra
 * that showRule puts in the launching intent. The agreement always loads from a bundled asset. The
 * policy is first requested from a server through getPolicy, with the bundled policy page as the
 * fallback when the response is unusable or the request fails. After each page load, the WebView
 * client calls JavaScript functions on the page to insert the company name and app name, plus an
 * extra notice for one channel.
 */
package com.torteren.album.ifive.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.torteren.album.ifive.R;
import com.torteren.album.ifive.base.BaseActivity;
import com.torteren.album.ifive.entity.PolicyModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.ResourceObserver;

import rxhttp.wrapper.param.RxHttp;

public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    WebView webView;

    public static final int ShowPolicy = 0;
    public static final int ShowUserAgreement = 1;

    /**
     * init treats any type other than ShowPolicy as the user agreement.
     */
    public static void showRule(Context context, int type) {//0:隐私政策；1：用户协议
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // A missing extra defaults to the privacy policy.
        int type = getIntent().getIntExtra("type", ShowPolicy);
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the evaluateJavascript calls in onPageFinished to run the
        // page's functions.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // These calls only have an effect if the loaded page defines setCompany,
                // textModify and setNotice. The empty callbacks ignore any returned value.
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                // The extra notice is added only when the channel string resource equals this
                // value.
                if ("vivo".equals(getString(R.string.channel))) {
                    webView.evaluateJavascript("setNotice('为向您提供更便携、更准确的信息展示、搜索及推送服务，我们会根据您的设备信息和您的浏览使用信息，提取您的偏好特征，并基于特征标签产出间接人群画像，用于展示、推送信息和可能的商业广告。穿山甲有可能会启用定向推送向用户推送广告，用户可以在我的-个性化推荐-关闭个性化推荐。')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
        if (type == ShowPolicy) {
            topBar.setTitle("隐私政策");
            getPolicy();
        } else {
            topBar.setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }
        topBar.addLeftBackImageButton().setOnClickListener(view -> finish());
    }

    private void getPolicy() {
        showLoading("加载中...");
        // Posts a form with a fixed id field and parses the reply as a PolicyModel. RxLife.toMain
        // is used because the observer below updates views.
        RxHttp.postForm("api/getPolicy")
                .add("umengid", "com.torteren.album.ifive")
                .asClass(PolicyModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<PolicyModel>() {
                    @Override
                    public void onNext(PolicyModel model) {
                        hideLoading();
                        // Server content is used only when the code is 200, obj is present and
                        // privContent is non-empty. Every other case loads the bundled policy
                        // page.
                        if (model.code == 200 && model.obj != null) {
                            String privContent = model.obj.privContent;
                            if (!TextUtils.isEmpty(privContent)) {
                                // The content is parsed with Html.fromHtml, and the string form of
                                // the result is what the WebView loads as text/html.
                                Spanned privacyContent = Html.fromHtml(privContent);
                                String html = privacyContent.toString();
                                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);//放内容
                            } else {
                                webView.loadUrl("file:///android_asset/privacy_policy.html");
                            }
                        } else {
                            webView.loadUrl("file:///android_asset/privacy_policy.html");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request still hides the loading dialog and loads the bundled
                        // policy, so the screen still gets a page.
                        hideLoading();
                        webView.loadUrl("file:///android_asset/privacy_policy.html");
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.privacy_ui;
    }
}
