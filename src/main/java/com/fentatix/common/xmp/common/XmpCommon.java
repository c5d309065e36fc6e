/*
 * Helpers shared by the XMP readers and writers. getXmp builds a CkXmp and unlocks it. loadXmp and
 * saveXmp turn a false library result into an XmpException that carries lastErrorText. The
 * remaining helpers look up child nodes, returning an empty string when a child is absent, copy or
 * index CkXml nodes, and detect the newer layout by its root tag.
 */
package com.fentatix.common.xmp.common;

import com.chilkatsoft.CkGlobal;
import com.chilkatsoft.CkXml;
import com.chilkatsoft.CkXmp;
import com.fentatix.common.xmp.XmpException;

public final class XmpCommon {

    public static final String UNLOCK_CODE = "YOUR_XMP_UNLOCK_CODE";
    public static final String UNLOCK_BUNDLE_CODE = "YOUR_BUNDLE_UNLOCK_CODE";

    private XmpCommon() {

    }

    /**
     * Both unlock calls run every time, and each call returns a new instance.
     */
    public static CkXmp getXmp() {
        CkXmp xmp = new CkXmp();
        xmp.UnlockComponent(XmpCommon.UNLOCK_CODE);

        CkGlobal glob = new CkGlobal();
        glob.UnlockBundle(XmpCommon.UNLOCK_BUNDLE_CODE);

        return xmp;
    }

    /**
     * A missing child yields "" rather than null, so a missing tag and an empty tag look the same
     * to callers.
     */
    public static String getStringContents(CkXml xml, String xmlTag) {
        CkXml tag = xml.GetChildWithTag(xmlTag);
        return tag == null ? "" : tag.content();
    }

    public static String getStringContents(CkXml xml, String xmlTag, String type) {
        CkXml node = xml.GetChildWithAttr(xmlTag, "type", type);
        return node == null ? "" : node.content();
    }

    public static boolean imageContainsXmp(CkXmp xmp) {
        return xmp.get_NumEmbedded() > 0;
    }

    /**
     * Only the first embedded XMP block is checked for the XmpDefinitionsV2 root child.
     */
    public static boolean imageContainsXmpV2(CkXmp xmp) {
        if (imageContainsXmp(xmp)) {
            CkXml embeddedXml = xmp.GetEmbedded(0);
            if ((embeddedXml != null) && (embeddedXml.GetChildWithTag(XmpDefinitionsV2.TAG_ROOT) != null)) {
                return true;
            }
        }
        return false;
    }

    public static void saveXmp(String filePath, CkXmp xmp) throws XmpException {
        if (! xmp.SaveAppFile(filePath)) {
            throw new XmpException("Error writing file: " + xmp.lastErrorText());
        }
    }

    public static void loadXmp(String filePath, CkXmp xmp) throws XmpException {
        if (! xmp.LoadAppFile(filePath)) {
            throw new XmpException("Error loading file: " + xmp.lastErrorText());
        }
    }

    public static CkXml createCkXmlFromString(String xml) { // valid xml string
        CkXml ckXml = new CkXml();
        ckXml.LoadXml(xml);
        return ckXml;
    }

    /**
     * Copies by serializing to text and parsing it again, so the result belongs to a separate
     * tree.
     */
    public static CkXml copyNode(CkXml node) {
        return XmpCommon.createCkXmlFromString(node.xml());
    }

    // counts the previous siblings of the node
    public static int getChildIndex(CkXml node) {
        // Zero-based: a first child gives 0, a third child gives 2, and a null node gives -1.
        int i = -1;
        while (node != null) {
            node = node.PreviousSibling();
            i++;
        }
        return i;
    }
}
