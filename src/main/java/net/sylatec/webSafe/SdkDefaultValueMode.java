package net.sylatec.webSafe;

/**
 * Sdk 默认值模式
 */
public enum SdkDefaultValueMode {
    /**
     * 不设置默认值
     */
    Nerver (1),
    /**
     * 只有当 Sign 验证失败或解析发生异常才设置默认值
     */
    OnlyNull (2),
    /**
     * 总是设置默认值
     */
    Always (3);

    /**
     * Codes run from 1 to 3, and only the code is passed to the native layer. Renaming a constant
     * is therefore harmless, but changing a code is not.
     */
    private int Code;

    SdkDefaultValueMode(int code){
        Code = code;
    }

    public int getCode(){
        return Code;
    }
}
