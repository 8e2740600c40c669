/*
 * Serializable bundle that keeps a description, a GuysInfoVo and a GiftsVo together. Serializing
 * it requires both nested types to be Serializable.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class TempGiftsOrderVo implements Serializable {
    private String desc;
    private GuysInfoVo guysInfoVo;
    private GiftsVo giftsVo;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public GuysInfoVo getGuysInfoVo() {
        return guysInfoVo;
    }

    public void setGuysInfoVo(GuysInfoVo guysInfoVo) {
        this.guysInfoVo = guysInfoVo;
    }

    public GiftsVo getGiftsVo() {
        return giftsVo;
    }

    public void setGiftsVo(GiftsVo giftsVo) {
        this.giftsVo = giftsVo;
    }
}
