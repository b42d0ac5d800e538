package net.weldara.flowleifeng.model.utils;

/**
 * Tells a Chinese mobile number and its operator from its prefix. The codes are those of
 * DBFlowEntity.OperatorCode: 1 China Mobile, 2 China Unicom, 4 China Telecom.
 */
public class OperatorNumberUtil {

    /** 中国移动 */
    private static final String MOBILE = "^1(34[0-8]\\d{7}|70[356]\\d{7}|(3[5-9]|4[78]|5[0-27-9]|65|7[28]|8[2-478]|9[578])\\d{8})$";
    /** 中国联通 */
    private static final String UNICOM = "^1(70[47-9]\\d{7}|(3[0-2]|4[56]|5[56]|6[67]|7[156]|8[56]|96)\\d{8})$";
    /** 中国电信 */
    private static final String TELECOM = "^1(349\\d{7}|70[0-2]\\d{7}|(33|49|53|62|7[347]|8[019]|9[0139])\\d{8})$";

    /**
     * Whether the text is an 11-digit number of one of the three operators.
     *
     * @param number the phone field's text; its grouping spaces are ignored
     * @param type   0, the only kind the callers pass
     */
    public static boolean isMobileNO(String number, int type) {
        // type is not read; the answer depends only on the number.
        return whickOperator(number) != 0;
    }

    /**
     * 1 China Mobile, 2 China Unicom, 4 China Telecom, 0 for none of them; spaces are ignored.
     */
    public static int whickOperator(String number) {
        if (number == null) {
            return 0;
        }
        // Spaces go first, so "138 1234 5678" matches the 11-digit patterns.
        String digits = number.replace(" ", "");
        // The 134 and 170 ranges are split by their fourth digit across the three patterns, so no
        // number matches two. For example, 1340 to 1348 is Mobile and 1349 Telecom; 703 is Mobile,
        // 704 Unicom and 700 Telecom.
        if (digits.matches(MOBILE)) {
            return 1;
        } else if (digits.matches(UNICOM)) {
            return 2;
        } else if (digits.matches(TELECOM)) {
            return 4;
        }
        // Empty text, a wrong length or an unknown prefix all end here.
        return 0;
    }
}
