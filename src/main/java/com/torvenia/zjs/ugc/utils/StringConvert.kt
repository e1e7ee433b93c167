/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.torvenia.zjs.ugc.utils

object StringConvert
