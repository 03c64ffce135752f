/*
 * Builds one string from the installed packages that are not system apps, joining each one's
 * label, package name, version name, version code and first install time.
 */
package com.xiao.xiao.controller.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 已安装的第三方应用列表：条目之间用 "&" 分隔，字段之间用 "%" 分隔
 * (应用名%包名%版本名%版本号%首次安装时间)
 */
public class ThirdApkListUtil {

    public String getThirdApkListStr(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        StringBuilder sb = new StringBuilder();
        for (PackageInfo info : packages) {
            // 只要非系统应用
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // Packages without applicationInfo, or with FLAG_SYSTEM set (updated system apps
                // included), are skipped.
                continue;
            }
            // The separator goes before every entry but the first, so there is no leading or
            // trailing "&".
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(info.applicationInfo.loadLabel(pm)).append("%")
                    .append(info.packageName).append("%")
                    .append(info.versionName).append("%")
                    .append(info.versionCode).append("%")
                    .append(info.firstInstallTime);
        }
        // Empty string when no package qualifies.
        return sb.toString();
    }
}
