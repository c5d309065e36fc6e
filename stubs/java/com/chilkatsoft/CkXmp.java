// A small working replacement of Chilkat's CkXmp, written for this app: reads, appends and writes the XMP packets of a JPEG (APP1 "http://ns.adobe.com/xap/1.0/" segments) or a PDF (its metadata stream, through iText).
package com.chilkatsoft;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CkXmp {

    private static final byte[] XMP_HEADER = "http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.ISO_8859_1);
    private static final int MAX_SEGMENT = 0xFFFF - 2;

    private final List<CkXml> embedded = new ArrayList<>();
    private String lastError = "";
    private byte[] data;
    private boolean pdf;
    // JPEG: the segments before the scan other than XMP ones ({start, end} in data), and where the scan starts
    private final List<int[]> segments = new ArrayList<>();
    private int scanStart;

    public boolean UnlockComponent(String unlockCode) {
        return true;
    }

    public String lastErrorText() {
        return lastError;
    }

    public int get_NumEmbedded() {
        return embedded.size();
    }

    /** The node returned is the packet itself: changes to it are what SaveAppFile writes. */
    public CkXml GetEmbedded(int index) {
        return index >= 0 && index < embedded.size() ? embedded.get(index) : null;
    }

    public CkXml NewXmp() {
        CkXml xmp = new CkXml();
        xmp.LoadXml("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" /></x:xmpmeta>");
        return xmp;
    }

    public boolean Append(CkXml xml) {
        embedded.add(xml);
        return true;
    }

    public boolean LoadAppFile(String path) {
        embedded.clear();
        segments.clear();
        data = null;
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            if (bytes.length > 4 && bytes[0] == '%' && bytes[1] == 'P' && bytes[2] == 'D' && bytes[3] == 'F') {
                pdf = true;
                PdfReader reader = new PdfReader(bytes);
                byte[] metadata = reader.getMetadata();
                reader.close();
                if (metadata != null) {
                    addPacket(new String(metadata, StandardCharsets.UTF_8));
                }
            } else {
                pdf = false;
                readJpeg(bytes);
            }
            data = bytes;
            return true;
        } catch (IOException e) {
            lastError = "Cannot load " + path + ": " + e.getMessage();
            return false;
        }
    }

    private void readJpeg(byte[] b) throws IOException {
        if (b.length < 4 || (b[0] & 0xFF) != 0xFF || (b[1] & 0xFF) != 0xD8) {
            throw new IOException("not a JPEG file");
        }
        int pos = 2;
        while (true) {
            if (pos + 4 > b.length || (b[pos] & 0xFF) != 0xFF) {
                throw new IOException("bad JPEG segment at " + pos);
            }
            int marker = b[pos + 1] & 0xFF;
            if (marker == 0xFF) {
                pos++;
                continue;
            }
            if (marker == 0xDA || marker == 0xD9) {
                scanStart = pos;
                return;
            }
            int end = pos + 2 + (((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF));
            if (end > b.length) {
                throw new IOException("truncated JPEG segment at " + pos);
            }
            int body = pos + 4;
            if (marker == 0xE1 && startsWith(b, body, XMP_HEADER)) {
                addPacket(new String(b, body + XMP_HEADER.length, end - body - XMP_HEADER.length, StandardCharsets.UTF_8));
            } else {
                segments.add(new int[]{pos, end});
            }
            pos = end;
        }
    }

    private static boolean startsWith(byte[] b, int at, byte[] prefix) {
        return at + prefix.length <= b.length && Arrays.equals(Arrays.copyOfRange(b, at, at + prefix.length), prefix);
    }

    private void addPacket(String packet) {
        CkXml xml = new CkXml();
        if (xml.LoadXml(packet.trim())) {
            embedded.add(xml);
        } else {
            lastError = "Skipped an XMP packet that is not well-formed XML";
        }
    }

    private static byte[] packet(CkXml xml) {
        StringBuilder out = new StringBuilder("<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n");
        CkXml.write(xml.GetRoot().node(), out, 0);
        out.append("\n<?xpacket end=\"w\"?>");
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    public boolean SaveAppFile(String path) {
        if (data == null) {
            lastError = "No file loaded";
            return false;
        }
        try {
            if (pdf) {
                PdfReader reader = new PdfReader(data);
                try (OutputStream out = new FileOutputStream(path)) {
                    PdfStamper stamper = new PdfStamper(reader, out);
                    if (!embedded.isEmpty()) {
                        stamper.setXmpMetadata(packet(embedded.get(0)));
                    }
                    stamper.close();
                }
                reader.close();
                return true;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 4096);
            out.write(data, 0, 2);
            // XMP goes after the JFIF/Exif application segments at the start
            int i = 0;
            while (i < segments.size() && isAppHeader(data[segments.get(i)[0] + 1] & 0xFF)) {
                out.write(data, segments.get(i)[0], segments.get(i)[1] - segments.get(i)[0]);
                i++;
            }
            for (CkXml xml : embedded) {
                byte[] p = packet(xml);
                int length = 2 + XMP_HEADER.length + p.length;
                if (length > MAX_SEGMENT) {
                    lastError = "XMP packet too large for one JPEG segment: " + p.length + " bytes";
                    return false;
                }
                out.write(0xFF);
                out.write(0xE1);
                out.write(length >> 8);
                out.write(length & 0xFF);
                out.write(XMP_HEADER);
                out.write(p);
            }
            for (; i < segments.size(); i++) {
                out.write(data, segments.get(i)[0], segments.get(i)[1] - segments.get(i)[0]);
            }
            out.write(data, scanStart, data.length - scanStart);
            Files.write(new File(path).toPath(), out.toByteArray());
            return true;
        } catch (Exception e) {
            lastError = "Cannot write " + path + ": " + e.getMessage();
            return false;
        }
    }

    private static boolean isAppHeader(int marker) {
        return marker == 0xE0 || marker == 0xE1;
    }
}
