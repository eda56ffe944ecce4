/*
 * Stand-in for ksoap2's HttpTransportSE (ksoap2 is served by no registry reachable here).
 * POSTs the envelope to the service's URL with the SOAPAction header and reads the reply.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;
	private final int timeout;
	private HttpURLConnection connection;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** Sends the request; an HTTP error or a SOAP fault throws IOException. */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] body = envelope.toXml().getBytes(StandardCharsets.UTF_8);
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setFixedLengthStreamingMode(body.length);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + status);
		}
		try {
			envelope.parseResponse(in);
		} finally {
			in.close();
		}
		if (status >= 400) {
			throw new IOException("HTTP " + status);
		}
	}

	/** The connection of the last call, to be closed by the caller. */
	public HttpURLConnection getServiceConnection() {
		return connection;
	}
}
