package com.torvenia.common.utils.core.bus
