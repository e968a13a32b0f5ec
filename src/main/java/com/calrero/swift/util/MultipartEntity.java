/*
 * Builds a multipart/form-data body from parts kept in insertion order: text values, files read
 * only during writeTo, and byte arrays. Each instance has its own boundary, so getContentType must
 * travel with the bytes from writeTo or toByteArray of the same instance. The error flag is only
 * stored here for callers to check.
 */
package com.calrero.swift.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * multipart/form-data 请求体：按添加顺序保存文本和文件项，文件在写出时才读取
 */
public class MultipartEntity {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String LINE_END = "\r\n";

    /**
     * Derived from the construction time in milliseconds and fixed for the life of the instance.
     */
    private final String boundary = "----SwiftFormBoundary" + System.currentTimeMillis();

    private final List<Part> parts = new ArrayList<Part>();

    /**
     * 构建过程中出错（例如压缩图片失败）时置为 true，请求不再发出
     */
    private boolean error;

    /**
     * A part with file set is a file part, one with data set is a byte part, and otherwise it is
     * text. A non-null fileName selects the file header form.
     */
    private static class Part {
        String name;
        String value;
        String fileName;
        String mimeType;
        File file;
        byte[] data;
    }

    public void addPart(String key, String value) {
        Part part = new Part();
        part.name = key;
        // Null text becomes an empty field, so writeTo never writes a null value.
        part.value = value == null ? "" : value;
        parts.add(part);
    }

    /**
     * 结束分隔线总在最后一项之后写出，isLast 不改变写出的内容
     */
    public void addPart(String key, String value, boolean isLast) {
        addPart(key, value);
    }

    public void addPart(String key, File file, String mimeType) {
        Part part = new Part();
        part.name = key;
        part.file = file;
        // The file must be non-null because its name is read here. Its contents are read only in
        // writeTo, so the file must still exist then.
        part.fileName = file.getName();
        part.mimeType = mimeType;
        parts.add(part);
    }

    public void addPart(String key, String fileName, byte[] data) {
        Part part = new Part();
        part.name = key;
        part.fileName = fileName;
        // Null data becomes an empty array, and byte parts always use the generic binary type.
        part.data = data == null ? new byte[0] : data;
        part.mimeType = "application/octet-stream";
        parts.add(part);
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isError() {
        return error;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append(LINE_END);
            head.append("Content-Disposition: form-data; name=\"").append(part.name).append("\"");
            // File and byte parts get a filename on the disposition line, followed by Content-Type
            // and Content-Transfer-Encoding lines. Text parts get only the disposition line.
            if (part.fileName != null) {
                head.append("; filename=\"").append(part.fileName).append("\"").append(LINE_END);
                head.append("Content-Type: ").append(part.mimeType).append(LINE_END);
                head.append("Content-Transfer-Encoding: binary").append(LINE_END);
            } else {
                head.append(LINE_END);
            }
            // This extra CRLF makes the blank line that separates part headers from content.
            head.append(LINE_END);
            out.write(head.toString().getBytes(UTF_8));
            if (part.file != null) {
                InputStream in = new FileInputStream(part.file);
                try {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    in.close();
                }
            } else if (part.data != null) {
                out.write(part.data);
            } else {
                out.write(part.value.getBytes(UTF_8));
            }
            // The CRLF after the content comes before the next boundary line.
            out.write(LINE_END.getBytes(UTF_8));
        }
        // The closing delimiter is the boundary with two trailing dashes; with no parts, the body
        // is only this line.
        out.write(("--" + boundary + "--" + LINE_END).getBytes(UTF_8));
        out.flush();
    }

    /**
     * Holds the entire body, file contents included, in memory.
     */
    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.toByteArray();
    }
}
