package com.cyvaza.merchant.widget;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * 交给图片选择器的图片加载器
 */
public class GlideImageLoader implements ImageLoader {
}
