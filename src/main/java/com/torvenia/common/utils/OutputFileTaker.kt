package com.torvenia.common.utils

import java.io.File

/**
 * outputFile  保存输出路径
 */
internal class OutputFileTaker(var file: File? = null)
