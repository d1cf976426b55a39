/*
 * Stand-in for the maker's server, which can't be had: a small HTTP server (com.sun.net.httpserver)
 * that keeps its state in a folder and does the server's work for the client's remote commands.
 * Start: java -cp <build classes>:<libraries> ru.selvotro.standin.StandInServer <folder> [port]
 * (port 8765 by default, the client's server.url). Requests and answers are POST bodies in the
 * client's format (DataTransformer: XMLEncoder + gzip); GET /update/<version> serves a package.
 * The folder holds:
 *   state.xml.gz      the books (hash, computers, action log, finalize, plans, budgets, SMS inbox);
 *   rates.txt         currency rates, one "id;yyyy-MM-dd;rate" a line;
 *   versions/         <version>.zip update packages, and <version>.html change notes.
 * Billing answers unpaid; only setPaid, called in-process (a test), marks a book paid.
 * Adverts: always an empty answer.
 */
package ru.selvotro.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import ru.selvotro.common.DataTransformer;
import ru.selvotro.common.actions.ActionSerializeHolder;
import ru.selvotro.common.actions.ActionSerializeItem;
import ru.selvotro.common.advert.GBAdvertSystemResponse;
import ru.selvotro.common.curate.CurrencyRequestDataItem;
import ru.selvotro.common.version.VersionResponse;

public class StandInServer implements HttpHandler {

	private final File folder;
	private final HttpServer http;
	/** uid книги -> книга (HashMap полей) */
	private HashMap<String, HashMap<String, Object>> books;
	/** оплаченные книги: только в памяти, только через setPaid */
	private final HashSet<String> paid = new HashSet<String>();

	public StandInServer(File folder, int port) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		File state = new File(folder, "state.xml.gz");
		if (state.isFile()) {
			InputStream in = new FileInputStream(state);
			books = (HashMap<String, HashMap<String, Object>>) DataTransformer.getSerializedObject(in);
			in.close();
		} else
			books = new HashMap<String, HashMap<String, Object>>();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
		StandInServer s = new StandInServer(new File(args.length > 0 ? args[0] : "server-data"), port);
		s.start();
		System.out.println("stand-in server on http://127.0.0.1:" + s.getPort() + "/");
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** отметить книгу оплаченной (только вызов теста) */
	public synchronized void setPaid(String uid, boolean isPaid) {
		if (isPaid)
			paid.add(uid);
		else
			paid.remove(uid);
	}

	/** положить SMS во входящие книги */
	public synchronized void addSms(String uid, String tel, String text) throws IOException {
		HashMap<String, Object> sms = new HashMap<String, Object>();
		sms.put("date", Long.valueOf(System.currentTimeMillis()));
		sms.put("tel", tel);
		sms.put("text", text);
		((Vector<Object>) book(uid).get("sms")).add(sms);
		save();
	}

	public void handle(HttpExchange ex) throws IOException {
		String cmd = ex.getRequestURI().getPath().substring(1);
		byte[] out;
		int code = 200;
		try {
			if (cmd.startsWith("update/")) {
				File pkg = new File(new File(folder, "versions"), new File(cmd.substring(7)).getName() + ".zip");
				if (pkg.isFile())
					out = Files.readAllBytes(pkg.toPath());
				else {
					code = 404;
					out = new byte[0];
				}
			} else {
				Object req = DataTransformer.getSerializedObject(ex.getRequestBody());
				out = DataTransformer.getSerializedData(answer(cmd, req));
			}
		} catch (Exception e) {
			code = 500;
			out = String.valueOf(e).getBytes("UTF-8");
		}
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private synchronized Object answer(String cmd, Object request) throws Exception {
		if (cmd.equals("time"))
			return Long.valueOf(System.currentTimeMillis());
		if (cmd.equals("advert")) {
			GBAdvertSystemResponse r = new GBAdvertSystemResponse();
			r.setAdvertList(new Vector());
			return r;
		}
		if (cmd.equals("rates"))
			return rates((Vector<CurrencyRequestDataItem>) request);
		if (cmd.equals("version"))
			return version((String) ((HashMap<String, Object>) request).get("name"));

		HashMap<String, Object> req = (HashMap<String, Object>) request;
		HashMap<String, Object> res = new HashMap<String, Object>();
		String uid = (String) req.get("uid");
		String cmp = (String) req.get("cmp");
		HashMap<String, Object> book = books.get(uid);

		if (cmd.equals("register") || cmd.equals("attach")) {
			String md5 = (String) req.get("md5");
			if ((book == null || book.get("md5") == null) && cmd.equals("attach"))
				return error("unknown.book");
			if (book == null || book.get("md5") == null) {
				book = book(uid);
				book.put("md5", md5);
				book.put("currs", req.get("currs"));
			} else if (!String.valueOf(book.get("md5")).equalsIgnoreCase(md5))
				return error("wrong.password");
			HashMap<String, Integer> cmps = (HashMap<String, Integer>) book.get("cmps");
			if (!cmps.containsKey(cmp))
				cmps.put(cmp, Integer.valueOf(0));
			res.put("currs", book.get("currs"));
		} else if (book == null || !((HashMap<String, Integer>) book.get("cmps")).containsKey(cmp)) {
			return error("not.attached");
		} else if (cmd.equals("detach")) {
			((HashMap<String, Integer>) book.get("cmps")).remove(cmp);
			((HashMap<String, Integer>) book.get("smsCursor")).remove(cmp);
		} else if (cmd.equals("sync") || cmd.equals("finalize")) {
			res.put("actions", sync(book, cmp, (ActionSerializeHolder) req.get("actions")));
			if (cmd.equals("finalize")) {
				Long now = Long.valueOf(System.currentTimeMillis());
				book.put("finalTime", now);
				book.put("blob", req.get("blob"));
				if (req.get("currs") != null)
					book.put("currs", req.get("currs"));
				res.put("time", now);
			}
		} else if (cmd.equals("plans") || cmd.equals("budgets")) {
			res.put("items", setSync((HashMap<String, Object>) book.get(cmd), cmp, (Vector<HashMap<String, Object>>) req.get("items")));
		} else if (cmd.equals("sms")) {
			HashMap<String, Integer> cur = (HashMap<String, Integer>) book.get("smsCursor");
			Vector<Object> inbox = (Vector<Object>) book.get("sms");
			Integer from = cur.get(cmp);
			res.put("sms", new Vector<Object>(inbox.subList(from == null ? 0 : from.intValue(), inbox.size())));
			cur.put(cmp, Integer.valueOf(inbox.size()));
		} else if (cmd.equals("paycheck")) {
			res.put("paid", Boolean.valueOf(paid.contains(uid)));
		} else
			return error("unknown.command");
		save();
		return res;
	}

	private static HashMap<String, Object> error(String key) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("error", key);
		return res;
	}

	/** книга по uid; новая создаётся пустой */
	private HashMap<String, Object> book(String uid) {
		HashMap<String, Object> book = books.get(uid);
		if (book == null) {
			book = new HashMap<String, Object>();
			book.put("cmps", new HashMap<String, Integer>());
			book.put("log", new Vector<Object>());
			book.put("origins", new Vector<Object>());
			for (String kind : new String[] { "plans", "budgets" }) {
				HashMap<String, Object> set = new HashMap<String, Object>();
				set.put("items", new HashMap<String, Object>());
				set.put("known", new HashMap<String, Vector<String>>());
				book.put(kind, set);
			}
			book.put("sms", new Vector<Object>());
			book.put("smsCursor", new HashMap<String, Integer>());
			books.put(uid, book);
		}
		return book;
	}

	/**
	 * Принимает действия компьютера, которых ещё нет в журнале книги (одинаковые действия
	 * считаются по числу), и отдаёт те, которых компьютеру недостаёт: чужие, после его курсора.
	 */
	private Vector<Object> sync(HashMap<String, Object> book, String cmp, ActionSerializeHolder in) {
		Vector<Object> log = (Vector<Object>) book.get("log");
		Vector<Object> origins = (Vector<Object>) book.get("origins");
		HashMap<String, Integer> cmps = (HashMap<String, Integer>) book.get("cmps");
		if (in != null) {
			HashMap<String, Integer> have = new HashMap<String, Integer>();
			for (Object o : log)
				count(have, key((ActionSerializeItem) o), 1);
			for (Object o : in.getHolder()) {
				String k = key((ActionSerializeItem) o);
				if (count(have, k, -1) < 0) {
					log.add(o);
					origins.add(cmp);
				}
			}
		}
		Vector<Object> out = new Vector<Object>();
		for (int i = cmps.get(cmp).intValue(); i < log.size(); i++)
			if (!cmp.equals(origins.get(i)))
				out.add(log.get(i));
		cmps.put(cmp, Integer.valueOf(log.size()));
		return out;
	}

	private static String key(ActionSerializeItem a) {
		return a.getGbName() + "|" + a.getActTime() + "|" + a.getActType() + "|" + a.getDataUU();
	}

	private static int count(HashMap<String, Integer> m, String k, int d) {
		Integer v = m.get(k);
		int n = (v == null ? 0 : v.intValue()) + d;
		m.put(k, Integer.valueOf(n));
		return n;
	}

	/**
	 * Планы и бюджеты: набор элементов книги с ключами "key". Ключ, который компьютер знал и
	 * больше не прислал, им удалён; новый для него ключ добавляется, если его не удалил другой.
	 * Возвращается весь набор книги.
	 */
	private static Vector<Object> setSync(HashMap<String, Object> kept, String cmp, Vector<HashMap<String, Object>> items) {
		HashMap<String, Object> live = (HashMap<String, Object>) kept.get("items");
		HashMap<String, Vector<String>> known = (HashMap<String, Vector<String>>) kept.get("known");
		Vector<String> was = known.containsKey(cmp) ? known.get(cmp) : new Vector<String>();
		HashSet<String> now = new HashSet<String>();
		for (HashMap<String, Object> it : items)
			now.add((String) it.get("key"));
		for (String k : was)
			if (!now.contains(k))
				live.remove(k);
		for (HashMap<String, Object> it : items)
			if (!was.contains(it.get("key")) && !live.containsKey(it.get("key")))
				live.put((String) it.get("key"), it);
		known.put(cmp, new Vector<String>(live.keySet()));
		return new Vector<Object>(live.values());
	}

	/** курсы из rates.txt, новее даты, которую клиент уже имеет */
	private Vector<Object> rates(Vector<CurrencyRequestDataItem> req) throws Exception {
		Vector<Object> out = new Vector<Object>();
		File f = new File(folder, "rates.txt");
		if (!f.isFile())
			return out;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			String[] p = line.trim().split(";");
			if (p.length < 3)
				continue;
			int id = Integer.parseInt(p[0].trim());
			long date = df.parse(p[1].trim()).getTime();
			for (CurrencyRequestDataItem it : req)
				if (it.getCurrencyID() == id && it.isIncluded() && date > it.getLastRateDate()) {
					HashMap<String, Object> rate = new HashMap<String, Object>();
					rate.put("id", Integer.valueOf(id));
					rate.put("date", Long.valueOf(date));
					rate.put("rate", Double.valueOf(p[2].trim()));
					out.add(rate);
				}
		}
		r.close();
		return out;
	}

	/** самая новая версия из versions/; при её отсутствии или не новее клиентской - NOCHANGES */
	private VersionResponse version(String own) throws IOException {
		VersionResponse res = new VersionResponse();
		res.setName(own);
		res.setConvertedNewData("NOCHANGES".getBytes("UTF-8"));
		File[] files = new File(folder, "versions").listFiles();
		if (files == null)
			return res;
		String newest = own;
		boolean found = false;
		for (File f : files)
			if (f.getName().endsWith(".zip")) {
				String v = f.getName().substring(0, f.getName().length() - 4);
				if (compare(v, newest) > 0) {
					newest = v;
					found = true;
				}
			}
		if (found) {
			res.setName(newest);
			File notes = new File(new File(folder, "versions"), newest + ".html");
			if (notes.isFile())
				res.setConvertedNewData(Files.readAllBytes(notes.toPath()));
			else
				res.setConvertedNewData(newest.getBytes("UTF-8"));
		}
		return res;
	}

	/** сравнение версий по числам: 2.10 > 2.9 */
	static int compare(String a, String b) {
		String[] x = (a == null ? "" : a).split("\\D+");
		String[] y = (b == null ? "" : b).split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long u = i < x.length && x[i].length() > 0 ? Long.parseLong(x[i]) : 0;
			long v = i < y.length && y[i].length() > 0 ? Long.parseLong(y[i]) : 0;
			if (u != v)
				return u < v ? -1 : 1;
		}
		return 0;
	}

	private void save() throws IOException {
		File tmp = new File(folder, "state.xml.gz.tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		out.write(DataTransformer.getSerializedData(books));
		out.close();
		Files.move(tmp.toPath(), new File(folder, "state.xml.gz").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}
}
