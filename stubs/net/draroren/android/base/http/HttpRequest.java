package net.draroren.android.base.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Stand-in for the channel SDK base library's gateway request: a POST of a byte body to a URL,
 * with headers, optional gzip and a try counter.
 */
public class HttpRequest {

	private String url;
	private String charset = "UTF-8";
	private boolean compress;
	private byte[] body;
	private List<Header> headers = new ArrayList<Header>();
	private int tries = 1;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getCharset() {
		return charset;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	public boolean isCompress() {
		return compress;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public byte[] getBody() {
		return body;
	}

	public List<Header> getHeaders() {
		return headers;
	}

	/**
	 * Counts the next try of the same request.
	 */
	public void prepareRetry() {
		tries++;
	}

	public String getDescription() {
		return "POST " + url + " (" + (body == null ? 0 : body.length) + " bytes" + (compress ? ", gzip" : "") + ", try " + tries + ")";
	}
}
