package com.torvenia.common.base
