// A small working replacement of Chilkat's CkXmlDSig, written for this app: verifies the first XML signature of a document with javax.xml.crypto.dsig against the key of its own KeyInfo.
package com.chilkatsoft;

import java.security.Key;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyValue;
import javax.xml.crypto.dsig.keyinfo.X509Data;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class CkXmlDSig {

    private Document document;

    public boolean LoadSignatureSb(CkStringBuilder sb) {
        try {
            document = DSigXml.parse(sb.getAsString());
            return true;
        } catch (Exception e) {
            document = null;
            return false;
        }
    }

    /** Checks the SignatureValue, and with verifyReferenceDigests also the digest of every Reference. */
    public boolean VerifySignature(boolean verifyReferenceDigests) {
        if (document == null) {
            return false;
        }
        NodeList signatures = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        if (signatures.getLength() == 0) {
            return false;
        }
        try {
            DOMValidateContext context = new DOMValidateContext(new OwnKeySelector(), signatures.item(0));
            context.setProperty(DSigXml.SECURE_VALIDATION, Boolean.FALSE);
            XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
            return verifyReferenceDigests ? signature.validate(context) : signature.getSignatureValue().validate(context);
        } catch (Exception e) {
            return false;
        }
    }

    private static final class OwnKeySelector extends KeySelector {
        @Override
        public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context)
                throws KeySelectorException {
            if (keyInfo != null) {
                for (Object info : keyInfo.getContent()) {
                    PublicKey key = null;
                    if (info instanceof X509Data) {
                        for (Object o : ((X509Data) info).getContent()) {
                            if (o instanceof X509Certificate) {
                                key = ((X509Certificate) o).getPublicKey();
                            }
                        }
                    } else if (info instanceof KeyValue) {
                        try {
                            key = ((KeyValue) info).getPublicKey();
                        } catch (java.security.KeyException e) {
                            throw new KeySelectorException(e);
                        }
                    }
                    if (key != null) {
                        final Key found = key;
                        return () -> found;
                    }
                }
            }
            throw new KeySelectorException("no key in KeyInfo");
        }
    }
}
