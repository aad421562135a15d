/*
 * Robolectric tests of the image-save plug-in on the com.logiccat.smart/image_save channel: save
 * sends saveImage with filePath and albumName, and source writes IMAGE into the app's files folder
 * to serve as the picture. The tests check the MediaStore row written at the default SDK level,
 * and the false and ARG_ERROR answers for bad paths. On Android 9 they check a direct copy into
 * the public Pictures folder followed by a media scan request.
 */
package app.bridge;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageSavePluginTest {
    /**
     * Fixed content compared byte for byte after each save; nothing in the tests decodes it as an
     * image.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};

    private final Host host = new Host();

    private Host.Replies save(Object path, String album) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("filePath", path);
        arguments.put("albumName", album);
        return host.call("com.logiccat.smart/image_save", "saveImage", arguments);
    }

    private File source() throws Exception {
        File file = new File(host.app.getFilesDir(), "shot.png");
        Files.write(file.toPath(), IMAGE);
        return file;
    }

    @Test
    public void saveImageInsertsIntoMediaStoreUnderTheDefaultAlbum() throws Exception {
        // A null album name falls back to the Northwind album checked below.
        assertEquals(Collections.singletonList(true), save(source().getPath(), null).values);
        ContentResolver resolver = host.app.getContentResolver();
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.IS_PENDING};
        // A single row in the whole images collection proves that the save inserted exactly one
        // entry.
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // startsWith leaves room for whatever follows the album name, such as a trailing
            // separator.
            assertTrue(cursor.getString(1).startsWith("Pictures/Northwind"));
            // IS_PENDING 0 means the row was released once its bytes were written.
            assertEquals(0, cursor.getInt(2));
            // Reads the stored bytes back through the row's content URI, built from its _ID.
            try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)))) {
                assertArrayEquals(IMAGE, in.readAllBytes());
            }
        }
    }

    @Test
    public void saveImageAnswersFalseOrArgErrorForBadPaths() {
        // A missing file is a normal false answer, while an empty path is rejected as an argument
        // error.
        assertEquals(Collections.singletonList(false), save("/no/such/image.png", "A").values);
        assertEquals(Collections.singletonList("ARG_ERROR"), save("", "A").errors);
    }

    @Test
    public void saveImageOnAndroid9CopiesIntoPicturesAndAsksForAScan() throws Exception {
        // Forcing SDK_INT to 28 makes the plug-in take its Android 9 path, which the assertions
        // below show writes the file directly.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trip/shot.png");
        // A one-byte file already at the target proves that the save overwrites it rather than
        // skipping or writing elsewhere.
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), new byte[]{9});
        assertEquals(Collections.singletonList(true), save(source().getPath(), "Trip").values);
        assertArrayEquals(IMAGE, Files.readAllBytes(target.toPath()));
        // The scan request names the absolute path of the copied file.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(target.getAbsolutePath()));
    }
}
