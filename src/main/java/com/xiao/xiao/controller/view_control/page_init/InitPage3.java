/*
 * Sets up the account page from the stored user. A guest sees the login button and the default
 * head image, while a signed-in user sees the phone number, the exit-login button and the
 * logged-in head image.
 */
package com.xiao.xiao.controller.view_control.page_init;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.xiao.controller.utils.UserUtil;
import com.xiao.xiao.xxc.R;

public class InitPage3 {
    ImageView iv_headView;
    TextView tv_phoneNumber;
    TextView btn_login;
    private RelativeLayout btn_page3_existLogin;
    public View pag3;
    public Activity con;

    public InitPage3(Activity conIn, View p3) {
        pag3=p3;
        con=conIn;
    }

    public void startInit(){
        initView();
    }

    private void initView() {
        btn_page3_existLogin= (RelativeLayout) pag3.findViewById(R.id.btn_page3_existLogin);
        iv_headView= (ImageView) pag3.findViewById(R.id.iv_headView);
        tv_phoneNumber= (TextView) pag3.findViewById(R.id.tv_phoneNumber);
        btn_login= (TextView) pag3.findViewById(R.id.btn_login);
        // Phone and login views start hidden so that each call shows exactly one of them; if
        // UserUtil or the lookup throws, the exception is printed and neither reappears.
        tv_phoneNumber.setVisibility(View.GONE);
        btn_login.setVisibility(View.GONE);
        try {
            UserUtil userUtil=new UserUtil(con);
            // A null user or an empty user id counts as signed out, and only in that case is the
            // head image left enabled.
            if(userUtil.getUser()==null||"".equals(userUtil.getUserId())){
                btn_page3_existLogin.setVisibility(View.GONE);
                btn_login.setVisibility(View.VISIBLE);
                iv_headView.setEnabled(true);
                iv_headView.setImageDrawable(con.getResources().getDrawable(R.mipmap.image_head_view));
            }else{
                btn_page3_existLogin.setVisibility(View.VISIBLE);
                tv_phoneNumber.setText(userUtil.getUser().getData().getPhone());
                tv_phoneNumber.setVisibility(View.VISIBLE);
                iv_headView.setImageDrawable(con.getResources().getDrawable(R.mipmap.image_head_view_login));
                iv_headView.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
