/*
 * Stand-in for the point service (stubs/pointservice), which can't be had here: a SOAP 1.1
 * server on localhost at the address of the app's wsdl_uri (port 18765), answering the twelve
 * methods of PointData, and serving what its replies point to: the manual page, the stores'
 * placeholder images and the members' QR codes.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=pointservice.PointService
 */
package pointservice;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class PointService {
	public static final int PORT = 18765;
	private static PointService running;

	private final HttpServer server;
	private final PointData data;

	private PointService(int port, String seedFile) throws IOException {
		data = new PointData(Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8),
				"http://localhost:" + port);
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	/** Starts the service on PORT with the seed data, unless this JVM already serves it. */
	public static synchronized void startOnce() throws IOException {
		if (running == null) {
			try {
				running = new PointService(PORT, System.getProperty("pointservice.seed",
						"stubs/pointservice/seed.txt"));
			} catch (BindException e) {
				// Another class loader of this JVM serves it already.
			}
		}
	}

	public static void main(String[] args) throws IOException {
		startOnce();
		System.out.println("point service stand-in listening on http://localhost:" + PORT
				+ "/PointService.asmx");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String color = path.startsWith("/img/") ? data.imageColor(name(path)) : null;
		try {
			if (ex.getRequestMethod().equals("POST")) {
				soap(ex);
			} else if (path.equals("/manual.html")) {
				send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\">"
						+ "<title>使い方</title></head><body><h3>使い方</h3><ol>"
						+ "<li>メールアドレスとパスワードでログインします。</li>"
						+ "<li>店舗のQRコードを読み取ると、その店舗の会員になれます。</li>"
						+ "<li>お会計の時に会員証のQRコードを見せてください。</li>"
						+ "</ol></body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (color != null) {
				send(ex, 200, "image/png", solidPng(Integer.parseInt(color, 16)));
			} else if (path.startsWith("/qr/") && data.isCardMemberNo(name(path))) {
				send(ex, 200, "image/png", qrPng(name(path)));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void soap(HttpExchange ex) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
		Element method = firstElement(firstElement(envelope));
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		String name = method.getLocalName();
		Map<String, String> result = data.call(name, params);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		if (result == null) {
			xml.append("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown method ")
					.append(escape(name)).append("</faultstring></soap:Fault></soap:Body></soap:Envelope>");
			send(ex, 500, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		xml.append('<').append(name).append("Response xmlns=\"").append(escape(method.getNamespaceURI()))
				.append("\"><").append(name).append("Result>");
		for (Map.Entry<String, String> e : result.entrySet()) {
			xml.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
					.append("</").append(e.getKey()).append('>');
		}
		xml.append("</").append(name).append("Result></").append(name)
				.append("Response></soap:Body></soap:Envelope>");
		send(ex, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element in " + parent.getLocalName());
	}

	/** "/img/101-1-1.png" gives "101-1-1". */
	private static String name(String path) {
		return path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
	}

	private static byte[] solidPng(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 96; y++) {
			for (int x = 0; x < 96; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		return png(image);
	}

	private static byte[] qrPng(String text) throws IOException, WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		return png(image);
	}

	private static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
