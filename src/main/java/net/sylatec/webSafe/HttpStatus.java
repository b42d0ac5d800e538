/*
 * Names a fixed set of HTTP status codes and maps a numeric code back to its constant, with
 * Unknown for the rest.
 */
package net.sylatec.webSafe;

/**
 * Http 状态码
 */
public enum HttpStatus {
    /**
     * 未知（未访问或不在下列之中的状态码）
     */
    Unknown (0),
    OK (200),
    Created (201),
    NoContent (204),
    PartialContent (206),
    MovedPermanently (301),
    Found (302),
    NotModified (304),
    BadRequest (400),
    Unauthorized (401),
    Forbidden (403),
    NotFound (404),
    MethodNotAllowed (405),
    RequestTimeout (408),
    RangeNotSatisfiable (416),
    InternalServerError (500),
    BadGateway (502),
    ServiceUnavailable (503),
    GatewayTimeout (504);

    private int Code;

    HttpStatus(int code){
        Code = code;
    }

    public int getCode(){
        return Code;
    }

    /**
     * An unlisted code gives Unknown, never null.
     */
    public static HttpStatus valueOf(int code){
        // Linear search over the 19 constants; a code such as 418 matches none and falls through.
        // This overloads the generated valueOf(String), which still throws for an unknown name.
        for (HttpStatus status : values()){
            if (status.Code == code){
                return status;
            }
        }
        return Unknown;
    }
}
