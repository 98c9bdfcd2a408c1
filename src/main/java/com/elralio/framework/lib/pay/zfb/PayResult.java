/*
 * Parses the Alipay result string into its resultStatus, result and memo parts. Each part stays
 * empty when it is absent or when the input is null.
 */
package com.elralio.framework.lib.pay.zfb;

/**
 * 支付宝返回的结果串：resultStatus={...};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus must be tested before result, because it also starts with result and
			// would otherwise be stored in the result field.
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = value(part, "result");
			} else if (part.startsWith("memo")) {
				memo = value(part, "memo");
			}
		}
	}

	private static String value(String content, String key) {
		String prefix = key + "={";
		// Takes the text between key={ and the last } of the part; for example, memo={abc} gives
		// abc.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
