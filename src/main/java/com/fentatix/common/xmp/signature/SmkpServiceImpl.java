/*
 * Signs and verifies XML with enveloped XML digital signatures through Chilkat. insertSignature
 * serializes the XML compactly, signs that text with the first certificate from a PFX bundled in
 * the app assets, and reloads the signed text into the same CkXml. isSignatureValid serializes the
 * XML the same way and checks the signature it finds in that text.
 */
package com.fentatix.common.xmp.signature;

import com.amazonaws.util.IOUtils;
import com.chilkatsoft.CkByteData;
import com.chilkatsoft.CkCert;
import com.chilkatsoft.CkPfx;
import com.chilkatsoft.CkStringBuilder;
import com.chilkatsoft.CkXml;
import com.chilkatsoft.CkXmlDSig;
import com.chilkatsoft.CkXmlDSigGen;
import com.fentatix.app.FotoInApplication;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;

import java.io.IOException;
import java.io.InputStream;

public final class SmkpServiceImpl implements XmpDigitalSignatureService {

    private static final String XMP_CERT_FILE_NAME = "xmp.pfx";
    private static final String XMP_CERT_PASS = "<XMP_CERT_PASSWORD>";

    @Override
    public boolean isSignatureValid(CkXml xml) {

        CkStringBuilder sbXmlSigFile = new CkStringBuilder();
        xml.put_EmitCompact(true);
        xml.GetXmlSb(sbXmlSigFile);

        CkXmlDSig sig = new CkXmlDSig();
        sig.LoadSignatureSb(sbXmlSigFile);

        // Passing true makes the check cover the reference digests as well as the signature value.
        boolean verified = sig.VerifySignature(true);
        if (!verified) {
            return false;
        }

        return true;
    }

    @Override
    public boolean insertSignature(CkXml xml) {

        CkStringBuilder sbXml = new CkStringBuilder();
        xml.put_EmitCompact(true);
        xml.GetXmlSb(sbXml);

        CkPfx pfxCertificate = getPfxCertificate();
        if (pfxCertificate == null) {
            return false;
        }

        CkCert signingCert = pfxCertificate.GetCert(0);

        CkXmlDSigGen gen = new CkXmlDSigGen();
        // The Signature element goes inside the fotoin element. The single reference with an empty
        // URI covers the whole document, digested with SHA-1 after exclusive canonicalization.
        gen.put_SigLocation("fotoin");
        gen.AddSameDocRef("","sha1","EXCL_C14N","","");
        gen.put_KeyInfoType("X509Data");
        gen.put_X509Type("Certificate");

        // The certificate at index 0 of the PFX signs, with true telling Chilkat to use its
        // private key, and the certificate itself is embedded in KeyInfo.
        gen.SetX509Cert(signingCert,true);

        boolean success = gen.CreateXmlDSigSb(sbXml);
        if (!success) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, SmkpServiceImpl.class, "insertSignature()", "Error generating XMP signature!");
            return false;
        }

        // The signed text replaces the caller's tree, so the signature ends up in the same CkXml
        // object that was passed in.
        success = xml.LoadSb(sbXml, false);
        if (!success) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, SmkpServiceImpl.class, "insertSignature()", "Error writing XMP signature!");
            return false;
        }

        return true;
    }

    private CkPfx getPfxCertificate() {

        CkPfx pfx = new CkPfx();
        byte[] bytes;
        // The PFX is read from the app assets on every call. A read failure, or a load that fails
        // with the password, yields null, which insertSignature reports as false.
        try (InputStream inputStream = FotoInApplication.getAppContext().getAssets().open("cert/" + XMP_CERT_FILE_NAME)) {
            bytes = IOUtils.toByteArray(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        CkByteData bytePdf = new CkByteData();
        bytePdf.appendByteArray(bytes);

        boolean success = pfx.LoadPfxBytes(bytePdf, XMP_CERT_PASS);
        if (success) {
            return pfx;
        }

        return null;
    }
}
