/*
 * Stand-in for the chat SDK's callback (chat service: in-process stand-in).
 */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
