/*
 * Maps each HTTP access state to a signed byte code and back: getCode gives the byte, and valueOf
 * turns -1, 0 or 1 into its constant.
 */
package net.sylatec.webSafe;

/**
 * Http 访问状态
 */
public enum HttpAccessStatus {
    /**
     * 错误
     */
    Error ((byte)(-1)),
    /**
     * 未结束
     */
    NotDone ((byte)0),
    /**
     * 已经结束
     */
    Done ((byte)1);

    private byte Code;

    HttpAccessStatus(byte code){
        Code = code;
    }

    public byte getCode(){
        return Code;
    }

    public static HttpAccessStatus valueOf(byte code){
        switch (code){
            case -1:
                return Error;
            case 0:
                return NotDone;
            case 1:
                return Done;
            default:
                // Any other byte yields null instead of throwing, so callers must check.
                return null;
        }
    }
}
