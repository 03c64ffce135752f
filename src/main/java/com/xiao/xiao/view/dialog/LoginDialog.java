/*
 * Shows a phone-number login dialog near the top of the window that the back key cannot close. The
 * close button dismisses it and clears AppUtils.isCurrentForeLoginDialogShowing. The get-code
 * button runs whatever callback setCodeButton installed, passing it the button, the dialog and the
 * phone text. The get-code button has no listener until setCodeButton runs, so callers call it
 * before show.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.xxc.R;

public class LoginDialog {

    Dialog dialog;
    View view;
    RelativeLayout topBtn;
    /**
     * Callback for the get-code button; phone is the field's text at the moment of the click and
     * may be empty.
     */
    public interface OnClickListener{
        void Click(View v, Dialog dialog,String phone);
    }

    public LoginDialog(Context context) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        initView(context);

    }

    EditText mEditText;
    Button getCodeBtn;

    private void initView(final Context context) {
        dialog = new Dialog(context, R.style.dialog_style);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_layout_login, null);
        mEditText = view.findViewById(R.id.ed_phone);
        topBtn = view.findViewById(R.id.btn_close_top);
        getCodeBtn = view.findViewById(R.id.btn_getCode);
        initCloseListener(topBtn);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;//设置置顶
        params.y = (int) (context.getResources().getDimension(R.dimen.xx307)); //控制垂直偏移
        params.width = (int) context.getResources().getDimension(R.dimen.xx980);
        params.height = (int) context.getResources().getDimension(R.dimen.yy1109);
        dialog.getWindow().setAttributes(params);
        // Returning true for every back event, key down and key up alike, consumes it, so only the
        // buttons can close the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //拦截返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

    }

    private void initCloseListener(RelativeLayout btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls dialog.dismiss() directly, so the dialog field stays set and the instance
                // can be shown again.
                dialog.dismiss();
                AppUtils.isCurrentForeLoginDialogShowing = false;
            }
        });
    }

    public LoginDialog setCodeButton(OnClickListener clickListener) {
        // A null listener is replaced by one that only dismisses. Unlike the close button, that
        // path leaves AppUtils.isCurrentForeLoginDialogShowing unchanged.
        if (clickListener == null) {
            clickListener = new OnClickListener() {
                @Override
                public void Click(View v, Dialog dialog,String phone) {
                    dismiss();
                }
            };
        }
        final OnClickListener finalClickListener = clickListener;
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is read at click time, so after dismiss() the callback receives null.
                finalClickListener.Click(v, dialog,mEditText.getText().toString());
            }
        });

        return this;
    }

    /**
     * Returns the same field as getEditText.
     */
    public EditText getEditTextView() {
        return mEditText;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Nulls dialog after dismissing, so getDialog then returns null and show cannot be used again.
     * A second call throws inside the try and is swallowed.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
            dialog = null;
        } catch (Exception e) {
        }
    }


    public LoginDialog show() {
        dialog.show();
        return this;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public Button getGetCodeBtn() {
        return getCodeBtn;
    }

    public RelativeLayout getTopBtn() {
        return topBtn;
    }
}
