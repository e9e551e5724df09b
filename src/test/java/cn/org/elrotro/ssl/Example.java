/*
 * Runs an embedded Jetty server on localhost:8080 whose one servlet wraps each GET request in a
 * SslConnect and writes its client IP, certificate and subject fields back as plain text, one
 * key=value per line.
 */
package cn.org.elrotro.ssl;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

// Example host: an embedded Jetty on localhost:8080
public class Example extends HttpServlet {
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		SslConnect ssl = new SslConnect(request);
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().printf("clientIp=%s\ncertSn=%s\ncertNotBefor=%s\ncertNotAfter=%s\ncertType=%s\nuserNum=%s\ncertCn=%s\nO=%s\nOU=%s\nL=%s\nST=%s\nC=%s\n",
				ssl.getClientIp(), ssl.getCertSn(), ssl.getCertNotBefor(), ssl.getCertNotAfter(), ssl.getCertType(), ssl.getUserNum(),
				ssl.getCertCn(), ssl.getO(), ssl.getOU(), ssl.getL(), ssl.getST(), ssl.getC());
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new InetSocketAddress("localhost", 8080));
		// Jetty creates the servlet from its class, and context "/" with mapping "/" sends every
		// request here.
		new ServletContextHandler(server, "/").addServlet(Example.class, "/");
		server.start();
		// join blocks main until the server stops.
		server.join();
	}
}
