// Stand-in for the Umeng social SDK's com.umeng.socialize.media.QQShareContent (sharing is not rebuilt): that platform's share content.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
