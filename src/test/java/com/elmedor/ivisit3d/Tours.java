package com.elmedor.ivisit3d;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Builds small tour files for the tests: zips whose first entry is the folder prefix. */
final class Tours {
    private Tours() {
    }

    /** Runs the main looper until the condition holds, while background tasks go on (10 s at most). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's folder on the (test) external storage. */
    static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), "iVisit360");
    }

    /** A JPEG of one colour. */
    static byte[] jpeg(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Writes a zip with the folder prefix "tour/" first and the given entries under it. */
    static File zip(File file, Map<String, byte[]> entries) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("tour/"));
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry("tour/" + entry.getKey()));
                zip.write(entry.getValue());
            }
        }
        return file;
    }

    /** A turntable object of h x v frames (frame n has red n * 20) with its metadata file. */
    static File vro(File file, int h, int v, String label) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("assets/ivisit3d.xml", ("<data><VRObject horizontalImageNb=\"" + h + "\" verticalImageNb=\"" + v
                + "\" label=\"" + label + "\"/></data>").getBytes("UTF-8"));
        for (int n = 0; n < h * v; n++) {
            entries.put("assets/" + label + " " + n + ".jpg", jpeg(8 + n, 8, new Color(n * 20 % 256, 0, 0)));
        }
        return zip(file, entries);
    }

    /**
     * A tour with the given config, scenes' thumbnails and the six faces of each scene at two
     * sizes (4 and 8 pixels): n_<face><key>_s.jpg and n_<face><key>_l.jpg.
     */
    static File pno(File file, String config, String... keys) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("assets/ivisit3d.xml", config.getBytes("UTF-8"));
        for (String key : keys) {
            entries.put("assets/t_" + key + ".jpg", jpeg(4, 4, Color.GRAY));
            for (String face : new String[] { "f", "l", "b", "r", "d", "u" }) {
                entries.put("assets/n_" + face + key + "_s.jpg", jpeg(4, 4, Color.CYAN));
                entries.put("assets/n_" + face + key + "_l.jpg", jpeg(8, 8, Color.CYAN));
            }
        }
        return zip(file, entries);
    }

    /** The faces and formats part of a config, as pno() names the images. */
    static final String faces = "<renderMode filetype=\"jpg\"/>"
            + "<face id=\"front\" prefix=\"f\"/><face id=\"left\" prefix=\"l\"/><face id=\"back\" prefix=\"b\"/>"
            + "<face id=\"right\" prefix=\"r\"/><face id=\"bottom\" prefix=\"d\"/><face id=\"top\" prefix=\"u\"/>"
            + "<format id=\"1\" prefix=\"_s\" width=\"4\" height=\"4\"/><format id=\"2\" prefix=\"_l\" width=\"8\" height=\"8\"/>";
}
