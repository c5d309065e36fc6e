/*
 * Writes a photo's metadata as signed XMP into a real JPEG and reads it back. It covers
 * field-by-field round trips, a file with no XMP, a file that is not an image, signature checks on
 * the fotoin block, and rewriting. Rewriting must keep a single fotoin block, the original author
 * and the image pixels. The fotoin helper loads the first embedded XMP document and returns its
 * fotoin child, which is the element the signature covers.
 */
package com.fentatix.common.xmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.chilkatsoft.CkXml;
import com.chilkatsoft.CkXmp;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.plan.PlanLocation;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.xmp.common.XmpCommon;
import com.fentatix.common.xmp.converters.v2.XmlToMetadataConverterV2;
import com.fentatix.common.xmp.signature.SmkpServiceImpl;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

/** A photo's metadata written as signed XMP by the app and read back from the JPEG. */
@RunWith(RobolectricTestRunner.class)
public class FotoInXmpTest {

    /**
     * The rule creates a fresh folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String photo() throws Exception {
        File photo = folder.newFile("IMG_0001.jpg");
        // ImageIO writes a real 64 by 48 JPEG, so the XMP is embedded into a decodable image whose
        // width can be checked after rewriting.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo.getPath();
    }

    private static PhotoMetadata metadata() {
        PhotoMetadata metadata = new PhotoMetadata();
        metadata.setTitle("North wall");
        metadata.setProjectExternalId("prj-7");
        metadata.setAccount("Riverside Tower");
        // The "<" and ">" must survive XML escaping on the way out and back.
        metadata.setComments("Crack above window <2>");
        metadata.setLatitude(47.3769);
        metadata.setLongitude(8.5417);
        metadata.setCompassBearing(90.5f);
        metadata.setCompassTrueNorth(true);
        metadata.setLocationAddress("Main St 1");
        metadata.setTimestamp(1_700_000_000_000L);
        metadata.setDeviceUuid("dev-1");
        metadata.setTags(Collections.singletonList(new PhotoTags("Trade", Arrays.asList("Electrical", "Plumbing"))));
        metadata.getAnnotations().add(new Annotation(12, 34, "crack"));
        return metadata;
    }

    private static CkXml fotoin(String path) throws XmpException {
        CkXmp xmp = XmpCommon.getXmp();
        XmpCommon.loadXmp(path, xmp);
        return xmp.GetEmbedded(0).GetChildWithTag("fotoin");
    }

    @Test
    public void photoMetadataWrittenAsXmpReadsBack() throws Exception {
        String path = photo();
        FotoInXmp.writePhotoXmpMetadata(path, metadata());

        PhotoMetadata read = FotoInXmp.readPhotoXmpMetadata(path);
        // The file name is not set on the metadata; on reading it comes from the path.
        assertEquals("IMG_0001.jpg", read.getFilename());
        assertEquals("North wall", read.getTitle());
        assertEquals("prj-7", read.getProjectExternalId());
        assertEquals("Riverside Tower", read.getAccount());
        assertEquals("Crack above window <2>", read.getComments());
        assertEquals(47.3769, read.getLatitude(), 1e-9);
        // The bearing is a float, so it is compared with a small tolerance instead of exactly.
        assertEquals(90.5f, read.getCompassBearing(), 1e-6);
        assertTrue(read.getCompassTrueNorth());
        assertEquals("Main St 1", read.getLocationAddress());
        assertEquals(1_700_000_000_000L, read.getTimestamp());
        assertEquals("dev-1", read.getDeviceUuid());
        assertEquals(Arrays.asList("Electrical", "Plumbing"), read.getTags().get(0).getTagValues());
        assertEquals("crack", read.getAnnotations().get(0).getMessage());
        assertEquals(34, read.getAnnotations().get(0).getY());
    }

    @Test
    public void aPhotoWithoutXmpHasNoMetadataAndAFileThatIsNoImageFails() throws Exception {
        // A valid JPEG that has no XMP yields null rather than an exception.
        assertNull(FotoInXmp.readPhotoXmpMetadata(photo()));

        File notes = folder.newFile("notes.jpg");
        Files.write(notes.toPath(), "site notes".getBytes());
        try {
            FotoInXmp.readPhotoXmpMetadata(notes.getPath());
            // fail() is reached only if reading the text file does not throw.
            fail();
        } catch (XmpException e) {
            // The message must start with "Error loading file: "; the assertion message shows the
            // actual text if it does not.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error loading file: "));
        }
    }

    @Test
    public void theSignatureOfTheWrittenXmpVerifiesAndATamperedFieldFails() throws Exception {
        String path = photo();
        FotoInXmp.writePhotoXmpMetadata(path, metadata());
        SmkpServiceImpl signature = new SmkpServiceImpl();

        CkXml xml = fotoin(path);
        assertTrue(signature.isSignatureValid(xml));

        // Only the in-memory XML is changed, so the signature is checked against the altered title
        // without the file being rewritten.
        xml.GetChildWithTag("title").put_Content("South wall");
        assertFalse(signature.isSignatureValid(xml));
    }

    @Test
    public void rewritingKeepsTheAuthorWhoCreatedThePhoto() throws Exception {
        String path = photo();
        // The stored user email at write time decides the author, so the two writes are made as
        // different users.
        DeviceRegistrationInfoStorage.setUserEmail("first@acme.example");
        FotoInXmp.writePhotoXmpMetadata(path, metadata());
        DeviceRegistrationInfoStorage.setUserEmail("second@acme.example");
        FotoInXmp.writePhotoXmpMetadata(path, metadata());

        CkXmp xmp = XmpCommon.getXmp();
        XmpCommon.loadXmp(path, xmp);
        assertEquals(1, xmp.get_NumEmbedded());
        // One embedded packet with two children shows that the second write replaced the fotoin
        // block instead of adding another.
        assertEquals(2, xmp.GetEmbedded(0).get_NumChildren()); // the packet's rdf:RDF and one fotoin block
        assertEquals(64, ImageIO.read(new File(path)).getWidth());
        CkXml xml = xmp.GetEmbedded(0).GetChildWithTag("fotoin");
        assertEquals("first@acme.example", XmlToMetadataConverterV2.getAuthorId(xml));
        assertEquals("second@acme.example",
                XmpCommon.getStringContents(xml.GetChildWithTag("lastmodified|author"), "id"));
    }

    @Test
    public void planPinsWrittenAsXmpReadBack() throws Exception {
        String path = photo();
        PhotoMetadata metadata = metadata();
        // The pin is at 120, 80 on plan "plan-rt-ground". The whole list is compared, so order and
        // values must survive the XMP round trip.
        metadata.getPlanLocations().add(new PlanLocation(120, 80, "plan-rt-ground"));
        FotoInXmp.writePhotoXmpMetadata(path, metadata);
        assertEquals(metadata.getPlanLocations(), FotoInXmp.readPhotoXmpMetadata(path).getPlanLocations());
    }
}
