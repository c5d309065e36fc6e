// A small working replacement of Chilkat's CkXmlDSigGen, written for this app: an enveloped XML signature made with javax.xml.crypto.dsig and the certificate and key of a CkPfx.
package com.chilkatsoft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.ExcC14NParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CkXmlDSigGen {

    private String sigLocation = "";
    private String keyInfoType = "X509Data";
    private String x509Type = "Certificate";
    private final List<String[]> sameDocRefs = new ArrayList<>();
    private CkCert cert;

    /** Path of tags from the root ('|' between them) of the element the Signature goes into, as its last child. */
    public void put_SigLocation(String location) {
        sigLocation = location;
    }

    public void put_KeyInfoType(String type) {
        keyInfoType = type;
    }

    public void put_X509Type(String type) {
        x509Type = type;
    }

    /** An empty id refers to the whole document. */
    public boolean AddSameDocRef(String id, String digestMethod, String canonMethod, String prefixList, String refType) {
        sameDocRefs.add(new String[]{id, digestMethod, canonMethod, prefixList});
        return true;
    }

    public boolean SetX509Cert(CkCert cert, boolean usePrivateKey) {
        if (cert == null || (usePrivateKey && cert.privateKey == null)) {
            return false;
        }
        this.cert = cert;
        return true;
    }

    public boolean CreateXmlDSigSb(CkStringBuilder sb) {
        if (cert == null || sameDocRefs.isEmpty()) {
            return false;
        }
        try {
            Document document = DSigXml.parse(sb.getAsString());
            Element location = document.getDocumentElement();
            String[] path = sigLocation.isEmpty() ? new String[0] : sigLocation.split("\\|");
            for (int i = 0; i < path.length && location != null; i++) {
                location = i == 0 ? (path[0].equals(location.getTagName()) ? location : null) : child(location, path[i]);
            }
            if (location == null) {
                return false;
            }

            XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
            List<Reference> references = new ArrayList<>();
            for (String[] ref : sameDocRefs) {
                List<Transform> transforms = new ArrayList<>();
                transforms.add(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null));
                transforms.add(canonTransform(factory, ref[2], ref[3]));
                references.add(factory.newReference(ref[0].isEmpty() ? "" : "#" + ref[0],
                        factory.newDigestMethod(digest(ref[1]), null), transforms, null, null));
            }
            SignedInfo signedInfo = factory.newSignedInfo(
                    factory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
                    factory.newSignatureMethod("EC".equals(cert.privateKey.getAlgorithm())
                            ? SignatureMethod.ECDSA_SHA256 : SignatureMethod.RSA_SHA256, null),
                    references);

            KeyInfoFactory keyInfoFactory = factory.getKeyInfoFactory();
            KeyInfo keyInfo = "X509Data".equals(keyInfoType)
                    ? keyInfoFactory.newKeyInfo(Collections.singletonList(keyInfoFactory.newX509Data(
                            Collections.singletonList("Certificate".equals(x509Type)
                                    ? cert.certificate : cert.certificate.getSubjectX500Principal().getName()))))
                    : keyInfoFactory.newKeyInfo(Collections.singletonList(keyInfoFactory.newKeyValue(cert.certificate.getPublicKey())));

            DOMSignContext context = new DOMSignContext(cert.privateKey, location);
            context.setDefaultNamespacePrefix("ds");
            context.setProperty(DSigXml.SECURE_VALIDATION, Boolean.FALSE);
            factory.newXMLSignature(signedInfo, keyInfo).sign(context);

            sb.setString(DSigXml.write(document));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Element child(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Transform canonTransform(XMLSignatureFactory factory, String canonMethod, String prefixList) throws Exception {
        String method = canonMethod.toUpperCase(Locale.ROOT);
        if (method.startsWith("EXCL_C14N")) {
            return factory.newTransform(CanonicalizationMethod.EXCLUSIVE, prefixList.trim().isEmpty() ? null
                    : new ExcC14NParameterSpec(Arrays.asList(prefixList.trim().split("\\s+"))));
        }
        return factory.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null);
    }

    private static String digest(String name) {
        switch (name.toLowerCase(Locale.ROOT).replace("-", "")) {
            case "sha1": return DigestMethod.SHA1;
            case "sha512": return DigestMethod.SHA512;
            case "sha384": return DigestMethod.SHA384;
            default: return DigestMethod.SHA256;
        }
    }
}
