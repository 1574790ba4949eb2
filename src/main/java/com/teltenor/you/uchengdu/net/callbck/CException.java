/*
 * Wraps an error response as an IllegalStateException: the constructor parses the message text as
 * JSON into BaseResponseBean and keeps that bean's code and message for callers to read.
 */
package com.teltenor.you.uchengdu.net.callbck;

import com.alibaba.fastjson.JSON;
import com.teltenor.you.uchengdu.net.config.BaseResponseBean;

public class CException extends IllegalStateException {

    private BaseResponseBean errorBean;
    private int code;
    private String msg;

    public CException(String errorMsg) {
        super(errorMsg);
        errorBean = JSON.parseObject(errorMsg, BaseResponseBean.class);
        code = errorBean.getCode();
        msg = errorBean.getMessage();
    }

    public BaseResponseBean getErrorBean() {
        return errorBean;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
