/*
 * Runs a local JDK HTTP server and a commons-httpclient client limited to one connection, so a
 * second request proceeds only if the first one's connection was handed back. The tests check that
 * closing the stream wrapper releases the connection, even when closing the wrapped stream throws.
 * Test timeouts turn a hang on a held connection into a failure.
 */
package com.zennoza.ftl.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpClientInputStreamWrapperTest {

	private HttpServer server;
	private HttpClient client;
	/**
	 * Counts requests served; the server thread increments it, and each body carries its number.
	 */
	private int requests;

	@Before
	public void startServerAndSingleConnectionClient() throws Exception {
		// Port 0 lets the system choose a free port, which get reads back from the server address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange anExchange) throws IOException {
				// The padding makes the body far longer than the tests read, so unread data
				// remains on the connection when the wrapper closes.
				byte[] body = ("response " + (++requests) + " " + "x".repeat(20000)).getBytes("UTF-8");
				anExchange.sendResponseHeaders(200, body.length);
				OutputStream out = anExchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();

		MultiThreadedHttpConnectionManager manager = new MultiThreadedHttpConnectionManager();
		// Both limits at 1 mean every request in a test shares the single pooled connection.
		manager.getParams().setMaxTotalConnections(1);
		manager.getParams().setDefaultMaxConnectionsPerHost(1);
		client = new HttpClient(manager);
		// a request that finds the only connection still taken fails after this wait
		client.getParams().setConnectionManagerTimeout(2000);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Runs a GET that must return 200; the connection stays held until the method or the wrapper
	 * releases it.
	 */
	private GetMethod get() throws IOException {
		GetMethod method = new GetMethod("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		assertEquals(200, client.executeMethod(method));
		return method;
	}

	@Test(timeout = 20000)
	public void closingReleasesTheConnection() throws Exception {
		// the second request gets the only connection once the first wrapper is closed
		for (int i = 1; i <= 2; i++) {
			GetMethod method = get();
			InputStream in = new HttpClientInputStreamWrapper(method.getResponseBodyAsStream(), method);
			// Only the first 12 bytes are read, "response i x", leaving the rest unread.
			assertEquals("response " + i + " x", new String(IOUtils.toByteArray(in, 12), "UTF-8"));
			in.close();
		}
	}

	@Test(timeout = 20000)
	public void connectionIsReleasedWhenClosingTheStreamThrows() throws Exception {
		GetMethod method = get();
		// This close always fails, to show the wrapper still releases the connection when the
		// wrapped close throws.
		InputStream failingClose = new FilterInputStream(method.getResponseBodyAsStream()) {
			public void close() throws IOException {
				throw new IOException("close failed");
			}
		};
		InputStream in = new HttpClientInputStreamWrapper(failingClose, method);
		assertEquals('r', in.read());
		try {
			in.close();
			fail("the close failure is passed on");
		} catch (IOException expected) {
		}

		// only one connection exists: this request gets it because the wrapper released it
		method = get();
		assertEquals("response 2", method.getResponseBodyAsString().substring(0, 10));
		// Hands the connection back so nothing is left held when the server stops.
		method.releaseConnection();
	}
}
