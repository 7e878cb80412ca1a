/*
 * Push packet task: prepare picks a dialog builder from the message type and builds the dialog,
 * and show displays it. prepare must run first. Type 0 uses SimpleDialogBuilder and type 21 uses
 * ImageDialogBuilder; any other type, or a failed build, leaves dialog null, so show does nothing.
 */
package app.push.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

import com.sina.push.spns.response.PushDataPacket;

import app.push.log.Logger2;
import base.BasePacket;

public final class PushDialogTask extends BasePacket {

    /**
     * AlertDialog构造器
     */
    public PushDialogBuilder dialogBuilder = null;

    /**
     * AlertDialog对象
     */
    public AlertDialog dialog;

    public PushDialogTask(Context context, PushDataPacket packet) {
        super(context, packet);
    }

    @Override
    public void prepare() {
        int pushType = ((PushDataPacket) packet).messageInfo.getType();
        // 根据推送类型 创建弹窗对象构造器
        switch (pushType) {
            case 0: // 简版
                dialogBuilder = new SimpleDialogBuilder(context, (PushDataPacket) packet);
                break;
            case 21: // 图片版
                dialogBuilder = new ImageDialogBuilder(context, (PushDataPacket) packet);
                break;
        }
        if(dialogBuilder!= null)
            // 创建对话框对象
            this.dialog = dialogBuilder.createDialog();
    }

    @Override
    public void onCancel(){

    }

    @Override
    public void show(){
        if (dialog != null) {
            Logger2.i("mdialog show");
            // The system-alert window type lets the dialog appear without an activity window; it
            // has to be set before show.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
            Logger2.i("mdialog show end");
        }
    }
}
