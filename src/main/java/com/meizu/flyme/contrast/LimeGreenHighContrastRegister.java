/*
 * Registers twenty-three lime green bitmap resources from HighContrastDrawables with the shared
 * HighContrastRegisterManager. The class-level annotation names the static method that performs
 * this registration, and that method passes each bitmap to the manager one call at a time.
 */
package com.meizu.flyme.contrast;

import com.meizu.common.app.HighContrastRegisterManager;
import com.meizu.common.util.HighContrastRegister;

import v2.HighContrastDrawables;

/**
 * The registerImpl value is the literal name of the static method below, so renaming one means
 * changing the other to match.
 */
@HighContrastRegister(registerImpl = "register")
public class LimeGreenHighContrastRegister {

    /**
     * Takes no arguments and returns nothing; calling it again hands the same fixed set of
     * resources to the manager a second time.
     */
    public static void register() {
        // The instance is fetched once and reused for all twenty-three registration calls.
        HighContrastRegisterManager manager = HighContrastRegisterManager.getInstance();
        // This first group covers entries 01 through 11, listed out of numeric order.
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap07);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap01);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap08);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap11);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap09);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap10);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap03);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap02);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap04);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap05);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap06);


        // This second group covers entries 12 through 23 in ascending order.
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap12);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap13);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap14);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap15);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap16);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap17);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap18);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap19);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap20);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap21);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap22);
        manager.registerBitmapResource (HighContrastDrawables.limeGreenBitmap23);

    }
}
