package com.seldador.fix_master.api;

import java.io.File;

public class ImageInfo {

    public File[] images;
    public File otherImg;

    @Override
    public String toString() {
        return "ImageInfo{" +
                "images=" + images +
                ", otherImg='" + otherImg + '\'' +
                '}';
    }
}
