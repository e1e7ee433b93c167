/*
 * Server root for Api; defaults to ConstanceValue.syjBaseUrl, read once when Api initializes.
 */
package org.quaterel.cfda.web

import com.torvenia.common.utils.ConstanceValue

var baseUrl: String = ConstanceValue.syjBaseUrl
