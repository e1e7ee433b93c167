/*
 * Builds a fresh NewsDivideLinesStrategy each time it is invoked.
 */
package com.torvenia.zjs.ui.adapter

import com.torvenia.zjs.ui.adapter.strategy.NewsDivideLinesStrategy

internal val NewsAdapterNewsDivideLinesStrategyLambda: () -> NewsDivideLinesStrategy = {
    NewsDivideLinesStrategy()
}
