/*
 * Reads the SSLSESSIONINFO request header once, when the object is built, and answers client and
 * certificate lookups from that stored text. Plain getters look up a key among ';'-separated
 * key=value entries. Subject getters first take the CERTSUBJECT entry, then look up a key among
 * its ','-separated key:value entries. getUserNum and each subject-field getter first read
 * CERTISSUE through getCertType.
 */
package cn.org.elrotro.ssl;

import javax.servlet.http.HttpServletRequest;

public class SslConnect {
	private String sslStr;

	public SslConnect(HttpServletRequest request) {
		String str = request.getHeader("SSLSESSIONINFO");
		// Any exception from the re-decode is swallowed, so str keeps the header value as read,
		// which is null when the header is absent.
		try {
			// header arrives as ISO-8859-1, re-decode its bytes as GBK
			str = new String(str.getBytes("ISO-8859-1"), "GBK");
		} catch (Exception e) {
		}
		this.sslStr = str;
	}

	// session info is a ';'-separated list of key=value entries
	private String getSslStrSplit(String key) {
		String[] strSplit = this.sslStr.split(";");

		for (int i = 0; i < strSplit.length; ++i) {
			// Limit -1 keeps trailing empty parts, so "CLIENTIP=" gives two elements and returns
			// "". The first matching entry wins, and "a=b=c" returns "b".
			String[] keyValue = strSplit[i].split("=", -1);
			if (keyValue[0].equals(key)) {
				return keyValue[1];
			}
		}

		return null;
	}

	// certificate subject is a ','-separated list of key:value entries
	private String getSubjectSplit(String key) {
		String[] subjectSplit = this.getSslStrSplit("CERTSUBJECT").split(",");

		for (int i = 0; i < subjectSplit.length; ++i) {
			// The same split rule applies with ':', so "CN:x:y" returns "x".
			String[] keyValue = subjectSplit[i].split(":", -1);
			if (keyValue[0].equals(key)) {
				return keyValue[1];
			}
		}

		return null;
	}

	public String getClientIp() {
		return this.getSslStrSplit("CLIENTIP");
	}

	public String getCertSn() {
		return this.getSslStrSplit("CERTSERIAL");
	}

	public String getCertNotBefor() {
		return this.getSslStrSplit("CERTNOTBEFOR");
	}

	public String getCertNotAfter() {
		return this.getSslStrSplit("CERTNOTAFTER");
	}

	public String getCertType() {
		return this.getSslStrSplit("CERTISSUE");
	}

	public String getUserNum() {
		if (this.getCertType().equals("ZJCA")) {
			return this.getSubjectSplit("2.5.4.1");
		} else {
			return this.getSubjectSplit("DC");
		}
	}

	public String getCertCn() {
		return this.getSslStrSplit("CERTCN");
	}

	public String getO() {
		// Both branches look up the same key, so the result does not depend on the issuer.
		if (this.getCertType().equals("ZJCA")) {
			return this.getSubjectSplit("O");
		} else {
			return this.getSubjectSplit("O");
		}
	}

	public String getOU() {
		if (this.getCertType().equals("ZJCA")) {
			return this.getSubjectSplit("OU");
		} else {
			return this.getSubjectSplit("OU");
		}
	}

	public String getL() {
		if (this.getCertType().equals("ZJCA")) {
			return this.getSubjectSplit("L");
		} else {
			return this.getSubjectSplit("L");
		}
	}

	public String getST() {
		if (this.getCertType().equals("ZJCA")) {
			return this.getSubjectSplit("ST");
		} else {
			return this.getSubjectSplit("ST");
		}
	}

	public String getC() {
		if (this.getCertType().equals("ZJCA")) {
			return this.getSubjectSplit("C");
		} else {
			return this.getSubjectSplit("C");
		}
	}
}
