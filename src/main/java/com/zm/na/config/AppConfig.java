/*
 * Holds the app's fixed settings (server endpoint URLs built on one base address, preference key
 * names, tab labels and paging numbers) and one shared instance that persists string key/value
 * settings in a private properties file. Every read goes through get(), which loads the whole file
 * from disk each time. Every write goes through set or remove, which load the file, change it in
 * memory and rewrite it whole through setProps. Access credentials are kept both in that file and
 * in a cached AccessInfo object. getAppConfig must supply a Context before any file access,
 * because the file location comes from that Context.
 */
package com.zm.na.config;

import android.content.Context;

import com.zm.na.util.AccessInfo;
import com.zm.na.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Mixes two roles: public constants read statically, and instance methods that work only on the
 * singleton returned by getAppConfig.
 */
public class AppConfig {

	/**
	 * Serves as both the private directory name passed to getDir and the file name inside that
	 * directory.
	 */
	private static final String APP_CONFIG = "config";
	public static final String DIR = "na_imgs";

	/**
	 * Keys in the properties file. Only the token, secret and expiry keys are referenced inside
	 * this class; the others are not used here.
	 */
	public static final String CONF_APP_UNIQUEID = "APP_UNIQUEID";
	public static final String CONF_ACCESSTOKEN = "accessToken";
	public static final String CONF_ACCESSSECRET = "accessSecret";
	public static final String CONF_EXPIRESIN = "expiresIn";
	public static final String CONF_COOKIE = "cookie";
	public static final String CONF_VOICE = "perf_voice";
	public static final String CONF_HTTPS_LOGIN = "perf_httpslogin";
	public static final String CONF_LOAD_IMAGE = "perf_loadimage";
	public static final String CONF_SCROLL = "perf_scroll";

	public static final String HOST = "app.district.example";
	public static final String PORT = ":7080/";
	public static final String DETAL = "http://";
	/**
	 * Joins scheme, host and a port that ends in a slash, so each endpoint path below is appended
	 * directly with no separator.
	 */
	public static final String HOST_ALL = DETAL + HOST + PORT;
	public static final String YY_HOST = "203.0.113.58";
	public static final String YY_PORT = ":8088/zhnn/";
	public static final String YY_HOST_ALL = DETAL + HOST + PORT;

	/**
	 * Resolves to the same endpoint as URL_VERSION.
	 */
	public static final String UPDATE = HOST_ALL + "client_version!load.do";
	public static final String URL_REGIST = HOST_ALL + "client_member!reg.do";
	public static final String URL_RESET = HOST_ALL + "client_member!reset.do";
	public static final String URL_VERSION = HOST_ALL + "client_version!load.do";
	public static final String URL_LOAD = HOST_ALL + "client_index!load.do";
	public static final String URL_AD = HOST_ALL + "client_ad!load.do";
	/**
	 * Already carries a query string, so any further parameters must be added with an ampersand
	 * rather than a question mark.
	 */
	public static final String URL_APP_LIST = HOST_ALL + "client_app!list.do?appType=android";
	public static final String URL_LOGIN = HOST_ALL + "client_member!login.do";
	public static final String URL_INTEGRAL_LIST = HOST_ALL + "client_member!scoreList.do";
	public static final String URL_COMMIT = HOST_ALL + "client_member!forget.do";
	public static final String URL_ALL_FACT_LIST = HOST_ALL + "client_remark!all_list.do";
	public static final String AK = HOST_ALL + "client_member!validateAk.do";
	public static final String URL_MY_FACT_LIST = HOST_ALL + "client_remark!list.do";

	// 新闻
	public static final String URL_NEWS_LIST = HOST_ALL + "client_news!list_yy.do";
	public static final String URL_NEWS_DETAIL = HOST_ALL + "client_news!load.do";
	public static final String URL_NEWS_DETAILS = HOST_ALL + "client_news!load_yy.do";
	public static final String URL_HEAD_IMG = HOST_ALL + "client_news!headList.do";
	
	public static final String URL_FOOD_LIST = HOST_ALL + "client_around!list_food_yy.do";
	public static final String URL_FOOD_TYPE = HOST_ALL + "client_around_category!list_food_yy.do";
	public static final String URL_FOOD_AREA = HOST_ALL + "client_area!list.do";
	public static final String URL_FOOD_COMMENTS = HOST_ALL + "client_comments!list_around.do";
	public static final String URL_FOOD_WRITECOMM = HOST_ALL + "client_comments!add_around.do";
	
	public static final String URL_TELECINE_LIST = HOST_ALL + "client_movie!list.do";
	public static final String URL_TELECINE_DETAIL = HOST_ALL + "client_movie!load.do";
	public static final String URL_TELECINE_COMMENTLIST = HOST_ALL + "client_comments!list_movie.do";
	public static final String URL_TELECINE_WRITECOMM = HOST_ALL + "client_comments!add_movie.do";
	
	//投票
	public static final String URL_VOTE = HOST_ALL + "client_vote!list.do";
	public static final String URL_VOTE_DETAIL = HOST_ALL + "client_vote!load.do";
	public static final String URL_VOTE_OPEAR = HOST_ALL + "client_vote!select.do";
	public static final String URL_VOTE_DZ = HOST_ALL + "client_news!praise.do";
	public static final String URL_VOTE_ISDZ = HOST_ALL + "client_news!isPraise.do";
	public static final String URL_VOTE_CANCELDZ = HOST_ALL + "client_news!cancelPraise.do";
	
	//新闻
	public static final String URL_NEWS_WRITECOMM = HOST_ALL + "client_comments!add_news.do";
	public static final String URL_NEWS_COMMENTS = HOST_ALL + "client_comments!list_news.do"; // 评论列表
	public static final String URL_NEWS_DIR = HOST_ALL + "client_news!list.do";
	
	public static final String URL_NEWS_TYPE = HOST_ALL + "client_news_category!list.do";
	/**
	 * Resolves to the same endpoint as URL_NEWS_TYPE.
	 */
	public static final String URL_NEWS_CARGE = HOST_ALL + "client_news_category!list.do";
	public static final String URL_NEWS_ZTLIST = HOST_ALL + "client_news!list_zt_yy.do";
	public static final String URL_NEWS_SHARE = HOST_ALL + "client_news!load_web_yy.do";
	/**
	 *客户端新闻投票 
	 */
	public static final String URL_NEWS_ENTERVOTE = HOST_ALL + "client_news_vote!addbatch.do";
	public static final String URL_NEWS_VOTELIST = HOST_ALL + "client_news_vote!list.do";

	// 建议
	public static final String URL_SPEAK_LIST = HOST_ALL + "client_remark_category!list.do";
	public static final String URL_SPEAK_DETAIL = HOST_ALL + "client_remark!load.do";
	public static final String URL_SPEAK_DIR = HOST_ALL + "client_remark!list.do";
	public static final String URL_SPEAK_OK = HOST_ALL + "client_remark!save.do";

	// 推送消息
	public static final String URL_PULL_START = HOST_ALL + "client_load!start.do";
	public static final String URL_PULL_MSG = HOST_ALL + "client_push!list.do";

	// 组织
	public static final String URL_GOV_PRAT = HOST_ALL + "client_gov_category!list.do";
	public static final String URL_GOV_DIR = HOST_ALL + "client_gov!list.do";
	public static final String URL_GOV_DETAIL = HOST_ALL + "client_gov!load.do";

	// 企业
	public static final String URL_COMP_LIST = HOST_ALL + "client_company!list.do";
	public static final String URL_COMP_DETAIL = HOST_ALL + "client_company!load.do";

	// 产品
	public static final String URL_PRODUCT_LIST = HOST_ALL + "client_product!list.do";
	public static final String URL_PRODUCT_DETAIL = HOST_ALL + "client_product!load.do";

	// 美食
	public static final String URL_FOOD_NEWS_DIR = HOST_ALL + "client_news!list_yy.do";

	// 户外游
	public static final String URL_TRAVEL_TODAL = HOST_ALL + "client_around!tour_home.do";
	public static final String URL_TRAVEL_DETAIL = HOST_ALL + "client_around!load_tour.do";
	public static final String URL_TRAVEL_LIST = HOST_ALL + "client_around!list_tour.do";
	// 周边
	public static final String URL_LOCAL = HOST_ALL + "client_around_category!list.do";
	public static final String URL_LOCATION_SEARCH = HOST_ALL + "client_around!list.do";
	public static final String URL_LOCATION_DETAIL = HOST_ALL + "client_around!load.do";

	// 反馈
	public static final String URL_FREEBACK = HOST_ALL + "client_advice!save.do";
	// 关于
	public static final String URL_ABOUT = HOST_ALL + "client_about!load.do";
	
	public static final String URL_WEIZHANG = HOST_ALL + "client_easy_life!weizhang.do";
	public static final String URL_BAOXIAN = HOST_ALL + "client_easy_life!baoxian.do";
	public static final String URL_SDQ = HOST_ALL + "client_easy_life!sdq.do";
	// 运营商
	public static final String URL_YIDONG = "http://wap.10086.cn/index.html";
	public static final String URL_DIANXIN = "http://wapzt.189.cn/";
	public static final String URL_LIANTONG = "http://wap.10010.com/t/home.htm";
	public static final String URL_CHEWEI = "http://203.0.113.13:8078/pgds/queryParks.action?key=YOUR_PARKING_API_KEY";
		
	// 活动
	public static final String URL_HUODONG_LIST = HOST_ALL + "client_activity!activityList.do";
	public static final String URL_HUODONG_DETAIL = HOST_ALL + "client_activity!load_web.do";
	public static final String URL_HUODONG_COMMENT_LIST = HOST_ALL + "client_activity_comments!list.do";
	public static final String URL_HUODONG_BAOMING = HOST_ALL + "client_activity!signUp.do";
	public static final String URL_HUODONG_COMMENT = HOST_ALL + "client_activity_comments!add.do";
	public static final String URL_HUODONG_DZ = HOST_ALL + "client_activity_praise!praise.do";// 点赞
	public static final String URL_HUODONG_ISBAOMING = HOST_ALL + "client_activity!isSingUp.do";
	public static final String URL_HUODONG_ISDZ = HOST_ALL + "client_activity_praise!isPraise.do";// 是否点赞
	public static final String URL_HUODONG_CANCELDZ = HOST_ALL + "client_activity_praise!cancelPraise.do";// 取消点赞

	//web版图片上传地址
	public static final String UPLOAD_URL = "http://203.0.113.4/uploadify.do?upload";
	//网上信访
	public static final String URL_QUESTION = "http://203.0.113.4/problem.do?report";
	
	// 公积金
	public static final String URL_GONGJIJIN = "http://203.0.113.193:8090/flyingCityAdapter/cqGjjNoheadAction/infoQuery.action";
	public static final String URL_GONGJIJIN_YZM = "http://203.0.113.193:8090/flyingCityAdapter/cqGjjNoheadAction/getImageCode.action";
	
	//收藏接口
	public static final String URL_ADDCOLLECT = HOST_ALL + "client_collect!add.do";
	public static final String URL_DELETECOLLECT = HOST_ALL + "client_collect!del.do";
	public static final String URL_COLLECT_LIST_YY = HOST_ALL + "client_collect!list.do";
	public static final String URL_COLLECT_LIST = HOST_ALL + "client_member_collect!list.do";
	public static final String URL_COLLECT_ADD = HOST_ALL + "client_member_collect!add.do";
	public static final String URL_COLLECT_DEL = HOST_ALL + "client_member_collect!delete.do";
	public static final String URL_COLLECT_CHECK = HOST_ALL + "client_member_collect!checkCollect.do";
	
	//查询是否收藏
	public static final String URL_ISCOLLECT = HOST_ALL + "client_collect!find.do";
	//-------------tab标题
	//项目标签
	public static final String URL_TAB_LIST = HOST_ALL + "client_collect_category!list.do";
	public static final String URL_TAB_ADD = HOST_ALL + "client_collect_category!add.do";
	public static final String URL_TAB_DEL = HOST_ALL + "client_collect_category!delete.do";
	//tab名字
	public static final String TAB_ONE = "新闻";
	public static final String TAB_TWO = "政务";
	public static final String TAB_THREE = "互动";
	public static final String TAB_FOUR = "服务";
	public static final String TAB_FIVE = "个人";
	public static final String TAB_SIX = "更多";

	/**
	 * Evaluates to 1,800,000, which is thirty minutes if read as milliseconds.
	 */
	public static final int MSG_TIME = 30 * 60 * 1000;

	// 参数
	public static final int DATA_CLEAR = 1;
	/**
	 * Paired with DATA_CLEAR (1) as a two-valued flag.
	 */
	public static final int DATA_UNCLEAR = 0;
	public static final int YY_PAGESIZE = 12;

	/**
	 * Lazily created singleton. It is null until the first getAppConfig call.
	 */
	private static AppConfig appConfig;
	/**
	 * In-memory copy of the credentials. It stays null until setAccessInfo is called or
	 * getAccessInfo finds both token and secret stored.
	 */
	private AccessInfo accessInfo = null;

	/**
	 * The first call creates the instance and stores its Context. Later calls return that same
	 * instance and ignore the Context they pass, so the first Context is the one used for all file
	 * access.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}

	/**
	 * Assigned only in getAppConfig. Every file read and write depends on it to locate the private
	 * directory.
	 */
	private Context mContext;

	public void setAccessToken(String val) {
		set(CONF_ACCESSTOKEN, val);
	}

	public String getAccessToken() {
		return get(CONF_ACCESSTOKEN);
	}

	public void setAccessSecret(String val) {
		set(CONF_ACCESSSECRET, val);
	}

	public String getAccessSecret() {
		return get(CONF_ACCESSSECRET);
	}

	/**
	 * Stored as a decimal string because the properties file holds only strings. For example, 7200
	 * is written as "7200" and parsed back by getExpiresIn.
	 */
	public void setExpiresIn(long val) {
		set(CONF_EXPIRESIN, String.valueOf(val));
	}

	public long getExpiresIn() {
		return StringUtils.toLong(get(CONF_EXPIRESIN));
	}

	/**
	 * Updates the cached AccessInfo first and then persists each field. Each of the three setter
	 * calls reads and rewrites the whole file, so the file is written three times.
	 */
	public void setAccessInfo(String accessToken, String accessSecret,
			long expiresIn) {
		if (accessInfo == null) {
			accessInfo = new AccessInfo();
		}
		accessInfo.setAccessToken(accessToken);
		accessInfo.setAccessSecret(accessSecret);
		accessInfo.setExpiresIn(expiresIn);
		setAccessToken(accessToken);
		setAccessSecret(accessSecret);
		setExpiresIn(expiresIn);
	}

	/**
	 * Returns the cache if present. Otherwise it builds the cache from the file, but only when
	 * neither token nor secret is empty according to StringUtils.isEmpty. If either is empty it
	 * returns null and retries on the next call. Once the cache is built, later direct writes to
	 * the file through set are not reflected here.
	 */
	public AccessInfo getAccessInfo() {
		if (accessInfo == null) {
			if (!StringUtils.isEmpty(getAccessToken())
					&& !StringUtils.isEmpty(getAccessSecret())) {
				accessInfo = new AccessInfo();
				accessInfo.setAccessToken(getAccessToken());
				accessInfo.setAccessSecret(getAccessSecret());
				accessInfo.setExpiresIn(getExpiresIn());
			}
		}
		return accessInfo;
	}

	/**
	 * Returns null when the key is absent. This includes the case where the file could not be
	 * read, because get() then yields an empty Properties.
	 */
	public String get(String key) {
		Properties props = get();
		return (props != null) ? props.getProperty(key) : null;
	}

	/**
	 * Loads a fresh Properties on every call. Any failure, such as the file not existing yet on
	 * first run, is swallowed, and an empty or partly loaded Properties is returned, never null.
	 */
	public Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			// Builds the same path that setProps writes, the config file inside the config
			// directory, so reads and writes meet at one file.
			fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);
			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				// If the open failed, fis is still null here. Its own catch keeps that from
				// escaping the method.
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	/**
	 * Replaces the file's entire contents with p, so callers must pass the full merged set, as set
	 * and remove do after calling get(). Write errors are only printed, so callers cannot tell
	 * that a save failed.
	 */
	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);
			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Merges ps over the stored values: keys in ps overwrite stored ones, and stored keys missing
	 * from ps are kept.
	 */
	public void set(Properties ps) {
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}

	/**
	 * The value must not be null, because Properties.setProperty rejects null with a
	 * NullPointerException before anything is written.
	 */
	public void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}

	/**
	 * Accepts any number of keys. Keys that are not present are ignored, and the file is rewritten
	 * even when nothing was removed or no keys were given.
	 */
	public void remove(String... key) {
		Properties props = get();
		for (String k : key)
			props.remove(k);
		setProps(props);
	}

}
