// Stand-in for Meizu common's high-contrast annotation: names the static method that registers a class's resources.
package com.meizu.common.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HighContrastRegister {
    String registerImpl();
}
