package net.dortato.zainmalonga.hrm.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Static helpers to pick images from the device gallery and preview them.
 */
public class DeviceMultiMediaHelper {

    /**
     * Previews are decoded down-sampled, so that their smaller side stays near this size.
     */
    private static final int PREVIEW_IMAGE_SIZE_IN_PIXELS = 500;

    /**
     * Resolves a picked image Uri to an absolute file path. Returns null for a null Uri, or when
     * the media store has no row for it.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    public static boolean isDeviceSupportCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Shows the image file in the view. A null path, or a file that cannot be decoded, leaves the
     * view unchanged.
     */
    public static void previewImageFromDevice(ImageView imageView, String path) {
        if (path == null) {
            return;
        }
        // First read the size only, then halve the sample size while both sides stay at or above
        // the preview size. Example: 4000x3000 gives 4, decoded as 1000x750.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= PREVIEW_IMAGE_SIZE_IN_PIXELS
                && options.outHeight / (inSampleSize * 2) >= PREVIEW_IMAGE_SIZE_IN_PIXELS) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Opens the gallery picker. The picked image comes back to the activity's onActivityResult
     * under requestCode, as data.getData().
     */
    public static void selectImageFromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
