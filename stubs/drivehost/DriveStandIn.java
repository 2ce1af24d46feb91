/*
 * Stand-in for Google Drive, a server that can't be had here (not Google's code): the HttpTransport
 * handed to Drive.Builder, keeping the files in memory. It answers the Drive v3 REST calls that the
 * client makes for DriveServiceHelper: files().create and update with a resumable media upload,
 * get (the metadata, and the content with alt=media) and list. What is read back is what was
 * stored.
 */
package drivehost;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class DriveStandIn extends HttpTransport {

    private static final String UPLOAD = "https://www.googleapis.com/upload/drive/v3/files";

    private final JsonFactory json = GsonFactory.getDefaultInstance();
    /** Each file's metadata and content, by id, in the order they were made. */
    private final Map<String, GenericJson> files = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new HashMap<>();
    /** Upload sessions that were started and wait for their content: the file id and new metadata. */
    private final Map<String, Object[]> sessions = new HashMap<>();
    private int nextId = 1;

    @Override
    public boolean supportsMethod(String method) {
        return true;
    }

    @Override
    protected LowLevelHttpRequest buildRequest(final String method, final String url) {
        return new MockLowLevelHttpRequest(url) {
            @Override
            public LowLevelHttpResponse execute() throws IOException {
                return answer(method, new GenericUrl(url), body(this));
            }
        };
    }

    private static byte[] body(MockLowLevelHttpRequest request) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (request.getStreamingContent() != null) {
            request.getStreamingContent().writeTo(out);
        }
        if (request.getContentEncoding() == null || !request.getContentEncoding().contains("gzip")) {
            return out.toByteArray();
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(out.toByteArray()))) {
            return in.readAllBytes();
        }
    }

    private synchronized LowLevelHttpResponse answer(String method, GenericUrl url, byte[] body) throws IOException {
        List<String> path = url.getPathParts(); // "", ["upload",] "drive", "v3", "files", [id]
        boolean upload = path.get(1).equals("upload");
        String id = path.size() > (upload ? 5 : 4) ? path.get(path.size() - 1) : null;

        if (upload && url.getFirst("upload_id") != null) {
            Object[] session = sessions.remove((String) url.getFirst("upload_id"));
            String fileId = (String) session[0];
            GenericJson metadata = files.containsKey(fileId) ? files.get(fileId) : new GenericJson();
            metadata.putAll((GenericJson) session[1]);
            metadata.set("id", fileId);
            files.put(fileId, metadata);
            // The body of this one request is taken as the whole content, unlike Drive, whose
            // resumable sessions can also take the content in several Content-Range chunks.
            contents.put(fileId, body);
            return jsonResponse(metadata);
        }
        if (upload) {
            if (id == null) {
                id = "file" + nextId++;
            } else if (!files.containsKey(id)) {
                return notFound(id);
            }
            GenericJson metadata = body.length == 0 ? new GenericJson()
                    : json.createJsonParser(new ByteArrayInputStream(body)).parse(GenericJson.class);
            String session = "session" + nextId++;
            sessions.put(session, new Object[]{id, metadata});
            return new MockLowLevelHttpResponse().addHeader("Location", UPLOAD + "?uploadType=resumable&upload_id=" + session);
        }
        // Listing returns every stored file with its full metadata and ignores any q filter or
        // paging parameters, unlike Drive, which narrows the list by q.
        if (method.equals("GET") && id == null) {
            GenericJson list = new GenericJson();
            list.set("files", new ArrayList<>(files.values()));
            return jsonResponse(list);
        }
        if (method.equals("GET") && !files.containsKey(id)) {
            return notFound(id);
        }
        if (method.equals("GET") && "media".equals(url.getFirst("alt"))) {
            return new MockLowLevelHttpResponse().setContentType("application/octet-stream").setContent(contents.get(id));
        }
        if (method.equals("GET")) {
            return jsonResponse(files.get(id));
        }
        // Any other call, such as a DELETE of a file, fails here with an IOException, where Drive
        // would carry it out.
        throw new IOException("Drive stand-in has no answer for " + method + " " + url);
    }

    private LowLevelHttpResponse jsonResponse(GenericJson body) throws IOException {
        return new MockLowLevelHttpResponse().setContentType("application/json; charset=UTF-8").setContent(json.toString(body));
    }

    private LowLevelHttpResponse notFound(String id) {
        return new MockLowLevelHttpResponse().setStatusCode(404).setContentType("application/json; charset=UTF-8")
                .setContent("{\"error\":{\"code\":404,\"message\":\"File not found: " + id + "\"}}");
    }
}
