/*
 * Plain holder for an array of image files plus one extra file; its toString prints the array
 * contents rather than the array's identity.
 */
package com.seldador.fix_master.api;

import java.io.File;
import java.util.Arrays;

public class ImageInfo {

    public File[] images;
    public File otherImg;

    @Override
    public String toString() {
        return "ImageInfo{" +
                "images=" + Arrays.toString(images) +
                ", otherImg='" + otherImg + '\'' +
                '}';
    }
}
