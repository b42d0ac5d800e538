package net.weldara.flowleifeng.model.entity;

/**
 * Where a number prefix belongs: city (CName), province (PName) and operator (OperatorType 1
 * mobile, 2 unicom, 4 telecom).
 */
public class ServerPhonePlEntity {

	/**
	 * The first 7 digits the lookup was made for.
	 */
	private String PhonePrefix;
	private String CName;
	private String PName;
	/**
	 * Same codes as OperatorNumberUtil.whickOperator (1, 2, 4), so values from either source
	 * compare directly.
	 */
	private int OperatorType;

	public String getPhonePrefix() {
		return PhonePrefix;
	}

	public String getCName() {
		return CName;
	}

	public String getPName() {
		return PName;
	}

	public int getOperatorType() {
		return OperatorType;
	}

}
