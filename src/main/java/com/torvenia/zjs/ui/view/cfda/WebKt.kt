/*
 * Holds the mutable base URL that Api reads once when it initialises.
 */
package com.torvenia.zjs.ui.view.cfda

import com.torvenia.common.utils.ConstanceValue

var baseUrl = ConstanceValue.syjBaseUrl
