package util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen size, toasts and the files of the output folder, shared by the screens.
 */
public class Helper {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The folder that saved pictures go into and that Saved lists, with a trailing separator.
     */
    public static String getOutputPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
    }

    /**
     * Offers the file to other apps. It is sent as a file:// Uri, which ShowProfile allows by
     * turning off StrictMode's check for it.
     */
    public static void shareImage(Context context, String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(share);
    }

    /**
     * Deletes a file, or a folder with all that it holds.
     */
    public static void deleteFolder(File file) {
        // listFiles() gives null for a plain file or a folder it cannot read, so those skip the
        // loop and go straight to delete().
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are removed first because delete() fails on a folder that still holds
                // anything.
                deleteFolder(child);
            }
        }
        file.delete();
    }

    /**
     * Writes the bitmap as a new JPEG file in the output folder, named by the time it is saved.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File folder = new File(getOutputPath(context));
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the top JPEG setting, yet JPEG still loses detail and keeps no
            // transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A failed write is only printed; the caller cannot tell it from a saved file.
            e.printStackTrace();
        }
    }
}
