package com.bridarel.app.mengniu;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks members that must keep their names after shrinking (the @JavascriptInterface methods the
 * web pages call by name). A keep rule for members carrying this annotation goes with it.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface NotProguard {
}
