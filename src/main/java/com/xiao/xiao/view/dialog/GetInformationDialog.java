/*
 * Collects a name, ID number, phone number and bank card number in a dialog near the top of the
 * window. Beside the card field it shows the bank name while the typed number passes
 * BankCardUtil's check. The apply button checks the fields in order (name, ID, phone, card) and
 * stops at the first bad one with a toast. When all of them pass, it dismisses the dialog and then
 * calls the listener given to the constructor, passing it the apply button view.
 */
package com.xiao.xiao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.BankCardUtil;
import com.xiao.xiao.controller.utils.ToastUtil;
import com.xiao.xiao.xxc.R;

public class GetInformationDialog {
    Dialog dialog;
    View view;
    private RelativeLayout btn_close;
    private TextView btn_apply;
    private EditText ed_name, ed_ID, ed_phone, ed_bankCard;
    private TextView tv_bankInformation;

    public GetInformationDialog(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        // Runs only after every field has passed on apply.
        mOnClickListener = onClickListener;
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        initView(context);

    }

    private Context mContext;

    private View.OnClickListener mOnClickListener;

    private void initView(Context context) {
        dialog = new Dialog(context, R.style.dialog_style);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_layout_getinformation, null);
        btn_close = view.findViewById(R.id.btn_close);
        btn_apply = view.findViewById(R.id.btn_apply);
        ed_name = view.findViewById(R.id.ed_name);
        ed_phone = view.findViewById(R.id.ed_phone);
        ed_bankCard = view.findViewById(R.id.ed_bankCard);
        ed_ID = view.findViewById(R.id.ed_ID);
        tv_bankInformation = view.findViewById(R.id.tv_bankInformation);
        initListener();
        dialog.setContentView(view);
        // Gravity TOP makes y an offset from the top edge; the size and the offset come from
        // dimension resources, cut down to whole pixels.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;//设置置顶
        params.y = (int) (context.getResources().getDimension(R.dimen.xx307)); //控制垂直偏移
        params.width = (int) context.getResources().getDimension(R.dimen.xx934);
        params.height = (int) context.getResources().getDimension(R.dimen.yy1102);
        dialog.getWindow().setAttributes(params);


    }

    private void initListener() {
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without clearing dialog, unlike dismiss(), so the same instance can be
                // shown again with its views and typed text kept.
                dialog.dismiss();
            }
        });
        ed_bankCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. The bank name label shows the bank while the number passes the
                // check and is cleared when it does not.
                if (BankCardUtil.checkBankCard(s.toString())) {
                    String name = BankCardUtil.getNameOfBank(s.toString());
                    tv_bankInformation.setText(name);
                } else {
                    tv_bankInformation.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order decides which toast wins: with both name and phone empty, only the
                // name toast shows and nothing after it is checked.
                if (TextUtils.isEmpty(ed_name.getText().toString())) {
                    ToastUtil.showShortToast(mContext, "请输入真实姓名");
                    return;
                }
                // The empty check runs first, so the validators only see non-empty text; both
                // failures give the same toast.
                if (TextUtils.isEmpty(ed_ID.getText().toString()) || !AppUtils.isIDCard(ed_ID.getText().toString())) {
                    ToastUtil.showShortToast(mContext, "请输入正确的身份证号");
                    return;
                }
                if (TextUtils.isEmpty(ed_phone.getText().toString()) || !AppUtils.isMobile(ed_phone.getText().toString())) {
                    ToastUtil.showShortToast(mContext, "请输入正确手机号");
                    return;
                }
                if (TextUtils.isEmpty(ed_bankCard.getText().toString()) || !BankCardUtil.checkBankCard(ed_bankCard.getText().toString())) {
                    ToastUtil.showShortToast(mContext, "请输入正确的银行卡号");
                    return;
                }
                // dismiss() nulls dialog before the listener runs, so getDialog returns null
                // inside it.
                dismiss();
                mOnClickListener.onClick(v);
            }
        });

    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        try {
            dialog.dismiss();
            dialog = null;
        } catch (Exception e) {
        }
    }


    public GetInformationDialog show() {
        dialog.show();
        return this;
    }


    /**
     * The apply button already carries the validating listener from initListener; setting a new
     * click listener on it replaces that validation.
     */
    public TextView getBtn_apply() {
        return btn_apply;
    }
}
