/*
 * Stand-in for EasyPermissions (pub.devrel:easypermissions), whose served build needs androidx:
 * marks a method (any visibility, no parameters) that EasyPermissions.onRequestPermissionsResult
 * calls once every permission of the request with this code is granted.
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
