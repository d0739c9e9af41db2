package com.dranemex.indoor.view;

/**
 * 滚轮控件（只作为OnWheelChangedListener的参数类型）
 */
public class WheelView {
}
