/*
 * Connects a logged-in user to online customer service through the TOSClientKit SDK. initSdk
 * configures the SDK with access credentials, endpoint addresses, a map of app details and a
 * Glide-backed image loader; connect then uses that SDK. connect sends users who are not logged in
 * to the login screen. Otherwise it builds the visitor identity, shows a waiting dialog, and opens
 * OnlineServerActivity on success or shows a toast on error. Two static flags, reset on each
 * connect, are shared by the callbacks.
 */
package com.melvozo.frame.qseven.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.account.UserManager;
import com.melvozo.frame.qseven.loginAndVip.model.User;
import com.melvozo.frame.qseven.loginAndVip.ui.LoginActivity;
import com.melvozo.frame.qseven.tinet.ui.OnlineServerActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tinet.oskit.TOSClientKit;
import com.tinet.oskit.listener.TImageLoader;
import com.tinet.oskit.listener.TImageLoaderListener;
import com.tinet.oslib.config.TOSConnectOption;
import com.tinet.oslib.config.TOSInitOption;
import com.tinet.oslib.listener.OnlineConnectResultCallback;

import java.util.HashMap;

public class ChatManager {

    /**
     * Both flags are static and cleared at the start of each connect, so within one attempt a
     * repeated success or error callback dismisses the dialog and acts only once.
     */
    private static boolean successShown;
    private static boolean errorShown;

    /**
     * The same map of package name, app version, app name, company and channel goes into both
     * initSdk and connect; the last three come from string resources.
     */
    private static HashMap<String, Object> buildAppInfo(Context context) {
        HashMap<String, Object> appInfo = new HashMap<>();
        appInfo.put("包名", context.getPackageName());
        appInfo.put("App版本", "v1.4");
        appInfo.put("App名称", context.getString(R.string.app_name));
        appInfo.put("公司", context.getString(R.string.companyname));
        appInfo.put("渠道", context.getString(R.string.channel));
        return appInfo;
    }

    public static void initSdk(Context context) {
        TOSInitOption initOption = new TOSInitOption();
        initOption.setAccessId("YOUR_ACCESS_ID");
        initOption.setAccessSecret("YOUR_ACCESS_SECRET");
        initOption.setEnterpriseId(0L);
        // 显式指定 api 请求地址
        initOption.setApiUrl("https://octopus-api-1.vlink.cn/api/sdk/v1");
        // 显式指定 online 请求地址
        initOption.setOnlineUrl("https://chat-app-bj.clink.cn");

        initOption.setDebug(false);
        initOption.setAdvanceParams(buildAppInfo(context));

        // 初始化SDK
        TOSClientKit.initSDK(context, initOption, new TImageLoader() {
            @Override
            public void loadImage(Context context, Object request, int width, int height, final TImageLoaderListener listener) {
                // Loads at the requested size and hands the drawable to the listener; a cleared
                // load is reported to it as a failure, and a null listener is skipped.
                Glide.with(context)
                        .load(request)
                        .override(width, height)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                if (listener != null) {
                                    listener.onLoadFailed();
                                }
                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (listener != null) {
                                    listener.onResourceReady(resource);
                                }
                            }
                        });
            }

            @Override
            public void loadImage(ImageView view, Object request) {
                // Uses the SDK's default image both while loading and when loading fails.
                Glide.with(view.getContext())
                        .load(request)
                        .error(R.drawable.ti_ic_load_default_image)
                        .placeholder(R.drawable.ti_ic_load_default_image)
                        .into(view);
            }

            @Override
            public void loadImage(ImageView view, Object request, int placeHolder, int error) {
                Glide.with(view.getContext())
                        .load(request)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .error(error)
                        .placeholder(placeHolder)
                        .into(view);
            }

            @Override
            public void loadImage(ImageView view, Object request, int width, int height, TImageLoaderListener listener) {
                // Sizes the request to width by height and shows the default image while loading
                // and on failure.
                Glide.with(view.getContext())
                        .load(request)
                        .override(width, height)
                        .error(R.drawable.ti_ic_load_default_image)
                        .placeholder(R.drawable.ti_ic_load_default_image)
                        .into(view);
            }
        });
    }

    public static void connect(Context context) {
        //未登录，跳转到登录界面
        if (!UserManager.getInstance().isLogin()) {
            LoginActivity.start(context,false);
            return;
        }

        User user = UserManager.getInstance().getUser();
        String nickname;
        // Login type "1" shows the username, and every other type shows the nickname.
        if("1".equals(user.getLoginType())){
            nickname = user.getUsername();
        }else{
            nickname = user.getNickName();
        }

        TOSConnectOption connectOption = new TOSConnectOption();
        // The visitor id comes from the account's username, which no other account shares and a
        // new nickname leaves alone: username "alice" gives visitor id "YOUR_APP_ID_alice".
        connectOption.setVisitorId("YOUR_APP_ID" + "_" +user.getUsername());
        connectOption.setNickname(nickname);

        HashMap<String, Object> appInfo = buildAppInfo(context);
        connectOption.setAdvanceParams(appInfo);

        successShown = false;
        errorShown = false;
        // The dialog is shown before connecting and is dismissed by the success or error callback.
        final QMUITipDialog dialog = new QMUITipDialog.Builder(context)
                .setIconType(1)
                .setTipWord("正在连接客服")
                .create(false);
        dialog.show();

        // 连接客服
        TOSClientKit.connect(connectOption, new OnlineConnectResultCallback() {
            @Override
            public void onSuccess() {
                if (!successShown) {
                    dialog.dismiss();
                    // The chat screen opens only once the SDK reports a successful connection.
                    context.startActivity(new Intent(context, OnlineServerActivity.class));
                    successShown = true;
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!errorShown) {
                    dialog.dismiss();
                    // An empty or null msg falls back to a generic retry text, so the toast reads
                    // 连接失败，请稍后再试！ instead of ending in a blank.
                    String message = TextUtils.isEmpty(msg) ? "请稍后再试" : msg;
                    Toast.makeText(context, "连接失败，" + message + "！", Toast.LENGTH_SHORT).show();
                    errorShown = true;
                }
            }
        });
    }
}
