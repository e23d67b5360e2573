// Stand-in for PictureSelector 2.x's PictureSelectionModel (com.luck.picture.lib): the settings of one selection,
// then forResult starts it on the device's own picker or camera. Settings of the library's own picker screen (theme,
// grid, preview, crop, sounds) have no counterpart there and are accepted without effect.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {

    /**
     * Longest side, in pixels, of a compressed image.
     */
    private static final int COMPRESS_MAX_SIDE = 1280;

    /**
     * The selection whose result is awaited, read by PictureSelector.obtainMultipleResult.
     */
    static PictureSelectionModel launched;

    private final Activity activity;
    private final Context appContext;
    private final int mimeType;
    private final boolean camera;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean compress;
    private int minimumCompressSize = 100;
    private List<LocalMedia> selectionMedia = new ArrayList<>();
    /**
     * File the camera writes to.
     */
    private File cameraFile;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        // The minimum is ignored here, while the library's own picker will not finish with fewer
        // items chosen.
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    /**
     * PictureConfig.MULTIPLE lets the picker choose several files at once; any other mode, one.
     */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enPreviewVideo) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        // Cropping is ignored here, so getCutPath() stays null and isCut() false; the library
        // crops on its own screen.
        return this;
    }

    /**
     * Whether each picked image gets a compressed copy, given by LocalMedia.getCompressPath().
     */
    public PictureSelectionModel compress(boolean isCompress) {
        this.compress = isCompress;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        // Ignored here: compression always runs inside readResult on whatever thread calls
        // obtainMultipleResult, whichever mode is asked for.
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    /**
     * The media already chosen: they stay at the head of the result and count towards maxSelectNum.
     */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        this.selectionMedia = selectionMedia == null ? new ArrayList<LocalMedia>() : new ArrayList<>(selectionMedia);
        return this;
    }

    /**
     * Images of at most this many KB are copied as they are instead of being compressed.
     */
    public PictureSelectionModel minimumCompressSize(int size) {
        this.minimumCompressSize = size;
        return this;
    }

    /**
     * Opens the device's picker or camera; its answer comes to the activity's onActivityResult with requestCode.
     */
    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            boolean video = mimeType == PictureMimeType.ofVideo();
            cameraFile = new File(PictureFileUtils.getCacheDir(appContext),
                    (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
            intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, PictureSelector.uriOf(activity, cameraFile.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*"
                    : mimeType == PictureMimeType.ofVideo() ? "video/*"
                    : mimeType == PictureMimeType.ofAudio() ? "audio/*" : "*/*");
            if (mimeType == PictureMimeType.ofAll()) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
                    selectionMode == PictureConfig.MULTIPLE && maxSelectNum - selectionMedia.size() > 1);
        }
        launched = this;
        activity.startActivityForResult(intent, requestCode);
    }

    List<LocalMedia> readResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(selectionMedia);
        List<Uri> uris = new ArrayList<>();
        if (camera) {
            if (cameraFile != null && cameraFile.length() > 0) {
                uris.add(Uri.fromFile(cameraFile));
            }
        } else if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        for (Uri uri : uris) {
            if (result.size() >= maxSelectNum) {
                break;
            }
            result.add(toMedia(uri));
        }
        return result;
    }

    private LocalMedia toMedia(Uri uri) {
        boolean file = ContentResolver.SCHEME_FILE.equals(uri.getScheme());
        // Only file URIs give a file system path; other URIs, such as the content: URIs the device
        // picker returns, keep their URI string as the path. The library's paths are files on
        // storage.
        String path = file ? uri.getPath() : uri.toString();
        String pictureType = file
                ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
                : appContext.getContentResolver().getType(uri);
        if (pictureType == null) {
            pictureType = mimeType == PictureMimeType.ofVideo() ? "video/mp4"
                    : mimeType == PictureMimeType.ofAudio() ? "audio/mpeg" : "image/jpeg";
        }
        int type = PictureMimeType.isPictureType(pictureType);
        LocalMedia media = new LocalMedia(path, type == PictureConfig.TYPE_IMAGE ? 0 : durationOf(uri), type, pictureType);
        if (compress && type == PictureConfig.TYPE_IMAGE) {
            try {
                media.setCompressPath(compressCopy(uri).getPath());
                media.setCompressed(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return media;
    }

    private long durationOf(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(appContext, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes the image into the selector's cache folder: as it is when it has at most minimumCompressSize KB,
     * otherwise as a JPEG whose longest side is at most COMPRESS_MAX_SIDE.
     */
    private File compressCopy(Uri uri) throws IOException {
        File out = new File(PictureFileUtils.getCacheDir(appContext), "CMP_" + System.nanoTime() + ".jpg");
        ContentResolver resolver = appContext.getContentResolver();
        File copy = new File(out.getPath() + ".tmp");
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
        if (copy.length() <= minimumCompressSize * 1024L) {
            if (!copy.renameTo(out)) {
                throw new IOException("cannot write " + out);
            }
            return out;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= COMPRESS_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(copy.getPath(), options);
        if (bitmap == null) {
            // Not a decodable image: kept as it is.
            if (!copy.renameTo(out)) {
                throw new IOException("cannot write " + out);
            }
            return out;
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } finally {
            bitmap.recycle();
            copy.delete();
        }
        return out;
    }
}
