// Stand-in for EasyPermissions' AfterPermissionGranted annotation (pub.devrel:easypermissions). Only an androidx
// build of that library is served, which this support-library app can't take, so this small copy is written from
// its callers. EasyPermissions.onRequestPermissionsResult runs the method so marked once all its permissions are granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    // The request code whose full grant runs the marked method.
    int value();
}
