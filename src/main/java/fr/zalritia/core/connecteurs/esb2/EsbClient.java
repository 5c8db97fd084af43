/*
 * Makes one HTTP call to the back office and returns its JSON reply. The account code always goes
 * in the query string. A non-null body is sent as a JSON POST, and a null body gives a plain GET.
 * Any status other than 200 becomes a Refused exception that carries that status. registerTerminal
 * builds on call to announce this terminal's id and type.
 */
package fr.zalritia.core.connecteurs.esb2;

import fr.zalritia.core.clientServeur.devices.TabletDevice;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The back office's HTTP + JSON calls for an account: a GET without a body, a POST with one.
 */
public class EsbClient {

    /**
     * Carries the HTTP status, so LMBProfileSynchronisationTask can pass it to its listener.
     */
    public static class Refused extends IOException {
        public final int code;

        Refused(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    public static JSONObject call(String url, String path, String code, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path + "?code=" + URLEncoder.encode(code, "UTF-8")).openConnection();
        // In milliseconds. Going over either limit throws SocketTimeoutException, which is an
        // IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(20000);
        if (body != null) {
            // Enabling output switches HttpURLConnection from its default GET to POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        // Only 200 counts as success, so 201 or 204 are refused too.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Refused(connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes next() return the whole body as one token. An empty body
            // makes Scanner throw NoSuchElementException, and a reply that is not a JSON object
            // throws JSONException.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    public static void registerTerminal(String url, String code) throws IOException, JSONException {
        TabletDevice device = TabletDeviceHolder.getInstance().getDevice();
        // getDevice creates and stores an id on first use. The reply is only checked for a 200
        // status, and its content is ignored.
        call(url, "/terminal", code, new JSONObject().put("id", device.getId()).put("type", device.getDeviceType().name()));
    }
}
