/*
 * Gives each response-parse outcome an int code and maps codes back: valueOf turns 0, 1 or 2 into
 * Fail, Success or DefaultSuccess.
 */
package net.sylatec.webSafe;

/**
 * 反馈解析状态
 */
public enum ResponseAnalyseStatus {
    /**
     * 失败
     */
    Fail (0),
    /**
     * 成功
     */
    Success (1),
    /**
     * 失败默认成功
     */
    DefaultSuccess (2);

    private int Code;

    ResponseAnalyseStatus(int code){
        Code = code;
    }

    public int getCode(){
        return Code;
    }

    public static ResponseAnalyseStatus valueOf(int code){
        switch (code){
            case 0:
                return Fail;
            case 1:
                return Success;
            case 2:
                return DefaultSuccess;
            default:
                // Unknown codes return null instead of throwing, so callers must check.
                return null;
        }
    }
}
