package com.rensanix.loong.module.order.bean;

/**
 * Result string of Alipay's PayTask.pay, "resultStatus={9000};memo={...};result={...}", split into
 * its parts.
 */
public class AlipayResultInfo {

    private String resultStatus;

    public AlipayResultInfo(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = valueOf(part, "resultStatus=");
            }
        }
    }

    // "key={value}" gives value
    private String valueOf(String part, String key) {
        String value = part.substring(key.length());
        if (value.startsWith("{") && value.endsWith("}")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
