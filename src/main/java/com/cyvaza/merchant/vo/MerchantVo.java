/*
 * Read-only profile of one merchant, with its contact numbers, image URLs, approval flag and a
 * nested location. All scalar fields are Strings, including is_approve, so callers compare text
 * rather than booleans. As in the other value objects, there are no setters, and the fields,
 * including their underscored names, are filled by reflection.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class MerchantVo implements Serializable {
    private String name;
    private String contact_mobile;
    private String register_phone;
    private String legal_person_name;
    private String desc;
    private String img_logo_url;
    private String img_publicity_url;
    private String img_license_url;
    private String is_approve;
    private String commer_type_name;
    private String time_str;
    /**
     * Stays null when the source had no location object, so getLocation().getLocal_city() needs a
     * null check first.
     */
    private Location location;

    public String getName() {
        return name;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public String getRegister_phone() {
        return register_phone;
    }

    public String getLegal_person_name() {
        return legal_person_name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg_logo_url() {
        return img_logo_url;
    }

    public String getImg_publicity_url() {
        return img_publicity_url;
    }

    public String getImg_license_url() {
        return img_license_url;
    }

    public String getIs_approve() {
        return is_approve;
    }

    public String getCommer_type_name() {
        return commer_type_name;
    }

    public String getTime_str() {
        return time_str;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Nested object that carries only the city name. It must implement Serializable too, or
     * serializing the enclosing MerchantVo would fail.
     */
    public static class Location implements Serializable {
        private String local_city;

        public String getLocal_city() {
            return local_city;
        }
    }
}
