/*
 * Wraps a server response. isSuccess checks the outer status and getRes().isSuccessResp() checks
 * the business result. The payload is not stored here; getData and getListData read it from the
 * raw JSONObject with Gson. A caller must usually check both flags before reading data, and use
 * getFailedMsg otherwise.
 */
package com.cyvaza.merchant.vo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回：{"status":1,"msg":"","res":{"res_code":1,"res_msg":""},"data":...}<br>
 * status为1表示请求被受理，res_code为1表示业务成功
 */
public class RespVo<T> {
    private int status;
    private String msg;
    private Res res = new Res();

    public boolean isSuccess() {
        return status == 1;
    }

    public Res getRes() {
        // Deserialization can leave res null, so a fresh Res is substituted. Its res_code 0 makes
        // isSuccessResp false.
        return res == null ? new Res() : res;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Prefers res_msg, then msg, then a fixed default. For example, res_msg "" with msg "timeout"
     * returns "timeout".
     */
    public String getFailedMsg() {
        String resMsg = getRes().getRes_msg();
        if (resMsg != null && resMsg.length() > 0) {
            return resMsg;
        }
        return msg == null || msg.length() == 0 ? "请求失败" : msg;
    }

    public <E> E getData(JSONObject json, Class<E> cls) {
        Object data = json.opt("data");
        // Returns null both when the key is missing (opt gives null) and for JSON null. Otherwise
        // the value is re-serialized and parsed into cls.
        return data == null || data == JSONObject.NULL ? null : new Gson().fromJson(data.toString(), cls);
    }

    public <E> List<E> getListData(JSONObject json, Class<E> cls) {
        List<E> list = new ArrayList<E>();
        // When "data" is missing or is not an array, this stays null and an empty list is returned
        // rather than null.
        JSONArray array = json.optJSONArray("data");
        if (array != null) {
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                list.add(gson.fromJson(array.opt(i).toString(), cls));
            }
        }
        return list;
    }

    public static class Res {
        private int res_code;
        private String res_msg;

        public boolean isSuccessResp() {
            return res_code == 1;
        }

        public String getRes_msg() {
            return res_msg;
        }
    }
}
