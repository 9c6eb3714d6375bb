/*
 * Shows one of three documents in a web view, chosen by the "type" intent extra. Type 0 is the
 * privacy policy, whose page path is fetched from the server with a bundled page as fallback. Type
 * 2 is the bundled purchase notice, and any other value is the bundled user agreement. Each time a
 * page finishes loading, scripts inject the company name and app name into it, and in some cases
 * VIP text and a notice. All views are reached through a lazily built id-to-view cache, and
 * launching goes through the companion, which puts the type into the intent.
 */
package com.melvozo.frame.qseven.activity;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;

import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.base.BaseActivity;
import com.melvozo.frame.qseven.core.TTAdManagerHolder;
import com.melvozo.frame.qseven.loginAndVip.model.ChannelIdConfig;
import com.melvozo.frame.qseven.loginAndVip.model.PolicyInfoModel;
import com.melvozo.frame.qseven.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.melvozo.frame.qseven.helper.HttpConfig;
import com.rxjava.rxlife.RxLife;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import io.reactivex.rxjava3.observers.DefaultObserver;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * @description: 隐私政策、用户协议、VIP购买须知展示
 */
public final class PrivacyActivity extends BaseActivity {
    /**
     * Holds the launcher; the static launch method below only delegates to it.
     */
    public static final PrivacyActivity.Companion Companion = new PrivacyActivity.Companion();
    /**
     * Maps a view id to the view found for it; stays null until the first findViewCached call
     * creates it.
     */
    private HashMap viewCache;

    /**
     * Asks the server for the privacy page path and loads it into the web view. A non-200 code or
     * any error loads the bundled privacy page instead, and the loading tip stays up until
     * onComplete or onError dismisses it.
     */
    private void loadPolicyInfo() {
        this.showTip("加载中...");
        RxHttpFormParam request = RxHttp.postForm("api/getPolicyInfo");
        request.add("umengid", "com.melvozo.frame.qseven");
        request.add("channelId", ChannelIdConfig.INSTANCE.getValue());
        // RxLife.toMain delivers results on the main thread, where the web view may be touched,
        // and ties the subscription to this activity's lifecycle.
        request.asParser(new PolicyInfoParser()).to(RxLife.toMain(this)).subscribe(new DefaultObserver<PolicyInfoModel>() {
            @Override
            public void onComplete() {
                PrivacyActivity.this.dismissTipDialog();
                System.out.println("onComplete");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                PrivacyActivity.this.dismissTipDialog();
                System.out.println("onError: " + Unit.INSTANCE);
                ((ProgressWebView)PrivacyActivity.this.findViewCached(R.id.webView)).loadUrl("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void onNext(PolicyInfoModel model) {
                System.out.println("onNext: " + model);
                // Only code 200 uses the server path, which is appended to HttpConfig.baseUrl
                // after "m/"; for example, a page URL "p.html" gives baseUrl + "m/p.html".
                if (model.getCode() == 200) {
                    ((ProgressWebView)PrivacyActivity.this.findViewCached(R.id.webView)).loadUrl(HttpConfig.baseUrl + "m/" + model.getObj().getPageUrl());
                } else {
                     ((ProgressWebView)PrivacyActivity.this.findViewCached(R.id.webView)).loadUrl("file:///android_asset/privacy_policy.html");
                }

            }

        });
    }

    /**
     * Static shortcut so callers need not go through Companion.
     */
    public static final void launch(Context context, int pageType) {
        Companion.launch(context, pageType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    /**
     * Calls findViewById only when the cache holds no view for the id, then stores the result. A
     * lookup that returned null is stored as null, so it reads as a miss and is looked up again on
     * the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout)this.findViewCached(R.id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                PrivacyActivity.this.finish();
            }
        });
        // A missing extra gives 0, which selects the privacy policy.
        final int pageType = this.getIntent().getIntExtra("type", 0);
        ProgressWebView webView = (ProgressWebView)this.findViewCached(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        ((ProgressWebView)this.findViewCached(R.id.webView)).setOnPageFinishedListener(new ProgressWebView.OnPageFinishedListener() {
            public final void onPageFinished()
            {
                PrivacyActivity activity = PrivacyActivity.this;
                int webViewId = R.id.webView;
                ((ProgressWebView)activity.findViewCached(webViewId)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", CompanyScriptCallback.INSTANCE);
                ((ProgressWebView)PrivacyActivity.this.findViewCached(webViewId)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", AppNameScriptCallback.INSTANCE);
                // The VIP feature list is injected only on the purchase-notice page (type 2).
                if (pageType == 2) {
                    ((ProgressWebView)PrivacyActivity.this.findViewCached(webViewId)).evaluateJavascript("setVipContent('相片装裱、个性编辑、艺术大片、纯净无广告')", VipContentScriptCallback.INSTANCE);
                }

                // The notice script runs only when the channel check in TTAdManagerHolder matches;
                // the Boolean is unboxed here.
                Boolean showNotice = TTAdManagerHolder.isAdNoticeOffered();
                if (showNotice) {
                    ((ProgressWebView)PrivacyActivity.this.findViewCached(webViewId)).evaluateJavascript("setNotice('3.\u82e5\u60a8\u4e0d\u60f3\u63a5\u53d7\u4e2a\u6027\u5316\u5e7f\u544a\u670d\u52a1\uff0c\u60a8\u53ef\u4ee5\u5728\u3010\u6211\u7684-\u4e2a\u6027\u5316\u63a8\u8350\u3011\u8fdb\u884c\u5173\u95ed\u7ba1\u7406\u3002\u82e5\u60a8\u9009\u62e9\u5173\u95ed\uff0c\u60a8\u770b\u5230\u7684\u5e7f\u544a\u6570\u91cf\u4e0d\u4f1a\u51cf\u5c11\uff0c\u4f46\u672c\u4ea7\u54c1\u5c06\u4e0d\u518d\u5411\u60a8\u5c55\u793a\u4e2a\u6027\u5316\u5e7f\u544a\uff0c\u60a8\u770b\u5230\u7684\u5e7f\u544a\u5c06\u53ef\u80fd\u4e0e\u60a8\u7684\u504f\u597d\u76f8\u5173\u5ea6\u964d\u4f4e')", NoticeScriptCallback.INSTANCE);
                }

            }
        });
        // Non-zero types load a bundled asset directly, while type 0 needs the network request in
        // loadPolicyInfo.
        if (pageType != 0) {
            QMUITopBarLayout topBar = (QMUITopBarLayout)this.findViewCached(R.id.topBar);
            ProgressWebView targetView;
            String url;
            if (pageType == 2) {
                topBar.setTitle("购买须知");
                targetView = (ProgressWebView)this.findViewCached(R.id.webView);
                url = "file:///android_asset/vip.html";
            } else {
                // Any non-zero type other than 2, for example 1, shows the user agreement.
                topBar.setTitle("用户协议");
                targetView = (ProgressWebView)this.findViewCached(R.id.webView);
                url = "file:///android_asset/user_agreement.html";
            }

            targetView.loadUrl(url);
        } else {
            ((QMUITopBarLayout)this.findViewCached(R.id.topBar)).setTitle("隐私政策");
            this.loadPolicyInfo();
        }
    }



    public  static final class Companion {
        private Companion() {
        }

        /**
         * Does nothing when the context is null; otherwise it starts PrivacyActivity with the page
         * type as the int extra "type" that init reads.
         */
        public final void launch(Context cxt,int pageType) {
            if (cxt != null) {
                AnkoInternals.internalStartActivity(cxt, PrivacyActivity.class, new Pair[]{TuplesKt.to("type",pageType)});
            }
        }
    }
}
