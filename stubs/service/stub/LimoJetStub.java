// Stand-in for the LimoJet web service (PHP endpoints under /apps/android), which cannot be had
// here. It is not part of the app: the tests and the start run it on 127.0.0.1 and point the app at
// it through the system property limoapps.api. State lives in memory; its fixed data (cars, tariffs,
// served zones, the phone number) is limojet.json beside this file.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LimoJetStub implements HttpHandler {

	public static final String PROPERTY = "limoapps.api";
	private static final String ROOT = "/apps/android";
	private static LimoJetStub instance;

	private final JsonObject data;
	private final byte[] placeholder;
	private final String images;
	private final SecureRandom random = new SecureRandom();
	private final Gson gson = new Gson();
	private int nextId = 1;

	// Each record holds the keys of the app's data classes, as the service answers them.
	final Map<String, Map<String, String>> clients = new LinkedHashMap<>();
	final Map<String, Map<String, String>> adresses = new HashMap<>();
	final Map<String, Map<String, String>> cartes = new LinkedHashMap<>();
	final Map<String, Map<String, String>> courses = new LinkedHashMap<>();

	private LimoJetStub(String base) throws IOException {
		try (InputStream in = LimoJetStub.class.getResourceAsStream("limojet.json");
				InputStream png = LimoJetStub.class.getResourceAsStream("car.png")) {
			data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			placeholder = png.readAllBytes();
		}
		images = base + "/images/";
	}

	/**
	 * Starts the stand-in once and sets limoapps.api to its address; later calls return it.
	 */
	public static synchronized LimoJetStub start() throws IOException {
		if (instance == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
			instance = new LimoJetStub(base);
			server.createContext(ROOT, instance);
			server.start();
			System.setProperty(PROPERTY, base);
		}
		return instance;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring(ROOT.length() + 1);
		byte[] body;
		String type = "application/json; charset=UTF-8";
		if (call.startsWith("images/")) {
			body = placeholder;
			type = "image/png";
		} else {
			Map<String, String> form = form(exchange.getRequestBody().readAllBytes());
			Object answer = answer(call.replace(".php", ""), form);
			body = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(byte[] raw) {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private Object answer(String call, Map<String, String> f) {
		Map<String, String> client = clients.get(f.get("id_client"));
		switch (call) {
		case "client_inscription":
			return register(f);
		case "client_confirm_compte":
			if (client == null || !client.get("code").equals(f.get("code"))) return result("error");
			client.put("active", "1");
			return withResult(client, "OK");
		case "client_connect":
			return connect(f);
		case "client_lost_password":
			client = byEmail(f.get("email"));
			if (client == null) return result("error");
			client.put("code", code());
			Map<String, String> lost = result("OK");
			lost.put("code", client.get("code"));
			lost.put("idClient", client.get("id_client"));
			return lost;
		case "client_update_pass":
			client = byEmail(f.get("email"));
			if (client == null || empty(f.get("passwd"))) return result("error");
			client.put("passwd", f.get("passwd"));
			return withResult(client, "OK");
		case "client_update_pass_ancien":
			if (client == null || !client.get("passwd").equals(f.get("passancien")) || empty(f.get("passwd")))
				return result("error");
			client.put("passwd", f.get("passwd"));
			return withResult(client, "OK");
		case "client_get_profil":
			return client == null ? result("error") : withResult(client, "OK");
		case "client_update":
			if (client == null) return result("error");
			copy(f, client, "lastname", "firstname", "phone", "email");
			client.put("address", f.getOrDefault("adresse", ""));
			return withResult(client, "OK");
		case "client_get_adresse":
			return client == null ? null : adresses.get(client.get("id_client"));
		case "client_update_adresse":
			return updateAdresse(client, f);
		case "get_cars":
			return cars();
		case "get_cars_price":
			return carsPrice(f);
		case "add_carte":
			return addCarte(client, f);
		case "get_cartes":
			List<Map<String, String>> list = new ArrayList<>();
			for (Map<String, String> carte : cartes.values())
				if (carte.get("id_client").equals(f.get("id_client")))
					list.add(pick(carte, "id_carte", "numero", "type"));
			return list;
		case "supp_carte":
			return result(cartes.remove(f.get("id_carte")) != null ? "OK" : "error");
		case "add_course":
			return addCourse(client, f);
		case "get_courses":
			return courses(f.get("id_client"));
		case "add_feedback":
			Map<String, String> ride = courses.get(f.get("id_order"));
			int note = number(f.get("note_feedback"));
			if (ride == null || !ride.get("id_client").equals(f.get("id_client")) || note < 1 || note > 10)
				return result("error");
			ride.put("note_feedback", String.valueOf(note));
			ride.put("msg_feedback", f.getOrDefault("msg_feedback", ""));
			return result("OK");
		case "register_token_client":
			if (client == null) return result("error");
			copy(f, client, "client_token", "device_model");
			return result("OK");
		case "get_tel":
			Map<String, String> tel = result("OK");
			tel.put("tel", data.get("tel").getAsString());
			return tel;
		default:
			return result("error");
		}
	}

	private Object register(Map<String, String> f) {
		if (empty(f.get("email")) || empty(f.get("passwd"))) return result("error");
		if (byEmail(f.get("email")) != null) return result("exist");
		Map<String, String> client = new LinkedHashMap<>();
		client.put("id_client", String.valueOf(nextId++));
		copy(f, client, "lastname", "firstname", "phone", "email", "passwd", "client_token", "device_model");
		client.put("address", f.getOrDefault("adresse", ""));
		client.put("active", "0");
		client.put("code", code());
		client.put("created", LocalDate.now().toString());
		clients.put(client.get("id_client"), client);
		return pick(withResult(client, "non_active"), "result", "id_client", "code");
	}

	private Object connect(Map<String, String> f) {
		Map<String, String> client = byEmail(f.get("email"));
		if (client == null || !client.get("passwd").equals(f.get("passwd"))) return result("error");
		if (!empty(f.get("client_token"))) copy(f, client, "client_token", "device_model");
		if (!"1".equals(client.get("active")))
			return pick(withResult(client, "non_active"), "result", "id_client", "code");
		return withResult(client, "OK");
	}

	private Object updateAdresse(Map<String, String> client, Map<String, String> f) {
		if (client == null) return null;
		Map<String, String> adresse = adresses.get(client.get("id_client"));
		if ("-1".equals(f.get("id_adresse"))) {
			adresse = new LinkedHashMap<>();
			adresse.put("id_adresse", String.valueOf(nextId++));
			adresses.put(client.get("id_client"), adresse);
		} else if (adresse == null || !adresse.get("id_adresse").equals(f.get("id_adresse"))) {
			return null;
		}
		copy(f, adresse, "societe", "rue", "ville", "postcode", "pays", "tva");
		return adresse;
	}

	/**
	 * Type 0 is a transfer, priced by the zones of both zip codes; outside them it is on quote.
	 * Type 1 is an hourly hire, priced per hour. The discount rule applies to any priced trip.
	 */
	private Object carsPrice(Map<String, String> f) {
		boolean hourly = "1".equals(f.get("type"));
		if (!hourly && !"0".equals(f.get("type"))) return result("error");
		BigDecimal fare = null;
		String from = zone(f.get("zipcode_start")), to = zone(f.get("zipcode_end"));
		if (!hourly && from != null && to != null) {
			String pair = from.compareTo(to) <= 0 ? from + "-" + to : to + "-" + from;
			fare = data.getAsJsonObject("fares").get(pair).getAsBigDecimal();
		}
		boolean priced = hourly || fare != null;
		JsonObject rule = data.getAsJsonObject("discount");
		boolean discount = false;
		try {
			discount = priced && !LocalDate.parse(f.get("date"))
					.isBefore(LocalDate.now().plusDays(rule.get("days_ahead").getAsLong()));
		} catch (RuntimeException noDate) {
			// no date, no discount
		}
		JsonObject messages = !priced ? data.getAsJsonObject("quote") : discount ? rule : null;
		JsonObject answer = new JsonObject();
		answer.addProperty("result", priced ? "OK" : "devis");
		answer.addProperty("discount", discount ? "OK" : "NO");
		answer.addProperty("message_fr", messages == null ? "" : messages.get("message_fr").getAsString());
		answer.addProperty("message_en", messages == null ? "" : messages.get("message_en").getAsString());
		BigDecimal off = discount ? BigDecimal.valueOf(100 - rule.get("percent").getAsInt()).movePointLeft(2) : BigDecimal.ONE;
		List<Map<String, String>> cars = cars();
		JsonArray carList = data.getAsJsonArray("cars");
		for (int i = 0; i < cars.size(); i++) {
			JsonObject car = carList.get(i).getAsJsonObject();
			BigDecimal prix = hourly ? car.get("hourly").getAsBigDecimal()
					: fare == null ? BigDecimal.ZERO : fare.multiply(car.get("factor").getAsBigDecimal());
			cars.get(i).put("prix", prix.signum() == 0 ? "0" : prix.multiply(off).setScale(2, RoundingMode.HALF_UP).toPlainString());
		}
		answer.add("cars", gson.toJsonTree(cars));
		return answer;
	}

	/**
	 * The cars of the data file with the addresses of their images.
	 */
	private List<Map<String, String>> cars() {
		List<Map<String, String>> list = new ArrayList<>();
		for (JsonElement element : data.getAsJsonArray("cars")) {
			JsonObject car = element.getAsJsonObject();
			Map<String, String> item = new LinkedHashMap<>();
			for (String key : new String[] { "id_cars", "title", "classe", "categorie", "nbr_per", "nbr_pag" })
				item.put(key, car.get(key).getAsString());
			for (String density : new String[] { "mdpi", "hdpi", "xhdpi", "xxhdpi" })
				item.put(density, images + item.get("id_cars") + "_" + density + ".png");
			list.add(item);
		}
		return list;
	}

	private Map<String, String> car(String id) {
		for (Map<String, String> car : cars())
			if (car.get("id_cars").equals(id)) return car;
		return null;
	}

	private String zone(String zip) {
		if (zip == null) return null;
		for (Map.Entry<String, JsonElement> zone : data.getAsJsonObject("zones").entrySet())
			for (JsonElement prefix : zone.getValue().getAsJsonArray())
				if (zip.trim().startsWith(prefix.getAsString())) return zone.getKey();
		return null;
	}

	/**
	 * A card is kept when its number passes the Luhn check and suits its type, its expiry month
	 * (yyyy-MM-01) is not past and its CVV has the type's length.
	 */
	private Object addCarte(Map<String, String> client, Map<String, String> f) {
		if (client == null) return result("error");
		String numero = f.getOrDefault("numero", ""), type = f.getOrDefault("type", ""), cvv = f.getOrDefault("cvv", "");
		boolean valid = numero.matches("[0-9]{13,19}") && luhn(numero) && cvv.matches("[0-9]+");
		switch (type) {
		case "visa":
			valid &= numero.startsWith("4") && numero.length() != 14 && numero.length() != 15 && cvv.length() == 3;
			break;
		case "master_card":
			valid &= numero.length() == 16 && (numero.matches("5[1-5].*") || between(numero.substring(0, 4), 2221, 2720))
					&& cvv.length() == 3;
			break;
		case "amex":
			valid &= numero.length() == 15 && numero.matches("3[47].*") && cvv.length() == 4;
			break;
		default:
			valid = false;
		}
		try {
			valid &= !YearMonth.from(LocalDate.parse(f.get("date"))).isBefore(YearMonth.now());
		} catch (RuntimeException badDate) {
			valid = false;
		}
		if (!valid) return result("false-card");
		Map<String, String> carte = new LinkedHashMap<>();
		carte.put("id_carte", String.valueOf(nextId++));
		carte.put("id_client", client.get("id_client"));
		carte.put("numero", "*".repeat(numero.length() - 4) + numero.substring(numero.length() - 4));
		carte.put("type", type);
		cartes.put(carte.get("id_carte"), carte);
		Map<String, String> answer = result("OK");
		answer.put("id", carte.get("id_carte"));
		return answer;
	}

	private static boolean luhn(String numero) {
		int sum = 0;
		for (int i = 0; i < numero.length(); i++) {
			int digit = numero.charAt(numero.length() - 1 - i) - '0';
			if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/**
	 * Stores a booking of a known client and car. Its time is kept as a SQL TIME column gives it
	 * (HH:mm:ss), and a missing or zero price as 0, the mark of a quote.
	 */
	private Object addCourse(Map<String, String> client, Map<String, String> f) {
		Map<String, String> car = car(f.get("id_car"));
		if (client == null || car == null) return result("error");
		Map<String, String> course = new LinkedHashMap<>();
		try {
			LocalDate.parse(f.get("date"));
			course.put("heure", LocalTime.parse(f.get("heure"), DateTimeFormatter.ofPattern("H:mm[:ss]"))
					.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
			course.put("prix", price(f.get("prix")));
			course.put("prix_total", price(f.get("prix_total")));
		} catch (RuntimeException badValue) {
			return result("error");
		}
		course.put("id_course", String.valueOf(nextId++));
		copy(f, course, "id_client", "id_car", "id_carte", "type", "depart", "arriver", "date", "num_vol", "pancarte",
				"info", "titre", "classe", "nbr_per", "nbr_pag", "payment_method", "payment_id");
		for (String density : new String[] { "mdpi", "hdpi", "xhdpi", "xxhdpi" })
			course.put(density, car.get(density));
		courses.put(course.get("id_course"), course);
		return result("OK");
	}

	private static String price(String value) {
		BigDecimal price = empty(value) ? BigDecimal.ZERO : new BigDecimal(value.trim());
		return price.signum() == 0 ? "0" : price.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private Map<String, String> byEmail(String email) {
		for (Map<String, String> client : clients.values())
			if (client.get("email").equalsIgnoreCase(email)) return client;
		return null;
	}

	private String code() {
		return String.valueOf(1000 + random.nextInt(9000));
	}

	private static Map<String, String> result(String result) {
		Map<String, String> answer = new LinkedHashMap<>();
		answer.put("result", result);
		return answer;
	}

	/**
	 * The client as the service answers it: all but the password and the device token.
	 */
	private static Map<String, String> withResult(Map<String, String> record, String result) {
		Map<String, String> answer = result(result);
		answer.putAll(record);
		answer.remove("passwd");
		answer.remove("client_token");
		return answer;
	}

	private static Map<String, String> pick(Map<String, String> record, String... keys) {
		Map<String, String> answer = new LinkedHashMap<>();
		for (String key : keys) answer.put(key, record.get(key));
		return answer;
	}

	private static void copy(Map<String, String> from, Map<String, String> to, String... keys) {
		for (String key : keys) to.put(key, from.getOrDefault(key, ""));
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException notANumber) {
			return 0;
		}
	}

	private static boolean between(String value, int low, int high) {
		int number = number(value);
		return number >= low && number <= high;
	}

	/**
	 * For the tests: an active client with this email and password; its id.
	 */
	public synchronized String activeClient(String email, String password) {
		Map<String, String> f = new HashMap<>();
		f.put("lastname", "Martin");
		f.put("firstname", "Claire");
		f.put("adresse", "1 rue de Rivoli, Paris");
		f.put("phone", "+33600000000");
		f.put("email", email);
		f.put("passwd", password);
		String id = ((Map<?, ?>) register(f)).get("id_client").toString();
		clients.get(id).put("active", "1");
		return id;
	}

	/**
	 * What the stand-in keeps of a client, and a client's rides.
	 */
	public synchronized Map<String, String> client(String id) {
		return clients.get(id);
	}

	public synchronized List<Map<String, String>> courses(String idClient) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> course : courses.values())
			if (course.get("id_client").equals(idClient)) list.add(course);
		return list;
	}
}
