// Part of the stand-in for the app's HTTPS server: uploaded files.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uploaded files: POST /other/file keeps the multipart part "file" under its file name (in
 * memory); GET /other/file?fileName= serves those bytes back.
 */
public class FileRoutes {

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final ApiServer server;
    private final Map<String, byte[]> files = new HashMap<>();

    FileRoutes(ApiServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST /other/file", r -> {
            String[] name = new String[1];
            byte[] data = part(r.body, "file", name);
            if (data == null || name[0] == null || name[0].isEmpty()) {
                return ApiServer.fail(101);
            }
            synchronized (files) {
                files.put(name[0], data);
            }
            System.out.println("stored file " + name[0] + " (" + data.length + " bytes)");
            return ApiServer.ok("fileName", name[0]);
        });
        server.route("GET /other/file", r -> {
            synchronized (files) {
                return files.get(r.params.get("fileName"));
            }
        });
    }

    /**
     * The bytes of the multipart part with the given name, its file name in fileName[0]. The
     * boundary is the body's first line.
     */
    static byte[] part(byte[] body, String partName, String[] fileName) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) {
            return null;
        }
        String delimiter = "\r\n" + text.substring(0, eol);
        int start = 0;
        while (true) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (headersEnd < 0) {
                return null;
            }
            String headers = text.substring(start, headersEnd);
            int end = text.indexOf(delimiter, headersEnd + 4);
            if (end < 0) {
                return null;
            }
            Matcher m = PART_NAME.matcher(headers);
            if (m.find() && m.group(1).equals(partName)) {
                Matcher f = FILE_NAME.matcher(headers);
                fileName[0] = f.find() ? f.group(1) : null;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(body, headersEnd + 4, end - headersEnd - 4);
                return out.toByteArray();
            }
            start = end + delimiter.length();
        }
    }
}
