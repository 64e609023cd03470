package com.bm.szs.notice;

import java.io.Serializable;

/**
 * 选图配置，由 PhotoPickerIntent.setImageConfig 放进 extra "image_config"。
 */
public class ImageConfig implements Serializable {
}
