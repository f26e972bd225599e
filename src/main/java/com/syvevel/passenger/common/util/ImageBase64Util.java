/*
 * Reads an image file whole into memory and returns it as a Base64 data URI labelled as JPEG, or
 * null when reading fails.
 */
package com.syvevel.passenger.common.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;

/***************************************************************************
 * 图像文件进行base64编码
 ***************************************************************************
 */

public class ImageBase64Util {
    public static String encodeImageToBase64(File imageFile) {
        String ecodeImage = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(imageFile);
            // The buffer is sized from the file length, cast to int.
            byte[] sourceArray = new byte[(int) imageFile.length()];
            try {
                fileInputStream.read(sourceArray);
            } finally {
                fileInputStream.close();
            }

            // Base64.DEFAULT inserts line breaks into long output, and the JPEG data-URI prefix is
            // added whatever the file's actual format.
            ecodeImage = Base64.encodeToString(sourceArray, Base64.DEFAULT);
            ecodeImage = "data:image/jpeg;base64," + ecodeImage;
        } catch (Exception e) {
            // Any failure leaves the result null.
            e.printStackTrace();
        }
        return ecodeImage;
    }
}
