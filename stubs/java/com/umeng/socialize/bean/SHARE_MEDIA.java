// Stand-in for Umeng U-Share (com.umeng.socialize), not served by the registry: the share and sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, QQ, SINA }
