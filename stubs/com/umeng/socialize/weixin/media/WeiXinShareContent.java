// Stand-in for the Umeng social SDK's com.umeng.socialize.weixin.media.WeiXinShareContent (sharing is not rebuilt): that platform's share content.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
