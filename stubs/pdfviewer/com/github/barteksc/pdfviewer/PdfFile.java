// Part of the stand-in for the android-pdf-viewer library (no registry serves it), written for this
// project: reads what the PDFView stand-in needs from a PDF file without rendering it. It finds the
// page count (the /Count of the page tree, or the page objects when the tree cannot be read) and,
// for a document encrypted with the standard security handler (revisions 2 to 6), checks the given
// password as the user or the owner password and, with the key it opens, reads the encrypted object
// streams.
package com.github.barteksc.pdfviewer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class PdfFile {
    /** Thrown when the document is encrypted and the password opens it neither as user nor owner. */
    static final class PasswordException extends IOException {
        PasswordException() {
            super("Password required or incorrect password.");
        }
    }

    private static final class Ref {
        final long num;
        final long gen;

        Ref(long num, long gen) {
            this.num = num;
            this.gen = gen;
        }
    }

    private static final byte[] PAD = {0x28, (byte) 0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte) 0x8A, 0x41, 0x64, 0x00, 0x4E, 0x56,
            (byte) 0xFF, (byte) 0xFA, 0x01, 0x08, 0x2E, 0x2E, 0x00, (byte) 0xB6, (byte) 0xD0, 0x68, 0x3E, (byte) 0x80, 0x2F, 0x0C,
            (byte) 0xA9, (byte) 0xFE, 0x64, 0x53, 0x69, 0x7A};
    private static final Pattern OBJECT = Pattern.compile("(?<![0-9])(\\d+)\\s+(\\d+)\\s+obj(?![A-Za-z])");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");

    /** The file's bytes, one char per byte. */
    private final String text;
    private int pos;
    private List<PdfFile> objectStreams;
    private Map<Long, Integer> offsets;
    /** The key of an encrypted document, or null. */
    private Security security;

    private PdfFile(String text) {
        this.text = text;
    }

    /** The number of pages; fails when the file is no PDF, has no pages or the password is wrong. */
    static int pageCount(File file, String password) throws IOException {
        PdfFile pdf = new PdfFile(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        int header = pdf.text.indexOf("%PDF-");
        if (header < 0 || header > 1024) throw new IOException("File not in PDF format or corrupted.");
        Map<String, Object> trailer = pdf.trailer();
        Object encrypt = trailer.get("Encrypt");
        if (encrypt != null) {
            Object ids = trailer.get("ID");
            byte[] id = ids instanceof List && !((List<?>) ids).isEmpty() && ((List<?>) ids).get(0) instanceof byte[]
                    ? (byte[]) ((List<?>) ids).get(0) : new byte[0];
            pdf.security = Security.open(dict(pdf.resolve(encrypt)), id, password == null ? "" : password);
        }
        int count = pdf.countFromTree(trailer);
        if (count < 0) count = pdf.countPageObjects();
        if (count <= 0) throw new IOException("No pages found in the PDF.");
        return count;
    }

    // ---- document structure

    private Map<String, Object> trailer() {
        try {
            Matcher start = Pattern.compile("startxref\\s+(\\d+)").matcher(text);
            int offset = -1;
            while (start.find()) offset = Integer.parseInt(start.group(1));
            if (offset >= 0 && offset < text.length()) {
                if (text.startsWith("xref", offset)) {
                    int trailer = text.indexOf("trailer", offset);
                    if (trailer >= 0) return dict(parseAt(trailer + 7));
                } else {
                    Matcher object = OBJECT.matcher(text);
                    if (object.find(offset) && object.start() == offset) return dict(parseAt(object.end()));
                }
            }
        } catch (IOException | RuntimeException e) {
            // fall back to the last trailer keyword
        }
        try {
            int trailer = text.lastIndexOf("trailer");
            if (trailer >= 0) return dict(parseAt(trailer + 7));
        } catch (IOException | RuntimeException e) {
            // no readable trailer
        }
        return new HashMap<>();
    }

    private int countFromTree(Map<String, Object> trailer) {
        try {
            Map<String, Object> catalog = dict(resolve(trailer.get("Root")));
            Object count = dict(resolve(catalog.get("Pages"))).get("Count");
            if (count instanceof Long) return (int) (long) (Long) count;
        } catch (IOException | RuntimeException e) {
            // counted from the page objects instead
        }
        return -1;
    }

    private int countPageObjects() {
        int count = count(PAGE, text);
        for (PdfFile stream : objectStreams()) count += count(PAGE, stream.text);
        return count;
    }

    private static int count(Pattern pattern, String in) {
        int count = 0;
        Matcher m = pattern.matcher(in);
        while (m.find()) count++;
        return count;
    }

    private Object resolve(Object value) throws IOException {
        if (!(value instanceof Ref)) return value;
        Ref ref = (Ref) value;
        Matcher m = Pattern.compile("(?<![0-9])" + ref.num + "\\s+" + ref.gen + "\\s+obj(?![A-Za-z])").matcher(text);
        int end = -1;
        while (m.find()) end = m.end();
        if (end >= 0) return parseAt(end);
        for (PdfFile stream : objectStreams()) {
            Integer offset = stream.offsets.get(ref.num);
            if (offset != null) return stream.parseAt(offset);
        }
        throw new IOException("Object " + ref.num + " not found");
    }

    /** The deflated object streams of the file (decrypted), each with its objects' offsets. */
    private List<PdfFile> objectStreams() {
        if (objectStreams != null) return objectStreams;
        objectStreams = new ArrayList<>();
        Matcher m = OBJECT.matcher(text);
        while (m.find()) {
            try {
                Map<String, Object> dict = dict(parseAt(m.end()));
                if (!"ObjStm".equals(dict.get("Type")) || !"FlateDecode".equals(dict.get("Filter"))) continue;
                int stream = text.indexOf("stream", pos);
                int data = stream + 6;
                if (text.startsWith("\r\n", data)) data += 2;
                else if (text.startsWith("\n", data) || text.startsWith("\r", data)) data += 1;
                int end = text.indexOf("endstream", data);
                if (stream < 0 || end < 0) continue;
                Object length = dict.get("Length");
                if (length instanceof Long && data + (Long) length <= end) {
                    end = data + (int) (long) (Long) length;
                } else if (text.startsWith("\r\n", end - 2)) {
                    end -= 2;
                } else if (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r') {
                    end -= 1;
                }
                byte[] bytes = text.substring(data, end).getBytes(StandardCharsets.ISO_8859_1);
                if (security != null) bytes = security.decrypt(Long.parseLong(m.group(1)), Long.parseLong(m.group(2)), bytes);
                PdfFile objects = new PdfFile(inflate(bytes));
                objects.offsets = new HashMap<>();
                long first = (Long) dict.get("First");
                long n = (Long) dict.get("N");
                objects.pos = 0;
                for (long i = 0; i < n; i++) {
                    long num = (Long) objects.value();
                    long offset = (Long) objects.value();
                    objects.offsets.put(num, (int) (first + offset));
                }
                objectStreams.add(objects);
            } catch (IOException | DataFormatException | GeneralSecurityException | RuntimeException e) {
                // not a readable object stream
            }
        }
        return objectStreams;
    }

    private static String inflate(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
            out.write(buffer, 0, n);
        }
        inflater.end();
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> dict(Object value) throws IOException {
        if (value instanceof Map) return (Map<String, Object>) value;
        throw new IOException("Dictionary expected");
    }

    // ---- objects: dictionaries, arrays, strings (byte[]), names (String), numbers, references

    private Object parseAt(int at) throws IOException {
        pos = at;
        return value();
    }

    private Object value() throws IOException {
        skipSpace();
        if (pos >= text.length()) throw new IOException("Unexpected end of PDF");
        char c = text.charAt(pos);
        if (text.startsWith("<<", pos)) {
            pos += 2;
            Map<String, Object> dict = new HashMap<>();
            while (true) {
                skipSpace();
                if (text.startsWith(">>", pos)) {
                    pos += 2;
                    return dict;
                }
                Object key = value();
                if (!(key instanceof String)) throw new IOException("Name expected");
                dict.put((String) key, value());
            }
        }
        if (c == '[') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (true) {
                skipSpace();
                if (pos < text.length() && text.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                list.add(value());
            }
        }
        if (c == '(') return literal();
        if (c == '<') return hex();
        if (c == '/') {
            int start = ++pos;
            while (pos < text.length() && !delimiter(text.charAt(pos))) pos++;
            return text.substring(start, pos);
        }
        int start = pos;
        while (pos < text.length() && !delimiter(text.charAt(pos))) pos++;
        String word = text.substring(start, pos);
        switch (word) {
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "null":
                return null;
            default:
                break;
        }
        if (!word.matches("[+-]?\\d+")) {
            try {
                return Double.parseDouble(word);
            } catch (NumberFormatException e) {
                throw new IOException("Unexpected " + word);
            }
        }
        long number = Long.parseLong(word.startsWith("+") ? word.substring(1) : word);
        int after = pos;
        skipSpace();
        int genStart = pos;
        while (pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;
        if (pos > genStart) {
            long gen = Long.parseLong(text.substring(genStart, pos));
            skipSpace();
            if (pos < text.length() && text.charAt(pos) == 'R' && (pos + 1 == text.length() || delimiter(text.charAt(pos + 1)))) {
                pos++;
                return new Ref(number, gen);
            }
        }
        pos = after;
        return number;
    }

    private byte[] literal() throws IOException {
        pos++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int depth = 1;
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '\\' && pos < text.length()) {
                char e = text.charAt(pos++);
                switch (e) {
                    case 'n': out.write('\n'); break;
                    case 'r': out.write('\r'); break;
                    case 't': out.write('\t'); break;
                    case 'b': out.write('\b'); break;
                    case 'f': out.write('\f'); break;
                    case '\r':
                        if (pos < text.length() && text.charAt(pos) == '\n') pos++;
                        break;
                    case '\n':
                        break;
                    default:
                        if (e >= '0' && e <= '7') {
                            int octal = e - '0';
                            for (int i = 0; i < 2 && pos < text.length() && text.charAt(pos) >= '0' && text.charAt(pos) <= '7'; i++) {
                                octal = octal * 8 + (text.charAt(pos++) - '0');
                            }
                            out.write(octal & 0xFF);
                        } else {
                            out.write(e);
                        }
                }
            } else if (c == '(') {
                depth++;
                out.write(c);
            } else if (c == ')') {
                if (--depth == 0) return out.toByteArray();
                out.write(c);
            } else {
                out.write(c);
            }
        }
        throw new IOException("Unterminated string");
    }

    private byte[] hex() throws IOException {
        int end = text.indexOf('>', ++pos);
        if (end < 0) throw new IOException("Unterminated hex string");
        String digits = text.substring(pos, end).replaceAll("[^0-9A-Fa-f]", "");
        pos = end + 1;
        if (digits.length() % 2 == 1) digits += "0";
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private void skipSpace() {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '%') {
                while (pos < text.length() && text.charAt(pos) != '\n' && text.charAt(pos) != '\r') pos++;
            } else if (c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0) {
                pos++;
            } else {
                return;
            }
        }
    }

    private static boolean delimiter(char c) {
        return "()<>[]{}/% \n\r\t\f\0".indexOf(c) >= 0;
    }

    // ---- standard security handler

    /** The key that opens an encrypted document, and how its streams are encrypted. */
    private static final class Security {
        private final byte[] key;
        private final String method;

        private Security(byte[] key, String method) {
            this.key = key;
            this.method = method;
        }

        /** The key the password opens, as user or owner password; fails when it opens neither. */
        static Security open(Map<String, Object> encrypt, byte[] id, String password) throws IOException {
            if (!"Standard".equals(encrypt.get("Filter"))) throw new IOException("Unsupported security handler");
            try {
                int v = number(encrypt.get("V"), 0);
                int r = number(encrypt.get("R"), 2);
                byte[] o = (byte[]) encrypt.get("O");
                byte[] u = (byte[]) encrypt.get("U");
                byte[] key = null;
                if (r >= 5) {
                    byte[] pw = password.getBytes(StandardCharsets.UTF_8);
                    pw = Arrays.copyOf(pw, Math.min(pw.length, 127));
                    byte[] none = new byte[0];
                    byte[] u48 = Arrays.copyOf(u, 48);
                    if (Arrays.equals(hash(pw, Arrays.copyOfRange(u, 32, 40), none, r), Arrays.copyOf(u, 32))) {
                        key = unwrap(hash(pw, Arrays.copyOfRange(u, 40, 48), none, r), (byte[]) encrypt.get("UE"));
                    } else if (Arrays.equals(hash(pw, Arrays.copyOfRange(o, 32, 40), u48, r), Arrays.copyOf(o, 32))) {
                        key = unwrap(hash(pw, Arrays.copyOfRange(o, 40, 48), u48, r), (byte[]) encrypt.get("OE"));
                    }
                } else {
                    int n = r == 2 ? 5 : number(encrypt.get("Length"), v >= 4 ? 128 : 40) / 8;
                    int p = number(encrypt.get("P"), 0);
                    boolean metadata = !Boolean.FALSE.equals(encrypt.get("EncryptMetadata"));
                    byte[] pw = password.getBytes(StandardCharsets.ISO_8859_1);
                    key = userKey(pad(pw), o, u, p, id, r, n, metadata);
                    if (key == null) key = userKey(ownerToUser(pw, o, r, n), o, u, p, id, r, n, metadata);
                }
                if (key == null) throw new PasswordException();
                return new Security(key, streamMethod(encrypt, v));
            } catch (GeneralSecurityException | ClassCastException | NullPointerException | IndexOutOfBoundsException e) {
                throw new IOException("Unreadable encryption dictionary", e);
            }
        }

        /** RC4, AESV2, AESV3 or Identity: the crypt filter of the streams. */
        private static String streamMethod(Map<String, Object> encrypt, int v) {
            if (v < 4) return "RC4";
            Object filters = encrypt.get("CF");
            Object name = encrypt.containsKey("StmF") ? encrypt.get("StmF") : "Identity";
            Object filter = filters instanceof Map ? ((Map<?, ?>) filters).get(name) : null;
            Object cfm = filter instanceof Map ? ((Map<?, ?>) filter).get("CFM") : null;
            if ("Identity".equals(name) || "None".equals(cfm)) return "Identity";
            return "V2".equals(cfm) ? "RC4" : String.valueOf(cfm);
        }

        byte[] decrypt(long num, long gen, byte[] data) throws GeneralSecurityException {
            if ("Identity".equals(method)) return data;
            byte[] objectKey = key;
            if (!"AESV3".equals(method)) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(key);
                md5.update(new byte[]{(byte) num, (byte) (num >> 8), (byte) (num >> 16), (byte) gen, (byte) (gen >> 8)});
                if ("AESV2".equals(method)) md5.update(new byte[]{0x73, 0x41, 0x6C, 0x54});
                objectKey = Arrays.copyOf(md5.digest(), Math.min(key.length + 5, 16));
            }
            if ("RC4".equals(method)) return rc4(objectKey, data);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(objectKey, "AES"), new IvParameterSpec(data, 0, 16));
            return aes.doFinal(data, 16, data.length - 16);
        }
    }

    /** Revisions 5 and 6: the file key, stored encrypted under the password's key. */
    private static byte[] unwrap(byte[] wrappingKey, byte[] wrapped) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(wrappingKey, "AES"), new IvParameterSpec(new byte[16]));
        return aes.doFinal(wrapped, 0, 32);
    }

    private static int number(Object value, int fallback) {
        return value instanceof Long ? (int) (long) (Long) value : fallback;
    }

    private static byte[] pad(byte[] password) {
        byte[] padded = Arrays.copyOf(password, 32);
        int used = Math.min(password.length, 32);
        System.arraycopy(PAD, 0, padded, used, 32 - used);
        return padded;
    }

    /** Revisions 2 to 4: the file key made from this padded password, if it is the user password. */
    private static byte[] userKey(byte[] padded, byte[] o, byte[] u, int p, byte[] id, int r, int n, boolean metadata)
            throws GeneralSecurityException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(padded);
        md5.update(o, 0, 32);
        md5.update(new byte[]{(byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >> 24)});
        md5.update(id);
        if (r >= 4 && !metadata) md5.update(new byte[]{-1, -1, -1, -1});
        byte[] hash = md5.digest();
        if (r >= 3) {
            for (int i = 0; i < 50; i++) hash = md5.digest(Arrays.copyOf(hash, n));
        }
        byte[] key = Arrays.copyOf(hash, n);
        if (r == 2) return Arrays.equals(rc4(key, PAD), Arrays.copyOf(u, 32)) ? key : null;
        md5.update(PAD);
        byte[] x = rc4(key, md5.digest(id));
        for (int i = 1; i <= 19; i++) x = rc4(xor(key, i), x);
        return Arrays.equals(x, Arrays.copyOf(u, 16)) ? key : null;
    }

    /** Revisions 2 to 4: the padded user password that an owner password unlocks from /O. */
    private static byte[] ownerToUser(byte[] owner, byte[] o, int r, int n) throws GeneralSecurityException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] hash = md5.digest(pad(owner));
        if (r >= 3) {
            for (int i = 0; i < 50; i++) hash = md5.digest(hash);
        }
        byte[] key = Arrays.copyOf(hash, n);
        byte[] x = Arrays.copyOf(o, 32);
        if (r == 2) return rc4(key, x);
        for (int i = 19; i >= 0; i--) x = rc4(xor(key, i), x);
        return x;
    }

    /** Revisions 5 and 6: the password hash (SHA-256, and for 6 the rounds of algorithm 2.B). */
    private static byte[] hash(byte[] pw, byte[] salt, byte[] userData, int r) throws GeneralSecurityException {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(concat(pw, salt, userData));
        if (r == 5) return k;
        for (int round = 1; ; round++) {
            byte[] k1 = concat(pw, k, userData);
            byte[] repeated = new byte[k1.length * 64];
            for (int i = 0; i < 64; i++) System.arraycopy(k1, 0, repeated, i * k1.length, k1.length);
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(k, 16, 16));
            byte[] e = aes.doFinal(repeated);
            int sum = 0;
            for (int i = 0; i < 16; i++) sum += e[i] & 0xFF;
            k = MessageDigest.getInstance(new String[]{"SHA-256", "SHA-384", "SHA-512"}[sum % 3]).digest(e);
            if (round >= 64 && (e[e.length - 1] & 0xFF) <= round - 32) break;
        }
        return Arrays.copyOf(k, 32);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    private static byte[] xor(byte[] key, int value) {
        byte[] out = new byte[key.length];
        for (int i = 0; i < key.length; i++) out[i] = (byte) (key[i] ^ value);
        return out;
    }

    private static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }
}
