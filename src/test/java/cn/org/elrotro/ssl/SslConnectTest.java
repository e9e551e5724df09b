/*
 * Tests SslConnect against a proxy HttpServletRequest that answers SSLSESSIONINFO with a fixed
 * session string and null otherwise, checking the session fields, the issuer-dependent user
 * number, the subject fields, and null versus empty results.
 */
package cn.org.elrotro.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class SslConnectTest {
	/**
	 * Pairs are KEY=VALUE split by semicolons, and CERTSUBJECT nests KEY:VALUE pairs split by
	 * commas.
	 */
	private static final String INFO = "CLIENTIP=127.0.0.1;CERTSERIAL=01;CERTNOTBEFOR=2024;CERTNOTAFTER=2026;CERTISSUE=ZJCA;CERTCN=张三;CERTSUBJECT=2.5.4.1:11,DC:22,O:a,OU:b,L:c,ST:d,C:CN";

	// GBK bytes as ISO-8859-1 characters, as a container hands them over
	private static SslConnect connect(String info) {
		// Reading GBK bytes as ISO-8859-1 gives one char per byte, so the 张三 check passes only
		// when SslConnect turns them back into GBK text.
		return new SslConnect((HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> "SSLSESSIONINFO".equals(args[0]) ? new String(info.getBytes("GBK"), "ISO-8859-1") : null));
	}

	@Test
	public void readsSessionFieldsWithGbkCn() {
		SslConnect ssl = connect(INFO);
		assertEquals("张三", ssl.getCertCn());
		assertEquals("127.0.0.1;01;2024;2026;ZJCA",
				String.join(";", ssl.getClientIp(), ssl.getCertSn(), ssl.getCertNotBefor(), ssl.getCertNotAfter(), ssl.getCertType()));
	}

	@Test
	public void readsUserNumByIssuer() {
		assertEquals("11", connect(INFO).getUserNum());
		assertEquals("22", connect(INFO.replace("ZJCA", "OTHER")).getUserNum());
	}

	@Test
	public void readsSubjectFieldsAndNullForAbsentKeys() {
		SslConnect ssl = connect(INFO);
		assertEquals("a,b,c,d,CN", String.join(",", ssl.getO(), ssl.getOU(), ssl.getL(), ssl.getST(), ssl.getC()));
		ssl = connect("CERTISSUE=ZJCA;CERTCN=;CERTSUBJECT=O:");
		assertNull(ssl.getClientIp());
		assertNull(ssl.getL());
		// This is "" only when both are empty strings, because a null would print as "null".
		assertEquals("", ssl.getCertCn() + ssl.getO());
	}
}
