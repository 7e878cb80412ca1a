/*
 * Runs the mail compose screen: a stored message is loaded by id into three address tag rows, a
 * subject field, an attachment card grid and a WebView that holds the editable HTML body. The body
 * lives in the page, so every save, minimize, send or exit first calls fetchBodyText, and
 * JsBridge.collectHtmlBodyCallback receives the HTML, stores it in htmlBody and dispatches on the
 * action string. Saving copies the form into a MessageDraft. Sending runs a chain of checks, and
 * each check may open a dialog whose onClick answer reruns trySend. The screen closes through
 * animateOut, whose slide-out end finishes the activity and sends when sendOnExit is set.
 */
package com.sina.mail.controller.compose;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.permission.runtime.PermissionRequest;
import com.permission.runtime.callback.PermissionCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sina.mail.MailApp;
import com.sina.mail.core.event.AttachmentEvent;
import com.sina.mail.command.SendMailCommand;
import com.sina.mail.command.SendMessageCommand;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.controller.attachment.AttCardAdapter;
import com.sina.mail.controller.compose.addresstag.AddressTagDelegate;
import com.sina.mail.controller.compose.addresstag.AddressTagLayout;
import com.sina.mail.controller.contact.ContactListActivity;
import com.sina.mail.controller.keepatt.KeepAttsActivity;
import com.sina.mail.controller.privacy.PermissionHelper;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDAddress;
import com.sina.mail.model.dao.GDBodyPart;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.model.proxy.AddressProxy;
import com.sina.mail.model.proxy.AttachmentProxy;
import com.sina.mail.model.proxy.MailFolderProxy;
import com.sina.mail.model.proxy.MailListProxy;
import com.sina.mail.model.proxy.MessageDraft;
import com.sina.mail.model.proxy.MessageProxy;
import com.sina.mail.model.proxy.PreferenceProxy;
import com.sina.mail.util.AddressIdentifier;
import com.sina.mail.util.InputMethodUtil;
import com.sina.mail.util.ResourceUtils;
import com.sina.mail.view.recycler.ItemClickListener;
import com.sina.mail.view.recycler.divider.GridDividerItemDecoration;
import com.sina.mail.widget.InlineBridge;
import com.sina.mail.widget.WebViewUtils;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the listener interfaces itself, so one instance answers focus, layout, scroll,
 * image-pick, dialog button, address-tag, card removal, animation and suggestion callbacks. The
 * shared onClick dialog handler tells the dialogs apart by their tag strings.
 */
public class MessageComposeActivity extends BaseActivity implements View.OnFocusChangeListener,
        View.OnLayoutChangeListener, NestedScrollView.OnScrollChangeListener, ImagePicker.ImagePickListener,
        MaterialDialog.SingleButtonCallback, AddressTagDelegate, AttCardAdapter.OnPartRemoveListener, Animation.AnimationListener,
        AddressSuggestionAdapter.AddressSelectListener {

    /**
     * Scrolls the whole form. Its scroll position decides whether a pull on mOverScrollFrame may
     * start, and it drives updateFabVisibility.
     */
    @BindView(R.id.mailcontent_scrollview) NestedScrollView mScrollView;

    @BindView(R.id.tv_compose_from) TextView mTvFrom;
    @BindView(R.id.iv_compose_from_arrow) ImageView mIvFromArrow;
    @BindView(R.id.web_container) FrameLayout mWebContainer;
    @BindView(R.id.toolbar) View mToolBar;
    @BindView(R.id.rl_compose_subject) RelativeLayout mRlSubject;
    @BindView(R.id.rl_compose_recipient) RelativeLayout mRlRecipient;
    @BindView(R.id.tag_compose_recipient) AddressTagLayout mTagLayoutRecipient;
    @BindView(R.id.iv_compose_recipient_add) ImageView mIvRecipientAdd;
    @BindView(R.id.rl_compose_cc_hint) RelativeLayout mRlCcHint;
    @BindView(R.id.rl_compose_cc) RelativeLayout mRlCc;
    @BindView(R.id.tag_compose_cc) AddressTagLayout mTagLayoutCc;
    @BindView(R.id.iv_compose_cc_add) ImageView mIvCcAdd;
    @BindView(R.id.rl_compose_bcc) RelativeLayout mRlBcc;
    @BindView(R.id.tag_compose_bcc) AddressTagLayout mTagLayoutBcc;
    @BindView(R.id.iv_compose_bcc_add) ImageView mIvBccAdd;
    @BindView(R.id.et_compose_subject) EditText mEtSubject;
    @BindView(R.id.rv_att_card_list) RecyclerView mRvAttCard;

    /**
     * Add-attachment button, shown only once the subject row has scrolled up under the toolbar.
     */
    @BindView(R.id.fab_add_att) ImageButton mFabAttachment;
    /**
     * Address suggestion list laid over the form; its top margin is moved to sit under whichever
     * address row is being typed in.
     */
    @BindView(R.id.listview) RecyclerView mAddressSuggestionView;

    /**
     * Backdrop that fades in and out with the screen, and whose alpha follows the pull distance of
     * the overscroll frame.
     */
    @BindView(R.id.background_view) View mBackgroundView;

    @BindView(R.id.mailcontent_overscroll) PtrFrameLayout mOverScrollFrame;

    @BindView(R.id.container_rl) RelativeLayout mContainer;

    @BindView(R.id.tool_bar_send_btn) ImageButton sendButton;

    /**
     * Created in code by initWebView rather than bound, and destroyed and nulled in onDestroy.
     * initData and every JavaScript call made here assume it exists.
     */
    private WebView webView;
    private InlineBridge inlineBridge;

    /**
     * Scratch rectangle shared by the recipient watcher, updateFabVisibility and
     * JsBridge.onCaretGet. Each use fills and reads it within one UI-thread call, so no value is
     * carried between calls.
     */
    private Rect tmpRect = new Rect();
    private GDMessage message;
    private List<GDAccount> accounts;
    /**
     * Built once in initData from the referenced attachments followed by the attachment body
     * parts; the card adapter and InlineBridge both receive it there.
     */
    private List<GDBodyPart> attachments;
    private AttCardAdapter attCardAdapter;
    /**
     * Wraps message; saveDraft copies the form into it and then calls save.
     */
    private MessageDraft draft = new MessageDraft();
    private ImagePicker attachmentManager;
    /**
     * Last body HTML handed back by collectHtmlBodyCallback. It stays null until the first
     * callback, so a saveDraft that runs before then passes null to the draft.
     */
    private String htmlBody;
    private RecipientTextWatcher recipientWatcher;
    private RecipientTextWatcher ccWatcher;
    private RecipientTextWatcher bccWatcher;
    AddressSuggestionAdapter suggestionAdapter;
    /**
     * Tag row that the visible suggestion list belongs to. It is set only when a watcher shows
     * suggestions, and onAddressSelected adds the picked address to it.
     */
    private AddressTagLayout activeTagLayout;
    // when exit must check if save or not
    private boolean saveOnStop = true;
    /**
     * Guards the opening animation in onStart, which runs again each time the screen comes back
     * from the background.
     */
    private boolean animationStarted = false;
    /**
     * Set by trySend just before animateOut, so that onAnimationEnd sends only after the screen
     * has finished.
     */
    private boolean sendOnExit;
    /**
     * Set for reply actions. ComposeWebViewClient then focuses the body once the page has loaded.
     */
    private boolean focusOnLoad = false;
    /**
     * Kept so that refreshOnResume can remove the previous listener before adding a new one.
     */
    private RecyclerView.OnScrollListener suggestionScrollListener;

    /**
     * Only the slide-out animation gets this activity as its listener, so onAnimationEnd, which
     * finishes the screen, fires once the container has slid down. The background fade runs
     * alongside it without a listener.
     */
    private void animateOut() {
        // save on stop should be disabled when user already choose to save/discard etc.
        saveOnStop = false;
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
        slideOut.setAnimationListener(this);
        mContainer.startAnimation(slideOut);

        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        mBackgroundView.startAnimation(fadeOut);
    }

    /**
     * Sets up a grid with two attachment cards per row and the same spacing as the address rows.
     * Change animations are turned off, so updateProgress and refreshPart redraw a card in place
     * instead of cross-fading it.
     */
    private void initAttachmentViews() {
        attachmentManager = new ImagePicker(this);
        attachmentManager.setListener(this);

        RecyclerView.ItemAnimator animator = mRvAttCard.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        mRvAttCard.setHasFixedSize(true);
        // Nested scrolling is off because the grid sits inside mScrollView, which scrolls the
        // whole form.
        mRvAttCard.setNestedScrollingEnabled(false);
        mRvAttCard.setLayoutManager(new GridLayoutManager(this, 2));
        mRvAttCard.addItemDecoration(
                new GridDividerItemDecoration(2,
                        getResources().getDimensionPixelSize(R.dimen.address_vertical_margin))
        );

        attCardAdapter = new AttCardAdapter();
        attCardAdapter.setClickListener(this);
        mRvAttCard.setAdapter(attCardAdapter);
    }

    /**
     * A 160 px empty header gives the frame room to be pulled. A pull may start only at the top of
     * whichever list is showing, and completing the pull minimizes the screen.
     */
    private void initOverScrollFrame() {

        // setup space as header view
        Space headerView = new Space(this);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
        mOverScrollFrame.setHeaderView(headerView);

        mOverScrollFrame.setPtrHandler(new in.srain.cube.views.ptr.a() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                MobclickAgent.onEvent(MessageComposeActivity.this, "write_minimize_drop", "写信页-最小化-下拉");
                // Starting the refresh reloads nothing. It asks the page for the body with the
                // minimize action, and that path ends in minimizeAndSave.
                fetchBodyText("minimize");
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // While suggestions are shown, the pull follows their list instead of the form, so
                // the drag has to start with that list scrolled to its top.
                if (mAddressSuggestionView.getVisibility() == View.VISIBLE) {
                    return suggestionScrollOffset() == 0;
                } else {
                    return mScrollView.getScrollY() == 0;
                }
            }
        });
        mOverScrollFrame.a(new PtrUIHandler() {
            @Override
            public void a(PtrFrameLayout frame) {
            }

            @Override
            public void b(PtrFrameLayout frame) {
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                // fade the background out while the frame is pulled down
                int range = ptrIndicator.f();
                int position = ptrIndicator.c();
                // A zero range would divide by zero, so nothing changes in that case.
                if (range == 0) {
                    return;
                }

                double ratio = ((float)position)/((float)range);
                Log.i("MessageComposeActivity", "onUIPositionChange: " + ratio);
                // The power curve keeps the backdrop nearly opaque for short pulls and fades it
                // faster near the end. The clamp keeps alpha between 0 and 1 when the pull
                // overshoots.
                ratio = Math.pow(ratio, 1.5);
                ratio = ratio < 0 ? 0 : ratio > 1 ? 1 : ratio;
                float progress = 1 - (float)ratio; // opacity of the background view
                if (progress < 0.9) {
                    hideKeyboard();
                }
                mBackgroundView.setAlpha(progress);
            }

            @Override
            public void c(PtrFrameLayout frame) {
            }

            @Override
            public void d(PtrFrameLayout frame) {
            }
        });
    }

    /**
     * Each of the three rows gets its own watcher tied to its container view, which the watcher
     * uses to place the suggestion list and to choose activeTagLayout. Only the To row reports tag
     * changes to this activity as its delegate.
     */
    private void initRecipientTags() {
        recipientWatcher = new RecipientTextWatcher(mRlRecipient);
        mTagLayoutRecipient.addTextWatcher(recipientWatcher);
        mTagLayoutRecipient.setDelegate(this);

        ccWatcher = new RecipientTextWatcher(mRlCc);
        mTagLayoutCc.addTextWatcher(ccWatcher);

        bccWatcher = new RecipientTextWatcher(mRlBcc);
        mTagLayoutBcc.addTextWatcher(bccWatcher);
    }

    /**
     * JavaScript is enabled because the compose page and both bridges talk through it. The page
     * gets no zoom, no scroll bars and no cache. The view is added to mWebContainer before its
     * layout params are read, because only after that are they the container's margin-capable
     * params that the cast needs.
     */
    private void initWebView() {
        webView = new WebView(this);
        webView.setId(R.id.web_view_compose);
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of the page follows the app's debuggable flag, and the call is made
            // only from API 19 up.
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        settings.setJavaScriptEnabled(true);
        WebViewUtils.setup(this, webView, false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // The page reaches JsBridge under the name javaCallCaret; the InlineBridge object is added
        // separately in initData.
        webView.addJavascriptInterface(new JsBridge(), "javaCallCaret");
        webView.setWebViewClient(new ComposeWebViewClient());
        webView.setWebChromeClient(new ComposeChromeClient());
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        mWebContainer.addView(webView);
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int margin = getResources().getDimensionPixelSize(R.dimen.address_horizontal_margin);
        params.setMargins(margin, margin, margin, margin);
        webView.setLayoutParams(params);
    }

    /**
     * Returns true only when it has opened the nickname dialog, which tells trySend to stop. A
     * per-account preference keyed by the sender's email turns the prompt off, and an account that
     * has a nickname passes straight through. The answer comes back to onClick under the
     * emptyNickName tag.
     */
    private boolean checkNickname() {

        // check if alert off for this account, if yes directly return false;
        boolean nicknameAlertOff =
                PreferenceProxy.getInstance().getBoolean(message.getSendByAccount().getEmail(),
                        "emptyNickNameAlerted");
        if (nicknameAlertOff) {
            return false;
        }

        // check if contains nickname ( Here maybe empty string)
        String nickname = message.getSendByAccount().getNickname();
        if (nickname == null || nickname.length() == 0) {

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.tag("emptyNickName");
            builder.e("设定发信昵称");
            builder.b(1);
            builder.a(this);
            builder.b(false);
            builder.d("保存并发送");
            builder.b("直接发送");
            builder.checkBoxPrompt("以后不要再提醒我", true, null);
            builder.input("请输入发信昵称", "", true, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                }
            });

            showDialog(builder.c());

            return true;

        } else {
            return false;
        }

    }

    /**
     * Returns true when the message has no subject and the prompt was shown. onClick handles the
     * answer under the emptySubject tag: it writes the text into the subject field and calls
     * trySend again.
     */
    private boolean checkEmptySubject() {
        String subject = message.getSubject();
        if (subject == null || subject.length() == 0) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

            builder.tag("emptySubject");
            builder.e("请您输入标题");
            builder.b(1);
            builder.a(this);
            builder.b(false);
            builder.d("保存并发送");
            builder.b("取消");
            builder.input("空的邮件标题", "",
                    true, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                            // Emptied input is refilled with the placeholder text, and onClick
                            // falls back to the same text, so the subject it writes back is not
                            // empty.
                            if (input == null || input.length() == 0) {
                                dialog.f().setText("空的邮件标题");
                            }
                        }
                    });

            showDialog(builder.c());
            return true;

        } else {
            return false;
        }
    }

    /**
     * The document picker and the album picker both request the storage permission set first. If
     * any part of it is refused, a permission dialog is shown and no picker opens.
     */
    private void requestDocumentPermission() {
        PermissionRequest.with(this)
                .permissions(PermissionHelper.INSTANCE.storagePermissionRequest())
                .callback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean allGranted,
                                                   @NonNull List<String> grants,
                                                   @NonNull List<String> denied) {
                        if (allGranted) {
                            attachmentManager.pickDocument();
                        } else {
                            PermissionHelper.INSTANCE.showPermissionDialog(MessageComposeActivity.this,
                                    R.string.permission_storage_denied);
                        }
                    }
                });
    }

    private void requestAlbumPermission() {
        PermissionRequest.with(this)
                .permissions(PermissionHelper.INSTANCE.storagePermissionRequest())
                .callback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean allGranted,
                                                   @NonNull List<String> grants,
                                                   @NonNull List<String> denied) {
                        if (allGranted) {
                            attachmentManager.pickAlbum(9, true);
                        } else {
                            PermissionHelper.INSTANCE.showPermissionDialog(MessageComposeActivity.this,
                                    R.string.permission_storage_denied);
                        }
                    }
                });
    }

    /**
     * Called only from onAnimationEnd after finish, so the send command runs once the screen is
     * gone.
     */
    private void sendMail() {
        MobclickAgent.onEvent(this, "write_btn_send", "写信页-发送");
        new SendMailCommand(message, true).execute();
    }

    @OnClick
    public void addAttachmentClick() {
        MobclickAgent.onEvent(this, "write_addaccessory", "写信页-添加附件");
        showAttachmentChooser();
    }

    /**
     * With a single account the sender is fixed and a tap does nothing. Otherwise a list of
     * account emails opens, and the chosen one is written into mTvFrom; saveDraft later resolves
     * that text back to an account by email.
     */
    @OnClick
    public void fromClick() {
        if (accounts != null && accounts.size() > 1) {
            mIvFromArrow.setImageResource(R.mipmap.btn_arrowup);
            List<String> accountList = new ArrayList<>();
            for (GDAccount account : accounts) {
                accountList.add(account.getEmail());
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.e("选择发信邮箱");
            builder.b("取消");
            builder.b(false);
            builder.items(accountList);
            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence typeface) {
                    mIvFromArrow.setImageResource(R.mipmap.btn_arrowdown_n);
                    // Indexing accounts directly works because the list items were built from
                    // accounts in the same order.
                    GDAccount account = accounts.get(which);
                    mTvFrom.setText(account.getEmail());

                }
            });
            showDialog(builder.c());
        }
    }

    /**
     * Tapping the collapsed hint expands both the Cc and Bcc rows and puts the cursor in Cc.
     * updateCcVisibility keeps them open while one is focused or holds an address.
     */
    @OnClick
    public void hintClick(View v) {
        mRlCcHint.setVisibility(View.GONE);
        mRlCc.setVisibility(View.VISIBLE);
        mRlBcc.setVisibility(View.VISIBLE);
        mTagLayoutCc.showKeyboard();
    }

    /**
     * Taps on a row's padding are forwarded to its input, so the whole row works as a focus
     * target.
     */
    @OnClick
    public void reqFocusClick(View view) {
        switch (view.getId()) {
            case R.id.rl_compose_recipient:
                mTagLayoutRecipient.showKeyboard();
                break;
            case R.id.rl_compose_cc:
                MobclickAgent.onEvent(this, "write_CC", "写信页-抄送");
                mTagLayoutCc.showKeyboard();
                break;
            case R.id.rl_compose_bcc:
                MobclickAgent.onEvent(this, "write_secret", "写信页-密送");
                mTagLayoutBcc.showKeyboard();
                break;
            case R.id.rl_compose_subject:
                InputMethodUtil.focusAndShowSoftInput(this, mEtSubject);
                break;
            default:
                break;
        }
    }

    /**
     * Back does not finish the screen directly. It fetches the body with the minimize action, so
     * the draft is saved and the screen slides out.
     */
    @Override
    public void onBackPressed() {
        fetchBodyText("minimize");
    }

    /**
     * The cancel button reaches showExitDialog only after the body has been fetched.
     */
    @OnClick
    public void onCancelBtnClicked(View view) {
        fetchBodyText("exitIfTempOtherwiseShowDialog");
    }

    /**
     * All three add buttons log the same event. The button id goes to the contact list as
     * triggerId, comes back in onActivityResult, and decides which row receives the picked
     * addresses.
     */
    @OnClick
    public void onAddRecipientBtnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_compose_recipient_add:
                MobclickAgent.onEvent(this, "write_addresser", "写信页-选择发件人");
                break;
            case R.id.iv_compose_cc_add:
                MobclickAgent.onEvent(this, "write_addresser", "写信页-选择发件人");
                break;
            case R.id.iv_compose_bcc_add:
                MobclickAgent.onEvent(this, "write_addresser", "写信页-选择发件人");
                break;
            default:

        }
        Intent contactIntent = new Intent(this, ContactListActivity.class);
        contactIntent.putExtra("mode", 1);
        contactIntent.putExtra("triggerId", view.getId());
        navigateWithRequestCode(contactIntent, 1003);
    }

    @OnClick
    public void onSubmitBtnClick(View view) {
        // Sending also goes through the page first, so trySend works with the current body in
        // htmlBody.
        fetchBodyText("enterSendWorkflow");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after every return from the background, so this flag limits the slide-in
        // and fade-in to the first start.
        if (!animationStarted) {

            // 播放开始动画
            animationStarted = true;
            Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
            mContainer.startAnimation(slideIn);

            Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            mBackgroundView.startAnimation(fadeIn);
        }

        EventBus.getDefault().c(this);
    }

    @Override
    protected void onStop() {
        // Unless an exit path has already been chosen, leaving the foreground triggers a body
        // fetch that ends in saveDraft; animateOut clears saveOnStop to turn this off.
        if (saveOnStop) {
            fetchBodyText("syncSave");
        }

        EventBus.getDefault().d(this);

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A message marked localMailTemp, which the delete option sets, is moved to the local
        // folder and its source mail is refreshed before teardown. message is then nulled, so a
        // later saveDraft returns early.
        if (message != null && message.getLocalMailLifeCycle().equals("localMailTemp")) {
            GDMessage sourceMail = message.getSourceMail();
            if (sourceMail != null) {
                List<GDMessage> sourceList = new ArrayList<>();
                sourceList.add(sourceMail);
                MailListProxy.getInstance().updateMessages(sourceList, true);
            }
            List<GDMessage> tempList = new ArrayList<>();
            tempList.add(message);
            MailListProxy.getInstance().moveMessages(tempList, GDFolder.LOCAL_FOLDER_PKEY);
            message = null;
        }
        // The watchers and the layout listener are detached, and the WebView is blanked, paused
        // and destroyed before it is removed from its container. webView is nulled here, so
        // nothing may call into it after this point.
        mTagLayoutRecipient.removeTextWatcher(recipientWatcher);
        mTagLayoutCc.removeTextWatcher(ccWatcher);
        mTagLayoutBcc.removeTextWatcher(bccWatcher);
        webView.removeOnLayoutChangeListener(this);
        webView.loadUrl("about:blank");
        webView.onPause();
        webView.destroy();
        webView = null;
        mWebContainer.removeAllViews();
        attachmentManager.release();
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void hideKeyboard() {
        // Clearing focus first makes the focus listeners run, which hide the add buttons and
        // refresh the Cc rows, before the soft keyboard closes. With nothing focused, the method
        // returns without touching the keyboard.
        View focusedView = getCurrentFocus();
        if (focusedView == null) {
            return;
        }

        focusedView.clearFocus();
        InputMethodUtil.hideSoftInput(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        finishPreviousOnResume = false;
        // Uses attCardAdapter and webView, which initViews creates, so initViews must have run
        // first. The message id comes from the intent and defaults to 0. The sender falls back to
        // the default account when the message has none.
        Long messageId = getIntent().getLongExtra("messageId", 0);
        message = MessageProxy.getInstance().getMessageDao().load(messageId);
        draft.setMessage(message);
        GDAccount account = message.getSendByAccount();
        if (account == null) {
            account = AccountProxy.getInstance().getDefaultAccount();
        }
        mTvFrom.setText(account.getEmail());

        accounts = AccountProxy.getInstance().getAllAccounts();
        // The arrow is shown only when there is more than one account to switch to, matching the
        // check in fromClick.
        if (accounts.size() > 1) {
            mIvFromArrow.setVisibility(View.VISIBLE);
        } else {
            mIvFromArrow.setVisibility(View.INVISIBLE);
        }

        // The cards list referenced attachments first, then the message's own attachment body
        // parts; the type check leaves out all other body part types.
        attachments = new ArrayList<>();
        List<GDBodyPart> list;
        list = message.getReferencedAttachments();
        for (GDBodyPart part : list) {
            attachments.add(part);
        }
        list = message.getBodyParts();
        for (GDBodyPart part : list) {
            if (part.getType().equals("attachmentBodyPart")) {
                attachments.add(part);
            }
        }
        attCardAdapter.setParts(attachments);

        // 收件人
        List<GDAddress> addresses = message.getMailTo();
        if (addresses != null) {
            for (GDAddress address : addresses) {
                mTagLayoutRecipient.addAddress(address);
            }
        }

        // 抄送
        addresses = message.getCc();
        if (addresses != null) {
            for (GDAddress address : addresses) {
                mTagLayoutCc.addAddress(address);
            }
        }

        // 密送
        addresses = message.getBcc();
        if (addresses != null) {
            for (GDAddress address : addresses) {
                mTagLayoutBcc.addAddress(address);
            }
        }

        // 标题
        mEtSubject.setText(message.getSubject());

        // 正文
        inlineBridge = new InlineBridge(this, webView);
        webView.addJavascriptInterface(inlineBridge, "InlineBridge");
        inlineBridge.setAttachments(attachments);

        // 加载正文
        String action = getIntent().getStringExtra("action");
        // The local htmlBody here shadows the field, which stays unset until the page reports
        // back. The second argument is false only for the edit action, so a missing action also
        // yields true.
        String htmlBody = MessageProxy.getInstance().buildHtmlBody(message, !"actionEditMail".equals(action));
        // Relative references in the body resolve against MailApp.fileUrlPrefix.
        webView.loadDataWithBaseURL(MailApp.fileUrlPrefix, htmlBody,
                "text/html", "UTF-8", null);

        // Runs synchronously after the load has been requested, so focusOnLoad is already set when
        // onPageFinished later reads it.
        handleLaunchAction(getIntent().getStringExtra("action"));

        // 检查是否需要下载所有附件
        checkWifiDownload();

        // 检查是否可以发送
        updateSendButton();

        // 检查是否都下载完毕
        checkMissingAttachments();

        // 创建地址联想窗口Adapter
        suggestionAdapter = new AddressSuggestionAdapter(null, this);
        // The adapter starts with no addresses; the watchers fill it as the user types.
        mAddressSuggestionView.setAdapter(suggestionAdapter);

        SensorManager manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_compose;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Creates the tag watchers, the attachment grid and the WebView, all of which initData
        // fills.
        super.initViews(savedInstanceState);

        initRecipientTags();
        initEmpty();
        initAttachmentViews();
        initWebView();
        initOverScrollFrame();
        mAddressSuggestionView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initEmpty() {
    }

    @Override
    protected void refreshOnResume() {
        super.refreshOnResume();

        // Listeners are attached on each resume. The suggestion scroll listener is removed and
        // replaced rather than added again, so repeated resumes do not stack listeners.
        mScrollView.setOnScrollChangeListener(this);
        mTagLayoutRecipient.setOnFocusChangeListener(this);
        mTagLayoutCc.setOnFocusChangeListener(this);
        mTagLayoutBcc.setOnFocusChangeListener(this);
        mEtSubject.setOnFocusChangeListener(this);
        webView.addOnLayoutChangeListener(this);
        webView.setOnFocusChangeListener(this);

        mAddressSuggestionView.removeOnScrollListener(suggestionScrollListener);
        // Any change in the suggestion list's scroll state closes the keyboard, which leaves room
        // to browse the results.
        suggestionScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                InputMethodUtil.hideSoftInput(MessageComposeActivity.this);
            }
        };
        mAddressSuggestionView.addOnScrollListener(suggestionScrollListener);
    }

    private void setViewVisible(ImageView imageView, boolean visible) {
        if (visible) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1003 comes back from the contact list opened in onAddRecipientBtnClick, and 1002
        // from the saved-attachment list opened in showAttachmentChooser. Any other code is passed
        // to the ImagePicker.
        if (requestCode == 1003) {
            if (data == null) {
                return;
            }
            List<Integer> selectAddrIdList = data.getIntegerArrayListExtra("addressPkeyList");
            int triggerId = data.getIntExtra("triggerId", -1);
            // Without a trigger id there is no way to tell which row the addresses belong to, so
            // the result is dropped.
            if (triggerId == -1) {
                return;
            }

            AddressTagLayout tagLayout = null;
            switch (triggerId) {
                case R.id.iv_compose_recipient_add:
                    tagLayout = mTagLayoutRecipient;
                    break;
                case R.id.iv_compose_cc_add:
                    tagLayout = mTagLayoutCc;
                    break;
                case R.id.iv_compose_bcc_add:
                    tagLayout = mTagLayoutBcc;
                    break;
                default:
                    break;
            }
            if (tagLayout == null) {
                return;
            }

            // Contact keys arrive as Integers and are widened to long for the DAO. After the
            // addresses are added, the row's typed text is cleared and the send button and Cc rows
            // are recomputed.
            for (Integer key : selectAddrIdList) {
                tagLayout.addAddress(AddressProxy.getInstance().getAddressDao().load((long) key));
            }
            tagLayout.clearInput();
            updateSendButton();
            updateCcVisibility();

        } else if (requestCode == 1002) {
            if (data == null) {
                return;
            }

            // Ids are widened to long the same way. The parts are attached to the message and then
            // merged into the cards by attachFiles, which skips any already shown.
            ArrayList<Integer> idList = data.getIntegerArrayListExtra("selectIdList");
            ArrayList<Long> attIdList = new ArrayList<>();
            for (Integer pKey : idList) {
                attIdList.add((long) pKey);
            }
            List<GDBodyPart> gdBodyPartList = AttachmentProxy.getInstance().findByPkeys(attIdList);
            AttachmentProxy.getInstance().attachToMessage(gdBodyPartList, message, false);
            
            // Add Referenced Attachments to Att Card View
            attachFiles(gdBodyPartList);
            
        } else {
            attachmentManager.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension and returns 0 when the resource cannot
     * be found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Approximates how far the suggestion list has scrolled by treating every row as tall as the
     * first visible one. For example, first visible position 3, row height 60 and top -20 give
     * 3*60 + 20 = 200 px. checkCanDoRefresh only needs to know whether the result is zero.
     */
    public int suggestionScrollOffset() {
        LinearLayoutManager manager = ((LinearLayoutManager) mAddressSuggestionView.getLayoutManager());
        int pos = manager.findFirstVisibleItemPosition();
        View item = manager.findViewByPosition(pos);
        return item.getHeight()*pos - item.getTop();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the slide-out started by animateOut reports here. finish comes first, with the exit
        // transition suppressed, and the pending send runs afterwards with its flag cleared so it
        // cannot run twice.
        finish();
        overridePendingTransition(0, 0);

        // 发信需要在页面关闭之后进行
        if (sendOnExit) {
            sendOnExit = false;
            sendMail();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    // 最小化并保存
    public void minimizeAndSave() {
        // saveDraft fills the draft, and saveMessage then stores the message itself before the
        // slide-out. animateOut also turns off the onStop save that would otherwise repeat this.
        saveDraft();
        MessageProxy.getInstance().saveMessage(message);
        animateOut();
    }

    /**
     * One watcher per address row. tagView is that row's container: its id picks the tag layout,
     * and its position places the suggestion list.
     */
    private class RecipientTextWatcher implements TextWatcher {
        View tagView;

        public RecipientTextWatcher(View tagView) {
            this.tagView = tagView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty keyword clears the suggestions instead of searching, which also hides the
            // list further down.
            String keyword = s.toString();
            List<GDAddress> suggestions;
            if (keyword.isEmpty()) {
                suggestions = null;
            } else {
                suggestions = AddressProxy.getInstance().searchAddresses(keyword);
            }

            // refresh suggestions
            suggestionAdapter.replaceAddresses(suggestions);

            // scroll the input row up towards the toolbar
            tagView.getGlobalVisibleRect(tmpRect);
            // delta is how far the row's top sits below the toolbar's bottom. A row at 700 under a
            // toolbar ending at 200 gives 500, which exceeds half of a 100 px row, so the form
            // scrolls up 500 px and the row meets the toolbar. Gaps of half a row or less are left
            // alone.
            int top = tmpRect.top;
            mToolBar.getGlobalVisibleRect(tmpRect);
            int bottom = tmpRect.bottom;
            int delta = top - bottom;
            if (delta > tagView.getHeight()/2) {
                mScrollView.smoothScrollBy(0, delta);
            }

            // adjust visibility and position of address suggestion listview.
            if (suggestions != null && !suggestions.isEmpty()) {

                // The row id decides which layout onAddressSelected will add the chosen address
                // to.
                if (tagView.getId() == R.id.rl_compose_recipient) {
                    activeTagLayout = mTagLayoutRecipient;
                } else if (tagView.getId() == R.id.rl_compose_cc) {
                    activeTagLayout = mTagLayoutCc;
                } else if (tagView.getId() == R.id.rl_compose_bcc) {
                    activeTagLayout = mTagLayoutBcc;
                }

                if (mAddressSuggestionView.getVisibility() != View.VISIBLE) {
                    mAddressSuggestionView.setVisibility(View.VISIBLE);
                }
                // adjust position of suggestion list
                int[] location = new int[2];
                // Places the list just under the row: a row at window y 400, 100 px tall, with a
                // 72 px status bar gives a top margin of 428. The layout params are reset only
                // when the margin actually changes, which spares a layout pass on keystrokes that
                // do not move the row.
                tagView.getLocationInWindow(location);
                int suggestionListTop = location[1] + tagView.getHeight();
                int statusBarHeight = getStatusBarHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAddressSuggestionView.getLayoutParams();
                if (params.topMargin != suggestionListTop - statusBarHeight) {
                    params.topMargin = suggestionListTop - statusBarHeight;
                    mAddressSuggestionView.setLayoutParams(params);
                }

            } else {
                mAddressSuggestionView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each add button shows only while its own row has focus. Every focus change, including on
        // the subject and the body, also re-evaluates the Cc rows.
        switch (v.getId()) {
            case R.id.tag_compose_recipient:
                setViewVisible(mIvRecipientAdd, hasFocus);
                break;
            case R.id.tag_compose_cc:
                setViewVisible(mIvCcAdd, hasFocus);
                break;
            case R.id.tag_compose_bcc:
                setViewVisible(mIvBccAdd, hasFocus);
                break;
            default:
        }
        updateCcVisibility();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The attachment button depends on scroll position, so it is rechecked on every scroll.
        updateFabVisibility();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Acts only while the body has focus: each layout change of the WebView calls the page's
        // getSelectionCoords and rechecks the attachment button. JsBridge.onCaretGet is the Java
        // side that takes caret coordinates.
        if (getCurrentFocus() != null && getCurrentFocus().getId() == R.id.web_view_compose) {
            webView.loadUrl("javascript:getSelectionCoords()");
            updateFabVisibility();
        }
    }

    /**
     * Shows the add-attachment button once the subject row's bottom is above the toolbar's bottom.
     * Against a toolbar bottom of 200, a subject bottom of 150 shows the button and 260 hides it.
     */
    private void updateFabVisibility() {
        mRlSubject.getGlobalVisibleRect(tmpRect);
        // 标题没有fade out
        int top = tmpRect.bottom;
        mToolBar.getGlobalVisibleRect(tmpRect);
        int bottom = tmpRect.bottom;
        if (top < bottom) {
            mFabAttachment.setVisibility(View.VISIBLE);
        } else {
            mFabAttachment.setVisibility(View.INVISIBLE);
        }
    }

    // 当所有的收件人输入框隐藏起来的时候，显示添加密送
    private void updateCcVisibility() {
        // The Cc and Bcc rows open and close together. Either one being focused or holding an
        // address keeps both open; otherwise both collapse behind the hint row.
        List<GDAddress> ccAddresses = mTagLayoutCc.getAllGdAddress();
        List<GDAddress> bccAddresses = mTagLayoutBcc.getAllGdAddress();
        if (mTagLayoutCc.hasFocus() || mTagLayoutBcc.hasFocus()
                || (ccAddresses != null && !ccAddresses.isEmpty())
                || (bccAddresses != null && !bccAddresses.isEmpty())) {
            mRlCcHint.setVisibility(View.GONE);
            mRlCc.setVisibility(View.VISIBLE);
            mRlBcc.setVisibility(View.VISIBLE);
        } else {
            mRlCcHint.setVisibility(View.VISIBLE);
            mRlCc.setVisibility(View.GONE);
            mRlBcc.setVisibility(View.GONE);
        }
    }

    /**
     * The three choices are indexed 0 to 2 in the order listed, and each one ends in animateOut.
     */
    private void showSaveDraftDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.b(false);
        builder.tag("messageChanged");
        builder.items(new CharSequence[]{"最小化", "保存草稿", "删除草稿"});
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                switch (which) {
                    case 0: // 最小化
                        MobclickAgent.onEvent(MessageComposeActivity.this, "write_minimize_click", "写信页-最小化-点击");
                        minimizeAndSave();
                        break;
                    case 1: // 保存草稿
                        MobclickAgent.onEvent(MessageComposeActivity.this, "write_save", "写信页-保存草稿");
                        saveDraft();
                        // The draft is sent to the account's drafts folder only when that folder
                        // is found; the screen closes either way.
                        GDFolder folder = MailFolderProxy.getInstance().findFolder("drafts", message.getSendByAccountId());
                        if (folder != null) {
                            new SendMessageCommand(message, folder, true).execute();
                        }
                        animateOut();
                        break;
                    case 2: // 删除草稿
                        MobclickAgent.onEvent(MessageComposeActivity.this, "write_delete", "写信页-删除草稿");
                        // onDestroy checks this temporary mark to move the message to the local
                        // folder. Nothing is saved, because animateOut turns off the onStop save.
                        message.setLocalMailLifeCycle("localMailTemp");
                        animateOut();
                        break;
                    default:
                }
            }
        });
        builder.b("取消");

        showDialog(builder.c());
    }

    /**
     * Returns true when it has opened the compression prompt, which halts trySend. Only image
     * attachments, the message's own or referenced ones, trigger it, and only until a choice is
     * recorded under setSendCompressedImageKey. onClick records that, stores the choice under
     * sendCompressedImageKey, and reruns trySend.
     */
    private boolean checkCompressImage() {

        boolean containImage = false;

        for (GDBodyPart part : message.getBodyParts()) {
            if (part.getType().equals("attachmentBodyPart") && part.isImage()) {
                containImage = true;
                break;
            }
        }
        List<GDBodyPart> attachments =  message.getReferencedAttachments();
        for (GDBodyPart part : attachments) {
            if (part.getType().equals("attachmentBodyPart") && part.isImage()) {
                containImage = true;
                break;
            }
        }

        if (!containImage) {
            return false;
        }

        boolean settedCompressImageKey = PreferenceProxy.getInstance().getBoolean("commonCategory",
                "setSendCompressedImageKey");
        if (!settedCompressImageKey) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.tag("compressImage");
            builder.e("为您压缩图片后发送？");
            builder.b(false);
            builder.a("压缩后的图片文件会变小，但是会降低一点图片的清晰度，这会节省您的流量，" +
                    "并且让发送成功率更高、发送更快捷。" +
                    "您可以在设置部分修改本设定。");
            builder.a(this);
            builder.d("压缩后发送");
            builder.b("直接发送");

            showDialog(builder.c());

            return true;
        }

        return false;
    }

    /**
     * Returns false, the opposite sense of the other checks, when it has shown the missing-files
     * dialog. A referenced attachment counts as missing only when it is uncached and has no owning
     * message, since downloadReferencedAttachments can still fetch one that has a message. The
     * message's own attachment parts count whenever they are uncached. initData also calls it and
     * ignores the result.
     */
    private boolean checkMissingAttachments() {

        List<String> names = new ArrayList<>();

        // 检查缺失的附件
        List<GDBodyPart> attachments = message.getReferencedAttachments();
        for (GDBodyPart part : attachments) {
            if (!part.getType().equals("attachmentBodyPart") || part.isCached() || part.getMessage() != null) {
                continue;
            }
            names.add(part.getName());
        }
        attachments = message.getBodyParts();
        for (GDBodyPart part : attachments) {
            if (!part.getType().equals("attachmentBodyPart") || part.isCached()) {
                continue;
            }
            names.add(part.getName());
        }

        // 如果有缺失的附件，提醒用户需要处理一下
        if (names.size() > 0) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.e("附件文件不存在");
            builder.b(false);
            builder.items(names);
            builder.a("找不到下面的文件，您需要删除这些附件才能继续发送。");
            builder.d("确定");
            showDialog(builder.c());
            return false;
        }
        return true;
    }

    /**
     * Drops parts already on a card, using the card list's contains check, and prepares the rest
     * by compressing images and processing videos. A failed image compression is only logged, and
     * the part is still added.
     */
    private void attachFiles(List<GDBodyPart> partInMemList) {

        // 过滤掉已经有的
        List<GDBodyPart> list = new ArrayList<>();
        for (GDBodyPart part : partInMemList) {
            if (attCardAdapter.getParts().contains(part)) {
                continue;
            }
            if (part.isImage()) {
                // 压缩图片
                try {
                    AttachmentProxy.getInstance().compressImage(part);
                } catch (SMException e) {
                    e.printStackTrace();
                }
            } else if (part.isVideo()) {
                // 转换视频
                AttachmentProxy.getInstance().processVideo(part);
            }

            list.add(part);
        }

        // 最后一起更新数据
        list.addAll(0, attCardAdapter.getParts());
        attCardAdapter.setParts(list);

        // 滚动卡片列表到新加入的附件位置：
        mRvAttCard.requestLayout();
        mRvAttCard.scrollToPosition(attCardAdapter.getItemCount() - 1);
    }

    /**
     * Decides whether referenced attachments may be downloaded now. When all are cached or the
     * device is on Wi-Fi, it downloads directly; otherwise it asks first, and onClick downloads on
     * the positive button under the noWifiDownload tag. A null list skips everything.
     */
    private void checkWifiDownload() {
        List<GDBodyPart> parts = message.getReferencedAttachments();
        if (parts == null) {
            return;
        }

        boolean allHasCached = true;
        for (GDBodyPart part : parts) {
            if (!part.isCached()) {
                allHasCached = false;
                break;
            }
        }

        if (!allHasCached && !MailApp.getInstance().isOnWifi()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.tag("noWifiDownload");
            builder.e("没有WIFI网络");
            builder.b(false);
            builder.a("你现在不处于Wi-Fi状态，下载附件可能带来额外费用，还要继续吗？");
            builder.d("继续使用");
            builder.b("拒绝吃土");
            builder.i(R.color.colorProgress);
            builder.a(this);
            showDialog(builder.c());
        } else {
            downloadReferencedAttachments();
        }
    }

    /**
     * Parts without an owning message are skipped, because the download account comes from that
     * message's folder. Each remaining part uses the protocol its account sends with, and a
     * failure is logged without stopping the loop.
     */
    private void downloadReferencedAttachments() {
        List<GDBodyPart> attachments = message.getReferencedAttachments();

        for (GDBodyPart part : attachments) {
            if (part.getMessageId() == null || part.getMessage() == null) {
                continue;
            }
            GDAccount account = part.getMessage().getFolder().getAccount();
            try {
                // download with the protocol the account uses for sending
                AttachmentProxy
                        .forProtocol(account
                                .getUseProcotolForSend(false))
                        .download(part, true, true);
            } catch (SMException e) {
                e.printStackTrace();
            }
        }
    }

    public void showExitDialog() {
        // Entry point for the exit action dispatched from collectHtmlBodyCallback.
        showSaveDraftDialog();
    }

    /**
     * Send workflow that reruns from the start after each dialog answer: save first, then the
     * image compression, missing files, subject and nickname checks, each of which stops the run
     * when it shows a dialog. Only when every check passes is the message stored, sendOnExit set
     * and the slide-out started; the actual send happens in onAnimationEnd.
     */
    public void trySend() {

        // save the draft first
        saveDraft();

        // check image
        if (checkCompressImage()) {
            return;
        }

        // check missing
        if (!checkMissingAttachments()) {
            return;
        }

        // check title
        if (checkEmptySubject()) {
            return;
        }

        // check empty name
        if (checkNickname()) {
            return;
        }

        // save message
        MessageProxy.getInstance().saveMessage(message);
        sendOnExit = true;
        animateOut();

    }

    public void saveDraft() {
        // Returns early once onDestroy has nulled message. It clears the edit focus of all three
        // tag rows before reading their addresses, marks the message as a draft, and copies
        // subject, sender, addresses, body and the compression preference into draft before saving
        // it.
        if (message == null) {
            return;
        }
        mTagLayoutBcc.clearEditFocus();
        mTagLayoutCc.clearEditFocus();
        mTagLayoutRecipient.clearEditFocus();

        message.setLocalMailLifeCycle("localMailDraft");

        // 草稿
        draft.setSubject(mEtSubject.getText().toString());
        // The sender is found by the email shown in mTvFrom, so it follows any change made through
        // fromClick.
        GDAccount account = AccountProxy.getInstance()
                .findByEmail(mTvFrom.getText().toString());
        draft.setAccount(account);
        // Slots 0, 1 and 2 receive the To, Cc and Bcc lists respectively.
        draft.setAddresses(0, mTagLayoutRecipient.getAllGdAddress());
        draft.setAddresses(1, mTagLayoutCc.getAllGdAddress());
        draft.setAddresses(2, mTagLayoutBcc.getAllGdAddress());
        try {
            // htmlBody is whatever the page last reported. A failure to store it is logged, and
            // the rest of the draft is still saved.
            draft.setHtmlBody(htmlBody);
        } catch (IOException | SMException e) {
            e.printStackTrace();
        }
        boolean compressImages = PreferenceProxy.getInstance().getBoolean("commonCategory",
                "sendCompressedImageKey");
        draft.setCompressImages(compressImages);

        draft.save();
    }

    /**
     * Maps the launch action to where focus starts. New mail and both kinds of forward put the
     * cursor in the To row, show the add button and ask for the keyboard again 300 ms later.
     * Replies defer focus to the body until the page loads, and any other action does nothing. The
     * string switch needs a non-null action.
     */
    private void handleLaunchAction(String action) {
        int actionInt;
        switch (action) {
            case "actionWriteNewMail":
                actionInt = 0;
                break;
            case "actionForward":
                actionInt = 1;
                break;
            case "actionForwardWithAttachments":
                actionInt = 2;
                break;
            case "actionReply":
                actionInt = 3;
                break;
            case "actionReplyAll":
                actionInt = 4;
                break;
            default:
                actionInt = -1;
                break;
        }
        switch (actionInt) {
            case 0:         // 写邮件
            case 1:         // 转发
            case 2:         // 带附件转发
                mTagLayoutRecipient.showKeyboard();
                setViewVisible(mIvRecipientAdd, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodUtil.showSoftInput(MessageComposeActivity.this);
                    }
                }, 300);
                break;
            case 3:         // 回复
            case 4:         // 回复所有人
                focusOnLoad = true;
                break;
            default:
                break;
        }
    }

    /**
     * Every save, minimize, send and exit path starts here. The page function receives the action
     * in single quotes, and collectHtmlBodyCallback acts only on the four action strings used with
     * this method.
     */
    private void fetchBodyText(final String action) {
        webView.loadUrl("javascript:getBodyText('" + action + "')");
    }

    @Override
    public void onImagePicked(String resultPath) {

        // Turns a picked file path into a body part of message and merges it like any other
        // attachment; a null path is only logged.
        if (resultPath != null) {

            GDBodyPart part = AttachmentProxy.getInstance().createPartFromPath(message, resultPath, true);
            List<GDBodyPart> list = new ArrayList<>();
            list.add(part);
            attachFiles(list);
        } else {
            Log.d("resultPath", "null");
        }
    }

    @Override
    public void onImagesPicked(List<String> imagesPath) {
        // Each path goes through onImagePicked on its own, so each attachFiles call sees the cards
        // added by earlier paths and skips duplicates.
        for (int i = 0; i < imagesPath.size(); i++) {
            onImagePicked(imagesPath.get(i));
        }
    }

    /**
     * Shows a four-column grid of attachment sources whose icons and titles come from two resource
     * arrays. Positions 0 to 3 lead to the camera, the album, the document picker and the
     * saved-attachment list. After a pick, the chooser is dismissed only when the value from i()
     * on the current dialog is still howToPickAtt.
     */
    void showAttachmentChooser() {
        hideKeyboard();

        int[] icons = ResourceUtils.getIntArray(getResources(), R.array.attachment_choose_icon);
        String[] titles = getResources().getStringArray(R.array.attachment_choose_text);
        AttachmentChooseAdapter adapter = new AttachmentChooseAdapter(icons, titles, new ItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String s) {
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(MessageComposeActivity.this, "write_addaccessory_shoot", "写信页-添加附件-拍摄");
                        openCamera();
                        break;
                    case 1:
                        MobclickAgent.onEvent(MessageComposeActivity.this, "write_addaccessory_album", "写信页-添加附件-相册");
                        requestAlbumPermission();
                        break;
                    case 2:
                        MobclickAgent.onEvent(MessageComposeActivity.this, "write_addaccessory_mydoc", "写信页-添加附件-文件系统");
                        requestDocumentPermission();
                        break;
                    case 3:
                        MobclickAgent.onEvent(MessageComposeActivity.this, "write_addaccessory_accessory", "写信页-添加附件-附件收藏");
                        // The saved-attachment list opens in pick mode, and its selection comes
                        // back under request 1002.
                        Intent intent = new Intent();
                        intent.setClass(MessageComposeActivity.this, KeepAttsActivity.class);
                        intent.putExtra("pickupMode", true);// 选择文件模式
                        navigateWithRequestCode(intent, 1002);
                        break;
                    default:
                }
                MaterialDialog dialog = getCurrentDialog();
                if (dialog != null && "howToPickAtt".equals(dialog.i())) {
                    dialog.dismiss();
                    showDialog(null);
                }
            }
        });
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.b(false);
        builder.adapter(adapter, new GridLayoutManager(this, 4));
        builder.d("取消");
        builder.tag("howToPickAtt");

        showDialog(builder.c());
    }

    private void openCamera() {
        // permission check
        PermissionRequest.with(this)
                .permissions(PermissionHelper.INSTANCE.cameraPermissionRequest())
                .callback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean allGranted, @NonNull List<String> grants, @NonNull List<String> denied) {
                        if (allGranted) {
                            attachmentManager.takePhoto();
                        } else {
                            PermissionHelper.INSTANCE.showPermissionDialog(MessageComposeActivity.this, R.string.permission_camera_denied);
                        }
                    }
                });
    }

    @Override
    public void onPartRemove(GDBodyPart part) {
        // Removing a card also removes its part from the draft.
        draft.removeAttachment(part);
    }

    @Override
    public void onAddressTagsChanged(Collection<GDAddress> addresses, AddressTagLayout view) {
        // Only the To row has this activity as its delegate, so Cc and Bcc changes never reach
        // here.
        updateSendButton();
    }

    /**
     * Send is enabled only when the To row holds at least one address whose email passes
     * isValidEmail; Cc and Bcc alone never enable it. The button is tinted blue when enabled and
     * grey otherwise.
     */
    private void updateSendButton() {
        List<GDAddress> toAddresses = mTagLayoutRecipient.getAllGdAddress();

        boolean hasRecipient = false;
        if (toAddresses != null && !toAddresses.isEmpty()) {
            // check valid
            for (GDAddress address : toAddresses) {
                if (address.getEmail() != null && AddressIdentifier.isValidEmail(address.getEmail())) {
                    hasRecipient = true;
                    break;
                }
            }
        }

        ImageButton sendBtn = (ImageButton) findView(R.id.tool_bar_send_btn);
        sendBtn.setColorFilter(Color.parseColor(hasRecipient ? "#0E77FF" : "#BEBEBE"), PorterDuff.Mode.SRC_ATOP);
        sendBtn.setEnabled(hasRecipient);
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Shared button handler for the dialogs built with this activity as callback. The switch
        // compares the value from i() with the strings passed to builder.tag in those builders,
        // and returns at once when that value is null.
        String tag = (String) dialog.i();

        if (tag == null) {
            return;
        }

        switch (tag) {
            case "noWifiDownload":
                if (which == DialogAction.POSITIVE) {
                    downloadReferencedAttachments();
                }
                break;
            case "emptySubject":
                if (which == DialogAction.POSITIVE) {
                    // The placeholder replaces empty input, so the rerun of trySend does not stop
                    // at the subject check again.
                    String input = dialog.f().getText().toString();
                    if (input.length() == 0) {
                        input = "空的邮件标题";
                    }
                    mEtSubject.setText(input);
                    trySend();
                }
                break;
            case "emptyNickName":
                if (which == DialogAction.POSITIVE) {
                    // The positive button stores the typed nickname on the sender account and
                    // updates the message. When l() returns true, the per-account preference turns
                    // the prompt off. trySend reruns after either button.
                    String input = dialog.f().getText().toString();
                    message.getSendByAccount().setNickname(input);
                    MessageProxy.getInstance().getMessageDao().update(message);
                }
                if (dialog.l()) {
                    PreferenceProxy.getInstance().putBoolean(message.getSendByAccount().getEmail(),
                            "emptyNickNameAlerted", true);
                }
                trySend();
                break;
            case "compressImage":
                // Either button marks the question as answered and stores the choice, with
                // positive meaning compress, so the rerun of trySend passes checkCompressImage.
                PreferenceProxy.getInstance().putBoolean("commonCategory", "setSendCompressedImageKey", true);
                PreferenceProxy.getInstance().putBoolean("commonCategory", "sendCompressedImageKey",
                        which.equals(DialogAction.POSITIVE));
                trySend();
                break;
        }
    }

    @Override
    public void onAddressSelected(int filterId, GDAddress address) {
        // Adds the suggestion to the row that last showed suggestions, then clears the text typed
        // there.
        activeTagLayout.addAddress(address);
        activeTagLayout.clearInput();

        updateSendButton();
    }

    /**
     * After each page load, the body is focused when a reply asked for it. Any certificate error
     * cancels the load.
     */
    private class ComposeWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (focusOnLoad) {
                webView.requestFocus();
                // Both the view and the page element with id container are focused, so the cursor
                // lands inside the body.
                webView.loadUrl("javascript:document.getElementById('container').focus();");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    private class ComposeChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Methods the page calls under the name javaCallCaret. They arrive on a WebView background
     * thread, so each one posts its work to the UI thread before touching views or fields.
     */
    private class JsBridge {
        @JavascriptInterface
        public void onCaretGet(float top, float caretHeight) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.getGlobalVisibleRect(tmpRect);
                    float webViewHeight = webView.getHeight();
                    float webViewTop = tmpRect.top;
                    float caret = top / caretHeight * webViewHeight + webViewTop;
                    rootView.getWindowVisibleDisplayFrame(tmpRect);
                    float rootBottom = tmpRect.bottom;
                    float deltaY = rootBottom - caret;
                    if (deltaY < 90 || deltaY > 100) {
                        mScrollView.smoothScrollBy(0, (int) (caret - rootBottom + 100));
                    }
                }
            });
        }

        @JavascriptInterface
        public void collectHtmlBodyCallback(final String html, final String action) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    htmlBody = html;
                    int actionInt;
                    switch (action) {
                        case "syncSave":
                            actionInt = 0;
                            break;
                        case "minimize":
                            actionInt = 1;
                            break;
                        case "enterSendWorkflow":
                            actionInt = 2;
                            break;
                        case "exitIfTempOtherwiseShowDialog":
                            actionInt = 3;
                            break;
                        default:
                            actionInt = -1;
                            break;
                    }
                    switch (actionInt) {
                        case 0: // 同步保存
                            saveDraft();
                            break;
                        case 1: // 最小化
                            minimizeAndSave();
                            break;
                        case 2: // 发送流程 （保存->检查附件->输入主题->昵称->发送）
                            trySend();
                            break;
                        case 3: // 退出页面，弹窗提示
                            showExitDialog();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onAttachmentEvent(AttachmentEvent event) {
        Long pkey = event.getPkey();

        GDBodyPart part = null;
        for (GDBodyPart atts : attCardAdapter.getParts()) {
            if (atts.getPkey().equals(pkey)) {
                part = atts;
                break;
            }
        }

        if (part == null) {
            return;
        }

        switch (event.eventType) {
            case "attachmentDownloadingEvent":
                long[] byteSizeArr = (long[]) event.data;
                attCardAdapter.updateProgress(part.getPkey(), byteSizeArr[0], byteSizeArr[1]);
                break;
            case "attachmentDownloadCompleteEvent":
                Log.i("MessageComposeActivity", "onAttachmentEvent: 附件下载完成" + part.getName());

                attCardAdapter.refreshPart(part);

                inlineBridge.setBusy(false);
                break;
        }

    }
}
