/*
 * Converts any object to bytes by writing it with java.beans.XMLEncoder into a gzip stream held in
 * memory, and reverses that by decoding gzip and then XML from a stream. Bytes from
 * getSerializedData are meant to be passed back through getSerializedObject.
 */
package ru.selvotro.common;

import java.io.InputStream;

/**
 * класс, преобразующий данные из канонической формы в XML /zip сжатые файлы
 */
public class DataTransformer {

    public static byte[] getSerializedData(Object obj) throws java.io.IOException {
        java.io.ByteArrayOutputStream tmp = new java.io.ByteArrayOutputStream();
        java.io.BufferedOutputStream bos = new java.io.BufferedOutputStream(tmp);
        java.util.zip.GZIPOutputStream gos = new java.util.zip.GZIPOutputStream(bos);
        java.beans.XMLEncoder xmlEncoder = new java.beans.XMLEncoder(gos);
        xmlEncoder.writeObject(obj);
        // Closing the encoder closes the gzip stream beneath it, which writes the gzip trailer;
        // the byte array is taken only after this.
        xmlEncoder.close();
        gos.flush();
        gos.close();
        bos.flush();
        bos.close();
        tmp.flush();
        byte[] out = tmp.toByteArray();
        tmp.close();
        return out;
    }

    public static Object getSerializedObject(InputStream inStream) throws java.io.IOException {
        java.beans.XMLDecoder xmlDecoder = new java.beans.XMLDecoder(new java.util.zip.GZIPInputStream(new java.io.BufferedInputStream(inStream)));
        Object obj = xmlDecoder.readObject();
        xmlDecoder.close();
        return obj;
    }
}
