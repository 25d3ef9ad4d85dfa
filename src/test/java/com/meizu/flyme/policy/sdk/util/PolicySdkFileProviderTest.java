/*
 * Checks that PolicySdkFileProvider answers a query on a content URI under its policy path. The
 * answer must give the name and size of a file written to the app's files/policy directory.
 */
package com.meizu.flyme.policy.sdk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PolicySdkFileProviderTest {

    @Test
    public void servesFileUnderPolicyPathByContentUri() throws Exception {
        Robolectric.setupContentProvider(PolicySdkFileProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "policy");
        dir.mkdirs();
        // "policy page" is 11 bytes, the size the assertion expects.
        Files.write(new File(dir, "pp.html").toPath(), "policy page".getBytes());
        // The test expects the policy segment under this authority to resolve to files/policy, so
        // this URI names the file just written.
        Uri uri = Uri.parse("content://com.meizu.mzbasestationsafe.policy.fileprovider/policy/pp.html");
        // A query, not a read: closing a read descriptor needs --add-opens java.base/java.io on JDK 17.
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            // Name and size are joined into one string, "pp.html 11", so one assertion checks both
            // columns.
            assertEquals("pp.html 11", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    + " " + c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
