/*
 * Compresses and inflates byte arrays with java.util.zip in zlib format. zip prefixes the payload
 * with its length as two bytes before deflating. unzip returns the inflated bytes as they are, so
 * data from zip comes back with that prefix still in front. Both methods write through static
 * 4096-byte buffers shared by all calls.
 */
package com.ixtalin.ssg.util;

import com.ixtalin.engine.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class GZipUtil {
    /**
     * Both buffers are static: unzip inflates into zipBuffer, zip deflates into buf.
     */
    public static final byte[] zipBuffer = new byte[4096];
    public static final byte[] buf = new byte[4096];


    public static byte[] zip(byte[] data) {
        byte[] output = null;
        if (data != null) {
            Deflater compresser = new Deflater();
            compresser.setLevel(Deflater.DEFAULT_COMPRESSION);
            int len = data.length;
            LogUtil.error("len = " + len);
            byte[] zipBuffer = new byte[len + 2];
            // prefix the payload with its length as two big-endian bytes
            zipBuffer[0] = (byte) ((len >> 8) & 0xFF);
            // The two bytes can only hold a length up to 65535; higher bits of len are dropped.
            zipBuffer[1] = (byte) ((len) & 0xFF);
            // the local zipBuffer is sized to the prefix and the whole payload.
            System.arraycopy(data, 0, zipBuffer, 2, len);
            compresser.setInput(zipBuffer, 0, len+2);

            // finish marks the end of input so deflate flushes everything and finished eventually
            // turns true, ending the loop below.
            compresser.finish();
            ByteArrayOutputStream stream = new ByteArrayOutputStream(data.length);
            while (!compresser.finished()) {
                int count = compresser.deflate(buf);
                stream.write(buf, 0, count);
            }
            compresser.end();
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            output = stream.toByteArray();
        }
        return output;
    }


    public static byte[] unzip(byte[] data) {
        byte[] output = null;
        if (data != null) {
            Inflater decompresser = new Inflater();
            decompresser.setInput(data);
            ByteArrayOutputStream stream = new ByteArrayOutputStream(data.length);
            while (!decompresser.finished()) {
                try {
                    int count = decompresser.inflate(zipBuffer);
                    // Zero output while the inflater wants more input or a dictionary means it
                    // cannot go on; treating that as an error keeps the loop from spinning
                    // forever.
                    if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                        throw new DataFormatException("incomplete data");
                    }
                    stream.write(zipBuffer, 0, count);
                } catch (DataFormatException e) {
                    LogUtil.error("unzip error!" + e);
                    decompresser.end();
                    // output is still null here, so any inflate error returns null after releasing
                    // the inflater.
                    return output;
                }
            }
            decompresser.end();
            try {
                stream.close();
            } catch (IOException e) {
            }
            output = stream.toByteArray();
        }
        return output;
    }

}
