/*
 * Test stand-in for the video recorder of engineapi.MirrorEngine (on a device the engine's GL thread
 * draws each rendered preview frame into an H.264 encoder's input surface; Robolectric has no GL, so
 * no frame would ever reach that encoder). Robolectric shadow of startRecordMS and stopRecord: the
 * recording is the picture the camera shows (ShadowPictureCamera's file) held from start to stop, and
 * stopRecord writes it as an MP4 file: one Motion-JPEG video track (ISO 14496 'mp4v', object type
 * 0x6C) with that frame lasting the recorded time (capped at the given maximum), tagged with the
 * orientation hint. No audio track: there is no microphone. All other MirrorEngine code runs as is.
 */
package engine;

import arcsoft.pssg.engineapi.MirrorEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

@Implements(value = MirrorEngine.class, isInAndroidSdk = false)
public class ShadowMirrorEngine {
    private String path;
    private long startMillis;
    private long maxMillis;
    private int degrees;

    @Implementation
    protected boolean startRecordMS(String absolutePath, int pixelsOfLongEdge, int nHeight, long timeMillis,
            int orgCWDegree, boolean bNeedStickerSnapshot, boolean bKeepVoice) {
        if (path != null) return false;
        path = absolutePath;
        startMillis = System.currentTimeMillis();
        maxMillis = timeMillis;
        degrees = orgCWDegree;
        return true;
    }

    @Implementation
    protected void stopRecord() {
        if (path == null) return;
        long millis = Math.max(1, Math.min(System.currentTimeMillis() - startMillis, maxMillis));
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(mp4(ShadowPictureCamera.picture(), millis, degrees));
        } catch (IOException e) {
            // Like a failed encoder: no file is left.
            e.printStackTrace();
            new java.io.File(path).delete();
        } finally {
            path = null;
        }
    }

    /** ftyp, mdat (the JPEG), moov describing it as one sample of the given duration in ms. */
    static byte[] mp4(byte[] jpeg, long millis, int degrees) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        if (image == null) throw new IOException("the camera picture is not a JPEG");
        int w = image.getWidth(), h = image.getHeight();
        byte[] ftyp = box("ftyp", fourcc("isom"), i32(512), fourcc("isom"), fourcc("iso2"), fourcc("mp41"));
        byte[] mdat = box("mdat", jpeg);
        byte[] zero2 = new byte[2], zero4 = new byte[4], zero8 = new byte[8];
        byte[] mvhd = full("mvhd", 0, zero8, i32(1000), i32((int) millis), i32(0x10000), new byte[]{1, 0},
                new byte[10], matrix(0), new byte[24], i32(2));
        byte[] tkhd = full("tkhd", 3, zero8, i32(1), zero4, i32((int) millis), zero8, zero2, zero2, zero2, zero2,
                matrix(degrees), i32(w << 16), i32(h << 16));
        byte[] mdhd = full("mdhd", 0, zero8, i32(1000), i32((int) millis), new byte[]{0x55, (byte) 0xC4}, zero2);
        byte[] hdlr = full("hdlr", 0, zero4, fourcc("vide"), new byte[12], "VideoHandler\0".getBytes(StandardCharsets.US_ASCII));
        byte[] vmhd = full("vmhd", 1, new byte[8]);
        byte[] dinf = box("dinf", full("dref", 0, i32(1), full("url ", 1)));
        // ES_Descriptor (tag 3) holding a DecoderConfigDescriptor (tag 4: JPEG, visual stream) and an
        // SLConfigDescriptor (tag 6, predefined 2).
        byte[] decoderConfig = cat(new byte[]{0x04, 13, 0x6C, 0x11, 0, 0, 0}, i32(0), i32(0));
        byte[] es = cat(new byte[]{0x03, (byte) (3 + decoderConfig.length + 3), 0, 1, 0}, decoderConfig, new byte[]{0x06, 1, 2});
        byte[] mp4v = box("mp4v", new byte[6], new byte[]{0, 1}, new byte[16], i16(w), i16(h), i32(0x480000), i32(0x480000),
                zero4, i16(1), new byte[32], i16(24), new byte[]{(byte) 0xff, (byte) 0xff}, full("esds", 0, es));
        int mdatOffset = ftyp.length + 8;
        byte[] stbl = box("stbl", full("stsd", 0, i32(1), mp4v), full("stts", 0, i32(1), i32(1), i32((int) millis)),
                full("stsc", 0, i32(1), i32(1), i32(1), i32(1)), full("stsz", 0, i32(0), i32(1), i32(jpeg.length)),
                full("stco", 0, i32(1), i32(mdatOffset)));
        byte[] trak = box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", vmhd, dinf, stbl)));
        return cat(ftyp, mdat, box("moov", mvhd, trak));
    }

    /** The display matrix that turns the stored frame clockwise by the orientation hint. */
    private static byte[] matrix(int degrees) {
        int one = 0x10000, w = 0x40000000;
        int[] m;
        switch (degrees) {
            case 90: m = new int[]{0, one, 0, -one, 0, 0, 0, 0, w}; break;
            case 180: m = new int[]{-one, 0, 0, 0, -one, 0, 0, 0, w}; break;
            case 270: m = new int[]{0, -one, 0, one, 0, 0, 0, 0, w}; break;
            default: m = new int[]{one, 0, 0, 0, one, 0, 0, 0, w};
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int v : m) out.writeBytes(i32(v));
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(i32(body.length + 8), fourcc(type), body);
    }

    private static byte[] full(String type, int flags, byte[]... parts) {
        return box(type, cat(i32(flags)), cat(parts));
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    private static byte[] fourcc(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] i32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] i16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }
}
