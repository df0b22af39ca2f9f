// Stand-in for the recognition service (access token, general text in image, short speech recognition):
// a small HTTP server on 127.0.0.1 that hands images on to tesseract and speech on to pocketsphinx with its
// en-us model (both Debian). Routes: /oauth/2.0/token answers an access_token; /rest/2.0/ocr/v1/general_basic
// takes a form image (base64) and answers words_result; /server_api takes JSON speech (base64 PCM) and answers result.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.ProcessBuilder.Redirect;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each route passes the url-decoded query and the raw body to its handler and sends the handler's
 * JsonObject back. Tokens from the token route stay in a shared set for the server's lifetime and
 * gate both the OCR and the speech route. Images and speech go through temp files, deleted in
 * finally, to an external command whose stdout becomes the word lines or the recognized text.
 */
public class RecognitionServer {
    private static final String MODEL = "/usr/share/pocketsphinx/model/en-us/";
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    interface Handler {
        JsonObject handle(Map<String, String> query, String body) throws Exception;
    }

    /** Starts on 127.0.0.1 at a free port and returns that port. */
    public int start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        route("/oauth/2.0/token", this::token);
        route("/rest/2.0/ocr/v1/general_basic", this::ocr);
        route("/server_api", this::speech);
        server.start();
        return server.getAddress().getPort();
    }

    /** Every answer is JSON with status 200; a handler's own failure is a 500 with its message. */
    private void route(String path, Handler h) {
        server.createContext(path, ex -> {
            int status = 200;
            JsonObject o;
            try {
                o = h.handle(form(ex.getRequestURI().getRawQuery()),
                        new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                status = 500;
                o = json("error_code", 500, "error_msg", String.valueOf(e));
            }
            byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(status, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
    }

    /** A fresh token for any client_id, kept for the other two calls. */
    private JsonObject token(Map<String, String> q, String body) {
        // Any client_id and client_secret get a token here, and it never expires. This differs
        // from the real OAuth endpoint, which checks the key pair and also answers expires_in.
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        return o;
    }

    private JsonObject ocr(Map<String, String> q, String body) throws Exception {
        if (!tokens.contains(q.get("access_token"))) {
            return json("error_code", 110, "error_msg", "Access token invalid or no longer valid");
        }
        String image = form(body).get("image");
        if (image == null || image.isEmpty()) {
            return json("error_code", 216200, "error_msg", "empty image");
        }
        Path file = Files.createTempFile("ocr", ".img");
        try {
            Files.write(file, Base64.getMimeDecoder().decode(image));
            JsonArray words = new JsonArray();
            for (String line : run("tesseract", file.toString(), "stdout", "-l", "chi_sim+eng").split("\n")) {
                if (!line.isBlank()) {
                    JsonObject w = new JsonObject();
                    w.addProperty("words", line.strip());
                    words.add(w);
                }
            }
            JsonObject o = new JsonObject();
            o.add("words_result", words);
            o.addProperty("words_result_num", words.size());
            return o;
        } catch (IOException | IllegalArgumentException e) {
            return json("error_code", 216201, "error_msg", "image format error");
        } finally {
            Files.delete(file);
        }
    }

    /** body: {"format":"pcm","rate":16000,"channel":1,"cuid":..,"token":..,"speech":base64,"len":..}. */
    private JsonObject speech(Map<String, String> q, String body) throws Exception {
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        if (!req.has("token") || !tokens.contains(req.get("token").getAsString())) {
            return json("err_no", 3302, "err_msg", "authentication failed.");
        }
        if (!req.has("speech")) {
            return json("err_no", 3300, "err_msg", "speech param error.");
        }
        Path file = Files.createTempFile("asr", ".pcm");
        try {
            // pocketsphinx reads headerless input as 16 kHz mono 16-bit PCM, which is what the app sends.
            Files.write(file, Base64.getMimeDecoder().decode(req.get("speech").getAsString()));
            String text = run("pocketsphinx_continuous", "-infile", file.toString(), "-hmm", MODEL + "en-us",
                    "-lm", MODEL + "en-us.lm.bin", "-dict", MODEL + "cmudict-en-us.dict", "-logfn", "/dev/null")
                    .strip().replaceAll("\\s+", " ");
            if (text.isEmpty()) {
                return json("err_no", 3301, "err_msg", "speech quality error.");
            }
            JsonObject o = json("err_no", 0, "err_msg", "success.");
            JsonArray result = new JsonArray();
            result.add(text);
            o.add("result", result);
            return o;
        } catch (IOException | IllegalArgumentException e) {
            return json("err_no", 3301, "err_msg", "speech quality error.");
        } finally {
            Files.delete(file);
        }
    }

    /** Runs cmd and returns its stdout; a non-zero exit is an IOException. */
    static String run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectError(Redirect.DISCARD).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(cmd[0] + " exit " + p.exitValue());
        }
        return out;
    }

    /** key=value&.. (query or form body), url-decoded. */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private static JsonObject json(String codeKey, int code, String msgKey, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty(codeKey, code);
        o.addProperty(msgKey, msg);
        return o;
    }
}
