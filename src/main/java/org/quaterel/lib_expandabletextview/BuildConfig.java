package org.quaterel.lib_expandabletextview;

public final class BuildConfig {
}
