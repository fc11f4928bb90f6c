// Part of the stand-ins for the upload SDKs (com.fileupload.sdk, com.chinanetcenter.wcs): posts
// one file as multipart/form-data, with text fields, and reads the answer.
package com.fileupload.sdk.core.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class MultipartPost {

    /** Reports bytes written so far and the total. */
    public interface Progress {
        void onProgress(int written, int total);
    }

    /** HTTP status and body of the answer. */
    public static final class Answer {
        public final int status;
        public final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private MultipartPost() {
    }

    /** The gateway stand-in's base URL: system property mystyle.gateway, ending with '/'. */
    public static String gatewayBase() {
        String base = System.getProperty("mystyle.gateway", "http://127.0.0.1:8089/");
        return base.endsWith("/") ? base : base + "/";
    }

    public static Answer post(String url, Map<String, String> fields, String fileField, File file,
            Progress progress) throws IOException {
        String boundary = "----stub" + Long.toHexString(System.nanoTime());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(60000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        int total = (int) file.length();
        OutputStream out = conn.getOutputStream();
        try {
            StringBuilder head = new StringBuilder();
            if (fields != null) {
                for (Map.Entry<String, String> f : fields.entrySet()) {
                    head.append("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(f.getKey()).append("\"\r\n\r\n")
                            .append(f.getValue() == null ? "" : f.getValue()).append("\r\n");
                }
            }
            head.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(fileField)
                    .append("\"; filename=\"").append(file.getName()).append("\"\r\n")
                    .append("Content-Type: application/octet-stream\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                int written = 0;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    written += n;
                    if (progress != null) {
                        progress.onProgress(written, total);
                    }
                }
            } finally {
                in.close();
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
        int status = conn.getResponseCode();
        InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (body != null) {
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = body.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            } finally {
                body.close();
            }
        }
        conn.disconnect();
        return new Answer(status, bytes.toString("UTF-8"));
    }
}
