/*
 * A plain mutable holder for one video's title, size, ID, file path and duration.
 */
package com.cyvaza.merchant.hx;

public class VideoEntity {

    public String title;
    public int size;
    public int ID;
    public String filePath;
    public int duration;        //播放时长

}
