/*
 * Sends a photo through CommunityFileUploadRequest to a loopback HTTP server on a free port, then
 * checks both what went over the wire and how the reply was parsed. The server handler writes the
 * method, Content-Type and raw body into the shared seen array and answers with a fixed JSON body.
 * The test writes a small photo file, sends it with width and height, and pumps the main looper
 * until a listener fills the box. It then checks the parsed id and the multipart layout, and stops
 * the server in finally so the port is released even when an assertion fails.
 */
package com.ralrazo.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.CommunityFileUploadRequest.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;

/** The upload address is set on the request, so a loopback server stands in for the file server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityUploadTest {

    @Test
    public void postImageIsSentAsMultipartAndItsServerIdRead() throws Exception {
        // Robolectric's application goes into the static context only when none is set, so a
        // context left by an earlier test is kept.
        if (CalendarApp.context == null) CalendarApp.context = RuntimeEnvironment.getApplication();
        final String[] seen = new String[2];
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen[0] = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type");
            // ISO-8859-1 maps every byte to exactly one char, so the multipart body can be
            // searched as text byte for byte. The "\\A" delimiter returns the whole stream as a
            // single token.
            seen[1] = new Scanner(ex.getRequestBody(), "ISO-8859-1").useDelimiter("\\A").next();
            // The id 123456789012 is above the int maximum of 2147483647, so reading it back
            // checks that the result field holds a long.
            byte[] out = "{\"code\":0,\"result\":{\"id\":123456789012,\"url\":\"http://img/1.jpg\"}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
            FileOutputStream fo = new FileOutputStream(photo);
            fo.write("JPEGDATA".getBytes("ISO-8859-1"));
            fo.close();
            CommunityFileUploadRequest req = new CommunityFileUploadRequest();
            req.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api/scene/file/upload");
            CommunityFileUploadRequestParams params = new CommunityFileUploadRequestParams()
                    .setFile(photo.getAbsolutePath()).setWidth(1080).setHeight(720);
            final Object[] box = new Object[1];
            assertTrue(req.requestBackground(params, new CommunityFileUploadRequest.CommunityFileUploadOnResponseListener() {
                public void onRequestSuccess(CommunityFileUploadResult r) { box[0] = r; }
                public void onRequestFail(CommunityFileUploadResult r) { box[0] = "fail " + r.errCode; }
            }));
            // Listener callbacks reach the Robolectric main looper, which only runs when idled, so
            // the loop idles it every 10 ms for up to 10 seconds. If the failure listener ran, the
            // box holds a string and the cast below fails. On a timeout the box stays null and the
            // dereference below fails.
            for (long end = System.currentTimeMillis() + 10000; box[0] == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertEquals(123456789012L, ((CommunityFileUploadResult) box[0]).response.result.id);
            assertTrue(seen[0], seen[0].startsWith("POST multipart/form-data; boundary="));
            // The boundary is everything after "boundary=", which is 9 characters long, so a
            // header ending "; boundary=xyz" gives "xyz".
            String boundary = seen[0].substring(seen[0].indexOf("boundary=") + 9);
            // Each form field is a header line, a blank line, its value and a closing CRLF, so the
            // width appears as its header followed by "\r\n\r\n1080\r\n".
            assertTrue(seen[1], seen[1].contains("name=\"width\"\r\n\r\n1080\r\n"));
            assertTrue(seen[1], seen[1].contains("name=\"file\"; filename=\"pic.jpg\"")
                    && seen[1].contains("\r\n\r\nJPEGDATA\r\n"));
            // The body must end with the closing delimiter, which is "--", the boundary, "--" and
            // CRLF.
            assertTrue(seen[1], seen[1].endsWith("--" + boundary + "--\r\n"));
        } finally {
            server.stop(0);
        }
    }
}
