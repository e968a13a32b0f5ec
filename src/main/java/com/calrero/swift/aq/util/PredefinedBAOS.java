package com.calrero.swift.aq.util;

import java.io.ByteArrayOutputStream;

/**
 * 已定义好的字节数组输出流
 * Predefined byte array memory output stream.
 * byte数组内存输出流接口
 */
public class PredefinedBAOS extends ByteArrayOutputStream {

    /**
     * 构造函数
     * @param length 流的大小
     */
    public PredefinedBAOS(int length) {
        // Pass the expected total size so writing that many bytes never regrows the buffer and
        // toByteArray can skip its copy.
        super(length);
    }
    @Override
    /*
     * It doesn't need another byte array if all the data has been used.
     * If all the data have been used, return raw bytes, else call super.toByteArray
     */
    public byte[] toByteArray() {
        // When the stream filled exactly the preallocated length, the internal buffer is handed
        // out without a copy, so later writes or reset would change the returned array.
        return count == buf.length ? buf : super.toByteArray();
    }

}
