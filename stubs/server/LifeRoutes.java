// Stand-in for the living services: the backend's bill, insurance and violation queries (client_easy_life!*.do) and nearby places (client_around*), the parking service (pgds/queryParks.action) and the housing-fund site with its captcha (flyingCityAdapter/cqGjjNoheadAction), from data/life*.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import server.StubServer.Req;
import server.StubServer.Res;

/**
 * A query answers the record held for the number asked, or an empty object ({} or an empty
 * CarInfo) when there is none, as the screens read it. The housing-fund site hands out a captcha
 * image with a session cookie and answers its query page only when the code sent is the one handed
 * out under that cookie.
 */
public class LifeRoutes {
	private static final String GJJ = "/flyingCityAdapter/cqGjjNoheadAction/";
	/** The captcha handed out, by session id. */
	private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<String, String>();
	private static volatile String lastCaptcha;
	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(StubServer s) {
		JsonObject life = StubServer.seed("life").getAsJsonObject();
		JsonObject around = StubServer.seed("life_around").getAsJsonObject();
		s.add("/client_easy_life!sdq.do", r -> {
			JsonObject bill = find(life, "bills", r, "payItem", "payCom", "userId");
			if (bill.size() > 0) {
				bill.addProperty("number", r.param("userId"));
			}
			return bill;
		});
		s.add("/client_easy_life!baoxian.do", r -> {
			JsonObject person = find(life, "insurance", r, "sfzh", "pwd");
			person.remove("pwd");
			return person;
		});
		s.add("/client_easy_life!weizhang.do", r -> weizhang(life, r));
		s.add("/pgds/queryParks.action", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("flag", "0");
			o.add("data", life.get("parks"));
			return o;
		});
		s.add(GJJ + "getImageCode.action", r -> captcha());
		s.add(GJJ + "infoQuery.action", r -> fund(life, r));
		s.add("/client_around_category!list.do", r -> StubServer.ok(around.get("categories")));
		s.add("/client_around!list.do", r -> places(around, r));
		s.add("/client_around!load.do", r -> {
			JsonObject p = StubServer.byId(around.getAsJsonArray("places"), r.param("id"));
			return p == null ? StubServer.fail("没有该地点") : StubServer.ok(List.of(p));
		});
	}

	/** The captcha last handed out (what a user reads off the image). */
	public static String lastCaptcha() {
		return lastCaptcha;
	}

	/** A copy of the record of the list whose keys match the parameters of those names, or {} when none does. */
	private static JsonObject find(JsonObject seed, String list, Req r, String... keys) {
		outer: for (JsonElement e : seed.getAsJsonArray(list)) {
			for (String k : keys) {
				if (!e.getAsJsonObject().get(k).getAsString().equals(r.param(k))) {
					continue outer;
				}
			}
			return e.getAsJsonObject().deepCopy();
		}
		return new JsonObject();
	}

	/** cphm (the app sends it in lower case), cllx, sbdm: the car and its violations. */
	private static Object weizhang(JsonObject seed, Req r) {
		for (JsonElement e : seed.getAsJsonArray("cars")) {
			JsonObject car = e.getAsJsonObject();
			if (car.get("cphm").getAsString().equalsIgnoreCase(r.param("cphm")) && car.get("cllx").getAsString().equals(r.param("cllx"))
					&& car.get("sbdm").getAsString().equals(r.param("sbdm"))) {
				return car;
			}
		}
		JsonObject none = new JsonObject();
		none.add("CarInfo", new JsonObject());
		none.add("List", new com.google.gson.JsonArray());
		return none;
	}

	/** A PNG of four digits in segments, with a new session cookie that the code is kept under. */
	private static Res captcha() throws Exception {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		String session = UUID.randomUUID().toString().replace("-", "");
		CAPTCHAS.put(session, code);
		lastCaptcha = code;
		int[] digits = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		int[][] segs = { { 0, 0, 10, 2 }, { 8, 0, 2, 10 }, { 8, 10, 2, 10 }, { 0, 18, 10, 2 }, { 0, 10, 2, 10 }, { 0, 0, 2, 10 }, { 0, 9, 10, 2 } };
		BufferedImage img = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 64, 24);
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; i < 4; i++) {
			for (int b = 0; b < 7; b++) {
				if ((digits[code.charAt(i) - '0'] >> b & 1) != 0) {
					g.fillRect(4 + i * 15 + segs[b][0], 2 + segs[b][1], segs[b][2], segs[b][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Res(200, "image/png", out.toByteArray()).header("Set-Cookie", "JSESSIONID=" + session + "; Path=/flyingCityAdapter");
	}

	/** txt_loginname, txt_pwd, txt_code and the session cookie: the account's page, its values after "label：" in a span. */
	private static Object fund(JsonObject seed, Req r) {
		String cookie = String.valueOf(r.header("Cookie"));
		String session = cookie.replaceAll("(?s).*JSESSIONID=([^;\\s]*).*", "$1");
		String message = "验证码错误";
		if (cookie.contains("JSESSIONID=") && r.param("txt_code").equals(CAPTCHAS.get(session))) {
			message = "用户名或密码错误";
			for (JsonElement e : seed.getAsJsonArray("fund")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("loginname").getAsString().equals(r.param("txt_loginname")) && a.get("pwd").getAsString().equals(r.param("txt_pwd"))) {
					StringBuilder page = new StringBuilder("<html><head><title>公积金查询</title></head><body><table>\n");
					for (Map.Entry<String, JsonElement> f : a.getAsJsonObject("fields").entrySet()) {
						page.append("<tr><td>").append(f.getKey()).append("：<span>").append(f.getValue().getAsString()).append("</span></td></tr>\n");
					}
					return page.append("</table></body></html>").toString();
				}
			}
		}
		return "<html><head><title>公积金查询</title></head><body><script>alert('" + message + "');</script></body></html>";
	}

	/** id (a category), point1, point2 (longitude, latitude): its places, nearest first, one page. */
	private static Object places(JsonObject seed, Req r) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray("places")) {
			if (e.getAsJsonObject().get("category").getAsString().equals(r.param("id"))) {
				found.add(e.getAsJsonObject());
			}
		}
		try {
			double lng = Double.parseDouble(r.param("point1")), lat = Double.parseDouble(r.param("point2"));
			found.sort(Comparator.comparingDouble(p -> Math.hypot(p.get("lng").getAsDouble() - lng, p.get("lat").getAsDouble() - lat)));
		} catch (NumberFormatException noPosition) {
			// in the order held
		}
		return StubServer.page(found, r);
	}
}
