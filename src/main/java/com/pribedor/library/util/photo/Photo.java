package com.pribedor.library.util.photo;

/**
 * 相册中的一张照片
 */
public class Photo {
}
