package net.weldara.flowleifeng.presenter.pay.entity;

/**
 * Alipay's answer to a payment, "resultStatus={9000};memo={..};result={..}": resultStatus 9000 is
 * paid, 8000 still being confirmed, anything else not paid.
 */
public class AliPayResultEntity {

	private String resultStatus;
	private String result;

	public AliPayResultEntity(String rawResult) {
		// Null input leaves both fields null.
		if (rawResult == null) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// resultStatus must be tested first, since it also starts with "result".
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	/**
	 * The text between "key={" and the last "}".
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// A missing prefix makes indexOf return -1, so the check below tests indexOf again rather
		// than begin.
		int begin = content.indexOf(prefix) + prefix.length();
		// The last brace is used so a value holding braces stays whole: "result={x{a}}" gives
		// "x{a}".
		int end = content.lastIndexOf("}");
		if (content.indexOf(prefix) < 0 || end < begin) {
			return null;
		}
		return content.substring(begin, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
