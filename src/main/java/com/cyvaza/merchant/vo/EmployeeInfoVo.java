/*
 * Read-only pair of commer_name and status, both kept as strings with getters only.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class EmployeeInfoVo implements Serializable {
    private String commer_name;
    private String status;

    public String getCommer_name() {
        return commer_name;
    }

    public String getStatus() {
        return status;
    }
}
