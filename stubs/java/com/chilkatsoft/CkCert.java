// A small working replacement of Chilkat's CkCert, written for this app: an X.509 certificate with the private key that came with it.
package com.chilkatsoft;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class CkCert {

    final X509Certificate certificate;
    final PrivateKey privateKey;

    CkCert(X509Certificate certificate, PrivateKey privateKey) {
        this.certificate = certificate;
        this.privateKey = privateKey;
    }
}
