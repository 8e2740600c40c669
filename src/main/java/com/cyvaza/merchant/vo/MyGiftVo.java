/*
 * One received gift record, joining the gift itself (v_g), the sending commer's name and image,
 * and voucher and manager text. Its fields are set only by reflection, so renaming one, even
 * resoult_user, stops it being filled.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class MyGiftVo implements Serializable {
    private String resoult_user;
    private String want_say;
    private String time;
    private String voucher;
    private String customer_manager_name;
    private GiftsVo v_g;
    private Commer commer;

    public String getResoult_user() {
        return resoult_user;
    }

    public String getWant_say() {
        return want_say;
    }

    public String getTime() {
        return time;
    }

    public String getVoucher() {
        return voucher;
    }

    public String getCustomer_manager_name() {
        return customer_manager_name;
    }

    public GiftsVo getV_g() {
        return v_g;
    }

    public Commer getCommer() {
        return commer;
    }

    /**
     * Nested name-and-image pair. It is Serializable so the enclosing record can be serialized
     * whole.
     */
    public static class Commer implements Serializable {
        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
