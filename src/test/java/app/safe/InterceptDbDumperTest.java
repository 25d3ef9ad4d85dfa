/*
 * Checks that InterceptDbDumper.dumpDatabase writes a stored row's date and first_date to the log
 * under the app's tag as raw millisecond numbers.
 */
package app.safe;

import android.content.ContentValues;
import android.content.Context;

import com.meizu.mzbasestationsafe.TestSupport;
import com.meizu.mzbasestationsafe.db.MzBasestationSafeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InterceptDbDumperTest {

    @Test
    public void dumpLogsMillisecondDates() throws Exception {
        TestSupport.attachProvider();
        Context context = RuntimeEnvironment.getApplication();
        ContentValues v = new ContentValues();
        v.put("date", 1700000000123L);
        v.put("first_date", 1600000000456L);
        context.getContentResolver().insert(MzBasestationSafeProvider.CONTENT_URI, v);
        InterceptDbDumper.dumpDatabase(context);
        // The match needs the uppercase labels and the unformatted numbers, so any date formatting
        // in the dump fails it.
        assertTrue(ShadowLog.getLogsForTag("MzBasestationSafeApp").stream().anyMatch(
                l -> l.msg.contains(" - DATE : 1700000000123 - FIRST_DATE : 1600000000456 ")));
    }
}
