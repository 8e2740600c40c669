/*
 * Read-only video record with string id, video_cover and video_url fields, all exposed through
 * getters only.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class FindVideoVo implements Serializable {
    private String id;
    private String video_cover;
    private String video_url;

    public String getId() {
        return id;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public String getVideo_url() {
        return video_url;
    }
}
