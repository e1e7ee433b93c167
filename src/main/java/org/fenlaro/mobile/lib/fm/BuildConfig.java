package org.fenlaro.mobile.lib.fm;

public final class BuildConfig {
}
