package com.obdevio.baduk;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the GDPR server whether this device's address lies in the EU. The reply, "Y" or "N", is
 * kept in MyEUIpFlag; a failed request leaves the flag as it was. The server's address is the
 * system property gdpr.server.
 */
public class HttpTaskEUCheck extends AsyncTask<Void, Void, String> {
    public static String MyEUIpFlag;

    @Override
    protected String doInBackground(Void... params) {
        // The default applies only when gdpr.server is unset. Tests point it at their own server
        // before the task starts.
        String server = System.getProperty("gdpr.server", "http://gdprinfo.example:33364/GdprServer");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server + "/euipcheck").openConnection();
            // Each wait is capped at 10 s, so a silent server ends the task as a failure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                // An empty reply makes readLine give null. The NullPointerException falls to the
                // catch, so the check counts as failed.
                return in.readLine().trim();
            } finally {
                // Runs after try-with-resources has closed the reader.
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.d("HttpTaskEUCheck", "EU check failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String flag) {
        if (flag != null) {
            MyEUIpFlag = flag;
        }
    }
}
