/*
 * Sets up the Umeng social SDK to share one title, URL and text across WeChat, WeChat Moments, QQ,
 * QZone, Sina and Tencent Weibo, SMS and email. The constructor stores the three values.
 * configPlatforms then obtains the controller and registers platform handlers, and setShareContent
 * attaches a content object for each platform to that controller. shareOper later opens the share
 * panel on it. The context is cast to Activity throughout, so it must be one.
 */
package com.zm.na.util;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zm.na.R;

public class UMShareUtils {

	private Context mContext;
	private UMSocialService mController;

	private String shareTitle;
	private String shareUrl;
	private String shareContent;

	/**
	 * 
	 * @param mContext
	 * @param shareTitle
	 *            标题
	 * @param shareUrl
	 *            地址
	 * @param shareContent
	 *            内容
	 */
	public UMShareUtils(Context mContext, String shareTitle, String shareUrl,  String shareContent) {
		this.mContext = mContext;
		this.shareTitle = shareTitle;
		this.shareUrl = shareUrl;
		this.shareContent = shareContent;
		 
		// configPlatforms must run first: it assigns mController, which setShareContent uses, so
		// swapping these two calls would throw NullPointerException.
		configPlatforms();
		// 设置分享内容
		 setShareContent();
	}
	
	
	/**
	 * 打开分享面板
	 */
	public void shareOper(){
		// 是否只有已登录用户才能打开分享选择页
		mController.openShare((Activity) mContext, false);
	}

	/**
	 * @功能描述 : 初始化默认的SDK配置（仅限sso分享，授权）
	 */
	private void configPlatforms() {
		// Gets the SDK controller for this descriptor string; the platform list set next decides
		// which seven platforms the share panel offers.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		// 设置分享列表
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				 SHARE_MEDIA.SINA,  SHARE_MEDIA.TENCENT, SHARE_MEDIA.SMS);

		// 短信
		addSMS(shareUrl);
		// 邮件
		addEmail(shareUrl);
		// 添加微信、微信朋友圈
		addWXPlatform();
		// 添加QQ好友与QQ空间分享
		addQQQZonePlatform();
	}

	// 设置分享内容
	private void setShareContent() {
		// The launcher icon is the one image attached to the WeChat, Moments, QZone, email and SMS
		// content.
		UMImage localImage = new UMImage((Activity) mContext, R.drawable.ic_launcher);

		// 配置SSO
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// Both Weibo platforms get their SSO handlers here rather than in configPlatforms.
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// 添加QQZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) mContext, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		mController.setShareContent(shareContent);

		// 支持微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(shareTitle);
		// WeChat and Moments carry title, text, target URL and image as separate fields.
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareMedia(localImage);
		mController.setShareMedia(weixinContent);

		// 支持微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareMedia(localImage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);

		// 支持QQ空间
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(shareTitle);
		qzone.setShareMedia(localImage);
		mController.setShareMedia(qzone);

		// 支持QQ
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setTargetUrl(shareUrl);
		// QQ content carries only a title and target URL; no text or image is set on it here.
		mController.setShareMedia(qqShareContent);

		// 支持腾讯微博
		TencentWbShareContent tencent = new TencentWbShareContent();
		// Tencent Weibo, Sina, email and SMS get the URL appended straight to the text with no
		// separator, so "abc" + "xyz" becomes "abcxyz".
		tencent.setShareContent(shareContent + shareUrl);
		mController.setShareMedia(tencent);

		// 支持新浪微博
		SinaShareContent sina = new SinaShareContent();
		sina.setShareContent(shareContent + shareUrl);
		mController.setShareMedia(sina);

		// 邮件
		MailShareContent mail = new MailShareContent(localImage);
		// Email takes the image through its constructor rather than through a setter.
		mail.setTitle(shareTitle);
		mail.setShareContent(shareContent + shareUrl);
		mController.setShareMedia(mail);

		// sms 短信
		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(shareContent + shareUrl);
		sms.setShareImage(localImage);
		mController.setShareMedia(sms);
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		// One app id serves both WeChat handlers; the second differs only in setToCircle(true),
		// which makes it the Moments handler.
		String appId = "YOUR_WEIXIN_APP_ID";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler((Activity) mContext, appId);
		wxHandler.setTargetUrl(shareUrl);
		wxHandler.setTitle(shareTitle);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler((Activity) mContext, appId);
		wxCircleHandler.setTargetUrl(shareUrl);
		wxCircleHandler.setTitle(shareTitle);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加QQ与QQ空间平台支持
	 */
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) mContext, appId, appKey);
		// Only the QQ handler gets the target URL here; the QZone content object sets its own in
		// setShareContent.
		qqSsoHandler.setTargetUrl(shareUrl);
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) mContext, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * SMS 添加短信平台
	 */
	private void addSMS(String umengtargetUrl) {
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		// configPlatforms passes shareUrl here and to addEmail, so SMS and email handlers share
		// the same link.
		smsHandler.setTargetUrl(umengtargetUrl);
		smsHandler.addToSocialSDK();
	}

	/**
	 * Email
	 * 
	 * @param umengtargetUrl
	 */
	private void addEmail(String umengtargetUrl) {
		// 添加Email平台，操作方式与短信一致
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.setTargetUrl(umengtargetUrl);
		emailHandler.addToSocialSDK();
	}
}
