/*
 * Stand-in for the app's PHP web service (/webservice/catpaper/ on every host the app
 * names), which can't be had here. One server, http on 127.0.0.1:80 and https on :443;
 * a hosts file (-Djdk.net.hosts.file) points the app's host names at this machine.
 * Papers, questions and the first chat messages come from data.json beside this file;
 * users, results and messages are kept in memory as they are made. The mail that would
 * carry a temporary password is appended to the file named by stub.mail.
 *
 * Settings (system properties): stub.data, stub.mail, stub.keystore, stub.password.
 * Alone: java -Dstub.data=... -cp <test class path> webservice.WebService
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService implements HttpHandler {

    static final String IMAGES = "http://www.chatserver.example/webservice/catpaper/images/";

    static class User {
        String password;
        boolean verified;
    }

    static class Result {
        double score, fromtotal, percentage;
    }

    private final Path folder;
    private final JSONArray papers;
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, User> users = new HashMap<>();
    // user -> paper -> result
    private final Map<String, Map<String, Result>> results = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    WebService(Path data) throws IOException, JSONException {
        folder = data.getParent();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
        papers = json.getJSONArray("papers");
        JSONArray seed = json.getJSONArray("messages");
        for (int i = 0; i < seed.length(); i++)
            messages.add(seed.getJSONObject(i));
    }

    /** Starts the server once for this JVM; later calls do nothing. */
    public static synchronized void startOnce() throws Exception {
        if (System.getProperty("stub.started") != null)
            return;
        WebService service = new WebService(Paths.get(System.getProperty("stub.data", "stubs/server/data.json")));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", service);
        http.start();
        char[] password = System.getProperty("stub.password", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stubkeys.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", service);
        https.start();
        System.setProperty("stub.started", "yes");
        System.out.println("web service stand-in: http://127.0.0.1:80 and https://127.0.0.1:443");
    }

    public static void main(String[] args) throws Exception {
        startOnce();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "application/json";
        int status = 200;
        try {
            if (path.contains("/images/")) {
                Path image = folder.resolve("images").resolve(name);
                body = Files.readAllBytes(image);
                type = name.endsWith(".jpg") ? "image/jpeg" : "image/png";
            } else {
                Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
                p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                JSONObject answer;
                synchronized (this) {
                    answer = answer(name.replace(".php", ""), p);
                }
                if (answer == null) {
                    status = 404;
                    answer = new JSONObject().put("success", 0).put("message", "No such page");
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException | JSONException | RuntimeException e) {
            status = e instanceof IOException ? 404 : 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("web service: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> params(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty())
            return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    JSONObject answer(String page, Map<String, String> p) throws JSONException, IOException {
        String username = p.getOrDefault("username", "").toLowerCase();
        User user = users.get(username);
        switch (page) {
        case "registeruser": {
            String newname = p.getOrDefault("Username", "").toLowerCase();
            if (newname.isEmpty() || !newname.contains("@"))
                return reply(0, "Please enter your Email-id as username!");
            if (users.containsKey(newname))
                return reply(0, "Username already exists!");
            users.put(newname, new User());
            mailPassword(newname);
            return reply(1, "Registered! Your password has been mailed to " + newname);
        }
        case "login": {
            boolean ok = user != null && user.password.equals(p.get("password"));
            return reply(ok ? 1 : 0, ok ? "Login successful!" : "Invalid username or password!")
                    .put("emailverified", String.valueOf(ok && user.verified));
        }
        case "forgotpwd":
            if (user == null)
                return reply(0, "No account for this Email-id!");
            mailPassword(username);
            return reply(1, "A new password has been mailed to " + username);
        case "newpwd":
            if (user == null || user.verified || p.getOrDefault("password", "").isEmpty())
                return reply(0, "Password could not be changed!");
            user.password = p.get("password");
            user.verified = true;
            return reply(1, "Password changed!");
        case "saveresult":
        case "overwrite":
            if (user == null)
                return reply(0, "Please login again!").put("overwrite", 0);
            return save(username, p, page.equals("overwrite"));
        case "loginsave": {
            if (user == null || !user.password.equals(p.get("password")))
                return reply(0, "Invalid username or password!").put("overwrite", 0).put("emailverified", "false");
            return save(username, p, false).put("success", 1).put("emailverified", String.valueOf(user.verified));
        }
        case "progress":
            return progress(username);
        case "progressyear":
            return progressyear(username, p.getOrDefault("year", ""));
        case "lastchat":
            return reply(1, "").put("maxcount", messages.size());
        case "readmsg":
            return reply(1, "").put("posts", new JSONArray(messages));
        case "writemsg": {
            String name = p.getOrDefault("name", ""), msg = p.getOrDefault("msgpost", "").trim();
            if (!users.containsKey(name.toLowerCase()))
                return reply(0, "Please login to post!");
            if (msg.isEmpty())
                return reply(0, "Please type a message!");
            messages.add(new JSONObject().put("date", LocalDate.now().toString()).put("name", name).put("msg", msg));
            return reply(1, "Message posted!");
        }
        case "freepapers": {
            int free = 0;
            for (int i = 0; i < papers.length(); i++) {
                JSONObject paper = papers.getJSONObject(i);
                if (paper.getString("free").equals("Y") && paper.getJSONArray("questions").length() > 0)
                    free++;
            }
            return reply(1, "").put("freecount", free);
        }
        case "getpaperall":
            return paperlist("year", null);
        case "getareawiseall":
            return paperlist("area", p.getOrDefault("category", ""));
        case "getbothoptionsall":
            return paperlist(null, null);
        case "questionpaper":
        case "solution":
        case "answerkey":
            return questions(page, p.getOrDefault("year", ""));
        default:
            return null;
        }
    }

    static JSONObject reply(int success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("message", message);
    }

    private void mailPassword(String username) throws IOException {
        User user = users.get(username);
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++)
            password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        user.password = password.toString();
        user.verified = false;
        String mail = "To: " + username + "\nYour temporary password: " + user.password + "\n\n";
        try (FileWriter out = new FileWriter(System.getProperty("stub.mail", "target/stub-mail.txt"), true)) {
            out.write(mail);
        }
        System.out.print("web service mail: " + mail);
    }

    private JSONObject save(String username, Map<String, String> p, boolean replace) throws JSONException {
        Map<String, Result> mine = results.computeIfAbsent(username, k -> new HashMap<>());
        String paper = p.getOrDefault("year_test", "");
        if (mine.containsKey(paper) && !replace)
            return reply(0, "A result for this paper is saved already.").put("overwrite", 1);
        Result result = new Result();
        result.score = Double.parseDouble(p.get("totalscore"));
        result.fromtotal = Double.parseDouble(p.get("fromtotalmarks"));
        result.percentage = Double.parseDouble(p.get("percentage"));
        mine.put(paper, result);
        return reply(1, replace ? "Result overwritten!" : "Result saved!").put("overwrite", 0);
    }

    // Rank among the users with saved results, by their average percentage over all papers.
    private JSONObject progress(String username) throws JSONException {
        Map<String, Double> averages = new HashMap<>();
        for (Map.Entry<String, Map<String, Result>> e : results.entrySet()) {
            double sum = 0;
            for (Result r : e.getValue().values())
                sum += r.percentage;
            averages.put(e.getKey(), sum / e.getValue().size());
        }
        Double mine = averages.get(username);
        if (mine == null)
            return reply(0, "No results saved yet!");
        int rank = 1;
        for (double other : averages.values())
            if (other > mine)
                rank++;
        return reply(1, "Your statistics").put("rank", String.valueOf(rank))
                .put("percentage", number(mine)).put("totalnousers", String.valueOf(averages.size()));
    }

    // Rank by score on one paper; percentile is the share of its users who scored no more.
    private JSONObject progressyear(String username, String paper) throws JSONException {
        List<Result> all = new ArrayList<>();
        for (Map<String, Result> r : results.values())
            if (r.containsKey(paper))
                all.add(r.get(paper));
        Result mine = results.getOrDefault(username, new HashMap<>()).get(paper);
        if (mine == null)
            return reply(0, "No result saved for this paper!");
        int rank = 1, notabove = 0;
        for (Result other : all) {
            if (other.score > mine.score)
                rank++;
            else
                notabove++;
        }
        return reply(1, "Your statistics for " + paper).put("rank", String.valueOf(rank))
                .put("percentage", number(mine.percentage))
                .put("percentiles", number(100.0 * notabove / all.size()))
                .put("totalnousers", String.valueOf(all.size()))
                .put("totalscore", String.valueOf((int) mine.score)).put("fromtotal", String.valueOf((int) mine.fromtotal));
    }

    // 100 rather than 100.0, as the service's numbers come
    static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private JSONObject paperlist(String type, String category) throws JSONException {
        JSONArray posts = new JSONArray();
        for (int i = 0; i < papers.length(); i++) {
            JSONObject paper = papers.getJSONObject(i);
            if (type != null && !paper.getString("type").equals(type))
                continue;
            if (category != null && !paper.getString("category").equalsIgnoreCase(category))
                continue;
            JSONObject row = new JSONObject();
            for (String key : new String[] {"type", "year_test", "year_testdesc", "correctmarks", "incorrectmarks",
                    "instructions", "timeavail", "free"})
                row.put(key, paper.getString(key));
            row.put("year_testid", String.valueOf(i + 1));
            row.put("totalques", String.valueOf(paper.getJSONArray("questions").length()));
            posts.put(row);
        }
        if (posts.length() == 0)
            return reply(0, "No papers found!");
        return reply(1, "Papers loaded").put("posts", posts);
    }

    private JSONObject questions(String page, String year) throws JSONException {
        JSONArray questions = null;
        for (int i = 0; i < papers.length(); i++)
            if (papers.getJSONObject(i).getString("year_test").equals(year))
                questions = papers.getJSONObject(i).getJSONArray("questions");
        if (questions == null || questions.length() == 0)
            return reply(0, "No questions found for this paper!");
        JSONArray posts = new JSONArray();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i), row = new JSONObject();
            row.put("qno", String.valueOf(i + 1));
            if (page.equals("questionpaper")) {
                image(row, "q", q.getString("img"));
                row.put("qdesc", q.getString("q"));
                JSONArray options = q.getJSONArray("options");
                for (int o = 1; o <= 5; o++) {
                    row.put("opt" + o + "desc", options.getString(o - 1));
                    image(row, "opt" + o, "");
                }
            } else if (page.equals("solution")) {
                row.put("soldesc", q.getString("sol"));
                image(row, "sol", q.getString("solimg"));
            } else {
                row.put("answer", q.getString("answer"));
            }
            posts.put(row);
        }
        return reply(1, "Loaded " + page).put("posts", posts);
    }

    private static void image(JSONObject row, String prefix, String file) throws JSONException {
        row.put(prefix + "imgflag", file.isEmpty() ? "0" : "1").put(prefix + "imgurl", file.isEmpty() ? "" : IMAGES + file);
    }
}
