package net.draroren.android.base.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's gateway server, the one that ReportManager/ReportTask report the
 * device, the login, orders and roles to. It listens on this machine only (the loopback address),
 * at /gw/, and reads the packets of the PacketCodec stand-in. It keeps its users, orders and roles
 * in memory:
 * - 1280 device: counts the device, answers its number;
 * - 1281 login: takes the channel session ("sid" in the report's info), gives the user an id
 *   (the same id for the same session) and a token, and answers userid, session and token;
 * - 1282 pay: for a user whose session it knows, makes an unpaid order and answers its order code
 *   and the notify address;
 * - 1283 role: for a user whose session it knows, keeps the role.
 * Start it with start(port) in the app's process (port 0 takes a free one), or run main [port]. The
 * client finds it through the application meta-data "ymfx_gateway" (e.g.
 * http://127.0.0.1:18090/gw/).
 */
public class GatewayServer {

	private static final int REPORT_DEVICE = 1280;
	private static final int REPORT_LOGIN = 1281;
	private static final int REPORT_PAY = 1282;
	private static final int REPORT_ROLE = 1283;

	private static HttpServer server;

	private static final Map<String, JSONObject> usersBySession = new HashMap<String, JSONObject>();
	private static final Map<Integer, JSONObject> usersById = new HashMap<Integer, JSONObject>();
	private static final List<JSONObject> orders = new ArrayList<JSONObject>();
	private static final Map<Integer, JSONObject> roles = new HashMap<Integer, JSONObject>();
	private static int devices = 0;
	private static int nextUserId = 100001;
	private static final SecureRandom random = new SecureRandom();

	/**
	 * Starts the gateway on the loopback address, unless it runs already; returns its port.
	 */
	public static synchronized int start(int port) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/gw/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			});
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
		System.out.println("gateway stand-in at http://127.0.0.1:" + port + "/gw/");
	}

	private static void serve(HttpExchange exchange) throws IOException {
		JSONObject answer = new JSONObject();
		int status = 200;
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				status = 405;
			} else {
				InputStream in = exchange.getRequestBody();
				if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
					in = new GZIPInputStream(in);
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					bytes.write(buf, 0, n);
				}
				JSONObject packet = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
				int type = packet.optInt("type");
				answer.put("type", type);
				String appId = exchange.getRequestHeaders().getFirst("APPID");
				if (appId == null || !appId.equals(packet.optString("appid"))) {
					answer.put("code", 10);
					answer.put("msg", "APPID header does not match the packet");
				} else {
					int port = exchange.getLocalAddress().getPort();
					answer(type, packet, new JSONObject(packet.optString("body", "{}")), port, answer);
				}
			}
		} catch (Throwable t) {
			status = 400;
			answer = new JSONObject();
		}
		byte[] out = status == 200 ? answer.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		}
		exchange.close();
	}

	private static String newToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The user that the packet's user id and session name, or null when the gateway gave no such
	 * session.
	 */
	private static JSONObject knownUser(JSONObject packet) {
		JSONObject user = usersById.get(packet.optInt("uid"));
		if (user != null && user.optString("session").equals(packet.optString("session"))) {
			return user;
		}
		return null;
	}

	private static synchronized void answer(int type, JSONObject packet, JSONObject body, int port, JSONObject answer)
			throws Exception {
		JSONObject data = new JSONObject();
		int code = 0;
		String msg = "ok";
		if (type == REPORT_DEVICE) {
			devices++;
			data.put("device", devices);
		} else if (type == REPORT_LOGIN) {
			String sid = new JSONObject(body.optString("info", "{}")).optString("sid");
			if (sid.length() == 0) {
				code = 401;
				msg = "no channel session";
			} else {
				JSONObject user = usersBySession.get(sid);
				if (user == null) {
					user = new JSONObject();
					user.put("userid", nextUserId++);
					user.put("session", sid);
					user.put("token", newToken());
					usersBySession.put(sid, user);
					usersById.put(user.getInt("userid"), user);
				}
				data = new JSONObject(user.toString());
			}
		} else if (type == REPORT_PAY || type == REPORT_ROLE) {
			JSONObject user = knownUser(packet);
			if (user == null) {
				code = 403;
				msg = "session not known, login first";
			} else if (type == REPORT_PAY) {
				JSONObject order = new JSONObject(body.toString());
				order.put("ordercode", String.format("GW%d%05d", System.currentTimeMillis(), orders.size() + 1));
				order.put("userid", user.getInt("userid"));
				order.put("paid", false);
				orders.add(order);
				data.put("ordercode", order.getString("ordercode"));
				data.put("notifyurl", "http://127.0.0.1:" + port + "/gw/notify");
			} else {
				roles.put(user.getInt("userid"), body);
			}
		} else {
			code = 400;
			msg = "unknown request type " + type;
		}
		answer.put("code", code);
		answer.put("msg", msg);
		answer.put("data", data);
	}
}
