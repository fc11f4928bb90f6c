package com.obtazo.library.callback;

/**
 * 基本数据回调类型
 */
public interface DataCallback<T> {

    /**
     * 更新数据
     *
     * @param data 数据基类
     */
    void onUpdate(T data);

    /**
     * 错误信息回调
     *
     * @param err_msg  错误信息
     * @param err_code 错误码
     */
    void notifyError(String err_msg, int err_code);

    /**
     * 结束回调调用方法
     */
    void onComplete();

    /**
     * 成功回调
     *
     * @param data 数据
     */
    void onSuccess(T data);
}
