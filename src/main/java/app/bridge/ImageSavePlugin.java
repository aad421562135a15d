/*
 * Copies an existing image file into a public picture album and reports the result over a Flutter
 * method channel. onMethodCall checks the arguments and calls saveToAlbum. On Android 10 and
 * later, saveToAlbum inserts a MediaStore entry and streams the bytes into it. On older versions
 * it copies the file directly and triggers a media scan. saveToAlbum returns false for a missing
 * source or a rejected insert, and throws on I/O errors, which the handler turns into SAVE_ERROR.
 */
package app.bridge;

import fileerrors.FileCopyException;
import fileerrors.TargetDirectoryException;

import streams.StreamCopier;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class ImageSavePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public MethodChannel channel;
    public Context context;

    /**
     * The file keeps its own name under Pictures/<albumName>; for example, "/data/x/a.png" with
     * album "Trip" becomes Pictures/Trip/a.png. The MIME type is always recorded as image/png.
     */
    public final boolean saveToAlbum(String filePath, String albumName) throws Exception {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ (Scoped Storage)
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + albumName);
            // IS_PENDING 1 keeps the new row hidden from other apps while the bytes are written.
            // It is cleared to 0 only after the copy block finishes without an exception.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);

            ContentResolver resolver = context.getContentResolver();
            // insert returns null when the provider rejects the row; that case is reported as
            // false, not as an exception.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out != null) {
                        try (FileInputStream in = new FileInputStream(file)) {
                            StreamCopier.copy(in, out, 8192);
                        }
                    }
                } catch (Exception e) {
                    // A failed copy must not leave a pending, half-written entry behind.
                    resolver.delete(uri, null, null);
                    // The exception is rethrown after the cleanup, so onMethodCall reports
                    // SAVE_ERROR with its message.
                    throw e;
                }
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
                return true;
            }
            return false;
        } else {
            // Android 9 and below
            File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File targetDir = new File(publicDir, albumName);
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            File targetFile = new File(targetDir, file.getName());

            // Copy the file, overwriting an existing target.
            if (!file.exists()) {
                throw new FileCopyException(file, null, "The source file doesn't exist.");
            }
            // An existing file with the same name is replaced. If it cannot be deleted, a
            // FileCopyException aborts the save.
            if (targetFile.exists() && !targetFile.delete()) {
                throw new FileCopyException(file, targetFile, "Tried to overwrite the destination, but failed to delete it.");
            }
            if (!file.isDirectory()) {
                File parentFile = targetFile.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                try (FileInputStream in = new FileInputStream(file);
                     FileOutputStream out = new FileOutputStream(targetFile)) {
                    StreamCopier.copy(in, out, 8192);
                }
            } else if (!targetFile.mkdirs()) {
                throw new TargetDirectoryException(file, targetFile, "Failed to create target directory.");
            }

            // This scan makes the copied file visible to gallery queries without waiting for the
            // system to find it on its own.
            MediaScannerConnection.scanFile(context, new String[]{targetFile.getAbsolutePath()}, new String[]{"image/png"}, null);
        }
        return true;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.logiccat.smart/image_save");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("saveImage".equals(call.method)) {
            String filePath = call.argument("filePath");
            String albumName = call.argument("albumName");
            // A missing album name falls back to "Northwind".
            if (albumName == null) albumName = "Northwind";

            if (filePath == null || filePath.isEmpty()) {
                result.error("ARG_ERROR", "filePath is null or empty", null);
                return;
            }

            try {
                // A false result reaches Dart as a plain success(false), so the caller has to
                // check the boolean as well as the error path.
                boolean success = saveToAlbum(filePath, albumName);
                result.success(success);
            } catch (Exception e) {
                result.error("SAVE_ERROR", e.getMessage(), null);
            }
        } else {
            result.notImplemented();
        }
    }
}
