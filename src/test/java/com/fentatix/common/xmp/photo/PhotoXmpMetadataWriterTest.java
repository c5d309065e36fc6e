package com.fentatix.common.xmp.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.chilkatsoft.CkXml;
import com.chilkatsoft.CkXmp;
import com.fentatix.common.xmp.XmpException;
import com.fentatix.common.xmp.common.XmpCommon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Photo metadata written into a JPEG's XMP by the app's writer and read back from the file. */
public class PhotoXmpMetadataWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static CkXml metadata(String title) {
        return XmpCommon.createCkXmlFromString("<fotoin xmlns=\"http://www.photo-metadata.example/xmp\">"
                + "<title>" + title + "</title><project><uuid>p-1</uuid><name>Riverside &amp; Tower</name></project>"
                + "<tags><tag><name>Trade</name><value>Electrical</value></tag></tags></fotoin>");
    }

    private static void write(String path, String title) throws XmpException {
        CkXmp xmp = XmpCommon.getXmp();
        XmpCommon.loadXmp(path, xmp);
        PhotoXmpMetadataWriter.writeXmlToXmp(xmp, metadata(title));
        XmpCommon.saveXmp(path, xmp);
    }

    private static CkXmp read(String path) throws XmpException {
        CkXmp xmp = XmpCommon.getXmp();
        XmpCommon.loadXmp(path, xmp);
        return xmp;
    }

    @Test
    public void metadataWrittenIntoAPhotoReadsBackAndIsReplacedOnRewrite() throws Exception {
        File photo = folder.newFile("photo.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        assertFalse(XmpCommon.imageContainsXmp(read(photo.getPath())));

        write(photo.getPath(), "Roof");
        CkXmp xmp = read(photo.getPath());
        assertTrue(XmpCommon.imageContainsXmpV2(xmp));
        CkXml fotoin = xmp.GetEmbedded(0).GetChildWithTag("fotoin");
        assertEquals("Roof", XmpCommon.getStringContents(fotoin, "title"));
        assertEquals("Riverside & Tower", XmpCommon.getStringContents(fotoin.GetChildWithTag("project"), "name"));
        assertEquals("Electrical", XmpCommon.getStringContents(fotoin.GetChildWithTag("tags").GetChild(0), "value"));

        // a second write replaces the packet's content rather than adding a packet or a root
        write(photo.getPath(), "Basement");
        xmp = read(photo.getPath());
        assertEquals(1, xmp.get_NumEmbedded());
        assertEquals(1, xmp.GetEmbedded(0).get_NumChildren());
        assertEquals("Basement", XmpCommon.getStringContents(xmp.GetEmbedded(0).GetChildWithTag("fotoin"), "title"));
        BufferedImage image = ImageIO.read(photo);
        assertNotNull(image);
        assertEquals(40, image.getWidth());
    }

    @Test
    public void aFileThatIsNoImageFailsWithTheReason() throws Exception {
        File notAPhoto = folder.newFile("notes.jpg");
        Files.write(notAPhoto.toPath(), "site notes".getBytes());
        try {
            read(notAPhoto.getPath());
            fail();
        } catch (XmpException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error loading file: "));
        }
    }

    @Test
    public void childIndexCountsPreviousSiblingsOfACopiedTree() {
        CkXml copy = XmpCommon.copyNode(metadata("Roof"));
        assertEquals(2, XmpCommon.getChildIndex(copy.GetChildWithTag("tags")));
        assertEquals(0, XmpCommon.getChildIndex(copy));
    }
}
