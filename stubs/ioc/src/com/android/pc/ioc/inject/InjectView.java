// Stand-in for the ioc injection library: the field gets the view of its id (null when the layout has none).
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	/** The view id; 0 = R.id.<field name>. */
	int value() default 0;
}
