/*
 * Checks Tool.Uri2File on two kinds of URI: a file URI must come back as the same path, while a
 * content URI must be read through the content resolver into a new file holding the same bytes.
 */
package com.bm.Njt.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {
    @Test
    public void uri2FileTakesFileUrisAsTheyAreAndCopiesContentUris() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "photo.jpg");
        assertEquals(photo.getPath(), Tool.Uri2File(app, Uri.fromFile(photo)).getPath());

        Uri gallery = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves these UTF-8 bytes for the gallery URI, and non-ASCII text
        // shows whether the copy keeps the bytes unchanged.
        shadowOf(app.getContentResolver()).registerInputStream(gallery,
                new ByteArrayInputStream("像素".getBytes(StandardCharsets.UTF_8)));
        File copy = Tool.Uri2File(app, gallery);
        assertEquals("像素", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }
}
