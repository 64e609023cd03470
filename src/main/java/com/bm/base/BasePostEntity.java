/*
 * Empty Serializable base so subclasses can be passed between screens.
 */
package com.bm.base;

import java.io.Serializable;

/**
 * 提交给服务器的实体的共同父类，可序列化以便在页面间传递。
 */
public class BasePostEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
