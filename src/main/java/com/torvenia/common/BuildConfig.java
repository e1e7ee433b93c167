package com.torvenia.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
