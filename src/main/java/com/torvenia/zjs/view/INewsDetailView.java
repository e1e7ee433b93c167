/*
 * Empty interface that declares no methods and extends no other type.
 */
package com.torvenia.zjs.view;

public interface INewsDetailView {
}
