/*
 * Stand-in for the photo web API that Photo asks (see README), which this machine cannot reach.
 * GET /?q=WORDS&page=N&per_page=M answers {"totalHits":N,"hits":[{"largeImageURL":..,"previewURL":..}]}
 * from a folder of image files: a file matches when its name holds every word of the query, no
 * query matches all. Each file is served under the two URLs it hands out.
 * Start by hand: java -cp target/classes:NANOHTTPD_JAR photoapi.PhotoApiServer PORT FOLDER
 */
package photoapi;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhotoApiServer extends NanoHTTPD {

    private final File folder;

    public PhotoApiServer(int port, File folder) {
        super(port);
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        PhotoApiServer server = new PhotoApiServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("Photo API on port " + server.getListeningPort() + " for " + args[1]);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (uri.startsWith("/large/") || uri.startsWith("/preview/")) {
            File file = new File(folder, uri.substring(uri.indexOf('/', 1) + 1));
            if (!file.isFile() || !folder.equals(file.getParentFile())) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
            }
            try {
                return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                        new FileInputStream(file), file.length());
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
            }
        }
        Map<String, String> params = session.getParms();
        String query = params.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim();
        int page = number(params.get("page"), 1);
        int perPage = number(params.get("per_page"), 20);
        List<File> matches = new ArrayList<>();
        File[] files = folder.listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (matches(file.getName().toLowerCase(Locale.ROOT), query)) {
                    matches.add(file);
                }
            }
        }
        String base = "http://" + session.getHeaders().get("host");
        StringBuilder json = new StringBuilder("{\"totalHits\":").append(matches.size()).append(",\"hits\":[");
        int first = (page - 1) * perPage;
        for (int i = first; i >= 0 && i < matches.size() && i < first + perPage; i++) {
            String name = encode(matches.get(i).getName());
            json.append(i > first ? "," : "")
                    .append("{\"largeImageURL\":\"").append(base).append("/large/").append(name)
                    .append("\",\"previewURL\":\"").append(base).append("/preview/").append(name).append("\"}");
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json", json.append("]}").toString());
    }

    private static boolean matches(String name, String query) {
        for (String word : query.split("[\\s+]+")) {
            if (!name.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
