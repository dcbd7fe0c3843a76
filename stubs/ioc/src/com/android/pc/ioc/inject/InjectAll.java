// Stand-in for the ioc injection library: each static field of the marked nested class gets the view R.id.<field name>, bound by value().
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectAll {
	InjectBinder[] value() default {};
}
