/*
 * Gives each HTTP send mode an int code through getCode: Get is 1, Post is 2.
 */
package net.sylatec.webSafe;

/**
 * Http 发送模式
 */
public enum HttpMode {
    /**
     * Get
     */
    Get (1),
    /**
     * Post
     */
    Post (2);

    private int Code;

    HttpMode(int code){
        Code = code;
    }

    public int getCode(){
        return Code;
    }
}
