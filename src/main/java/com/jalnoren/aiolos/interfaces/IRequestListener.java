package com.jalnoren.aiolos.interfaces;

/**
 * Request lifecycle callbacks; failed receives the error message text.
 */
public interface IRequestListener {

    /**
     * 开始请求
     */
    void start();

    /**
     * 请求成功
     */
    void success();

    /**
     * 请求失败
     *
     * @param errorMsg 错误信息
     */
    void failed(String errorMsg);
}
