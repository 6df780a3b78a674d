// Stand-in for the platform's open API annotation @ApiHeader, kept at run time.
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiHeader {
    String name();
    String desc() default "";
}
