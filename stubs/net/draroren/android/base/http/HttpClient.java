package net.draroren.android.base.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import net.common.lib.android.util.network.NetworkResult;

import org.apache.http.Header;

/**
 * Stand-in for the channel SDK base library's gateway client: POSTs the request's body over
 * HttpURLConnection and keeps the answer's bytes (null on failure, with the reason in the result
 * holder: 0 = HTTP status, -100 = connect timeout, -102 = other network failure). It talks to this
 * machine only: a host other than a loopback one is refused as a network failure.
 */
public class HttpClient {

	private static final int CONNECT_TIMEOUT_MS = 10000;
	private static final int READ_TIMEOUT_MS = 30000;

	private Context context;
	private HttpRequest request;
	private NetworkResult resultHolder;
	private byte[] response;

	public HttpClient(Context context, HttpRequest request) {
		this.context = context;
		this.request = request;
	}

	public void setRequest(HttpRequest request) {
		this.request = request;
	}

	public void setResultHolder(NetworkResult resultHolder) {
		this.resultHolder = resultHolder;
	}

	public byte[] getResponse() {
		return response;
	}

	private static boolean isLoopback(String host) {
		return "localhost".equalsIgnoreCase(host) || host.startsWith("127.") || "::1".equals(host) || "[::1]".equals(host);
	}

	private void fail(int code, String name, String message) {
		if (resultHolder != null) {
			resultHolder.setError(code, name, message);
		}
	}

	public void execute() {
		response = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(request.getUrl());
			if (!isLoopback(url.getHost())) {
				fail(-102, "NetworkException", "host " + url.getHost() + " is not on this machine");
				return;
			}
			byte[] body = request.getBody() == null ? new byte[0] : request.getBody();
			if (request.isCompress()) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				GZIPOutputStream gz = new GZIPOutputStream(zipped);
				gz.write(body);
				gz.close();
				body = zipped.toByteArray();
			}
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream; charset=" + request.getCharset());
			if (request.isCompress()) {
				conn.setRequestProperty("Content-Encoding", "gzip");
			}
			for (Header header : request.getHeaders()) {
				conn.setRequestProperty(header.getName(), header.getValue());
			}
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				fail(0, "HTTP " + status, conn.getResponseMessage());
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			response = bytes.toByteArray();
		} catch (SocketTimeoutException e) {
			fail(-100, "ConnectTimeoutException", e.getMessage());
		} catch (Throwable t) {
			fail(-102, "NetworkException", String.valueOf(t));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
