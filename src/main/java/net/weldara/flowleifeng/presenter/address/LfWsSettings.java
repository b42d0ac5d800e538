package net.weldara.flowleifeng.presenter.address;

/**
 * Where the app's backend is. It points at this machine: the stand-in server of stubs/
 * (net.weldara.standin.StandInServer, started as the README says) listens on HOST:PORT and
 * answers the services below BASE_URL with the private half of RSA_KEY.
 */
public class LfWsSettings {
	/** 服务器标识 */
	public static final String SERVER_ID = "lf";
	/**
	 * Loopback, so the backend must run on the same host as the client. PORT comes from the
	 * standin.port system property and falls back to 18215 when that is unset or not a number.
	 */
	public static final String HOST = "127.0.0.1";
	/** 端口；测试运行时由系统属性 standin.port 给出一个空闲端口 */
	public static final int PORT = Integer.getInteger("standin.port", 18215);
	/** 服务地址：BASE_URL + "/" + 服务标识 */
	public static final String BASE_URL = "http://" + HOST + ":" + PORT + "/ws";
	/** 默认 AES KEY（16 字节），服务器无法解析请求时用它应答 */
	public static final String DEFAULT_AES_KEY = "LfWsDefaultAes16";
	/** 服务器 RSA 公钥（.Net xml） */
	public static final String RSA_KEY = "<RSAKeyValue><Modulus>iTHlldPvBCuKDKVN2gdtmAZ4qeKGZDqh0yq3qUMJWhVylyG/rUstY1N78aeou7OqCTHCO84feGd8B+HBLQw8mORVTRiUU5IlLsWtVeuwRK97Gd4hSQSBeERUTeY0AOPujn8szBxNC4qxQFmOG0YBOlGb1kVSABHBOVGHGg7Kjss=</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>";
}
