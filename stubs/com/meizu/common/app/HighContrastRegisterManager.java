// Stand-in for Meizu common's high-contrast registry: remembers which bitmap resources were registered.
package com.meizu.common.app;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class HighContrastRegisterManager {

    private static final HighContrastRegisterManager INSTANCE = new HighContrastRegisterManager();

    private final Set<Integer> bitmapResources = new LinkedHashSet<>();

    public static HighContrastRegisterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerBitmapResource(int resId) {
        bitmapResources.add(resId);
    }

    /** The registered ids in registration order. */
    public synchronized Set<Integer> getRegisteredBitmapResources() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(bitmapResources));
    }
}
