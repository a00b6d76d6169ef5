package bach.bedroomdesign.forsmall.rooms.http_post;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

	/**
	 * Posts to the URL and returns the answer's body as text; a failure is thrown to the caller.
	 */
	public static String getResponseFromUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// This POST sends no body, so only the URL carries data.
		connection.setRequestMethod("POST");
		StringBuilder response = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				// readLine drops line breaks, so a multi-line body comes back joined into one
				// line.
				response.append(line);
			}
			reader.close();
		} finally {
			connection.disconnect();
		}
		return response.toString();
	}

}
