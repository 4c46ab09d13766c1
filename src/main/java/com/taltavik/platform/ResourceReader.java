/*
 * readText makes the path absolute, readBytes opens the resource and drains it through readAll,
 * then the bytes are decoded as UTF-8, falling back to the default charset. A missing resource or
 * a read error is printed and gives null.
 */
package com.taltavik.platform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whole class-path resources; a missing resource gives null.
 */
public final class ResourceReader {

    public static byte[] readBytes(String path) {
        InputStream in = ResourceReader.class.getResourceAsStream(path);
        if (in == null) {
            System.out.println("Error:platform:ResourceReader: missing " + path);
            return null;
        }
        try {
            return readAll(in);
        } catch (IOException e) {
            System.out.println("Error:platform:ResourceReader:" + path + ":" + e);
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Copies in 1 KB chunks until the end of the stream; the caller closes the stream.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String readText(String path) {
        // Class.getResourceAsStream resolves a path without a leading slash against this package,
        // so "levels.txt" becomes "/levels.txt".
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        byte[] data = readBytes(path);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}
