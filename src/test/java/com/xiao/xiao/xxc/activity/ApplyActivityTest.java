/*
 * Opens ApplyActivity with a product JSON in the productBeanJson extra and reads the three
 * repayment figures it shows after each change of amount, period button or payment method. The
 * expected figures follow two schedules: equal instalments, and equal principal with interest on
 * the balance still owed. In both, the second figure is the total repaid minus the first
 * instalment. The second test fills GetInformationDialog's four fields in order, first with
 * rejected values, checking the toast for each, then with a valid one before moving to the next
 * field.
 */
package com.xiao.xiao.xxc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.xiao.AppTest;
import com.xiao.xiao.xxc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ApplyActivity's repayment figures and GetInformationDialog's checks. */
@RunWith(RobolectricTestRunner.class)
public class ApplyActivityTest extends AppTest {

    /** First instalment, the rest still to pay, total interest. */
    public static List<String> figures(Activity apply) {
        return Arrays.asList(text(apply, R.id.tv_firstBack), text(apply, R.id.tv_leftBack), text(apply, R.id.tv_interest));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Started as ProductDetailActivity starts it, for a product with these labels. */
    private static ApplyActivity apply(String quota, String accrual) {
        // Only id, quota and accrual are set. The two labels decide the prefilled amount and the
        // daily rate.
        String json = "{\"id\":\"701\",\"quota\":\"" + quota + "\",\"accrual\":\"" + accrual + "\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("productBeanJson", json);
        return Robolectric.buildActivity(ApplyActivity.class, intent).setup().get();
    }

    @Test
    public void repaymentFormulas() {
        // amount prefilled and daily rate taken from the product's labels (Alipay, 3 periods of 30 days)
        String[][] labels = {{"0-1000元", "0.3‰日息以下", "1000", "339.35"}, {"1000-5000元", "0.3‰-0.5‰日息", "4000", "1365.46"},
                {"5000-10000元", "0.5‰-0.8‰日息", "8000", "2763.24"}, {"10000元以上", "0.8‰日息以上", "10000", "3494.60"}};
        // Each row holds the quota label, accrual label, prefilled amount and first instalment.
        // For example, the second row is 4000 at 1.2% a period (0.4‰ a day over 30 days):
        // 4000·0.012·1.012³/(1.012³−1) = 1365.46.
        for (String[] l : labels) {
            ApplyActivity a = apply(l[0], l[1]);
            assertEquals("建议申请的借款额度" + l[0], text(a, R.id.tv_canLoad));
            assertEquals(l[2], text(a, R.id.ed_amount));
            assertEquals(l[3], text(a, R.id.tv_firstBack));
        }

        ApplyActivity a = apply("0-1000元", "0.3‰日息以下"); // 1000 at 0.9% a period
        // Alipay: equal instalments
        assertEquals(Arrays.asList("339.35", "678.70", "18.05"), figures(a));
        // Six instalments of 171.956: 1031.74 repaid in all, so 31.74 is interest and 1031.74 −
        // 171.96 = 859.78 is left.
        a.findViewById(R.id.tv_threeDay).performClick();
        assertEquals(Arrays.asList("171.96", "859.78", "31.74"), figures(a));
        // Twelve instalments of about 88.29: 1059.46 repaid in all, 59.46 of it interest.
        a.findViewById(R.id.tv_FiveDay).performClick();
        assertEquals(Arrays.asList("88.29", "971.17", "59.46"), figures(a));
        // WeChat: equal principal, interest on the falling balance
        a.findViewById(R.id.tv_oneDay).performClick();
        // The three-period button was pressed just before. Switching the method flips the
        // checkboxes, so only one stays checked.
        a.findViewById(R.id.btn_weChatPay).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.cb_weChat)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.cb_ali)).isChecked());
        // First payment: 1000/3 + 9 = 342.33. Interest is 9 + 6 + 3 = 18.00 as the balance falls
        // by a third each period, and 1018.00 − 342.33 = 675.67 is left.
        assertEquals(Arrays.asList("342.33", "675.67", "18.00"), figures(a));
        a.findViewById(R.id.tv_threeDay).performClick();
        // Six periods: 166.67 + 9 = 175.67 first, and interest of 1.5·(6+5+4+3+2+1) = 31.50.
        assertEquals(Arrays.asList("175.67", "855.83", "31.50"), figures(a));
        EditText amount = a.findViewById(R.id.ed_amount);
        amount.setText("2000");
        // The figures follow each text change. 2000 over six periods gives 333.33 + 18 = 351.33
        // first and 63.00 interest.
        assertEquals(Arrays.asList("351.33", "1711.67", "63.00"), figures(a));
        amount.setText("");
        // An empty amount counts as zero.
        assertEquals(Arrays.asList("0.00", "0.00", "0.00"), figures(a));
        amount.setText("2000");
        // "." cannot be read as a number, so the figures stay those of the last readable amount.
        amount.setText(".");
        assertEquals(Arrays.asList("351.33", "1711.67", "63.00"), figures(a));
    }

    @Test
    public void informationDialogChecksEachFieldInTurn() {
        ApplyActivity a = apply("0-1000元", "0.3‰日息以下");
        // Applying opens the dialog, which is then read back as the latest one shown.
        a.findViewById(R.id.btn_apply).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.ed_name, R.id.ed_ID, R.id.ed_phone, R.id.ed_bankCard};
        String[][] bad = {{""}, {"", "11010519491231002", "1101051949123100Z"}, {"", "12800138000", "1380013800"},
                {"", "6222020000000000", "622202000000007"}};
        String[] toasts = {"请输入真实姓名", "请输入正确的身份证号", "请输入正确手机号", "请输入正确的银行卡号"};
        String[] good = {"张三", "11010519491231002X", "13800138000", "6222020000000007"};
        // Each field's check is reached only because the fields before it already hold valid
        // values. The bad ID has 17 digits or ends in Z. The bad phone starts 12 or has ten
        // digits. The bad card differs from the good one only in its last digit, or is 15 digits
        // long.
        for (int i = 0; i < fields.length; i++) {
            for (String value : bad[i]) {
                ((EditText) info.findViewById(fields[i])).setText(value);
                info.findViewById(R.id.btn_apply).performClick();
                assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
                assertTrue(info.isShowing());
            }
            ((EditText) info.findViewById(fields[i])).setText(good[i]);
        }
        // The bank label is shown once a valid card number is entered.
        assertEquals("工商银行", ((TextView) info.findViewById(R.id.tv_bankInformation)).getText().toString());
        info.findViewById(R.id.btn_apply).performClick();
        // A complete form closes the dialog and shows the progress overlay.
        assertFalse(info.isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.re_progressDialog).getVisibility());
    }
}
