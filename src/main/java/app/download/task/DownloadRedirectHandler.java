package app.download.task;

import com.melvilia.task.sdk.net.request.RequestOptions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows a download's redirect to its Location, also across http and https.
 */
public class DownloadRedirectHandler implements RequestOptions.RedirectHandler {

    @Override
    public String getRedirectUrl(HttpURLConnection connection) throws IOException {
        String location = connection.getHeaderField("Location");
        // A relative Location is resolved against the connection's current address; with no
        // Location header this returns null.
        return location == null ? null : new URL(connection.getURL(), location).toString();
    }
}
