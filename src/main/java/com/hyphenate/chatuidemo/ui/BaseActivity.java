/*
 * Supplies the shared behaviour for the app's activities: a swipe-back helper built before the
 * superclass onCreate, an EventBus subscription, a base context passed through
 * ShareUtils.wrapContext, and a navigation lock. A posted String event "conflict" builds a dialog
 * whose only button finishes the activity. navigate sets the lock, and the next onResume clears
 * it. onResume also finishes the activity whenever AppConfig.forceExit is set.
 */
package com.hyphenate.chatuidemo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hyphenate.chatuidemo.AppConfig;
import com.hyphenate.chatuidemo.R;
import com.hyphenate.chatuidemo.util.ShareUtils;
import com.hyphenate.chatuidemo.view.swipeback.SwipeBackHelper;
import com.hyphenate.easeui.ui.EaseBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("Registered")
public class BaseActivity extends EaseBaseActivity implements SwipeBackHelper.SwipeBackListener {

    /**
     * Last dialog passed to showDialog, kept so a later, different dialog can dismiss it if it is
     * still showing.
     */
    private MaterialDialog currentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so swipeBackHelper exists for navigate, onBackPressed and
        // onSwipeFinish for the rest of the activity's life.
        this.initSwipeBack(true); // 初始化手势关闭管理
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive posted Strings; EventBus requires the registered
        // object to have at least one @Subscribe method, which onEvent provides.
        EventBus.getDefault().register(this);
    }

    /**
     * Set by navigate and cleared in onResume; while it is true, navigate starts nothing, so
     * repeated taps start at most one screen.
     */
    private boolean navigationLocked;


    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 解锁跳转activity
         */
        navigationLocked = false;

        // The flag is checked on every resume, so each activity in the back stack closes itself as
        // it comes to the front while the flag stays set.
        finishIfForceExit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().b(this);
    }


    @Override
    protected void attachBaseContext(Context baseContext) {
        // Every subclass gets its base context through this wrapper, so whatever
        // ShareUtils.wrapContext changes applies to all of them.
        super.attachBaseContext(ShareUtils.wrapContext(baseContext));
    }

    /**
     * Delivered on the main thread because it builds UI; any string other than exactly "conflict"
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if ("conflict".equals(event)) {
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .b(false)
                    .a("\u5f02\u5e38\u767b\u5f55")
                    .a(GravityEnum.CENTER)
                    .b("\u4f60\u7684\u8d26\u53f7\u5728\u5176\u4ed6\u8bbe\u5907\u4e0a\u767b\u5f55\uff01")
                    .c("\u786e\u8ba4")
                    .d(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    })
                    .c();
            // Routed through showDialog so any earlier dialog that is still showing is dismissed
            // first.
            showDialog(dialog);
        }
    }


    /**
     * 记录当前dialog，替换时关闭之前仍在显示的dialog
     *
     * @param dialog
     */
    public void showDialog(MaterialDialog dialog) {
        // Proceeds when the dialog differs from the current one, or is the same one but no longer
        // showing; when currentDialog is null and dialog is not, the first test is already true,
        // so isShowing is not called.
        if (currentDialog != dialog || !currentDialog.isShowing()) {

            if (currentDialog != null) {
                if (currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
            }
            currentDialog = dialog;
        }
    }

    /**
     * 强制退出标记为真时直接关闭界面
     */
    private void finishIfForceExit() {
        boolean createMainForce = AppConfig.forceExit;
        if (createMainForce) {
            // Zero transition resources make the forced close happen without animation.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    public void setNavigationLocked(boolean locked) {
        this.navigationLocked = locked;
    }

    /**
     * 跳转前加导航锁，锁定期间禁止再次跳转。
     *
     * @param swipe       是否通过滑动返回管理跳转
     * @param requestCode 请求码
     */
    public void navigate(Intent intent, boolean swipe, int requestCode) {
        // 锁定跳转
        if (navigationLocked) {
            System.out.println(this + "\u5bfc\u822a\u9501\u9501\u5b9a\u4e2d\uff0c\u7981\u6b62\u8df3\u8f6c\u3002");
            return;
        }

        System.out.println(this + "\u5bfc\u822a\u9501\u52a0\u9501\u3002");
        // The lock is set before the start call, so a second navigate before the next onResume
        // returns at the check above.
        setNavigationLocked(true);
        if (swipe) {
            // In the swipe branch, -1 starts without a result; any other value, including 0, asks
            // for a result.
            if (requestCode == -1) {
                swipeBackHelper.startActivity(intent);
            } else {
                swipeBackHelper.startActivityForResult(intent, requestCode);
            }

        } else {

            // Without swipe, 0 starts without a result; any other value, including -1, goes to
            // startActivityForResult.
            if (requestCode == 0) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, requestCode);
            }
        }
    }

    // 滑动返回第一步
    public SwipeBackHelper swipeBackHelper;

    //     滑动返回第一步
    protected void initSwipeBack(boolean swipe) {
        // This activity is both the host and the listener that receives the swipe callbacks below.
        this.swipeBackHelper = new SwipeBackHelper(this, this);
        this.swipeBackHelper.setSwipeBackEnabled(swipe); // 设置是否可滑动
        this.swipeBackHelper.setHorizontalSwipeEnabled(true); // 单独设置是否可以左右滑动
        this.swipeBackHelper.setVerticalSwipeEnabled(true); // 单独设置是否可以上下滑动
        this.swipeBackHelper.setShadowResource(R.drawable.em_sbl_shadow); // 左侧滑阴影效果图
        this.swipeBackHelper.setShadowBelowContent(true); // 设置true 阴影会在内容下显示，false 阴影与内容并排显示
        this.swipeBackHelper.setScaleEnabled(true); // 设置是否需要放大效果
    }

    // 是否启用滑动返回，为false时按返回键直接关闭界面
    @Override
    public boolean isSwipeBackEnabled() {
        // Returns true here, so unless a subclass overrides it, onBackPressed always takes the
        // finishWithSwipe path.
        return true;
    }

    @Override
    public void onSwipeProgress(float progress) {
        System.out.println(progress);
    }

    @Override
    public void onSwipeScrolled() {
    }

    @Override
    public void onSwipeFinish() {
        // A completed swipe hands the close back to the helper, which finishes this host activity.
        this.swipeBackHelper.finishHostActivity();
    }

    @Override
    public void onBackPressed() {
        if (isSwipeBackEnabled()) {
            swipeBackHelper.finishWithSwipe();
        } else {
            finish();
            // Applied after finish, so the closing screen leaves with the fade-out-down animation.
            overridePendingTransition(0, R.anim.ease_fade_out_down);
        }
    }

}
