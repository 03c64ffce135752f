/*
 * Validates debit card numbers with the Luhn checksum, and maps a card's first six digits to a
 * bank name through a fixed prefix table.
 */
package com.xiao.xiao.controller.utils;

public class BankCardUtil {
    // 常见借记卡卡号前 6 位
    private static final String[][] BANK_BIN = {
            {"622202", "工商银行"}, {"622208", "工商银行"}, {"621226", "工商银行"},
            {"622848", "农业银行"}, {"622845", "农业银行"},
            {"622700", "建设银行"}, {"621700", "建设银行"}, {"436742", "建设银行"},
            {"621661", "中国银行"}, {"456351", "中国银行"},
            {"622588", "招商银行"}, {"621483", "招商银行"},
            {"622262", "交通银行"},
            {"621799", "邮储银行"}, {"622188", "邮储银行"},
    };

    /**
     * 16-19 位数字且通过 Luhn 校验
     */
    public static boolean checkBankCard(String cardNo) {
        // Null, non-digit input, or a length outside 16 to 19 fails before the checksum runs.
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        // k counts from the last digit. Every second digit from the right (k odd) is doubled, and
        // 9 is taken off when the result exceeds 9. Example: 4111111111111111 sums to 30, so it
        // passes.
        for (int i = cardNo.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = cardNo.charAt(i) - '0';
            if (k % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * 按卡号前缀得到银行名，未知返回 ""
     */
    public static String getNameOfBank(String cardNo) {
        // The first matching prefix wins; cardNo must not be null.
        for (String[] bin : BANK_BIN) {
            if (cardNo.startsWith(bin[0])) {
                return bin[1];
            }
        }
        return "";
    }
}
