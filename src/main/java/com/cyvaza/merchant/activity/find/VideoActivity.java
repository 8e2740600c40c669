/*
 * Plays one video from a URL value in a VideoView with playback controls, under a title bar that
 * has a back action.
 */
package com.cyvaza.merchant.activity.find;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.widget.TitleBar;

/**
 * 播放视频：extra "0" 视频地址
 */
public class VideoActivity extends SimpleActivity {

    @ViewInject(R.id.vv_video)
    private VideoView vv_video;

    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("视频").back();
        // The MediaController supplies play, pause and seek controls anchored to the video view.
        vv_video.setMediaController(new MediaController(activity));
        vv_video.setVideoURI(Uri.parse((String) getVo("0")));
        // Requests playback right away; the VideoView begins once the stream is prepared.
        vv_video.start();
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_video;
    }
}
