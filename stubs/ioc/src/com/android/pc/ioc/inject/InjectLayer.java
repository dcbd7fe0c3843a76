// Stand-in for the ioc injection library: the layout inflated into view id parent of the @InjectPLayer layout (or the content view when there is none).
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayer {
	int value();

	int parent();
}
