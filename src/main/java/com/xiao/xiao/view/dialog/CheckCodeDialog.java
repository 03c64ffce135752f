/*
 * Builds a code-entry dialog pinned near the top of the window and hands its alert text, timer
 * button and code field to the caller through getters. Closing it with the close button or the
 * back key dismisses it, then asks CheckLoginUtil to show the login dialog if the user is not
 * logged in. The caller creates it, wires the exposed views and calls show.
 */
package com.xiao.xiao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.modle.entity.interfaces.OnEnterAppListener;
import com.xiao.xiao.xxc.R;

public class CheckCodeDialog {
    Dialog dialog;
    View view;
    TextView alertText;
    TextView timeBtn;
    RelativeLayout closeBtn;
    EditText ed_code;

    public CheckCodeDialog(final Context context) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        initView(context);

    }

    private void initView(final Context context) {
        dialog = new Dialog(context, R.style.dialog_style);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_check_code, null);
        alertText = view.findViewById(R.id.tv_alertText);
        timeBtn = view.findViewById(R.id.btn_time);
        closeBtn = view.findViewById(R.id.btn_close_top);
        ed_code = view.findViewById(R.id.ed_code);
        // Only the first back press (repeat count 0) runs closeAndCheckLogin. Returning false keeps the
        // default back handling as well.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    closeAndCheckLogin(context);
                }
                return false;
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAndCheckLogin(context);
            }
        });
        dialog.setContentView(view);
        // The window's params are read after setContentView and written back once they are all
        // set. Gravity TOP makes y an offset from the top edge. The size and the offset come from
        // dimension resources, cut down to whole pixels.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;//设置置顶
        params.y = (int) (context.getResources().getDimension(R.dimen.yy600)); //控制垂直偏移
        params.width = (int) context.getResources().getDimension(R.dimen.xx994);
        params.height = (int) context.getResources().getDimension(R.dimen.yy617);
        //设置动画
        dialog.getWindow().setWindowAnimations(R.style.dialog_anim_leftin_rightout);
        dialog.getWindow().setAttributes(params);

    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Nulls dialog after dismissing, so a dismissed instance cannot be shown again and getDialog
     * then returns null. Any failure, such as a second dismiss, is swallowed.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
            dialog = null;
        } catch (Exception e) {
        }
    }


    /**
     * Returns this so creation and show can be chained.
     */
    public CheckCodeDialog show() {
        dialog.show();
        return this;
    }

    /**
     * The caller wires these views; this class sets no text or listener on them.
     */
    public TextView getTimeBtn() {
        return timeBtn;
    }

    public TextView getAlertText() {
        return alertText;
    }

    public EditText getEd_code() {
        return ed_code;
    }

    private void closeAndCheckLogin(final Context context) {
        // Dismisses before the login check, so this dialog is already gone when any login dialog
        // appears.
        dismiss();
        new CheckLoginUtil(context).showLoginDialogIfNotLogin(new OnEnterAppListener() {
            @Override
            public void getStatus(String status) {
                "S000".equals(status);
            }
        });

    }


}
