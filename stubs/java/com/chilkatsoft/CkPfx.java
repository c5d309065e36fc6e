// A small working replacement of Chilkat's CkPfx, written for this app: a PKCS#12 file read with java.security.KeyStore.
package com.chilkatsoft;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CkPfx {

    private final List<CkCert> certs = new ArrayList<>();

    /** Certificates that come with a private key are listed first. */
    public boolean LoadPfxBytes(CkByteData pfxData, String password) {
        certs.clear();
        try {
            char[] pass = password.toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(pfxData.toByteArray()), pass);
            List<CkCert> others = new ArrayList<>();
            for (String alias : Collections.list(store.aliases())) {
                Certificate cert = store.getCertificate(alias);
                if (!(cert instanceof X509Certificate)) {
                    continue;
                }
                Key key = store.isKeyEntry(alias) ? store.getKey(alias, pass) : null;
                if (key instanceof PrivateKey) {
                    certs.add(new CkCert((X509Certificate) cert, (PrivateKey) key));
                } else {
                    others.add(new CkCert((X509Certificate) cert, null));
                }
            }
            certs.addAll(others);
            return !certs.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public CkCert GetCert(int index) {
        return index >= 0 && index < certs.size() ? certs.get(index) : null;
    }
}
