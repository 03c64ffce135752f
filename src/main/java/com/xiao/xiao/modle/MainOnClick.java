/*
 * Routes clicks from MainActivity's home, bottom bar and "mine" page buttons. Some buttons start
 * other activities, some pass a bottom view to selectCard to switch the root ViewPager tab, and
 * login-gated buttons first ask CheckLoginUtil and open LoginActivity when the user is not logged
 * in. selectCard restyles all four bottom buttons, then marks and disables the chosen one and
 * calls the matching MainActivity init method. The page 1 guide overlay is shown once per app
 * version code, tracked in the "Page1" SharedPreferences file that both initPage1Guide and the
 * guide's confirm button write. The logout button clears the user through MyApplication after a
 * confirmation dialog.
 */
package com.xiao.xiao.modle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.AutoUpdate;
import com.xiao.xiao.controller.utils.CheckLoginUtil;
import com.xiao.xiao.modle.entity.interfaces.OnEnterAppListener;
import com.xiao.xiao.xxc.MyApplication;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.ApplicationStrategyActivity;
import com.xiao.xiao.xxc.activity.BankProductActivity;
import com.xiao.xiao.xxc.activity.BlacklistActivity;
import com.xiao.xiao.xxc.activity.BrowsingHistoryActivity;
import com.xiao.xiao.xxc.activity.HotProductsActivity;
import com.xiao.xiao.xxc.activity.LoginActivity;
import com.xiao.xiao.xxc.activity.MainActivity;
import com.xiao.xiao.xxc.activity.NewProductsActivity;
import com.xiao.xiao.xxc.activity.ServiceActivity;

/**
 * Keeps no state besides the activity, whose bottom_r0 to bottom_r3 views, rootViewPager and init0
 * to init3 methods it reads and calls directly.
 */
public class MainOnClick {

    MainActivity con;

    public MainOnClick(MainActivity con) {
        this.con=con;
    }

    /**
     * Dispatches on the clicked view's id; an id not listed falls through the switch and nothing
     * happens. btn_home_1 and btn_page0_more both hand con.bottom_r1 to selectCard.
     */
    public void OnClick(View v) {

        switch (v.getId()) {
            case R.id.btn_home_1:
                selectCard(con.bottom_r1);
                break;
            case R.id.btn_home_2:
                con.startActivity(new Intent(con,BankProductActivity.class));
                break;
            case R.id.btn_home_3:
                selectCard(con.bottom_r2);
                break;
            case R.id.btn_newProducts:
                con.startActivity(new Intent(con,NewProductsActivity.class));
                break;
            //登录
            case R.id.btn_login:
            case R.id.iv_headView:
                // Only opens LoginActivity when not logged in; for a logged-in user this click
                // does nothing.
                if (!new CheckLoginUtil(con).isLogin()){
                    con.startActivity(new Intent(con, LoginActivity.class));
                }
                break;
            case R.id.btn_page0_more:
                selectCard(con.bottom_r1);
                break;
            //去应用市场评分
            case R.id.btn_page3_good:

                try {
                    // Opens the app's own store page through the market: scheme; if no activity
                    // can handle it, startActivity throws and the catch leaves the click with no
                    // effect.
                    Uri uri = Uri.parse("market://details?id=" + con.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);


                    // Starts the store screen in its own task rather than on this activity's back
                    // stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    con.startActivity(intent);
                } catch (Exception e) {

                }
                break;
            case R.id.btn_page3_blackList:
                // Blacklist and browsing history need a logged-in user; without one, the login
                // screen opens instead of the requested page.
                if (!new CheckLoginUtil(con).isLogin()){
                    con.startActivity(new Intent(con, LoginActivity.class));
                }else {
                    con.startActivity(new Intent(con, BlacklistActivity.class));
                }
                break;
            case R.id.btn_page3_existLogin:
                initExist();
                break;
            case R.id.btn_page3_applicationStrategy:
                con.startActivity(new Intent(con,ApplicationStrategyActivity.class));
                break;
            case R.id.btn_page3_see:
                if (!new CheckLoginUtil(con).isLogin()){
                    con.startActivity(new Intent(con, LoginActivity.class));
                }else {
                    con.startActivity(new Intent(con,BrowsingHistoryActivity.class));
                }
                break;
            case R.id.btn_page3_upDate:
                new AutoUpdate(con).CheckUpdate(true);
                break;
            case R.id.btn_page3_customeService:
                con.startActivity(new Intent(con, ServiceActivity.class));
                break;
            //关闭指引页
            case R.id.tv_btn_sure:
                // Closing the guide stores the current version code, so initPage1Guide keeps it
                // hidden until the version code grows.
                con.getRe_page1_guide().setVisibility(View.GONE);    //让整个指引界面消失
                SharedPreferences preferences = con.getApplicationContext().getSharedPreferences("Page1", con.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("IsShowed", true);    //保存 已显示guide
                editor.putInt("Version", AppUtils.loadVersionCode(con));   //保存新版本号
                // commit writes synchronously, so the flags are saved before the handler returns.
                editor.commit();
                break;
        }
    }

    /***
     * 选择bottom控件
     */
    public void selectCard(View v) {

        // Acts only for the four bottom button ids; any other view hits default and is ignored.
        // Every icon is first reset to its plain drawable with gray 0xFF999999 text and all four
        // buttons are enabled, then the inner switch gives only the chosen one its "d" drawable,
        // dark 0xFF333333 text and a disabled state, so exactly one tab looks selected and
        // clicking it again fires no click.
        switch (v.getId()) {
            case R.id.btn_bottom_0:
            case R.id.btn_bottom_1:
            case R.id.btn_bottom_2:
            case R.id.btn_bottom_3:
                // Icons and labels are looked up inside the R.id.lin container on every call
                // rather than kept in fields.
                LinearLayout bottomBar = (LinearLayout) con.findViewById(R.id.lin);
                ImageView bar00 = (ImageView) bottomBar.findViewById(R.id.image_bar_00);
                TextView text_bar00 = (TextView) bottomBar.findViewById(R.id.textView_bar_00);
                ImageView bar01 = (ImageView) bottomBar.findViewById(R.id.image_bar_01);
                TextView text_bar01 = (TextView) bottomBar.findViewById(R.id.textView_bar_01);
                ImageView bar02 = (ImageView) bottomBar.findViewById(R.id.image_bar_02);
                TextView text_bar02 = (TextView) bottomBar.findViewById(R.id.textView_bar_02);
                ImageView bar03 = (ImageView) bottomBar.findViewById(R.id.image_bar_03);
                TextView text_bar03 = (TextView) bottomBar.findViewById(R.id.textView_bar_03);

                bar00.setImageResource(R.drawable.image_bottom_0);
                text_bar00.setTextColor(0xFF999999);

                bar01.setImageResource(R.drawable.image_bottom_1);
                text_bar01.setTextColor(0xFF999999);

                bar02.setImageResource(R.drawable.image_bottom_2);
                text_bar02.setTextColor(0xFF999999);

                bar03.setImageResource(R.drawable.image_bottom_3);
                text_bar03.setTextColor(0xFF999999);

                con.bottom_r0.setEnabled(true);
                con.bottom_r1.setEnabled(true);
                con.bottom_r2.setEnabled(true);
                con.bottom_r3.setEnabled(true);
				// Moving to any tab other than tab 0 scrolls tab 0's pull-to-refresh list back to
				// the top.
				if (v.getId()!=R.id.btn_bottom_0) {
					con.getInit0().getPull().getRefreshableView().smoothScrollTo(0, 0);
				}
                switch (v.getId()) {
                    case R.id.btn_bottom_0:
                        con.bottom_r0.setEnabled(false);
                        // false switches the page without the swipe animation.
                        con.rootViewPager.setCurrentItem(0, false);

                        con.init0();

                        bar00.setImageResource(R.drawable.image_bottom_0d);
                        text_bar00.setTextColor(0xFF333333);
                        break;
                    case R.id.btn_bottom_1:
                        // Runs before the page switch so the guide overlay's visibility is already
                        // decided when tab 1 appears.
                        initPage1Guide();
                        con.bottom_r1.setEnabled(false);
                        con.rootViewPager.setCurrentItem(1, false);
                        con.init1();

                        bar01.setImageResource(R.drawable.image_bottom_1d);
                        text_bar01.setTextColor(0xFF333333);

                        con.iv_redpoint.setVisibility(View.GONE);//红点消失
                        break;
                    case R.id.btn_bottom_2:
                        con.bottom_r2.setEnabled(false);
                        con.rootViewPager.setCurrentItem(2, false);
                        con.init2();

                        bar02.setImageResource(R.drawable.image_bottom_2d);
                        text_bar02.setTextColor(0xFF333333);
                        break;
                    case R.id.btn_bottom_3:
                        con.bottom_r3.setEnabled(false);
                        con.rootViewPager.setCurrentItem(3, false);

                        con.init3();

                        bar03.setImageResource(R.drawable.image_bottom_3d);
                        text_bar03.setTextColor(0xFF333333);


                        break;
                }
                break;

            default:
                break;
        }
    }

    private void initHotProductsActivity(int item) {
        con.startActivity(new Intent(con, HotProductsActivity.class).putExtra("item",item));
    }

    private void initExist() {
        // Not cancelable, so back or outside taps do not close it; only 确定 runs the logout, and 取消
        // with a null listener just dismisses the dialog.
        new AlertDialog.Builder(con).setMessage("确定要退出登录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                ((MyApplication) con.getApplicationContext()).clearUser(con);

                //清除信息后刷新“我的”页面
                try {
                    ((MyApplication) con.getApplication()).getActivity(MainActivity.class).init3();
                } catch (Exception e) {
                    // If finding MainActivity or its init3 fails, the error is only printed and
                    // the logout still goes on to the login prompt.
                    e.printStackTrace();
                }


                //请求是否重新登录
                new CheckLoginUtil(con).showLoginDialogIfNotLogin(new OnEnterAppListener() {
                    @Override
                    public void getStatus(String msg) {
                        boolean iswin = "S000".equals(msg);
                    }
                });
            }
        }).setNegativeButton("取消", null).setCancelable(false).show();
    }

    //指引页逻辑
    private void initPage1Guide() {
        // Hides the overlay first, so it stays hidden unless one of the branches below turns it
        // on.
        con.getRe_page1_guide().setVisibility(View.GONE);
        SharedPreferences preferences = con.getApplicationContext().getSharedPreferences("Page1", con.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Boolean isShowed = preferences.getBoolean("IsShowed", false);    //获取是否显示过guide
        int versionCode = AppUtils.loadVersionCode(con);     //获取当前版本号
        // Example: IsShowed true, stored Version 5 and current 6 shows the guide and saves 6; a
        // later visit with both at 6 leaves it hidden. With no IsShowed saved yet, the default
        // false sends control to the else branch, which shows it.
        if (isShowed) {
            int oldVersionCode = preferences.getInt("Version", 0);         //先前的版本号，空则0
            //如果新版本号大于旧版本号，则显示guide界面。
            if (versionCode > oldVersionCode) {
                con.getRe_page1_guide().setVisibility(View.VISIBLE);    //指引界面显示
                // IsFirst is written as false here but is not read anywhere in this class.
                editor.putBoolean("IsFirst", false);
                editor.putBoolean("IsShowed", true);    //保存 已显示guide
                editor.putInt("Version", versionCode);   //保存新版本号
                editor.commit();
            }
        } else {  //没被显示过
            con.getRe_page1_guide().setVisibility(View.VISIBLE);    //指引界面显示
            editor.putBoolean("IsFirst", false);
            editor.putBoolean("IsShowed", true);    //保存 已显示guide
            editor.putInt("Version", versionCode);   //保存新版本号
            editor.commit();
        }
    }


}
