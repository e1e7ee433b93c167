/*
 * Empty class whose only role is carrying the @BindingBuildInfo annotation for the binding
 * library.
 */
package com.torvenia.zjs;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
