/*
 * Serializable holder exposing a single attach_url string through its getter.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class FileVo implements Serializable {
    private String attach_url;

    public String getAttach_url() {
        return attach_url;
    }
}
