// Stand-in for Matisse (com.zhihu.matisse.internal.entity), not served by the registry: where a photo taken in the
// picker goes (the FileProvider authority that shares it with the camera app).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
