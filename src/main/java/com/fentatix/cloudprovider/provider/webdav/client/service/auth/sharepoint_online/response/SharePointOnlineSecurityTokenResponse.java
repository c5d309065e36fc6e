/*
 * Maps the SOAP envelope of a SharePoint Online security token reply onto plain objects through
 * Simple XML annotations. The root holds optional Header and Body. The Body leads to
 * RequestSecurityTokenResponse, which holds the token type, lifetime, the requested binary token
 * and two token references. Every @Element and @Attribute is marked required = false, so an absent
 * node or attribute leaves its field null instead of failing the read. Any caller walking down the
 * chain must therefore check each level for null. Timestamps and the token itself are kept as raw
 * strings, and nothing here parses them.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service.auth.sharepoint_online.response;

import com.fentatix.cloudprovider.provider.webdav.client.response.WebDavResponse;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * The annotations sit on the fields, so Simple XML fills them directly; the getters and setters
 * are not part of the mapping and only serve code that reads or adjusts an instance.
 */
public class SharePointOnlineSecurityTokenResponse implements WebDavResponse {

    /**
     * Optional SOAP header; when it is missing this stays null and only the body can be used.
     */
    @Element(name = "Header", required = false)
    Header header;
    /**
     * Optional SOAP body carrying the token response; a reply without it leaves this null, so
     * getBody() must be null-checked before going deeper.
     */
    @Element(name = "Body", required = false)
    Body body;
    /**
     * Attribute named S, read into soapNamespace; its accessors are getS() and setS(), not named
     * after the field.
     */
    @Attribute(name = "S", required = false)
    String soapNamespace;

    /**
     * The wsse, wsu and wsa attributes are kept as plain optional strings; nothing in this class
     * reads them back to resolve element names.
     */
    @Attribute(name = "wsse", required = false)
    String wsse;
    @Attribute(name = "wsu", required = false)
    String wsu;
    @Attribute(name = "wsa", required = false)
    String wsa;

    public String getS() {
        return soapNamespace;
    }

    public void setS(String soapNamespace) {
        this.soapNamespace = soapNamespace;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public String getWsse() {
        return wsse;
    }

    public void setWsse(String wsse) {
        this.wsse = wsse;
    }

    public String getWsu() {
        return wsu;
    }

    public void setWsu(String wsu) {
        this.wsu = wsu;
    }

    public String getWsa() {
        return wsa;
    }

    public void setWsa(String wsa) {
        this.wsa = wsa;
    }

    /**
     * Action, To and Security are each optional and mapped independently, so any subset of them
     * may be null after a read.
     */
    public static class Header {

        @Element(name = "Action", required = false)
        Action action;
        @Element(name = "To", required = false)
        To to;
        /**
         * Security is the only header child mapped with nested content, its Timestamp.
         */
        @Element(name = "Security", required = false)
        Security security;

        public Action getAction() {
            return action;
        }

        public void setAction(Action action) {
            this.action = action;
        }

        public To getTo() {
            return to;
        }

        public void setTo(To to) {
            this.to = to;
        }

        public Security getSecurity() {
            return security;
        }

        public void setSecurity(Security security) {
            this.security = security;
        }
    }

    public static class Action {
        @Attribute(name = "mustUnderstand", required = false)
        String mustUnderstand;
        @Attribute(name = "S", required = false)
        String soapNamespace;
        @Attribute(name = "Id", required = false)
        String id;
        @Attribute(name = "wsu", required = false)
        String wsu;
        @Attribute(name = "wsa", required = false)
        String wsa;

        public String getS() {
            return soapNamespace;
        }

        public void setS(String soapNamespace) {
            this.soapNamespace = soapNamespace;
        }

        public String getWsa() {
            return wsa;
        }

        public void setWsa(String wsa) {
            this.wsa = wsa;
        }

        public String getWsu() {
            return wsu;
        }

        public void setWsu(String wsu) {
            this.wsu = wsu;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMustUnderstand() {
            return mustUnderstand;
        }

        public void setMustUnderstand(String mustUnderstand) {
            this.mustUnderstand = mustUnderstand;
        }
    }

    public static class To {
        @Attribute(name = "mustUnderstand", required = false)
        String mustUnderstand;
        @Attribute(name = "S", required = false)
        String soapNamespace;
        @Attribute(name = "Id", required = false)
        String id;
        @Attribute(name = "wsu", required = false)
        String wsu;
        @Attribute(name = "wsa", required = false)
        String wsa;

        public String getS() {
            return soapNamespace;
        }

        public void setS(String soapNamespace) {
            this.soapNamespace = soapNamespace;
        }

        public String getWsa() {
            return wsa;
        }

        public void setWsa(String wsa) {
            this.wsa = wsa;
        }

        public String getWsu() {
            return wsu;
        }

        public void setWsu(String wsu) {
            this.wsu = wsu;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMustUnderstand() {
            return mustUnderstand;
        }

        public void setMustUnderstand(String mustUnderstand) {
            this.mustUnderstand = mustUnderstand;
        }
    }

    /**
     * Keeps the mustUnderstand attribute and the optional Timestamp child; no other content of the
     * security header is mapped.
     */
    public static class Security {
        @Attribute(name = "mustUnderstand", required = false)
        String mustUnderstand;
        @Element(name = "Timestamp", required = false)
        Timestamp timestamp;

        public Timestamp getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Timestamp timestamp) {
            this.timestamp = timestamp;
        }

        public String getMustUnderstand() {
            return mustUnderstand;
        }

        public void setMustUnderstand(String mustUnderstand) {
            this.mustUnderstand = mustUnderstand;
        }
    }

    /**
     * Created and Expires are child elements stored as unparsed strings, so callers comparing
     * times must convert them themselves.
     */
    public static class Timestamp {

        @Element(name = "Created", required = false)
        String created;
        @Element(name = "Expires", required = false)
        String expires;
        @Attribute(name = "wsu", required = false)
        String wsu;
        @Attribute(name = "Id", required = false)
        String id;

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getExpires() {
            return expires;
        }

        public void setExpires(String expires) {
            this.expires = expires;
        }

        public String getWsu() {
            return wsu;
        }

        public void setWsu(String wsu) {
            this.wsu = wsu;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }


    }

    /**
     * Single hop from the SOAP body to the token response; a body without that element leaves this
     * null.
     */
    public static class Body {

        @Element(name = "RequestSecurityTokenResponse", required = false)
        RequestSecurityTokenResponse requestSecurityTokenResponse;

        public RequestSecurityTokenResponse getRequestSecurityTokenResponse() {
            return requestSecurityTokenResponse;
        }

        public void setRequestSecurityTokenResponse(RequestSecurityTokenResponse requestSecurityTokenResponse) {
            this.requestSecurityTokenResponse = requestSecurityTokenResponse;
        }
    }

    /**
     * Core of the reply: prefix attributes plus the elements a caller reads, with
     * requestedSecurityToken holding the token string.
     */
    public static class RequestSecurityTokenResponse {

        @Attribute(name = "wsu", required = false)
        String wsu;
        @Attribute(name = "wsp", required = false)
        String wsp;

        @Attribute(name = "wst", required = false)
        String wst;
        @Attribute(name = "wsse", required = false)
        String wsse;
        @Attribute(name = "saml", required = false)
        String saml;
        @Attribute(name = "psf", required = false)
        String psf;
        @Attribute(name = "S", required = false)
        String soapNamespace;
        /**
         * TokenType is read as element text into a String, not checked against any known value.
         */
        @Element(name = "TokenType", required = false)
        String tokenType;



        @Element(name = "AppliesTo", required = false)
        AppliesTo appliesTo;
        @Element(name = "Lifetime", required = false)
        Lifetime lifetime;
        /**
         * Path to the token is
         * getBody().getRequestSecurityTokenResponse().getRequestedSecurityToken().getBinarySecurityToken(),
         * and each step may return null.
         */
        @Element(name = "RequestedSecurityToken", required = false)
        RequestedSecurityToken requestedSecurityToken;

        /**
         * Both reference elements share the SecurityTokenReference type, so they map identically
         * and differ only in which field receives them.
         */
        @Element(name = "RequestedAttachedReference", required = false)
        RequestedAttachedReference requestedAttachedReference;
        @Element(name = "RequestedUnattachedReference", required = false)
        RequestedUnattachedReference requestedUnattachedReference;

        public String getTokenType() {
            return tokenType;
        }

        public void setTokenType(String tokenType) {
            this.tokenType = tokenType;
        }

        public AppliesTo getAppliesTo() {
            return appliesTo;
        }

        public void setAppliesTo(AppliesTo appliesTo) {
            this.appliesTo = appliesTo;
        }

        public Lifetime getLifetime() {
            return lifetime;
        }

        public void setLifetime(Lifetime lifetime) {
            this.lifetime = lifetime;
        }

        public RequestedSecurityToken getRequestedSecurityToken() {
            return requestedSecurityToken;
        }

        public void setRequestedSecurityToken(RequestedSecurityToken requestedSecurityToken) {
            this.requestedSecurityToken = requestedSecurityToken;
        }

        public RequestedAttachedReference getRequestedAttachedReference() {
            return requestedAttachedReference;
        }

        public void setRequestedAttachedReference(RequestedAttachedReference requestedAttachedReference) {
            this.requestedAttachedReference = requestedAttachedReference;
        }

        public RequestedUnattachedReference getRequestedUnattachedReference() {
            return requestedUnattachedReference;
        }

        public void setRequestedUnattachedReference(RequestedUnattachedReference requestedUnattachedReference) {
            this.requestedUnattachedReference = requestedUnattachedReference;
        }

        /**
         * Accessors for soapNamespace use the short name S, matching the attribute rather than the
         * field.
         */
        public String getS() {
            return soapNamespace;
        }

        public void setS(String soapNamespace) {
            this.soapNamespace = soapNamespace;
        }

        public String getWst() {
            return wst;
        }

        public void setWst(String wst) {
            this.wst = wst;
        }

        public String getWsse() {
            return wsse;
        }

        public void setWsse(String wsse) {
            this.wsse = wsse;
        }

        public String getWsu() {
            return wsu;
        }

        public void setWsu(String wsu) {
            this.wsu = wsu;
        }

        public String getSaml() {
            return saml;
        }

        public void setSaml(String saml) {
            this.saml = saml;
        }

        public String getWsp() {
            return wsp;
        }

        public void setWsp(String wsp) {
            this.wsp = wsp;
        }

        public String getPsf() {
            return psf;
        }

        public void setPsf(String psf) {
            this.psf = psf;
        }
    }

    /**
     * Wraps an EndpointReference plus the wsa attribute; a missing EndpointReference leaves the
     * address unreachable through this object.
     */
    public static class AppliesTo {

        @Element(name = "EndpointReference", required = false)
        EndpointReference endpointReference;
        @Attribute(name = "wsa", required = false)
        String wsa;

        public EndpointReference getEndpointReference() {
            return endpointReference;
        }

        public void setEndpointReference(EndpointReference endpointReference) {
            this.endpointReference = endpointReference;
        }

        public String getWsa() {
            return wsa;
        }

        public void setWsa(String wsa) {
            this.wsa = wsa;
        }

    }

    /**
     * Address is read as element text; no attributes of EndpointReference are mapped.
     */
    public static class EndpointReference {

        @Element(name = "Address", required = false)
        String address;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Created and Expires mirror Timestamp's children as raw strings, but with no attributes
     * mapped.
     */
    public static class Lifetime {

        @Element(name = "Created", required = false)
        String created;
        @Element(name = "Expires", required = false)
        String expires;

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getExpires() {
            return expires;
        }

        public void setExpires(String expires) {
            this.expires = expires;
        }

    }

    /**
     * BinarySecurityToken is read as element text only; any attributes on that element are not
     * mapped.
     */
    public static class RequestedSecurityToken {

        @Element(name = "BinarySecurityToken", required = false)
        String binarySecurityToken;

        public String getBinarySecurityToken() {
            return binarySecurityToken;
        }

        public void setBinarySecurityToken(String binarySecurityToken) {
            this.binarySecurityToken = binarySecurityToken;
        }
    }

    /**
     * Wraps one SecurityTokenReference, whose Reference URI is the only value it ends up exposing.
     */
    public static class RequestedAttachedReference {

        @Element(name = "SecurityTokenReference", required = false)
        SecurityTokenReference securityTokenReference;

        public SecurityTokenReference getSecurityTokenReference() {
            return securityTokenReference;
        }

        public void setSecurityTokenReference(SecurityTokenReference securityTokenReference) {
            this.securityTokenReference = securityTokenReference;
        }
    }


    /**
     * Same shape as RequestedAttachedReference; only the XML element name decides which of the two
     * fields gets filled.
     */
    public static class RequestedUnattachedReference {

        @Element(name = "SecurityTokenReference", required = false)
        SecurityTokenReference securityTokenReference;

        public SecurityTokenReference getSecurityTokenReference() {
            return securityTokenReference;
        }

        public void setSecurityTokenReference(SecurityTokenReference securityTokenReference) {
            this.securityTokenReference = securityTokenReference;
        }
    }

    /**
     * Holds one Reference child per SecurityTokenReference.
     */
    public static class SecurityTokenReference {

        @Element(name = "Reference", required = false)
        Reference reference;

        public Reference getReference() {
            return reference;
        }

        public void setReference(Reference reference) {
            this.reference = reference;
        }
    }

    /**
     * The URI attribute is stored in uri and exposed as getURI() and setURI().
     */
    public static class Reference {

        @Attribute(name = "URI", required = false)
        String uri;

        public String getURI() {
            return uri;
        }

        public void setURI(String URI) {
            this.uri = URI;
        }

    }

}
