/*
 * Empty marker interface used as the bound for presenter view types.
 */
package com.torvenia.common.component.viewGroup.mvp

interface IBaseView
