// Stand-in for TakePhoto (com.jph.takephoto), not served by Maven: starts the camera or the gallery for its activity,
// copies the picked picture to a file, compresses it (JPEG, longest side at most the config's pixels) and reports
// the result to the activity's takeSuccess/takeFail/takeCancel. Crop options are accepted; nothing is cropped. A
// multiple pick takes one picture, as the result holds one.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhoto {

    static final int PICK_FROM_CAPTURE = 1001;
    static final int PICK_FROM_GALLERY = 1002;

    private final TakePhotoActivity activity;
    private CompressConfig compressConfig;
    private Uri outPutUri;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            // Only a default config comes back after recreation, not the one given to
            // onEnableCompress, unlike TakePhoto, which keeps the whole config across recreation.
            if (savedInstanceState.getBoolean("compress")) {
                compressConfig = new CompressConfig.Builder().create();
            }
        }
    }

    void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putBoolean("compress", compressConfig != null);
    }

    /**
     * The dialog flag is ignored here, whereas TakePhoto shows a progress dialog while compressing
     * when it is true.
     */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), PICK_FROM_CAPTURE);
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        onPickFromCapture(outPutUri);
    }

    public void onPickFromGallery() {
        onPickFromGalleryWithCrop(Uri.fromFile(new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg")), null);
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_FROM_GALLERY);
    }

    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        onPickFromGallery();
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_CAPTURE && requestCode != PICK_FROM_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            activity.takeCancel();
            return;
        }
        File original = new File(outPutUri.getPath());
        try {
            if (requestCode == PICK_FROM_GALLERY) {
                if (data == null || data.getData() == null) {
                    throw new IllegalStateException("没有获取到图片");
                }
                original.getParentFile().mkdirs();
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(original)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            String compressPath = compressConfig == null ? original.getPath() : compress(original);
            activity.takeSuccess(new TResult(new TImage(original.getPath(), compressPath)));
        } catch (Exception e) {
            activity.takeFail(new TResult(new TImage(original.getPath(), null)), e.getMessage());
        }
    }

    private String compress(File original) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > compressConfig.getMaxPixel()) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(original.getPath(), options);
        if (bitmap == null) {
            throw new IllegalStateException("图片无法读取");
        }
        File out = new File(original.getParentFile(), "compress_" + original.getName());
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        return out.getPath();
    }
}
