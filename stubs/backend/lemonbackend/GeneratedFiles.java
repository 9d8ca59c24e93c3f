// Backend replacement: makes the files the replacement server hands out (PDF, PNG, WBT zip, WAV audio,
// MJPEG AVI video, HTML pages) in memory when first asked for, so nothing is fetched or checked in as binary.
package lemonbackend;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Builds downloadable file contents as in-memory byte arrays; the class has no fields, so each
 * static method returns new bytes worked out from its arguments alone. Documents, sound and video
 * are written by hand in their container formats: the PDF text records each object's byte offset
 * for its cross-reference table, and the AVI is assembled from little-endian RIFF chunks and lists
 * by small helpers that pack ints and join arrays. The training and feedback packages are HTML
 * pages passed through the zip builder, and the video's frames are JPEGs made by the picture
 * builder. I/O errors from ImageIO or the zip stream are rethrown as UncheckedIOException.
 */
final class GeneratedFiles {
    private GeneratedFiles() {}

    /** A PDF with one page of text per entry of pages (Helvetica, plain ASCII). */
    static byte[] pdf(String... pages) {
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        int n = pages.length;
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        for (int i = 0; i < n; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < n; i++) {
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            StringBuilder text = new StringBuilder("BT /F1 18 Tf 60 780 Td 22 TL");
            for (String line : pages[i].split("\n")) {
                text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
            }
            String stream = text.append(" ET").toString();
            objs.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format("%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A PNG (or JPEG) picture: a coloured area with a label. */
    static byte[] image(int w, int h, int rgb, String label, String format) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, h / 8)));
        g.drawString(label, w / 20, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A zip of (name, text) pairs. */
    static byte[] zip(String... nameAndText) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i + 1 < nameAndText.length; i += 2) {
                zip.putNextEntry(new ZipEntry(nameAndText[i]));
                zip.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * A web based training: its pages report progress and state through the links the app's WBT
     * web view client reads (lemon://save_progress, lemon://get_cookie, http://lemon/quit), and take the
     * saved state back through lemon_setStartvalue / lemon_setCookie. Progress is in percent.
     */
    static byte[] wbt(String title, int pages) {
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title><script>\n"
                + "var page = 0, pages = " + pages + ", state = '';\n"
                + "function show() { document.getElementById('p').innerText = 'Page ' + (page + 1) + ' of ' + pages; }\n"
                + "function lemon_setStartvalue(v, src) { page = Math.min(pages - 1, Math.floor(v / 100 * pages)); show(); }\n"
                + "function lemon_setCookie(c) { state = c; }\n"
                + "function next() { if (page < pages - 1) page++; show(); var p = (page + 1) * 100 / pages;\n"
                + "  location.href = 'lemon://save_progress?p=' + p + '&s=1&c=' + encodeURIComponent('page=' + page) + '&e=next'; }\n"
                + "</script></head><body onload=\"show(); location.href='lemon://get_cookie'\"><h1>" + title + "</h1>\n"
                + "<p id='p'></p><button onclick='next()'>Next</button> <a href='http://lemon/quit'>Quit</a></body></html>";
        return zip(title.replaceAll("\\W", "_") + "/index.html", html);
    }

    /** A feedback form as a WBT package: sends the answers as JSON through lemon://save_feedback. */
    static byte[] feedbackForm(String title) {
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title><script>\n"
                + "function send() { var a = {rating: document.getElementById('r').value, text: document.getElementById('t').value};\n"
                + "  location.href = 'lemon://save_feedback?json=' + encodeURIComponent(JSON.stringify(a)); }\n"
                + "</script></head><body><h1>" + title + "</h1><select id='r'><option>1</option><option>2</option>"
                + "<option>3</option><option>4</option><option>5</option></select><textarea id='t'></textarea>"
                + "<button onclick='send()'>Send</button> <a href='http://lemon/quit'>Quit</a></body></html>";
        return zip("index.html", html);
    }

    /** Mono 8-bit PCM WAV: a tone of the given pitch. */
    static byte[] wav(double seconds, double hz) {
        int rate = 8000, n = (int) (rate * seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }

    /** A Motion-JPEG AVI, one JPEG per frame, one frame per second. */
    static byte[] avi(int w, int h, int frames) {
        List<byte[]> jpegs = new ArrayList<>();
        for (int i = 0; i < frames; i++) jpegs.add(image(w, h, 0x204080 + 0x200000 * i, "Frame " + (i + 1), "jpg"));
        ByteArrayOutputStream movi = new ByteArrayOutputStream();
        ByteArrayOutputStream idx = new ByteArrayOutputStream();
        int offset = 4, max = 0;
        for (byte[] j : jpegs) {
            int pad = j.length % 2;
            movi.writeBytes(chunk("00dc", j.length));
            movi.writeBytes(j);
            if (pad == 1) movi.write(0);
            idx.writeBytes(le("00dc".getBytes(StandardCharsets.US_ASCII), 0x10, offset, j.length));
            offset += 8 + j.length + pad;
            max = Math.max(max, j.length);
        }
        byte[] avih = le("avih".getBytes(StandardCharsets.US_ASCII), 56, 1_000_000, max, 0, 0x10, frames, 0, 1, max, w, h, 0, 0, 0, 0);
        byte[] strh = concat(le("strh".getBytes(StandardCharsets.US_ASCII), 56), "vidsMJPG".getBytes(StandardCharsets.US_ASCII),
                le(new byte[0], 0, 0, 0, 1, 1, 0, frames, max, -1, 0, 0, w | (h << 16)));
        byte[] strf = concat(le("strf".getBytes(StandardCharsets.US_ASCII), 40, 40, w, h), le16(1, 24),
                "MJPG".getBytes(StandardCharsets.US_ASCII), le(new byte[0], w * h * 3, 0, 0, 0, 0));
        byte[] strl = list("strl", concat(strh, strf));
        byte[] hdrl = list("hdrl", concat(avih, strl));
        byte[] moviList = list("movi", movi.toByteArray());
        byte[] idx1 = concat(chunk("idx1", idx.size()), idx.toByteArray());
        byte[] body = concat("AVI ".getBytes(StandardCharsets.US_ASCII), hdrl, moviList, idx1);
        return concat(chunk("RIFF", body.length), body);
    }

    private static byte[] chunk(String id, int size) { return le(id.getBytes(StandardCharsets.US_ASCII), size); }

    private static byte[] list(String type, byte[] content) {
        return concat(chunk("LIST", content.length + 4), type.getBytes(StandardCharsets.US_ASCII), content);
    }

    private static byte[] le(byte[] head, int... ints) {
        ByteBuffer b = ByteBuffer.allocate(head.length + 4 * ints.length).order(ByteOrder.LITTLE_ENDIAN).put(head);
        for (int v : ints) b.putInt(v);
        return b.array();
    }

    private static byte[] le16(int... shorts) {
        ByteBuffer b = ByteBuffer.allocate(2 * shorts.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : shorts) b.putShort((short) v);
        return b.array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }
}
