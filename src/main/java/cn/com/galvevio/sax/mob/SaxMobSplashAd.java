/*
 * Public entry point for a splash ad. The constructor checks the material listener and configures
 * an AdDataEngine from the passed device and app values. It then sends an AdRequest and wraps the
 * engine in a SplashAdImpl that reports back to this object. Finally it either starts the engine
 * or reports missing material at once. splash and the testing and browser setters forward to
 * SplashAdImpl, and its present, dismiss and click callbacks are relayed to an optional
 * SaxMobSplashAdListener. The jump intent is kept so the in-app browser can start it when closed.
 */
package cn.com.galvevio.sax.mob;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.galvevio.sax.mob.engine.AdDataEngineFactory;
import cn.com.galvevio.sax.mob.request.AdRequest;
import cn.com.galvevio.sax.mob.common.util.Logger;

import java.util.Map;

/**
 * Sax的Sdk启动页广告实例
 * 
 */
public class SaxMobSplashAd implements SplashAdImpl.SplashAdListener {
    
    private SplashAdImpl mSplashAdImpl;

    private SaxMobSplashAdListener mSaxMobSplashAdListener;

    private SplashModel mSplashModel;

    /**
     * Returned by getJumpIntent; SaxMobBrowser starts it on close when this object is stored in
     * TempCache under the browser's JUMP key.
     */
    private Intent mJumpIntent;

    /**
     * SaxMobSplashAd 事件回调 Sax的Sdk启动页广告实例
     */
    public interface SaxMobSplashAdListener {
        /**
         * 广告展示触发回调事件
         */
        void onSplashAdPresent();

        /**
         * 广告被消除触发回调事件
         */
        void onSplashAdDismiss();

        /**
         * 广告被点击触发回调事件
         */
        void onSplashAdClicked();
    }

    /**
     * Given to the engine factory; the constructor itself calls onMaterialMissing when no ad
     * request is wanted.
     */
    public interface ICheckIsMaterialExistListener {
        void onMaterialMissing();

        void onMaterialExist();
    }

    public interface OnStopTimerListenter {
        void onStopTimer();
    }

    public enum SplashModel {
        EMBEDLOGO,
        FULLSCREEN
    }

    /**
     * 该类专用于创建SplashAd的实例
     */
    public static class Builder {
        /**
         * Each setter only stores its value and returns this builder for chaining; nothing is
         * checked here.
         */
        private Context context;
        private String adunitId;
        private Map<String, String> ext;
        private String did;
        private String device_id;
        private String version;
        private String lDid;
        private String imei;
        private SplashModel splashModel;
        private Intent jumpIntent;
        private ICheckIsMaterialExistListener listener;
        private OnStopTimerListenter onStopTimerListenter;
        // 实例化时是否请求广告
        private boolean isRequestAd = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** 广告单元Id */
        public Builder setAdunitId(String adunitId) {
            this.adunitId = adunitId;
            return this;
        }

        /**
         * 广告对应位置模版类型，EMBEDLOGO带logo，FULLSCREEN只显示图片
         */
        public Builder setSplashModel(SplashModel splashModel) {
            this.splashModel = splashModel;
            return this;
        }

        /** 本条广告请求的参数 */
        public Builder setExt(Map<String, String> ext) {
            this.ext = ext;
            return this;
        }

        /** did */
        public Builder setDid(String did) {
            this.did = did;
            return this;
        }

        /** 设备id */
        public Builder setDeviceId(String device_id) {
            this.device_id = device_id;
            return this;
        }

        /**
         * 应用版本号
         */
        public Builder setAppVersion(String version) {
            this.version = version;
            return this;
        }

        /**
         * lDid
         */
        public Builder setlDid(String did) {
            this.lDid = did;
            return this;
        }

        /**
         * 移动设备国际身份码
         */
        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        /**
         * @param jumpIntent 启动页面之后跳转的intent
         */
        public Builder setJumpIntent(Intent jumpIntent) {
            this.jumpIntent = jumpIntent;
            return this;
        }

        /**
         * @param listener 判断物料集合是否存在的回调接口
         */
        public Builder setICheckIsMaterialExistListener(ICheckIsMaterialExistListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * @param onStopTimerListenter 停止倒计时的回调接口
         */
        public Builder setOnStopTimerListenter(OnStopTimerListenter onStopTimerListenter) {
            this.onStopTimerListenter = onStopTimerListenter;
            return this;
        }

        public Builder setIsRequestAd(boolean isRequestAd) {
            this.isRequestAd = isRequestAd;
            return this;
        }

    }

    /**
     * The parameters mirror the builder fields. A null material listener throws RuntimeException
     * before any engine is created.
     */
    public SaxMobSplashAd(Context context, String adUnitId, SplashModel splashModel, Intent jumpIntent,
                          ICheckIsMaterialExistListener listener, OnStopTimerListenter onStopTimerListenter,
                          boolean isRequestAd, String version, String did, String device_id, Map<String, String> ext,
                          String lDid, String imei) {
        this.mSplashModel = splashModel;
        this.mJumpIntent = jumpIntent;

        if (listener == null) {
            throw new RuntimeException("请设置ICheckIsMaterialExistListener！");
        }
        // The engine is created with type splashad, and its timestamp is the creation time in
        // milliseconds.
        AdDataEngine engin = AdDataEngineFactory.create(context, "splashad", listener, onStopTimerListenter);
        engin.setAdunitId(adUnitId);
        engin.setAppVersion(version);
        engin.setDid(did);
        engin.setDeviceId(device_id);
        engin.setExt(ext);
        engin.setLDid(lDid);
        engin.setImei(imei);
        engin.setTimestamp(System.currentTimeMillis());

        // This request is sent whatever isRequestAd says, before the impl exists.
        AdRequest adRequest = new AdRequest(context, adUnitId);
        adRequest.request();

        // The impl is built before the engine is started, with this object as its callback for
        // present, dismiss and click.
        mSplashAdImpl = new SplashAdImpl(engin, this);

        if (isRequestAd) {
            engin.start();
        } else {
            listener.onMaterialMissing();
        }

    }

    /**
     * 广告请求和展示，输出到给定的广告容器中。
     * 
     * @param context 上下文
     * @param adContainer 广告图片的载体
     * @param fetchDelay 延迟时间
     */
    public void splash(Context context, View adContainer, long fetchDelay) {
        // A container that is not a ViewGroup fails here with ClassCastException.
        mSplashAdImpl.splash(context, (ViewGroup) adContainer, fetchDelay);
    }

    /**
     * 广告请求和展示，延迟时间为0。
     * 
     * @param context 上下文
     * @param adContainer 广告图片的载体
     */
    public void splash(Context context, View adContainer) {
        // Same as the three-argument form with fetchDelay 0.
        splash(context, adContainer, 0);
    }

    public Intent getJumpIntent() {
        return mJumpIntent;
    }

    public void setTesting(boolean testing) {
        // The testing, test URL, close button and browser intent setters only forward to the impl.
        mSplashAdImpl.setTesting(testing);
    }

    /**
     * 指定加载指定url广告地址.
     */
    public void setTestingAdUrl(String url) {
        mSplashAdImpl.setTestingAdUrl(url);
    }

    /**
     * 设置内置浏览器的关闭按钮样式
     */
    public void setBrowserCloseButtonResId(int resId) {
        mSplashAdImpl.setBrowserCloseButtonResId(resId);
    }

    /**
     * 用户可以控制处理广告点击事件的intent
     */
    public void setCustomBrowserIntent(Intent customBrowserIntent) {
        mSplashAdImpl.setCustomBrowserIntent(customBrowserIntent);
    }

    public void setSaxMobSplashAdListener(SaxMobSplashAdListener listener) {
        // Optional: every relay below checks for null, so with no listener the events are only
        // logged.
        mSaxMobSplashAdListener = listener;
    }

    @Override
    public void onSplashAdPresentInner() {
        Logger.log("on present ");
        if (mSaxMobSplashAdListener != null) {
            mSaxMobSplashAdListener.onSplashAdPresent();
        }
    }

    @Override
    public void onSplashAdDismissInner() {
        Logger.log("on dismiss ");
        if (mSaxMobSplashAdListener != null) {
            mSaxMobSplashAdListener.onSplashAdDismiss();
        }
    }

    /**
     * handleClick opens the ad whether or not a SaxMobSplashAdListener is set.
     */
    @Override
    public void onSplashAdClickedInner() {
        // The outside listener hears about the click before handleClick runs.
        Logger.log("on onClicked ");
        if (mSaxMobSplashAdListener != null) {
            mSaxMobSplashAdListener.onSplashAdClicked();
        }
        mSplashAdImpl.handleClick();
    }

}
