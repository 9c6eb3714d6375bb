/*
 * Lazily creates a single instance that loads the stored account on first use and keeps it in
 * memory, where isLogin and isVip read it. saveUser is the one write path: it sets the field,
 * persists the JSON and posts the event, and logout and refresh both go through it. refresh
 * re-sends the stored password, which is the hash the sign-in and purchase screens put on the
 * User.
 */
package com.melvozo.frame.qseven.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.loginAndVip.model.ApiModel;
import com.melvozo.frame.qseven.loginAndVip.model.User;
import com.melvozo.frame.qseven.loginAndVip.model.UserEvent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rxhttp.wrapper.param.RxHttp;

/**
 * The signed-in account, kept as JSON in SharedPreferences "User". Every change posts a UserEvent.
 */
public class UserManager {
    private static UserManager instance;
    private final SharedPreferences prefs;
    private User user;

    private UserManager() {
        prefs = App.getInstance().getSharedPreferences("User", Context.MODE_PRIVATE);
        // With no stored entry the JSON is null and Gson gives a null user, so a first launch
        // starts signed out.
        user = new Gson().fromJson(prefs.getString("user", null), User.class);
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public boolean isLogin() {
        return user != null;
    }

    public boolean isVip() {
        return user != null && user.isVip() != 0;
    }

    public User getUser() {
        return user;
    }

    public void saveUser(User user) {
        this.user = user;
        // apply writes in the background, but the field is already set, so readers see the change
        // at once.
        prefs.edit().putString("user", user == null ? null : new Gson().toJson(user)).apply();
        EventBus.getDefault().post(new UserEvent());
    }

    public void logout() {
        saveUser(null);
    }

    /**
     * Signs in again with the stored account, so a VIP change on the server reaches the app.
     */
    public void refresh() {
        if (user == null) {
            return;
        }
        final String password = user.getPassword();
        RxHttp.postForm("api/doLogin")
                .add("username", user.getUsername())
                .add("pwd", password)
                .asClass(ApiModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (data.getCode() == 200) {
                        // The stored hash is put back on the new object so the next refresh can
                        // sign in again.
                        data.getObj().setPassword(password);
                        saveUser(data.getObj());
                    }
                }, Throwable::printStackTrace);
    }
}
