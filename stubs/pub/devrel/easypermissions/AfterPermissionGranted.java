/*
 * Stand-in for EasyPermissions' @AfterPermissionGranted (pub.devrel.easypermissions): the support
 * library line of EasyPermissions is not served on Maven Central (only the AndroidX 3.x is).
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
