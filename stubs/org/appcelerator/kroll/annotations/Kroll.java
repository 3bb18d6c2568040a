// Stand-in for Titanium's annotations that bind native code to scripts.
package org.appcelerator.kroll.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface Kroll
{
	@Retention(RetentionPolicy.RUNTIME)
	@interface module {}

	@Retention(RetentionPolicy.RUNTIME)
	@interface proxy
	{
		Class<?> creatableInModule() default Object.class;
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface method {}

	@Retention(RetentionPolicy.RUNTIME)
	@interface constant {}
}
