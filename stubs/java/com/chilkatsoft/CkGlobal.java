// A small working replacement of Chilkat's CkGlobal, written for this app: nothing to unlock here.
package com.chilkatsoft;

public class CkGlobal {

    public boolean UnlockBundle(String unlockCode) {
        return true;
    }
}
