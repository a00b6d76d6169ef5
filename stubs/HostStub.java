// Stand-in for the count server (http://filecount.example/filecount2.php) and the image host
// (https://googledrive.com/host/FOLDER_ID/<n>.jpg), which can't be had here. It serves one folder:
// the count of its .jpg files, and each of them by name (404 when absent). stubs/hosts and
// stubs/host.p12 (self-signed for googledrive.com) point the app's URLs here.
// From the project's root, as root: java stubs/HostStub.java <folder>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HostStub {

	public static void main(String[] args) throws Exception {
		File folder = new File(args[0]);

		HttpServer count = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		count.createContext("/filecount2.php", exchange -> send(exchange, 200, String.valueOf(
				folder.list((dir, name) -> name.endsWith(".jpg")).length).getBytes()));
		count.start();

		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream("stubs/host.p12"), password);
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		HttpsServer host = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		host.setHttpsConfigurator(new HttpsConfigurator(ssl));
		host.createContext("/host/FOLDER_ID/", exchange -> {
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			send(exchange, file.isFile() ? 200 : 404,
					file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
		});
		host.start();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

}
