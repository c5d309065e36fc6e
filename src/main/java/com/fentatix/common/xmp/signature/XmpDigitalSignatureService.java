/*
 * Signs XML in place and checks its signature, each reporting success as a boolean.
 */
package com.fentatix.common.xmp.signature;

import com.chilkatsoft.CkXml;

public interface XmpDigitalSignatureService {

    boolean isSignatureValid(com.chilkatsoft.CkXml xml);

    boolean insertSignature(CkXml xml);
}
