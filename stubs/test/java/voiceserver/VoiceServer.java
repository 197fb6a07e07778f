package voiceserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the voice server (not rebuilt here): rooms, members, room modes, replies to each
 * request, text relayed to the room's other members, and the voice clips it is sent, served back over
 * HTTP. One JSON line each way; each line it sends is {"what":N,"arg1":N,"obj":"..."}.
 * Usage: VoiceServer PORT MODE (the mode of new rooms); "drop" on standard input closes every session.
 */
public class VoiceServer {
    private final Gson gson = new Gson();
    private final ServerSocket serverSocket;
    private final HttpServer http;
    private final int mode;
    private final Map<String, Integer> rooms = new ConcurrentHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> clips = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    /** Every line printed, in order. */
    public final List<String> lines = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        VoiceServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("drop")) {
                server.drop();
            }
        }
    }

    public static VoiceServer start(int port, int mode) throws IOException {
        VoiceServer server = new VoiceServer(port, mode);
        new Thread(server::accept).start();
        return server;
    }

    private VoiceServer(int port, int mode) throws IOException {
        this.mode = mode;
        InetAddress localhost = InetAddress.getByName("localhost");
        serverSocket = new ServerSocket(port, 50, localhost);
        http = HttpServer.create(new InetSocketAddress(localhost, 0), 0);
        http.createContext("/voice/", this::serveClip);
        http.start();
        log("listening on port " + getPort() + ", clips on port " + http.getAddress().getPort()
                + ", new rooms in mode " + mode);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Closes every session, as a network failure would. */
    public void drop() {
        log("dropping " + sessions.size() + " session(s)");
        for (Session session : sessions) {
            session.close();
        }
    }

    public void close() throws IOException {
        serverSocket.close();
        http.stop(0);
        drop();
    }

    private void accept() {
        try {
            while (true) {
                Session session = new Session(serverSocket.accept());
                sessions.add(session);
                new Thread(session).start();
            }
        } catch (IOException e) {
        }
    }

    private void serveClip(HttpExchange exchange) throws IOException {
        byte[] clip = clips.get(exchange.getRequestURI().getPath().substring("/voice/".length()));
        log("GET " + exchange.getRequestURI() + (clip != null ? " -> 200" : " -> 404"));
        exchange.sendResponseHeaders(clip != null ? 200 : 404, clip != null ? clip.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (clip != null) {
                out.write(clip);
            }
        }
    }

    private String json(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return gson.toJson(map);
    }

    private void log(String line) {
        lines.add(line);
        System.out.println("server: " + line);
    }

    private class Session implements Runnable {
        private final int id = ids.incrementAndGet();
        private final Socket socket;
        private final PrintWriter out;
        private volatile String room;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        }

        @Override
        public void run() {
            log("session " + id + " opened");
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    handle(gson.fromJson(line, JsonObject.class));
                }
            } catch (IOException e) {
            }
            close();
            sessions.remove(this);
            log("session " + id + " closed");
        }

        private void handle(JsonObject request) throws IOException {
            String cmd = request.get("cmd").getAsString();
            log("session " + id + " asks " + cmd + (cmd.equals("uploadVoice") ? "" : " " + request));
            switch (cmd) {
            case "login":
                String troopsId = text(request, "troopsId");
                if (troopsId.isEmpty()) {
                    reply(100, 0, json("result", 1, "msg", "no room name"));
                    break;
                }
                room = troopsId;
                reply(100, 0, json("result", 0, "msg", "ok", "modeType", rooms.computeIfAbsent(troopsId, k -> mode)));
                reply(7, 0, null);
                break;
            case "logout":
                room = null;
                reply(1, 0, null);
                reply(8, 0, null);
                break;
            case "mic":
                reply(2, 0, json("result", 0, "msg", "ok", "actionType", text(request, "actionType")));
                break;
            case "modeSetting":
                String current = room;
                if (current != null) {
                    rooms.put(current, request.get("modeType").getAsInt());
                }
                reply(22, 0, json("result", current != null ? 0 : 1));
                break;
            case "text":
                reply(3, 0, json("result", 0, "msg", "ok"));
                for (Session member : sessions) {
                    if (member != this && room != null && room.equals(member.room)) {
                        member.reply(5, 0, json("troopsId", room, "fenberixId", String.valueOf(id),
                                "text", text(request, "text"), "richText", text(request, "richText"),
                                "time", System.currentTimeMillis(), "expand", text(request, "expand")));
                    }
                }
                break;
            case "uploadVoice":
                String clipId = id + "-" + clips.size();
                clips.put(clipId, Base64.getDecoder().decode(text(request, "data")));
                reply(27, 0, json("result", 0, "msg", "ok",
                        "voiceUrl", "http://localhost:" + http.getAddress().getPort() + "/voice/" + clipId));
                break;
            default:
                // heartbeat, recordStopped: shown above, answered with nothing
                break;
            }
        }

        private String text(JsonObject request, String key) {
            return request.has(key) ? request.get(key).getAsString() : "";
        }

        private synchronized void reply(int what, int arg1, String obj) {
            String line = json("what", what, "arg1", arg1, "obj", obj);
            log("session " + id + " answers " + line);
            out.println(line);
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
