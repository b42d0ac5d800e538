package net.sylatec.android.util;

public class AdbShellUtil {

    public static final String SHELL_CMD_SU = "su";
    public static final String SHELL_CMS_CHMOD = "chmod";

    /**
     * 
     *  用来获取测试adb shell 环境
     *    
     * @param msg
     *          内容
     * @return
     */
    private static String getEchoTestCmd(String msg) {
        // Builds a plain echo command string; msg is appended unquoted, so shell metacharacters in
        // msg are passed through as is.
        return "echo " + msg;
    }

}
