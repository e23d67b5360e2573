/*
 * Reads a text stream line by line into one string in the platform default charset, then closes
 * the stream.
 */
package com.pelralia.teling.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

    public static String readAll(InputStream inputStream) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets a trailing \n, so the input "a\r\nb"
                // becomes "a\nb\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // A read error is only logged; the text read up to that point is still returned.
            e.printStackTrace();
        } finally {
            try {
                // The caller's stream is closed here even after an error, so it cannot be read
                // again.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
}
