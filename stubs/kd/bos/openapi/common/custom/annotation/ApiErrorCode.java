// Stand-in for the platform's open API annotation @ApiErrorCode, kept at run time.
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiErrorCode {
    String code();
    String desc() default "";
}
