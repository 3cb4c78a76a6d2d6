package com.renrimex.mjadsdk.event;

/**
 * 广告关闭，全屏展示页随之关闭
 */
public class CloseEvent {
}
