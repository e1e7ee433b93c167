package com.torvenia.zjs.utils

/**
 * Marks what a shrinker must keep: called from JavaScript or by reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD, AnnotationTarget.CONSTRUCTOR)
annotation class NotProguard
