package com.ucweb.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks a field whose name must be kept, as it is a JSON key. */
@Target(ElementType.FIELD)
public @interface DoNotObfuscateF {
}
