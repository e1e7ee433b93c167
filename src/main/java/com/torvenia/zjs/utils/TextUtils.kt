package com.torvenia.zjs.utils
