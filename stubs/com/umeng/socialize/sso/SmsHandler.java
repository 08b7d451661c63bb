// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.SmsHandler (sign-in and sharing are not rebuilt): that platform's handler.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
