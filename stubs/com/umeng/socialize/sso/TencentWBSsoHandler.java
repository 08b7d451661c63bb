// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.TencentWBSsoHandler (sign-in and sharing are not rebuilt): that platform's handler.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
