/*
 * Checks that calling the register method named by LimeGreenHighContrastRegister's
 * HighContrastRegister annotation leaves twenty-three loadable bitmap resources with the manager,
 * named lime_green_bitmap_01 to 23.
 */
package com.meizu.flyme.contrast;

import android.content.res.Resources;

import com.meizu.common.app.HighContrastRegisterManager;
import com.meizu.common.util.HighContrastRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LimeGreenHighContrastRegisterTest {

    @Test
    public void hostCallRegistersTheTwentyThreePlaceholders() throws Exception {
        // As the theme host does: call the static method the annotation names.
        Class<?> cls = LimeGreenHighContrastRegister.class;
        // getMethod finds only public methods. invoke(null) works only if the method is static;
        // otherwise it throws.
        cls.getMethod(cls.getAnnotation(HighContrastRegister.class).registerImpl()).invoke(null);

        Resources res = RuntimeEnvironment.getApplication().getResources();
        // A TreeSet sorts the names and drops duplicates, so size counts distinct resources, and
        // first and last are the lowest and highest numbers.
        TreeSet<String> names = new TreeSet<>();
        for (int id : HighContrastRegisterManager.getInstance().getRegisteredBitmapResources()) {
            assertNotNull(res.getDrawable(id, null));
            names.add(res.getResourceEntryName(id));
        }
        assertEquals(23, names.size());
        assertEquals("lime_green_bitmap_01", names.first());
        assertEquals("lime_green_bitmap_23", names.last());
    }
}
