/*
 * Checks that SimpleCGIReader returns a reply sent in two flushed parts 300 ms apart as one
 * string, and an empty body as an empty string.
 */
package project.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class SimpleCGIReaderTest {

	@Test
	void readsWholeReplyThatArrivesInPartsAndEmptyReply() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/EdgeEx/ep.pl", exchange -> {
			// Length 0 makes HttpServer send a chunked body with no Content-Length, so the reader
			// has to read until the stream ends.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				if (exchange.getRequestURI().getQuery().equals("task=parts")) {
					out.write("first\r\n".getBytes());
					out.flush();
					Thread.sleep(300);
					out.write("second\r\n".getBytes());
				}
			}
			catch (InterruptedException ex) {
			}
		});
		http.start();
		try {
			SimpleCGIReader reader = new SimpleCGIReader("127.0.0.1:" + http.getAddress().getPort(), "/EdgeEx", "ep.pl");
			assertEquals("first\r\nsecond\r\n", reader.read("?task=parts"));
			assertEquals("", reader.read("?task=empty"));
		}
		finally {
			http.stop(0);
		}
	}
}
