/*
 * Shows one stored mail message: it loads the message by primary key from the Intent, renders the
 * header, recipients, attachment cards and an HTML body in a WebView, and offers star, move,
 * delete, reply/forward and stepping to neighbouring messages of the list it was opened from. The
 * `message` field holds the current message that the actions and event handlers read, and
 * navigation replaces it and calls renderMail again. When the body is not stored yet, renderMail
 * requests it, shows a waiting dialog and returns; the EventBus subscriber for body requests calls
 * renderMail again once the body arrives. Other subscribers switch to a neighbour when the current
 * message is removed and feed attachment download progress into the card grid. The WebView is
 * built in code with two JavaScript bridges and is torn down in onDestroy after EventBus is
 * unregistered.
 */
package com.sina.mail.controller.readmail;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import permission.request.core.PermissionRequest;
import permission.request.core.callback.PermissionCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sina.mail.MailApp;
import com.sina.mail.adapter.AddressAdapter;
import com.sina.mail.core.event.AttachmentEvent;
import com.sina.mail.core.event.BodyRequestEvent;
import com.sina.mail.core.event.MailListEvent;
import com.sina.mail.controller.ActionRouter;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.controller.attachment.AttCardAdapter;
import com.sina.mail.controller.attachment.AttPreviewActivity2;
import com.sina.mail.controller.privacy.PermissionHelper;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDAddress;
import com.sina.mail.model.dao.GDBodyPart;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.dvo.ListCondition;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.proxy.AddressProxy;
import com.sina.mail.model.proxy.AttachmentProxy;
import com.sina.mail.model.proxy.FolderProxy;
import com.sina.mail.model.proxy.HtmlProxy;
import com.sina.mail.model.proxy.MailActionProxy;
import com.sina.mail.model.proxy.MailListProxy;
import com.sina.mail.model.proxy.MessageProxy;
import com.sina.mail.util.DateFormatUtil;
import com.sina.mail.util.FileOpenUtil;
import com.sina.mail.util.FileUtils;
import com.sina.mail.util.InputMethodUtil;
import com.sina.mail.util.NetworkUtils;
import com.sina.mail.util.UriUtils;
import com.sina.mail.view.recycler.ItemClickListener;
import com.sina.mail.view.recycler.ItemClickListener2;
import com.sina.mail.view.recycler.divider.GridDividerItemDecoration;
import com.sina.mail.widget.InlineBridge;
import com.sina.mail.widget.WebViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for header and toolbar views, and as both the tap and the long-press
 * listener of the attachment card grid, so AttCardAdapter calls back into onItemClick and
 * onItemLongClick here.
 */
public class ReadMailActivity extends BaseActivity
        implements View.OnClickListener, ItemClickListener<GDBodyPart>, ItemClickListener2<GDBodyPart> {



    /**
     * Two header variants, of which one is visible at a time: the detail links swap them, and each
     * renderMail resets the screen to the simple one.
     */
    private LinearLayout simpleHeadLayout;
    private LinearLayout detailedHeadLayout;
    /**
     * Star markers in both header variants; updateStarIcon shows or hides them together with the
     * toolbar star image.
     */
    private ImageView starHeadSimple;
    private ImageView starHeadDetailed;
    private ImageButton attListButtonSimple;
    private ImageButton attListButtonDetailed;
    private TextView showDetailView;
    private TextView hideDetailView;
    private TextView senderNameSimple;
    private TextView senderNameDetailed;
    private TextView senderAddressView;
    private TextView timeView;
    private LinearLayout ccLayout;
    private LinearLayout bccLayout;
    private ListView toListView;
    private ListView ccListView;
    private ListView bccListView;
    /**
     * The to adapter is rebuilt on each render, while the cc and bcc adapters are created only
     * when those lists are non-empty, so they can stay null.
     */
    private AddressAdapter toAdapter;
    private AddressAdapter ccAdapter;
    private AddressAdapter bccAdapter;
    private ImageButton starButton;
    private ImageButton moveToButton;
    private ImageButton replyButton;
    private ImageButton deleteButton;

    private RecyclerView attRecyclerView;
    private AttCardAdapter attAdapter;

    private TextView subjectView;
    private NestedScrollView scrollView;
    private ViewGroup webContainer;
    /**
     * Created in initViews with the application context rather than from the layout, inserted into
     * webContainer, and destroyed and set to null in onDestroy.
     */
    private NestedWebView webView;

    /**
     * The message on screen; set in initData and replaced by up/down navigation and by
     * reloadMessage, which may set it to null just before leaving the screen.
     */
    private GDMessage message;
    /**
     * Captured in onCreateOptionsMenu only when a listCondition exists; while it is null,
     * updateMenuIcons returns at once.
     */
    private Menu menu;
    /**
     * The list the message was opened from, read from the Intent; it is passed to MailListProxy to
     * find the previous and next messages for navigation and reload.
     */
    private ListCondition listCondition;
    /**
     * Attachment picked by a long press; the attachment menu and its selection callback both read
     * it and return early when it is null.
     */
    private GDBodyPart selectedPart;
    /**
     * Bound to webView and exposed to page script as "InlineBridge"; renderMail hands it the
     * message's body parts, and a finished attachment download clears its loading state.
     */
    private InlineBridge inlineBridge;


    /**
     * Set to true by JsBridge.getContentWidth when page script calls it; nothing in this class
     * sets it back to false.
     */
    boolean contentWidthReported;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_read_mail);

        super.initViews(savedInstanceState);

        this.simpleHeadLayout = findViewById(R.id.rl_read_mail_head_simple);
        this.detailedHeadLayout = findViewById(R.id.ll_read_mail_head_detailed);

        this.starHeadSimple = findViewById(R.id.iv_read_mail_star_head_simple);
        this.starHeadDetailed = findViewById(R.id.iv_read_mail_star_head_detailed);
        this.attListButtonSimple = findViewById(R.id.btn_read_mail_to_att_list_simple);
        this.attListButtonDetailed = findViewById(R.id.btn_read_mail_to_att_list_detailed);
        this.showDetailView = findViewById(R.id.tv_read_mail_show_detail);
        this.hideDetailView = findViewById(R.id.tv_read_mail_hide_detail);

        this.senderNameSimple = findViewById(R.id.tv_read_mail_sender_name_simple);
        this.senderNameDetailed = findViewById(R.id.tv_read_mail_sender_name_detailed);
        this.senderAddressView = findViewById(R.id.tv_read_mail_sender_address);
        this.timeView = findViewById(R.id.tv_read_mail_time);
        this.ccLayout = findViewById(R.id.ll_read_mail_cc);
        this.bccLayout = findViewById(R.id.ll_read_mail_bcc);

        this.starButton = findViewById(R.id.btnStar);
        this.moveToButton = findViewById(R.id.btnMoveto);
        this.replyButton = findViewById(R.id.btnReply);
        this.deleteButton = findViewById(R.id.btnDelete);

        this.subjectView = findViewById(R.id.tvSubject);

        // This id comes from the design support library's resources, not from the app's own R
        // class.
        this.scrollView = findViewById(android.support.design.R.id.scrollView);
        this.webContainer = findViewById(R.id.llBody);
        this.webView = new NestedWebView(MailApp.getInstance().getApplicationContext());

        // NestedWebView reports scroll deltas through this listener, and they are applied to the
        // outer NestedScrollView so the page and the header above it scroll as one.
        webView.setOnAdjustScrollListener(new NestedWebView.OnAdjustScrollListener(){
            @Override
            public void onAdjustScroll(int deltaX, int deltaY) {
                scrollView.scrollBy(deltaX, deltaY);
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(params);
        // Index 0 places the WebView before any children the body container already has from the
        // layout.
        webContainer.addView(webView, 0);
        // LOAD_NO_CACHE makes resources referenced by the mail HTML load without using the WebView
        // cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.toListView = findViewById(R.id.lvTo);
        toListView.setDivider(null);  //去除listview分割线
        this.ccListView = findViewById(R.id.lvCc);
        ccListView.setDivider(null);  //去除listview分割线
        this.bccListView = findViewById(R.id.lvBcc);
        bccListView.setDivider(null);  //去除listview分割线


        attRecyclerView = findViewById(R.id.rv_read_mail_att_card);
        // The cast holds for RecyclerView's default DefaultItemAnimator; turning off change
        // animations lets updateProgress rebind a card without a cross-fade on each progress step.
        SimpleItemAnimator animator = (SimpleItemAnimator) attRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        attRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the two-column grid scrolls with the outer NestedScrollView,
        // which the attachment buttons in onClick scroll to reach it.
        attRecyclerView.setNestedScrollingEnabled(false);
        attRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        attRecyclerView.addItemDecoration(new GridDividerItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.dp_15)));
        attAdapter = new AttCardAdapter(false);
        attAdapter.setClickListener(this);
        attAdapter.setLongClickListener(this);
        attRecyclerView.setAdapter(attAdapter);

        // Config webview
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewHelper.configure(this, webView, false);
        // Page script reaches this object as "App"; methods marked @JavascriptInterface are called
        // on a WebView background thread, not on the UI thread.
        webView.addJavascriptInterface(new JsBridge(), "App");

        inlineBridge = new InlineBridge(this, webView);
        webView.addJavascriptInterface(inlineBridge, "InlineBridge");


        webView.setWebViewClient(new MailWebViewClient());
        webView.setWebChromeClient( new MailChromeClient() );

        // File access stays on, but pages loaded from file URLs may not read other file URLs or
        // any other origin through script.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);


        // Pinch zoom works without on-screen controls; a wide viewport with overview mode opens
        // the page zoomed out to its declared width, and SINGLE_COLUMN fits text columns to the
        // view width.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Scrollbars and the overscroll glow are turned off, leaving the outer NestedScrollView to
        // carry the visible scrolling.
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Registration pairs with the unregister at the start of onDestroy; the three @Subscribe
        // handlers below run on the main thread.
        EventBus.getDefault().register(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra gives the key -1; when the DAO returns no message for the key, the
        // screen closes instead of rendering.
        Long pkey = getIntent().getLongExtra("KEY_GDMESSAGE", -1L);

        message = MailApp.getInstance().getDaoSession().getGDMessageDao().load(pkey);

        // The Parcelable is stored under the ListCondition class name; without it the options menu
        // is not inflated and the arrows never appear.
        listCondition = getIntent().getParcelableExtra("com.sina.mail.model.dvo.ListCondition");

        if (message != null) {
            renderMail();
        } else {
            // renderMail dereferences message throughout, so a failed lookup leaves the screen
            // through onBackPressed instead.
            onBackPressed();
        }
    }

    public class JsBridge {

        @JavascriptInterface
        public int getWindowWidth() {
            // Converts the WebView width from physical pixels to density-independent pixels,
            // rounded to the nearest whole value: 1080 px at density 3.0 gives 360.0 + 0.5,
            // truncated to 360; 1081 px at 2.75 gives about 393.09 + 0.5, truncated to 393.
            return (int) ((webView.getWidth() / getResources().getDisplayMetrics().density) + 0.5f);
        }

        @JavascriptInterface
        public void resize(float width, float height, float devicePixelRatio) {
        }

        @JavascriptInterface
        public void getContentWidth(String width) {
            contentWidthReported = true;
        }


    }

    /**
     * Fills the screen from `message`; it runs from initData, after a body download completes, on
     * up/down navigation and from reloadMessage. When the body is missing it only refreshes the
     * menu icons, requests the body and shows the waiting dialog, so views from a previous message
     * stay in place until the second pass.
     */
    private void renderMail() {
        // Runs first so the up/down arrows match the new message even when this pass stops early
        // for a body download.
        updateMenuIcons();

        // If body has not been downloaded, draw loading UI
        String bodyText = message.bodyText();
        if (bodyText == null) {
            // Request mail body.
            MessageProxy proxy = MessageProxy.forProtocol(message.getFolder().getAccount().getUseProcotolForSend(false));
            proxy.requestBody(message);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.b(false);
            builder.e("请稍候");
            builder.b(GravityEnum.CENTER);
            builder.a("加载邮件内容");
            // This tag lets the second pass through renderMail find and dismiss this dialog and no
            // other.
            builder.tag("downloadingMailDetailDialog");
            builder.progress(true, 0);
            builder.i(R.color.colorProgress);
            MaterialDialog dialog = builder.c();
            showDialog(dialog);

            return;
        }


        // Only the waiting dialog, identified by its tag, is dismissed; any other current dialog
        // is left open.
        MaterialDialog dialog = getCurrentDialog();

        if (dialog != null) {
            if ("downloadingMailDetailDialog".equals(dialog.getTag())) {
                dialog.dismiss();
            }
        }


        // The star icons follow flag bit 2 of the message, the same bit the star button tests
        // before toggling.
        updateStarIcon(message.hasFlag(2L));
        List<GDMessage> messages = new ArrayList<>();
        messages.add(message);
        // The message is marked read on each successful render, including every message reached by
        // navigation or reload.
        MailActionProxy.getInstance().markRead(messages);


        this.subjectView.setText(message.getSubject());

        // The sender address is kept to one line and cut with an ellipsis at its end.
        this.senderAddressView.setText(message.getFrom().getEmail());
        this.senderAddressView.setSingleLine(true);
        this.senderAddressView.setEllipsize(TextUtils.TruncateAt.END);
        this.senderNameSimple.setText(message.getFrom().getDisplayName());
        this.senderNameDetailed.setText(message.getFrom().getDisplayName());

        this.timeView.setText(DateFormatUtil.format(message.getDate().getTime()));

        toAdapter = new AddressAdapter();
        toListView.setAdapter(toAdapter);
        toAdapter.setItems(message.getMailTo());

        // Cc and bcc rows are hidden when their list is empty; otherwise they are shown with a
        // fresh adapter. getCc and getBcc must not return null here.
        if (message.getCc().size() == 0) {
            this.ccLayout.setVisibility(View.GONE);
        } else {
            this.ccLayout.setVisibility(View.VISIBLE);
            ccAdapter = new AddressAdapter();
            ccListView.setAdapter(ccAdapter);
            ccAdapter.setItems(message.getCc());
        }

        if (message.getBcc().size() == 0) {
            this.bccLayout.setVisibility(View.GONE);
        } else {
            this.bccLayout.setVisibility(View.VISIBLE);
            bccAdapter = new AddressAdapter();
            bccListView.setAdapter(bccAdapter);
            bccAdapter.setItems(message.getBcc());
        }

        subjectView.setText(message.getSubject());

        // The body is read again, and a null is turned into an empty string so wrapBody always
        // receives text.
        bodyText = message.bodyText();
        if (bodyText == null) {
            bodyText = "";
        }

        // HtmlProxy turns the raw body text into the complete HTML page that the WebView loads.
        final String html = HtmlProxy.getInstance().wrapBody(bodyText);


        // Before the first layout the WebView width is 0, so loading is posted to a later turn of
        // the UI thread, by which time layout has normally sized it; script calling
        // App.getWindowWidth then sees a real width.
        if (webView.getWidth() > 0) {
            // Relative references in the mail resolve against MailApp.FILE_URL_PREFIX; the history
            // URL is null.
            webView.loadDataWithBaseURL(MailApp.FILE_URL_PREFIX, html, "text/html", "utf-8", null);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadDataWithBaseURL(MailApp.FILE_URL_PREFIX, html, "text/html", "utf-8", null);
                }
            });

        }

        // When getBodyParts returns null, the grid and the attachment buttons keep whatever state
        // the previous render left them in.
        List<GDBodyPart> parts = message.getBodyParts();

        // Reset attachment list
        if (parts != null) {

            List<GDBodyPart> attachments = new ArrayList<>();
            for (GDBodyPart part : parts) {
                // Only parts whose type is exactly "attachmentBodyPart" become cards; inlineBridge
                // still receives the complete list of parts below.
                if (part.getType().equals("attachmentBodyPart")) {
                    attachments.add(part);
                }
            }
            // The attachment buttons in both headers are shown only when at least one attachment
            // was found.
            setAttachmentListVisible(attachments.size() > 0);
            attAdapter.setItems(attachments);
        }



        // parts may be null at this point and is passed on unchanged.
        inlineBridge.setParts(parts);
        simpleHeadLayout.setVisibility(View.VISIBLE);
        detailedHeadLayout.setVisibility(View.GONE);
    }

    private void setAttachmentListVisible(boolean isVisible) {
        if (isVisible) {
            attListButtonSimple.setVisibility(View.VISIBLE);
            attListButtonDetailed.setVisibility(View.VISIBLE);
        } else {
            attListButtonSimple.setVisibility(View.GONE);
            attListButtonDetailed.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No break here: both attachment buttons share the scroll in the next case.
            case R.id.btn_read_mail_to_att_list_simple:

            case R.id.btn_read_mail_to_att_list_detailed: {
                // Scrolls the outer view to the grid's top offset so the attachment cards come
                // into view.
                scrollView.scrollTo(0, attRecyclerView.getTop());
            }
            break;

            case R.id.tv_read_mail_show_detail: {

                // MobclickAgent sends a Umeng analytics event with an id and a label; the same
                // call pattern marks each user action below.
                MobclickAgent.onEvent(this, "read_showdetail", "读信页-查看详情");
                simpleHeadLayout.setVisibility(View.GONE);
                detailedHeadLayout.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.tv_read_mail_hide_detail: {

                simpleHeadLayout.setVisibility(View.VISIBLE);
                detailedHeadLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.btnMoveto: {
                MobclickAgent.onEvent(this, "read_move", "读信页-移动");
                moveMessage();
            }
            break;
            case R.id.btnStar: {
                List<GDMessage> messages = new ArrayList<>();
                messages.add(message);
                // Toggles from the current flag; the icon is then re-read from the message, so it
                // shows the new state only if flagStar or unflagStar have changed the in-memory
                // message by the time they return.
                if (message.hasFlag(2L)) {
                    MailActionProxy.getInstance().unflagStar(messages);
                } else {
                    MobclickAgent.onEvent(this, "read_flag", "读信页-标星");
                    MailActionProxy.getInstance().flagStar(messages);
                }
                updateStarIcon(message.hasFlag(2L));
            }
            break;
            case R.id.btnReply: {
                CharSequence[] items;
                // Forwarding with attachments is offered only when the grid holds items; callback
                // positions 0 to 3 follow this label order.
                if (attAdapter.getItems().size() > 0) {
                    items = new CharSequence[]{"回复", "回复全部", "转发", "带附件转发"};
                } else {
                    items = new CharSequence[]{"回复", "回复全部", "转发"};
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.items(items);

                builder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence charSequence) {
                        MobclickAgent.onEvent(ReadMailActivity.this, "read_transmit", "读信页-转发/回复");
                        GDMessage newMessage;
                        Intent intent = null;
                        switch (position) {
                            case 0:
                                // Each choice builds a draft from the current message and its body
                                // text; false/true separates reply from reply-all and plain
                                // forwarding from forwarding with attachments, and the action
                                // string tells the compose screen which mode it is in.
                                newMessage = MessageProxy.getInstance().reply(message, message.bodyText(), false);
                                intent = ActionRouter.ComposeIntentFactory
                                        .createIntent(newMessage, "actionReply");
                                break;
                            case 1:
                                newMessage = MessageProxy.getInstance().reply(message, message.bodyText(), true);
                                intent = ActionRouter.ComposeIntentFactory
                                        .createIntent(newMessage, "actionReplyAll");
                                break;
                            case 2:
                                newMessage = MessageProxy.getInstance().forward(message, message.bodyText(), false);
                                intent = ActionRouter.ComposeIntentFactory
                                        .createIntent(newMessage, "actionForward");
                                break;
                            case 3:
                                newMessage = MessageProxy.getInstance().forward(message, message.bodyText(), true);
                                intent = ActionRouter.ComposeIntentFactory
                                        .createIntent(newMessage, "actionForwardWithAttachments");
                                break;
                        }
                        // Starts the compose screen with request code 0, and the next line turns
                        // off the transition animation.
                        navigateWithRequestCode(intent, 0);
                        overridePendingTransition(0,0);
                    }
                });

                builder.b(false);
                builder.f(android.R.string.cancel);
                MaterialDialog ccDialog = builder.c();
                showDialog(ccDialog);
            }
            break;
            case R.id.btnDelete: {

                // Computed once when the dialog opens: a message in the folder whose standard type
                // is "trash" gets the permanent-delete wording; deleteMessage repeats the same
                // check to choose the delete mode.
                final boolean isDeleteForever = message.getFolder().getStandardType().equals("trash");

                MobclickAgent.onEvent(this, "read_delete", "读信页-删除");

                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.e(!isDeleteForever ? "确定删除这封邮件吗？" : "永久删除这封邮件");
                builder.a(
                        !isDeleteForever ?
                        "删除邮件将被移动至“已删除”邮件夹" :
                        "”已删除”中的邮件被删除将无法找回，是否继续？"
                );
                builder.b(true);
                builder.f(R.string.delete);
                builder.d(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ReadMailActivity.this.deleteMessage();
                    }
                });
                builder.c(R.string.cancel);
                MaterialDialog dialog = builder.c();
                showDialog(dialog);
            }
            break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailListEvent(MailListEvent event) {
        // Reacts only to successful events whose message list contains the current message, which
        // relies on GDMessage equality. A "messagesWillDelete" event moves to a neighbour; a
        // "messagesUpdated" event does so only when flag bit 256 is set on the message.
        if (event.success && event.messages.contains(message)) {
            switch (event.type) {
                case "messagesWillDelete":
                    reloadMessage();
                    break;
                case "messagesUpdated":

                    if (message.hasFlag(256L)) {
                        reloadMessage();
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BodyRequestEvent event) {
        // The null check on event.pkey comes first, so events without a key are ignored before
        // Long.equals is used.
        if (event.pkey != null && event.pkey.equals(message.getPkey())) {
            switch (event.type) {
                case "bodyRequestCompleteEvent":

                    // On failure a modal dialog with a single button leaves the screen; on success
                    // the second renderMail pass draws the body and dismisses the waiting dialog.
                    if (!event.success) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                        builder.e("邮件加载失败");
                        builder.d("确定");
                        builder.b(false);

                        builder.a(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                onBackPressed();
                            }
                        });

                        MaterialDialog dialog = builder.c();
                        showDialog(dialog);
                    } else {
                        renderMail();
                    }

                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachmentEvent(AttachmentEvent event) {
        // Attachment events are not filtered by message: progress and refresh go to attAdapter by
        // part key, and a failure for any part shows the download error toast.
        switch (event.type) {
            case "attachmentDownloadingEvent":
                if (event.success) {
                    Long partKey = event.getPkey();
                    // The payload must be a long[] with at least two entries; the first two are
                    // passed with the part key to updateProgress.
                    long[] size = (long[]) event.payload;
                    attAdapter.updateProgress(partKey, size[0], size[1]);
                } else {
                    showDownloadError();
                }
                break;
            case "attachmentDownloadCompleteEvent":
                if (event.success) {
                    // Any successful completion clears the inline bridge's loading state,
                    // whichever part finished.
                    inlineBridge.setLoading(false);
                    // The part is reloaded from the DAO by key so the adapter refreshes the card
                    // from freshly stored state rather than a stale instance.
                    GDBodyPart part = MailApp.getInstance().getDaoSession().getGDBodyPartDao().load(event.getPkey());
                    part.resetDownload();
                    attAdapter.refreshPart(part);
                } else {
                    showDownloadError();
                }
                break;
        }
    }

    private void showDownloadError() {
        Toast.makeText(this, R.string.download_error, Toast.LENGTH_SHORT).show();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (listCondition != null) {
            // The menu is inflated and kept only when there is a list to navigate, which lets
            // updateMenuIcons run later from renderMail.
            getMenuInflater().inflate(R.menu.read_menu, menu);
            this.menu = menu;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the arrows' enabled state follows the current
        // message.
        updateMenuIcons();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_up: {
                MobclickAgent.onEvent(this, "read_next", "读信页-上一封/下一封");
                // Finds the previous message in listCondition's order by date and key; when there
                // is none, the current message stays on screen.
                GDMessage nextMessage = MailListProxy.getInstance()
                        .findPrevious(listCondition, message.getDate(), message.getPkey());
                if (nextMessage != null) {
                    message = nextMessage;
                    renderMail();
                }
            }

            break;
            case R.id.action_down: {
                MobclickAgent.onEvent(this, "read_next", "读信页-上一封/下一封");
                GDMessage nextMessage = MailListProxy.getInstance()
                        .findNext(listCondition, message.getDate(), message.getPkey());
                if (nextMessage != null) {
                    message = nextMessage;
                    renderMail();
                }
            }

            break;
        }
        // Handled or not, the item is also passed to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void hideKeyboard() {
        // With nothing focused, nothing is cleared and the keyboard is left as it is.
        View focusView = getCurrentFocus();
        if (focusView == null)
            return;

        // Focus is cleared before the input method is hidden.
        focusView.clearFocus();
        InputMethodUtil.hide(this);
    }

    private void updateMenuIcons() {
        // Each arrow is enabled only when MailListProxy finds a neighbour; otherwise its icon is
        // tinted with disabled_tint using SRC_ATOP and the item is disabled. The two-argument
        // getColor needs API 23 (M), and older devices use the one-argument form.
        if (menu == null || listCondition == null) return;

        MenuItem item;

        item = menu.findItem(R.id.action_up);
        if (item != null) {
            boolean enableIt = MailListProxy.getInstance().findPrevious(listCondition, message.getDate(), message.getPkey()) != null;
            if (enableIt) {
                item.getIcon().clearColorFilter();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    item.getIcon().setColorFilter(getResources().getColor(R.color.disabled_tint, null), PorterDuff.Mode.SRC_ATOP);
                } else {
                    item.getIcon().setColorFilter(getResources().getColor(R.color.disabled_tint), PorterDuff.Mode.SRC_ATOP);
                }
            }
            item.setEnabled(enableIt);
        }

        item = menu.findItem(R.id.action_down);
        if (item != null) {
            boolean enableIt = MailListProxy.getInstance().findNext(listCondition, message.getDate(), message.getPkey()) != null;
            if (enableIt) {
                item.getIcon().clearColorFilter();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    item.getIcon().setColorFilter(getResources().getColor(R.color.disabled_tint, null), PorterDuff.Mode.SRC_ATOP);
                } else {
                    item.getIcon().setColorFilter(getResources().getColor(R.color.disabled_tint), PorterDuff.Mode.SRC_ATOP);
                }
            }
            item.setEnabled(enableIt);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adjust-pan is used while visible and adjust-nothing while paused; the WebView is paused
        // and resumed along with the activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        webView.onResume();
    }

    @Override
    protected void onPause() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void refreshOnResume() {
        // Click listeners are attached here because initListeners is empty; assigning the same
        // listener again simply replaces it with itself.
        showDetailView.setOnClickListener(this);
        hideDetailView.setOnClickListener(this);

        starHeadSimple.setOnClickListener(this);
        starHeadDetailed.setOnClickListener(this);
        attListButtonSimple.setOnClickListener(this);
        attListButtonDetailed.setOnClickListener(this);

        starButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        moveToButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops subscribers from running after the WebView is gone; the page
        // is then blanked, the WebView removed from its container before destroy, and the field
        // set to null.
        EventBus.getDefault().unregister(this);

        webView.loadUrl("about:blank");
        webContainer.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
        webView = null;

        System.gc();
        super.onDestroy();
    }

    private void updateStarIcon(boolean starState) {
        // One boolean drives both header star markers and the toolbar star image.
        if (starState) {
            starHeadSimple.setVisibility(View.VISIBLE);
            starHeadDetailed.setVisibility(View.VISIBLE);
            starButton.setImageResource(R.mipmap.toolbar_btn_addstar_p);
        } else {
            starHeadSimple.setVisibility(View.GONE);
            starHeadDetailed.setVisibility(View.GONE);
            starButton.setImageResource(R.drawable.toolbar_btn_addstar_n);
        }

    }

    private void deleteMessage() {
        List<GDMessage> messages = new ArrayList<>();
        messages.add(message);
        boolean deleteForever = false;
        // Messages already in the folder whose standard type is "trash" are deleted permanently;
        // the others are deleted with deleteForever false.
        if (message.getFolder().getStandardType().equals("trash")) {
            deleteForever = true;
        }
        MailActionProxy.getInstance().deleteMessages(messages, deleteForever);
    }

    private void reloadMessage() {
        // Prefers the next message and falls back to the previous one, both by listCondition. With
        // neither, message becomes null and the screen closes instead of rendering.
        GDMessage newMessage = MailListProxy.getInstance()
                .findNext(listCondition, message.getDate(), message.getPkey());
        if (newMessage == null) {
            newMessage = MailListProxy.getInstance()
                    .findPrevious(listCondition, message.getDate(), message.getPkey());
        }

        message = newMessage;
        if (message == null) {
            onBackPressed();
        } else {
            renderMail();
        }
    }

    private void moveMessage() {
        final List<GDMessage> messages = new ArrayList<>();
        messages.add(message);
        // For the one-element list built here the account check passes, since it only fails for an
        // empty list or mixed accounts.
        if (!hasSameAccount(messages)) {
            return;
        }

        GDAccount account = messages.get(0).getFolder().getAccount();

        // Dialog items are the user folders' display names in list order; the folder list itself
        // is set as the dialog tag so the callback can map a position back to a GDFolder.
        final List<GDFolder> userFolders = FolderProxy.getInstance().getUserFolders(account);
        final List<String> items = new ArrayList<>();
        for (GDFolder folder : userFolders) {
            items.add(folder.getDisplayName());
        }

        // The protocol is captured before the dialog opens and chooses the MailListProxy that
        // performs the move.
        final String useProtocol = account.getUseProcotolForSend(false);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.tag(userFolders);
        builder.e("将邮件移动到：");
        builder.b("取消");
        builder.b(false);
        builder.items(items);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // This cast requires getUserFolders to return an ArrayList, since the tag is the
                // list object itself.
                ArrayList<GDFolder> targetFolders = (ArrayList<GDFolder>) dialog.getTag();
                GDFolder targetFolder = targetFolders.get(position);

                MailListProxy moveMessageProxy = MailListProxy.forProtocol(useProtocol);
                moveMessageProxy.moveMessages(messages, targetFolder);
            }
        });

        showDialog(builder.c());

    }

    private boolean hasSameAccount(List<GDMessage> messages) {
        // An empty list gives false; otherwise each folder's account id is compared with the first
        // one using Long.equals, so ids [1, 1, 2] return false at index 2.
        if (messages.size() == 0) return false;
        Long targetAccountId = messages.get(0).getFolder().getAccountId();
        for (int i = 1; i < messages.size(); i++) {
            if (!messages.get(i).getFolder().getAccountId().equals(targetAccountId)) {
                return false;
            }
        }
        return true;
    }

    private void showAttachmentMenu() {
        if (selectedPart == null) return;

        List<String> items = new ArrayList<>();
        // The first item toggles collection: "collect" for a cached part, "download and collect"
        // for an uncached one, and "uncollect" when already collected. Forward always follows;
        // external open is added for cached parts, and save to album for cached images, so an
        // uncached part has 2 items and a cached image has 4.
        items.add(!selectedPart.isCollected() ? (selectedPart.isCached() ? getString(R.string.collect) : getString(R.string.download_collect)) : "取消收藏");
        items.add(getString(R.string.forward));
        if (selectedPart.isCached()) {
            items.add(getString(R.string.external_open));
            if (selectedPart.isImage()) {
                items.add(getString(R.string.save_to_album));
            }
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.e(("请选择要对该附件进行的操作"));
        builder.b("取消");
        builder.b(false);
        builder.items(items);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                if (selectedPart == null) return;
                // The first two items are matched by position; the optional ones are matched by
                // label because their positions depend on which were added.
                if (position == 0) {
                    AttachmentProxy.getInstance().setCollected(selectedPart, !selectedPart.isCollected(), true);
                    if (selectedPart.isCollected()) {
                        MobclickAgent.onEvent(ReadMailActivity.this, "read_collect", "读信页-收藏附件");
                    }
                    Toast.makeText(ReadMailActivity.this, selectedPart.isCollected() ? "附件收藏成功" : "附件取消收藏成功", Toast.LENGTH_SHORT).show();

                    // A part that has just been collected but is not cached is downloaded, going
                    // through the Wi-Fi check in downloadPart.
                    if (selectedPart.isCollected() && !selectedPart.isCached()) {
                        downloadPart(selectedPart);
                    }
                } else if (position == 1) {
                    List<GDBodyPart> parts = new ArrayList<>();
                    parts.add(selectedPart);
                    // This local shadows the message field; it is a new mail that carries only the
                    // selected part.
                    GDMessage message =
                            MessageProxy.getInstance().newMessageWithParts(parts, null);
                    Intent intent = ActionRouter.ComposeIntentFactory
                            .createIntent(message, "actionWriteNewMail");
                    navigateWithRequestCode(intent, 0);
                    overridePendingTransition(0,0);
                } else if (text.equals(getString(R.string.external_open))) {
                    MobclickAgent.onEvent(ReadMailActivity.this, "read_else", "读信页-其他应用打开");
                    openWithExternalApp(selectedPart);
                } else if (text.equals(getString(R.string.save_to_album))) {
                    saveImageToAlbum(selectedPart);
                }
            }
        });
        showDialog(builder.c());
    }


    @Override
    public boolean onItemLongClick(View view, int position, GDBodyPart part) {
        selectedPart = part;
        showAttachmentMenu();
        // Returning true consumes the long press so it is not also treated as a tap.
        return true;
    }

    @Override
    public void onItemClick(View view, int position, GDBodyPart part) {
        // A tap on the card's progress view starts a download unless the part is cached or already
        // downloading. Elsewhere on a cached card, images open in AttPreviewActivity2 by key and
        // other files in an external app; taps elsewhere on uncached cards do nothing.
        if (view.getId() == R.id.progress) {
            if (part.isCached() || part.isDownloading()) return;
            downloadPart(part);
        } else if (part.isCached()) {
            if (part.isImage()) {
                Intent intent = new Intent(this, AttPreviewActivity2.class);
                intent.putExtra(AttPreviewActivity2.EXTRA_PKEY, part.getPkey());
                navigateWithRequestCode(intent, 0);
                return;
            }

            openWithExternalApp(part);
        }
    }

    private void downloadPart(final GDBodyPart part) {
        // On Wi-Fi the download starts at once; otherwise a dialog tagged "noWifiDialog" asks
        // first, and its positive action downloads anyway.
        if (MailApp.getInstance().isOnWifi()) {
            downloadAttachment(part);
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.b(false);
        builder.g(R.string.no_wifi_tips_title);
        builder.tag("noWifiDialog");
        builder.b(GravityEnum.CENTER);
        builder.a(R.string.no_wifi_tips_content);
        builder.a(GravityEnum.CENTER);
        builder.f(R.string.download_whatever);
        builder.d(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                downloadAttachment(part);
            }
        });
        builder.c(R.string.no_download_yet);
        MaterialDialog dialog = builder.c();
        showDialog(dialog);
    }

    private void downloadAttachment(GDBodyPart part) {
        MobclickAgent.onEvent(this, "read_download", "读信页-下载附件");
        // The analytics category is image, unknown (null MIME type) or other, checked in that
        // order.
        if (part.isImage()) {
            MobclickAgent.onEvent(this, "read_accessory_type_img", "读信页-附件类型-图片");
        } else if (part.getMimeType() == null) {
            MobclickAgent.onEvent(this, "read_accessory_type_unknow", "读信页-附件类型-未知");
        } else {
            MobclickAgent.onEvent(this, "read_accessory_type_else", "读信页-附件类型-第三方");
        }

        // getting specified protocol based on account info
        String proto = message.getFolder().getAccount().getUseProcotolForSend(false);
        // The download uses the account's protocol; progress and completion then arrive through
        // onAttachmentEvent, and an SMException thrown here shows the download error toast.
        AttachmentProxy proxy = AttachmentProxy.forProtocol(proto);

        try {
            proxy.download(part, true, false);
        } catch (SMException e) {
            e.printStackTrace();
            showDownloadError();
        }

    }


    private void saveImageToAlbum(final GDBodyPart part) {
        // Needs storage permission; when any permission is denied, PermissionHelper shows the
        // storage-denied dialog instead.
        PermissionRequest.with(this).permission(PermissionHelper.INSTANCE.storagePermissionRequest()).callback(new PermissionCallback() {
            @Override
            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                if (allGranted) {
                    try {
                        File attFile = FileUtils.getAttachmentFile(part);
                        // insertImage copies the file into MediaStore and returns a content URI
                        // string; UriUtils resolves it to a file path, and when one is found the
                        // media scanner is asked to scan that file.
                        String insertUri = MediaStore.Images.Media.insertImage(getContentResolver(),
                                attFile.getAbsolutePath(), attFile.getName(), "");
                        String path = UriUtils.getPath(ReadMailActivity.this, Uri.parse(insertUri));
                        if (path != null) {
                            Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(path));
                            scanner.setData(uri);
                            sendBroadcast(scanner);
                        }
                        MobclickAgent.onEvent(ReadMailActivity.this, "read_photo", "读信页-保存相册");
                        Toast.makeText(ReadMailActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(ReadMailActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    PermissionHelper.INSTANCE.showPermissionDialog(ReadMailActivity.this, R.string.permission_storage_denied);
                }
            }
        });
    }


    private void openWithExternalApp(GDBodyPart part) {
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        openIntent.addCategory(Intent.CATEGORY_DEFAULT);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String mime = part.isVideo() ? "video/*" : part.getMimeType();

        File file = FileUtils.getAttachmentFile(part);
        FileOpenUtil.open(ReadMailActivity.this, file, mime);
    }

    /**
     * Every link followed from the mail body is handed to another screen or app;
     * shouldOverrideUrlLoading returns true after handling, including after caught exceptions, so
     * the WebView keeps showing the mail.
     */
    private class MailWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (MailTo.isMailTo(url)) {

                    MailTo mt = MailTo.parse(url);

                    String body = mt.getBody();
                    String  toEmail= mt.getTo();
                    String subject= mt.getSubject();
                    String ccEmail = mt.getCc();
                    ArrayList<GDAddress> toList = null;

                    if(toEmail != null){
                        String[] toEmails = toEmail.split("[,\\s]+");

                        toList = new ArrayList<>();
                        for(String email : toEmails){
                            toList.add(AddressProxy.getInstance().getOrCreateAddress(email,true,null));
                        }
                    }
                    ArrayList<GDAddress> ccList = null;
                    if(ccEmail != null){
                        String[] ccEmails = ccEmail.split("[,\\s]+");
                        ccList = new ArrayList<>();
                        for(String email : ccEmails){
                            ccList.add(AddressProxy.getInstance().getOrCreateAddress(email,true,null));
                        }
                    }
                    // The new draft takes the link's subject, to, cc and body, with no bcc list.
                    GDMessage newMessage = MessageProxy.getInstance().composeMailto(subject, toList, ccList, null, body);

                    Intent intent = ActionRouter.ComposeIntentFactory.createIntent(newMessage, "actionWriteNewMail");

                    startActivity(intent);
                    overridePendingTransition(0,0);
                } else {
                    Uri webUri = Uri.parse(url);



                    // Links with a file scheme have their first "file" substring replaced by
                    // "http" before being handed to another app.
                    if ("file".equals(webUri.getScheme())) {
                        String newUrl = url.replaceFirst("file", "http");
                        webUri = Uri.parse(newUrl);
                    }

                    // ACTION_VIEW hands the URI to another app; when no app can handle it,
                    // ActivityNotFoundException shows a toast instead of crashing.
                    Intent launchBrowser = new Intent("android.intent.action.VIEW", webUri);
                    startActivity(launchBrowser);
                }

            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                Toast.makeText(ReadMailActivity.this, "没有相应的应用程序", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(ReadMailActivity.this, "出现未知错误", Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!NetworkUtils.INSTANCE.isNetworkAvailable(ReadMailActivity.this) && webView == null) {
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Certificate errors cancel the load of the failing resource rather than proceeding.
            handler.cancel();
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            // Scale changes are forwarded to NestedWebView so it can adjust its scroll for the new
            // zoom.
            webView.onScrollAdjust(oldScale, newScale);
            super.onScaleChanged(view, oldScale, newScale);
        }

    }

    private class MailChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(ReadMailActivity.this);
            builder.setTitle("Alert");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            builder.setCancelable(false);
            builder.create().show();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Geolocation is denied for the requesting origin, and the decision is not retained.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }
}
