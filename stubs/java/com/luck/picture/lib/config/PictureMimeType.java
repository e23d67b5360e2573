// Stand-in for PictureSelector 2.x's PictureMimeType (com.luck.picture.lib.config): which media a selector shows, and
// the media type of a MIME type such as "image/jpeg".
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    public static int ofVideo() {
        return PictureConfig.TYPE_VIDEO;
    }

    public static int ofAudio() {
        return PictureConfig.TYPE_AUDIO;
    }

    /**
     * PictureConfig.TYPE_VIDEO for "video/...", TYPE_AUDIO for "audio/...", TYPE_IMAGE for anything else.
     */
    public static int isPictureType(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return PictureConfig.TYPE_VIDEO;
        }
        if (pictureType != null && pictureType.startsWith("audio")) {
            return PictureConfig.TYPE_AUDIO;
        }
        return PictureConfig.TYPE_IMAGE;
    }

    /**
     * The media type to preview a file of this MIME type with: the same codes as isPictureType.
     */
    public static int pictureToVideo(String pictureType) {
        return isPictureType(pictureType);
    }
}
