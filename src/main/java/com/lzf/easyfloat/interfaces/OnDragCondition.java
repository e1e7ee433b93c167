/*
 * Callback that takes drag offsets dx and dy and returns a boolean result.
 */
package com.lzf.easyfloat.interfaces;

/**
 * Description: 拖动过程中的交互监听事件
 */
public interface OnDragCondition {

    boolean invoke(int dx, int dy);

}
