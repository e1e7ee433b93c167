/*
 * Declares four empty static nested classes inside one outer holder class.
 */
package com.torvenia.common.router;

public class RouterActivityPath {

    public static class Ugc {
    }

    public static class H5 {
    }

    public static class Login {
    }

    public static class ZjsFm {
    }
}
