/*
 * Exercises the update flow that MainActivity's me tab, SplashActivity, LoginActivity and
 * ServiceActivity trigger, as well as ServiceActivity's other buttons. The server's
 * setLatestVersion chooses the answer to the update request: a newer version code, forced or not.
 * Each update test takes the confirm dialog through asked, then follows the progress dialog, the
 * install intent, the failure toast or the login screen. meTab waits for MainActivity's own check
 * at start, so request counts begin at one; service builds on it to reach ServiceActivity.
 */
package com.xiao.xiao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.xiao.view.AnimationProgressBar;
import com.xiao.xiao.view.dialog.FollowUsDialog;
import com.xiao.xiao.xxc.R;
import com.xiao.xiao.xxc.activity.LoginActivity;
import com.xiao.xiao.xxc.activity.MainActivity;
import com.xiao.xiao.xxc.activity.ServiceActivity;
import com.xiao.xiao.xxc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static com.xiao.xiao.MeListsTest.login;
import static com.xiao.xiao.MeListsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AutoUpdate's branches as the me tab, SplashActivity and LoginActivity use them, and ServiceActivity's jobs. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndServiceTest extends AppTest {
    private static final String UPDATE = "/version/2.0/updateInfo", CODE = "/verificationCode/2.0/sendNew";

    @Test
    public void newerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        MainActivity main = meTab();
        // Version code 2101 is above the installed 2100, and the update is not forced.
        server.setLatestVersion(2101, false);
        main.pag3.findViewById(R.id.btn_page3_upDate).performClick();
        AlertDialog ask = asked();
        // An unforced update offers the negative button for declining.
        assertEquals(View.VISIBLE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility()); // may be declined
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The progress dialog is captured at once, because the download may already have finished.
        Dialog progress = ShadowDialog.getLatestDialog(); // AutoUpdatePdialog's (it may be done already)
        AnimationProgressBar bar = progress.findViewById(R.id.progressbar);
        TextView percent = progress.findViewById(R.id.dialog_text);

        // The install intent is started once the download is complete.
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file named in the install intent holds exactly the bytes the server served for the
        // download.
        assertEquals("stand-in apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
        // A second of looper time lets the final progress update and the dismissal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100, bar.getProgress());
        assertEquals("100%", percent.getText().toString());
        assertTrue(shadowOf(progress).hasBeenDismissed());
    }

    @Test
    public void currentVersionIsReportedOnlyWhenTheUserAsked() {
        MainActivity main = meTab(); // MainActivity's own check at start stays silent
        main.pag3.findViewById(R.id.btn_page3_upDate).performClick();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // One toast and two update requests, at start and on click, with no alert dialog, show
        // that the check at start said nothing.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(2, server.received(UPDATE).size());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void forcedUpdateAtStartRoutesToLoginAndCannotBeDeclined() throws Exception {
        login(server, "13800000003"); // logged in, so without the flag the splash would open MainActivity
        // A forced update, so the dialog below must be impossible to decline.
        server.setLatestVersion(2101, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = next(LoginActivity.class);
        // The splash finishes and opens LoginActivity rather than MainActivity.
        assertTrue(splash.isFinishing());
        AlertDialog ask = asked();
        assertFalse(shadowOf(ask).isCancelable());
        assertEquals(View.GONE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // The login screen is filled from the saved user's phone, with its checkbox checked.
        assertEquals("13800000003", ((EditText) login.findViewById(R.id.et_phoneNumber)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.checkbox)).isChecked());

        int checks = server.received(UPDATE).size(), codes = server.received(CODE).size();
        login.findViewById(R.id.btn_authCode).performClick(); // checks the version before asking for a code
        waitFor(() -> server.received(UPDATE).size() == checks + 1);
        // The requests run off the main thread, so real time has to pass before the looper is
        // idled.
        Thread.sleep(500); // for its answer, and a code request if one were sent, to arrive
        shadowOf(Looper.getMainLooper()).idle();
        // While the update is still forced, the code request is not sent.
        assertEquals(codes, server.received(CODE).size());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void failedDownloadSaysSoAndClosesProgress() {
        ServiceActivity service = service();
        server.setLatestVersion(2101, false);
        service.findViewById(R.id.btn_rlAppVErsion).performClick();
        AlertDialog ask = asked();
        // The server stops after the version answer has come, so only the download fails.
        server.stop(); // the download has nowhere to come from
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is a separate dialog from the confirm dialog.
        assertNotSame(ask, progress);
        waitFor(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // After a failed download, no install intent is started.
        assertEquals(null, shadowOf(service.getApplication()).getNextStartedActivity());
    }

    @Test
    public void followUsSaveBeforeTheCodeImageHasLoadedSavesNothing() {
        ServiceActivity service = service();
        // With the storage permission granted, the save proceeds as far as its check for a loaded
        // picture.
        shadowOf(service.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        FollowUsDialog follow = new FollowUsDialog(service).show();
        follow.getDialog().findViewById(R.id.btn_save).performClick(); // no picture yet
        assertTrue(follow.getDialog().isShowing());
    }

    @Test
    public void serviceScreenShowsVersionCallsCopiesAndOpensQQ() {
        ServiceActivity service = service();
        TextView version = service.findViewById(R.id.tv_appVerson);
        // The version name shows at first; a long click on the logo adds the version code.
        assertEquals("当前系统版本 v2.0.0", version.getText().toString());
        service.findViewById(R.id.iv_logo).performLongClick();
        assertTrue(version.getText().toString().contains("Code：2100"));

        service.findViewById(R.id.btn_rlServiceNumber).performClick();
        Intent call = started();
        // Without the CALL_PHONE permission, the number is opened in the dialer rather than
        // called.
        assertEquals(Intent.ACTION_DIAL, call.getAction()); // CALL_PHONE not granted
        assertEquals("tel:4000000000", call.getDataString());

        service.findViewById(R.id.btn_rlQQ).performClick();
        // The button copies the number, then offers to open the app; with no app resolved, the
        // toast below is shown.
        assertEquals("12345678", clip(service));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请安装最新版本的QQ客户端", ShadowToast.getTextOfLatestToast());
        // A launcher activity is registered for the package, so the second attempt finds something
        // to start.
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "com.tencent.mobileqq.Main";
        shadowOf(service.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mobileqq"), qq);
        service.findViewById(R.id.btn_rlQQ).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.tencent.mobileqq", started().getComponent().getPackageName());

        service.findViewById(R.id.btn_rlEmail).performClick();
        // The email button copies the address and confirms this with a toast.
        assertEquals("service@example.com", clip(service));
        assertEquals("邮箱地址已复制", ShadowToast.getTextOfLatestToast());
    }

    /** MainActivity on the me tab, after its automatic update check was answered. */
    private MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the first update request keeps later counts exact in the tests that call
        // this.
        waitFor(() -> server.received(UPDATE).size() == 1);
        main.findViewById(R.id.btn_bottom_3).performClick();
        return main;
    }

    private ServiceActivity service() {
        meTab().pag3.findViewById(R.id.btn_page3_customeService).performClick();
        return next(ServiceActivity.class);
    }

    private static AlertDialog asked() {
        // The latest AlertDialog is null until one has been shown.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        return ask;
    }

    private static String clip(Context context) {
        // Reads the text of the first item of the primary clip.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }
}
