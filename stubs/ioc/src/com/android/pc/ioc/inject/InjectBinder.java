// Stand-in for the ioc injection library: the activity method (taking a View) that the views of an @InjectAll class call.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface InjectBinder {
	String method();

	Class<?>[] listeners();
}
