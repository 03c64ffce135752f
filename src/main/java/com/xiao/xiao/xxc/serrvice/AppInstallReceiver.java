/*
 * Logs package install and removal broadcasts; on an install it looks the package up in the
 * delimited list string built by ThirdApkListUtil and logs the matching entry's fields.
 */
package com.xiao.xiao.xxc.serrvice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiao.xiao.controller.utils.AppUtils;
import com.xiao.xiao.controller.utils.ThirdApkListUtil;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String dataString = intent.getDataString();
        // Drops the first eight characters, the "package:" scheme prefix, so
        // "package:com.example.app" becomes "com.example.app".
        String pkgName = (String) dataString.subSequence(8, dataString.length());

        AppUtils.log("onReceive" + pkgName);


        //只会在安装成功时走这里
        if (action.equals("android.intent.action.PACKAGE_ADDED")) {
            //判断是否是第三方软件,
            ThirdApkListUtil thirdApkListUtil = new ThirdApkListUtil();
            String packageNameList = thirdApkListUtil.getThirdApkListStr(context);
            AppUtils.log("onReceive - packageNameList：" + packageNameList);
            // A plain substring test, so a name that is part of a longer listed name also passes.
            if (packageNameList.contains(pkgName)) {
                AppUtils.log("onReceive - pkgName：" + pkgName);
                try {
                    // Entries are split on "&" and their fields on "%"; fields 1 to 4 are logged,
                    // so an entry with fewer than five fields throws and the catch ends the loop
                    // quietly.
                    String[] entries = packageNameList.split("&");
                    for (int i = 0; i < entries.length; i++) {
                        if (entries[i].contains(pkgName)) {
                            String[] fields = entries[i].split("%");
                            AppUtils.log("onReceive: \n"+
                                    fields[1]+"\n"+
                                    fields[2]+"\n"+
                                    fields[3]+"\n"+
                                    fields[4]);
                        }
                    }
                } catch (Exception e) {
                }
            }

            AppUtils.log("app installed :" + pkgName);
        } else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
            //app卸载
            AppUtils.log("app uninstalled:" + pkgName);
        }
    }
}
