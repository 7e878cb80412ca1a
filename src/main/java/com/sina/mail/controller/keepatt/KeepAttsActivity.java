/*
 * Shows the user's kept attachments in a RecyclerView and lets them open, download, send or unkeep
 * them, one at a time through swipe buttons or in bulk through a multi-edit mode with a bottom
 * toolbar. A "pickupMode" intent extra turns the screen into a picker: swiping and cell buttons
 * are off, edit mode starts at once, and the submit button returns the selected ids to the caller.
 * Adapter callbacks drive taps, swipes and selection, and setMultiEditMode keeps the toolbars, the
 * last-item spacing and any open cell in step. One animation listener shows or hides the toolbars
 * as the shared animations start and end, and swipedCell tracks the one cell currently swiped
 * open.
 */
package com.sina.mail.controller.keepatt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sina.mail.MailApp;
import com.sina.mail.adapter.AttachmentAdapter;
import com.sina.mail.adapter.AdapterCallback;
import com.sina.mail.controller.ActionRouter;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.controller.attachment.AttPreviewActivity2;
import com.sina.mail.controller.maillist.CellDecoration;
import com.sina.mail.enterprise.R;
import com.sina.mail.layout.maillist.MessageCell;
import com.sina.mail.model.dao.GDBodyPart;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.dvo.MessageCellButtonParam;
import com.sina.mail.model.dvo.SMException;
import com.sina.mail.model.proxy.AttachmentProxy;
import com.sina.mail.model.proxy.MessageProxy;
import com.sina.mail.util.DensityUtils;
import com.sina.mail.util.EmptyIndicatorHelper;
import com.sina.mail.util.FileOpenUtil;
import com.sina.mail.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

public class KeepAttsActivity extends BaseActivity
    implements AdapterCallback<GDBodyPart>,
        RecyclerView.OnChildAttachStateChangeListener, Animation.AnimationListener {

  @BindView(R.id.multi_edit_toolbar)
  ViewGroup mMultiEditToolBar;

  @BindView(R.id.multi_edit_title)
  TextView mMultiEditTitle;

  @BindView(R.id.bottom_toolbar)
  ViewGroup mBottomToolBar;

  @BindView(R.id.multi_edit_right_btn)
  TextView mSelectAllBtn;

  @BindView(R.id.bottom_toolbar_collect_btn)
  TextView mCollectBtn;

  @BindView(R.id.bottom_toolbar_send_btn)
  TextView mSubmitBtn;

  private RecyclerView r_id_recycler;
  private AttachmentAdapter adapter;
  private EmptyIndicatorHelper emptyIndicator;

  /**
   * The cell currently swiped open to its left side, set and cleared in onCellSwiped; null when
   * none is open. Taps, mode changes and other cells close it through slideTo.
   */
  private MessageCell swipedCell;
  private CellDecoration cellDecoration;
  private Animation fadeOutRightAnim;
  private Animation fadeInLeftAnim;

  private TranslateAnimation slideOutAnimation;

  private TranslateAnimation slideInAnimation;

  /**
   * True when the screen was started with the "pickupMode" extra; it is set once in initData and
   * never changed afterwards.
   */
  private boolean picpupMode = false;

  @Override
  protected void initViews(Bundle savedInstanceState) {
    // The layout must be set first so that findViewById below can find the list view.
    setContentView(R.layout.activity_keep_atts);
    super.initViews(savedInstanceState);

    r_id_recycler = (RecyclerView) findViewById(R.id.swipe_target);
    fadeOutRightAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout_right);
    fadeInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.fadein_left);
    setupToolbar();
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    LinearLayoutManager mgr = new LinearLayoutManager(this);
    mgr.setOrientation(LinearLayoutManager.VERTICAL);
    r_id_recycler.setLayoutManager(mgr);
    cellDecoration = new CellDecoration(this);
    r_id_recycler.addItemDecoration(cellDecoration);

    r_id_recycler.setItemAnimator(new CellItemAnimator());

    adapter = new AttachmentAdapter(this, this);
    r_id_recycler.setAdapter(adapter);

    emptyIndicator = new EmptyIndicatorHelper(this, r_id_recycler, R.id.empty_indicator);

    List<GDBodyPart> parts = AttachmentProxy.getInstance().getKeptAttachments();

    List<MessageCellButtonParam> btnParams = new ArrayList<>();

    // In pickup mode cells can't be swiped and get no buttons because btnParams stays empty. The
    // collect button is hidden and edit mode is entered at once, so the user only selects.
    picpupMode = getIntent().getBooleanExtra("pickupMode", false);

    adapter.setSwipeAble(!picpupMode);

    TextView bottomSubmitBtn = (TextView) findView(R.id.bottom_toolbar_send_btn);

    if (!picpupMode) {
      // The tags "send" and "delete" match the cases handled in onCellButtonClick.
      btnParams.add(
          new MessageCellButtonParam(
              R.drawable.cell_yellow_btn_bg, Color.parseColor("white"),
              "发送", "发送",
              R.drawable.list_icon_post,
              "send"
          ));
      btnParams.add(
          new MessageCellButtonParam(
              R.drawable.cell_red_btn_bg, Color.parseColor("white"),
              "取消收藏", "取消收藏",
              R.drawable.list_icon_delete,
              "delete"
          ));
      bottomSubmitBtn.setText("发送");

    } else {
      mCollectBtn.setVisibility(View.INVISIBLE);
      bottomSubmitBtn.setText("作为附件添加");

      setMultiEditMode(true);
    }
    adapter.setAttachments(parts, btnParams);

    // From here on the two fade animations report to this activity; the slide animations get the
    // same listener when they are built lazily.
    fadeOutRightAnim.setAnimationListener(this);
    fadeInLeftAnim.setAnimationListener(this);
  }


  private void setupToolbar() {
    setSupportActionBar(toolbar);//设置使用该toolbar替换ActionBar
    ActionBar actionBar = getSupportActionBar();//获取ActionBar
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle("收藏的附件");
    }
  }

  @Override
  protected void initListeners() {

  }

  private void setButtonEnabled(TextView btn, boolean enabled) {
    btn.setEnabled(enabled);
  }

  @Override
  public void onCellTapped(MessageCell cell, GDBodyPart dvo, MessageCell.ForeViewSide currentStatus) {

    // A tap while another cell is swiped open only closes that cell and is not passed on to the
    // tapped cell.
    if (swipedCell != null && swipedCell.getCurrentStatus() != MessageCell.ForeViewSide.Center) {
      swipedCell.slideTo(MessageCell.ForeViewSide.Center, true);
      return;
    }

    // Only a cell at rest (Center) reacts. In edit mode a tap flips its selection; otherwise the
    // attachment is previewed, opened or downloaded.
    if (cell.getCurrentStatus() == MessageCell.ForeViewSide.Center) {
      if (adapter.isEditMode()) {
        setCellSelected(cell, !cell.isCheckedState());
      } else {
        MobclickAgent.onEvent(this, "accessory_detail", "附件收藏-详情");

        // Cached images go to the preview screen by primary key; other cached files open in an
        // external viewer.
        if (dvo.isCached()) {
          if (dvo.isImage()) {
            //跳转图片预览页
            Intent intent = new Intent(this, AttPreviewActivity2.class);
            intent.putExtra(AttPreviewActivity2.EXTRA_PKEY, dvo.getPkey());
            navigateWithRequestCode(intent, 0);
          } else {    //查看文件
            openAttachment(dvo);
          }
        } else {     //下载文件
          // downloadAttachment reads the account through the message, so a part without a message
          // gets a toast instead of a download.
          if (dvo.getMessage() != null) {
            // Off Wi-Fi the download waits for a confirm dialog whose positive callback starts the
            // same download.
            if (MailApp.getInstance().isOnWifi()) {
              downloadAttachment(dvo);
            } else {
              MaterialDialog mCurrentDialog = getCurrentDialog();
              if (mCurrentDialog == null || "no_wifi".equals(mCurrentDialog.i())) {
                MaterialDialog.Builder build = new MaterialDialog.Builder(this);
                build.b(false);
                build.g(R.string.no_wifi_tips_title);
                build.a((Object) "no_wifi");
                build.b(GravityEnum.CENTER);
                build.a(R.string.no_wifi_tips_content);
                build.a(GravityEnum.CENTER);
                build.f(R.string.download_whatever);
                build.d(new MaterialDialog.SingleButtonCallback() {
                  @Override
                  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    downloadAttachment(dvo);
                  }
                });
                build.c(R.string.no_download_yet);
                showDialog(build.c());
              }
            }
          } else {
            Toast.makeText(this, R.string.file_not_exist_tips, Toast.LENGTH_SHORT).show();
          }
        }
      }

    }
  }

  @Override
  public void onCellSideSwiped(MessageCell cell, GDBodyPart dvo, MessageCell.ForeViewSide currentStatus) {
    if (picpupMode) return;
    // Each side swipe toggles edit mode, and the swiped cell's selection follows the new mode:
    // entering selects it and leaving deselects it. It is ignored in pickup mode.
    boolean editMode = !adapter.isEditMode();
    setMultiEditMode(editMode);
    setCellSelected(cell, editMode);
  }

  public void setCellSelected(MessageCell cell, boolean selected) {
    // The cell's adapter position picks the item, and the toolbar buttons are refreshed after
    // every selection change.
    int position = r_id_recycler.getChildAdapterPosition(cell);

    adapter.setItemSelected(position, cell, selected);

    updateSelectionButtons();
  }

  private void updateSelectionButtons() {
    // Three bits are read: 4 sets the label to "全选", 2 enables submit and 1 enables collect. For
    // example, a state of 6 shows "全选" with submit on and collect off; a state of 3 shows "取消全选"
    // with both buttons on.
    int selectionState = adapter.getSelectionState();

    if ((selectionState & 4) > 0) {
      mSelectAllBtn.setText("全选");
    } else {
      mSelectAllBtn.setText("取消全选");
    }

    boolean isSubmitBtnEnabled = (selectionState & 2) > 0;
    setButtonEnabled(mSubmitBtn, isSubmitBtnEnabled);

    boolean isCollectBtnEnabled = (selectionState & 1) > 0;
    setButtonEnabled(mCollectBtn, isCollectBtnEnabled);

  }

  @Override
  public void onCellButtonClick(MessageCell cell, GDBodyPart dvo, String btnTag, boolean isLongClick) {
    // Tags other than "send" and "delete" do nothing.
    switch (btnTag) {
      case "send":
        MobclickAgent.onEvent(this, "accessory_send", "附件收藏-发送");
        List<GDBodyPart> parts = new ArrayList<>();
        parts.add(dvo);
        // The single attachment goes into a new message, and the compose screen opens with no
        // transition animation.
        GDMessage msg = MessageProxy.getInstance().createMessageWithAttachments(parts, null);
        Intent intent = ActionRouter.ComposeIntentFactory.createIntent(msg, "actionWriteNewMail");
        navigateWithRequestCode(intent, 0);
        overridePendingTransition(0, 0);
        break;
      case "delete":
        MobclickAgent.onEvent(this, "accessory_cancel", "附件收藏-取消收藏");
        // The part is unkept first and then removed from the list; the remaining cells animate
        // through CellItemAnimator.
        AttachmentProxy.getInstance().setAttachmentKept(dvo, false, true);
        List<GDBodyPart> ps = new ArrayList<>();
        ps.add(dvo);
        adapter.removeAttachments(ps);
        break;
    }
  }

  @Override
  public void closeOpenCell(MessageCell sender) {
    // Keeps at most one cell open: the recorded open cell is closed unless it is the sender
    // itself.
    if (swipedCell != null && swipedCell != sender) {
      swipedCell.slideTo(MessageCell.ForeViewSide.Center, true);
    }
  }

  @Override
  public void onCellEditRequested(MessageCell cell, boolean editMode) {
    MobclickAgent.onEvent(this, "accessory_edit", "附件收藏-右滑编辑");
    setMultiEditMode(editMode);
    setCellSelected(cell, editMode);
  }

  @Override
  public void onSelectionCountChanged(int count) {
    String title;
    if (count > 0) {
      // For example, a count of 3 gives "已选中3个"; zero or less shows the prompt text.
      title = "已选中" + count + "个";
    } else {
      title = "请选择文件";
    }
    mMultiEditTitle.setText(title);
  }

  @Override
  public void onCellSwiped(MessageCell cell, MessageCell.ForeViewSide side) {
    // Only LeftSide records the cell. Center clears the record only for that same cell, so an
    // older cell closing late doesn't wipe a newer one. Other sides are ignored.
    switch (side) {
      case LeftSide:
        MobclickAgent.onEvent(this, "accessory_swipeleft", "附件收藏-左滑操作");
        swipedCell = cell;
        break;
      case Center:
        if (swipedCell == cell) swipedCell = null;
        break;
    }
  }

  public void setMultiEditMode(boolean multiEdit) {
    // Returning early when the mode is unchanged keeps the animations from replaying and the
    // decoration from being reset.
    if (adapter.isEditMode() == multiEdit) return;

    adapter.setEditMode(multiEdit);
    if (multiEdit) {
      updateSelectionButtons();

      // The last item gets 40dp of extra space, the same distance the bottom toolbar slides.
      int spaceHeight = DensityUtils.dpToPx(this, 40);
      cellDecoration.setLastItemExtraSpace(spaceHeight);

      mBottomToolBar.startAnimation(getSlideInAnimation());

      // In pickup mode the top toolbars stay as they are, and only the bottom toolbar slides in.
      if (!picpupMode) {
        toolbar.startAnimation(fadeOutRightAnim);
        mMultiEditToolBar.startAnimation(fadeInLeftAnim);
      }

    } else {
      cellDecoration.setLastItemExtraSpace(0);
      // When leaving edit mode in pickup mode, the bottom toolbar and the edit toolbar are not
      // animated out, while the main toolbar fade-in runs in both modes.
      if (!picpupMode) {
        mBottomToolBar.startAnimation(getSlideOutAnimation());
        mMultiEditToolBar.startAnimation(fadeOutRightAnim);
      }
      toolbar.startAnimation(fadeInLeftAnim);
    }

    // Any open cell is closed on every real mode change.
    if (swipedCell != null) {
      swipedCell.slideTo(MessageCell.ForeViewSide.Center, true);
    }
  }

  /**
   * 下载附件
   */
  private void downloadAttachment(GDBodyPart dvo) {
    // Requires dvo.getMessage() to be non-null, which onCellTapped checks before calling. The
    // protocol name picks the AttachmentProxy that performs the download.
    String acctName = dvo.getMessage().getFolder().getAccount()
        .getUseProcotolForSend(false);
    try {
      AttachmentProxy.forProtocol(acctName).downloadAttachment(dvo, true, false);
    }
    catch (SMException e) {
      // Only this error code shows a dialog; every SMException is printed either way.
      if (e.getCode() == 902001) {
        MaterialDialog.Builder build = new MaterialDialog.Builder(this);
        build.b(false);
        build.e("错误");
        build.a("这个附件所属邮件已经被删除，无法下载。");
        build.d("确定");
        showDialog(build.c());
      }

      e.printStackTrace();
    }
  }

  /**
   * 打开附件
   *
   * @param dvo 附件对象
   */
  private void openAttachment(GDBodyPart dvo) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    String mimeType = dvo.isVideo() ? "video/*" : dvo.getMimeType();
    FileOpenUtil.openFile(this, FileUtils.getAttachmentFile(dvo), mimeType);
  }

  @Override
  public void onChildViewAttachedToWindow(View view) {
    // pinned is true only while the cell is attached. The listener itself runs only between
    // refreshOnResume and onPauseCleanup.
    if (view instanceof MessageCell) {
      ((MessageCell) view).pinned = true;
    }
  }

  @Override
  public void onChildViewDetachedFromWindow(View view) {
    if (view instanceof MessageCell) {
      ((MessageCell) view).pinned = false;
    }
  }

  @Override
  protected void refreshOnResume() {
    // Added on each resume and removed in onPauseCleanup, so registration stays balanced across
    // pause and resume.
    r_id_recycler.addOnChildAttachStateChangeListener(this);
    emptyIndicator.register();


  }

  @Override
  protected void onPauseCleanup() {
    r_id_recycler.removeOnChildAttachStateChangeListener(this);
    emptyIndicator.unregister();
    super.onPauseCleanup();
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // fadeInLeftAnim is shared by both top toolbars, so both are made visible when it starts;
    // onAnimationEnd then hides whichever one the current mode doesn't use.
    if (animation == fadeInLeftAnim) {
      toolbar.setVisibility(View.VISIBLE);
      mMultiEditToolBar.setVisibility(View.VISIBLE);

    }
    else if (animation == slideInAnimation) {
      mBottomToolBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    Log.i("KeepAttsActivity", "onAnimationEnd: " + animation);
    // In edit mode the main toolbar ends hidden, otherwise the edit toolbar does; fadeOutRightAnim
    // changes no visibility itself.
    if (animation == fadeInLeftAnim) {
      if (adapter.isEditMode()) {
        toolbar.setVisibility(View.INVISIBLE);
      }
      else {
        mMultiEditToolBar.setVisibility(View.INVISIBLE);
      }
    }
    else if (animation == slideOutAnimation) {
      // GONE rather than INVISIBLE, so the hidden bottom toolbar takes no layout space.
      mBottomToolBar.setVisibility(View.GONE);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  protected void onDestroy() {
    // Detaches the activity from the two shared fade animations before it is destroyed.
    fadeOutRightAnim.setAnimationListener(null);
    fadeInLeftAnim.setAnimationListener(null);
    super.onDestroy();
  }


  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onEvent(this, "accessory", "附件收藏打开数");
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @OnClick(R.id.multi_edit_left_btn)
  public void onCancelButtonClick(View v) {
    setMultiEditMode(false);
  }

  @OnClick(R.id.multi_edit_right_btn)
  public void onSelectAllButtonClick(View v) {
    // Selects all unless everything is already selected, in which case it clears the selection.
    adapter.selectAll(!adapter.isAllSelected(), true);
    updateSelectionButtons();
  }

  @OnClick(R.id.bottom_toolbar_send_btn)
  public void onBottomToolbarSendBtnClick(View v) {
    if (picpupMode) {

      // The selected primary keys go back on the launching intent under "selectIdList" with
      // RESULT_OK before onBackPressed leaves the screen.
      Intent intent = getIntent();
      ArrayList<Integer> arr = new ArrayList<>();
      for (GDBodyPart part : adapter.getSelectedParts()) {
        arr.add(part.getPkey().intValue());
      }
      intent.putIntegerArrayListExtra("selectIdList", arr);
      setResult(RESULT_OK, intent);
      onBackPressed();

    }

    else {
      MobclickAgent.onEvent(this, "accessory_send", "附件收藏-发送");
      // All selected parts go into one new message, and edit mode is left after the compose screen
      // launches.
      ArrayList<GDBodyPart> parts = new ArrayList<>(adapter.getSelectedParts());
      GDMessage message = MessageProxy.getInstance().createMessageWithAttachments(parts, null);
      navigateWithRequestCode(ActionRouter.ComposeIntentFactory.createIntent(message, "actionWriteNewMail"), 0);
      overridePendingTransition(0, 0);
      setMultiEditMode(false);
    }
  }

  @OnClick(R.id.bottom_toolbar_collect_btn)
  public void onBottomToolbarCancelCollectBtnClick(View v) {
    MobclickAgent.onEvent(this, "accessory_cancel", "附件收藏-取消收藏");
    // The selected parts are copied before the selection is cleared, so the later removal still
    // has them.
    List<GDBodyPart> parts = new ArrayList<>(adapter.getSelectedParts());
    AttachmentProxy.getInstance().setAttachmentsKept(parts, false);
    adapter.selectAll(false, false);
    adapter.removeAttachments(parts);
    updateSelectionButtons();
  }

  public TranslateAnimation getSlideOutAnimation() {
    // Built once on first use. It slides 40dp down over 400 ms with the activity as listener, so
    // onAnimationEnd can set the bottom toolbar GONE.
    if (slideOutAnimation == null) {
      int height = DensityUtils.dpToPx(this, 40);
      this.slideOutAnimation = new TranslateAnimation(0, 0, 0, height);
      this.slideOutAnimation.setDuration(400);
      this.slideOutAnimation.setAnimationListener(this);
    }
    return slideOutAnimation;
  }

  public TranslateAnimation getSlideInAnimation() {
    // The mirror of the slide-out: it starts 40dp below and moves up over 400 ms, and
    // onAnimationStart makes the bottom toolbar visible.
    if (slideInAnimation == null) {
      int height = DensityUtils.dpToPx(this, 40);
      this.slideInAnimation = new TranslateAnimation(0, 0, height, 0);
      this.slideInAnimation.setDuration(400);
      this.slideInAnimation.setAnimationListener(this);
    }
    return slideInAnimation;
  }

  /**
   * A slide-in-left item animator that skips change animations on a holder changed in place and
   * refreshes item decorations after each add or remove, so spacing such as the last-item extra
   * space is recomputed.
   */
  private class CellItemAnimator extends SlideInLeftAnimator {

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
      // For the same holder the change is reported finished at once, and returning false tells
      // RecyclerView that no animation is pending.
      if (oldHolder == newHolder) {
        dispatchChangeFinished(oldHolder, true);
        return false;
      }
      return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
      super.onAddFinished(item);
      // invalidateItemDecorations throws if RecyclerView is computing layout, so the refresh is
      // skipped then.
      if (!r_id_recycler.isComputingLayout()) {
        r_id_recycler.invalidateItemDecorations();
      }
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
      super.onRemoveFinished(item);
      if (!r_id_recycler.isComputingLayout()) {
        r_id_recycler.invalidateItemDecorations();
      }
    }
  }
}
