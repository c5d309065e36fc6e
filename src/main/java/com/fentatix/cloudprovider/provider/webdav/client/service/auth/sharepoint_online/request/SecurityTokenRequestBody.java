/*
 * Builds the XML body of a SOAP token request by filling a fixed envelope with user name, password
 * and host through String.format. Only the static factory is public, and the private constructor
 * keeps the class from being instantiated.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service.auth.sharepoint_online.request;

/**
 * The WS-Trust envelope posted to the Microsoft token service (extSTS.srf) to get a SAML security
 * token for a SharePoint Online site.
 */
public class SecurityTokenRequestBody {

	/**
	 * Uses the positional specifiers %1$s to %3$s, so the arguments to String.format must stay in
	 * the order userName, password, host. The host lands inside the AppliesTo address.
	 */
	private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\""
			+ " xmlns:u=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">"
			+ "<s:Header>"
			+ "<a:Action s:mustUnderstand=\"1\">http://schemas.xmlsoap.org/ws/2005/02/trust/RST/Issue</a:Action>"
			+ "<a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo>"
			+ "<a:To s:mustUnderstand=\"1\">https://login.microsoftonline.com/extSTS.srf</a:To>"
			+ "<o:Security s:mustUnderstand=\"1\" xmlns:o=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
			+ "<o:UsernameToken><o:Username>%1$s</o:Username><o:Password>%2$s</o:Password></o:UsernameToken>"
			+ "</o:Security>"
			+ "</s:Header>"
			+ "<s:Body>"
			+ "<t:RequestSecurityToken xmlns:t=\"http://schemas.xmlsoap.org/ws/2005/02/trust\">"
			+ "<wsp:AppliesTo xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\">"
			+ "<a:EndpointReference><a:Address>https://%3$s/_forms/default.aspx?wa=wsignin1.0</a:Address></a:EndpointReference>"
			+ "</wsp:AppliesTo>"
			+ "<t:KeyType>http://schemas.xmlsoap.org/ws/2005/05/identity/NoProofKey</t:KeyType>"
			+ "<t:RequestType>http://schemas.xmlsoap.org/ws/2005/02/trust/Issue</t:RequestType>"
			+ "<t:TokenType>urn:oasis:names:tc:SAML:1.0:assertion</t:TokenType>"
			+ "</t:RequestSecurityToken>"
			+ "</s:Body>"
			+ "</s:Envelope>";

	private SecurityTokenRequestBody() {
	}

	/**
	 * The token is asked for the site at host; user name, password and host are XML-escaped.
	 */
	public static String createSecurityTokenRequestBody(String userName, String password, String host) {
		// The values are format arguments, not part of the format string, so a '%' in a password
		// is written out as is.
		return String.format(ENVELOPE, escape(userName), escape(password), escape(host));
	}

	private static String escape(String value) {
		if (value == null) {
			// A null becomes an empty element rather than the text "null" that String.format would
			// write.
			return "";
		}
		// '&' must be replaced first: if it were replaced last, the '&' of "&lt;" would become
		// "&amp;lt;". Example: a<b&c gives a&lt;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
