/*
 * Wrapper around a non-cancellable Dialog that shows an update progress bar and message inflated
 * from dialog_autoupdate_progress. Callers get the AnimationProgressBar through getProgress to
 * drive it, set text with setMessage, and show or dismiss the dialog; each dismissal reaches the
 * overridable OnDismiss hook.
 */
package com.xiao.xiao.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiao.xiao.xxc.R;

public class AutoUpdatePdialog{
    Dialog dialog;
    View view;
    AnimationProgressBar progress;
    TextView textv;
    public AutoUpdatePdialog(Context context) {
            dialog = new Dialog(context, R.style.transparent){
                @Override
                public void dismiss() {
                    super.dismiss();
                }
            };
            // The back key and outside touches do not close the dialog; only dismiss() does.
            dialog.setCancelable(false);
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_autoupdate_progress,null);
            progress = view.findViewById(R.id.progressbar);
            textv = view.findViewById(R.id.dialog_text);
            dialog.setContentView(view);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    OnDismiss(dialogInterface);
                }
            });

    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public TextView getTextView() {
        return textv;
    }

    public AnimationProgressBar getProgress() {
        return progress;
    }
    /**
     * Returns this, so calls can chain, as in setMessage(text).show().
     */
    public AutoUpdatePdialog setMessage(String mes){
        if(textv!=null)
        textv.setText(mes);
        return this;
    }
    public AutoUpdatePdialog show(){
        if(dialog!=null) {

            dialog.show();
            // On each show, the content slides down from 50 px above into place over 400 ms.
            ObjectAnimator animator=ObjectAnimator.ofFloat(view,"translationY",-50,0).setDuration(400);
            animator.setInterpolator(new EaseOutQuartInterpolator());
            animator.start();
        }
        return this;

    }
    public void dismiss() {
        // Does nothing unless the dialog is showing, so repeated calls have no effect.
        if(dialog==null||view==null)
            return;
        if(!dialog.isShowing())
            return;
        try {
            dialog.dismiss();
        }catch (Exception e){

        }

    }
    public TextView getTextv() {
        return textv;
    }

    public void setTextv(TextView textv) {
        this.textv = textv;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Empty hook called from the dismiss listener after every dismissal; override it to react.
     */
    protected void OnDismiss(DialogInterface dialogInterface){



    }

}
