package com.torvenia.common.component.view
