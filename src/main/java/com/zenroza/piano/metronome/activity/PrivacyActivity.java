/*
 * Shows either a policy or an agreement document in a WebView, chosen by the int "type" extra that
 * start puts in the intent. Type 0 fetches policy HTML from the server and falls back to a bundled
 * asset when the request fails or returns no content. Any other type loads the bundled agreement
 * asset. After every page load, the WebViewClient calls JavaScript functions in the page to insert
 * the company and app names, plus a notice for one channel. The webView and topBar fields are
 * assigned by PrivacyActivity_ViewBinding.
 */
package com.zenroza.piano.metronome.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.zenroza.piano.metronome.base.BaseActivity;
import com.zenroza.piano.metronome.entity.PolicyModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.wooden.fish.addone.R;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpNoBodyParam;

public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @Override
    protected int getLayout() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initViews() {
        // A missing extra defaults to 0, which selects the server-loaded policy.
        int type = getIntent().getIntExtra("type", 0);
        // JavaScript must be on for the evaluateJavascript calls in onPageFinished to run the
        // page's functions.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each finished load, whether the server content or a bundled asset.
                // The page must define setCompany and textModify, and the returned values are
                // ignored.
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                // setNotice is called with the fixed notice text only when the channel string
                // resource equals this value.
                if ("vivo".equals(getString(R.string.channel))) {
                    webView.evaluateJavascript("setNotice('为向您提供更便携、更准确的信息展示、搜索及推送服务，我们会根据您的设备信息和您的浏览使用信息，提取您的偏好特征，并基于特征标签产出间接人群画像，用于展示、推送信息和可能的商业广告。穿山甲有可能会启用定向推送向用户推送广告，用户可以在我的-个性化推荐-关闭个性化推荐。')",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                }
            }
        });
        // Any nonzero type shows the bundled agreement.
        if (type == 0) {
            topBar.setTitle("隐私政策");
            loadPolicy();
        } else {
            topBar.setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClicked);
    }

    /**
     * Shows a loading indicator, then GETs api/getPolicy with one query parameter. RxLife.toMain
     * delivers results on the main thread and ties the subscription to this activity's lifetime.
     * The loading indicator is hidden on every path.
     */
    private void loadPolicy() {
        showLoading("加载中...");
        RxHttpNoBodyParam request = RxHttp.get("api/getPolicy");
        request.add("umengid", "YOUR_APP_ID");
        ((ObservableLife<PolicyModel>) request.asClass(PolicyModel.class)
                .to(RxLife.toMain(this)))
                .subscribe(new DisposableObserver<PolicyModel>() {
                    @Override
                    public void onComplete() {
                        hideLoading();
                    }

                    @Override
                    public void onNext(PolicyModel model) {
                        hideLoading();
                        // The server content is used only when the code is 200, obj is non-null
                        // and privContent is non-empty. Any other reply loads the bundled policy.
                        if (model.code == 200 && model.obj != null && !TextUtils.isEmpty(model.obj.privContent)) {
                            // Html.fromHtml decodes entities and strips the tags it parses. The
                            // resulting text is then rendered as HTML, so markup that arrives
                            // entity-escaped becomes real markup.
                            String string = Html.fromHtml(model.obj.privContent).toString();
                            webView.loadDataWithBaseURL(null, string, "text/html", "UTF-8", null);
                        } else {
                            webView.loadUrl("file:///android_asset/privacy_policy.html");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // A network or parsing error loads the same bundled policy as a rejected
                        // reply.
                        webView.loadUrl("file:///android_asset/privacy_policy.html");
                    }
                });
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Pass 0 for the server-loaded policy or any other value for the bundled agreement.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
